/*
 * Logs success of the device-info report when the response code is 0, leaving errors and other
 * codes to the handling inherited from HttpObserver.
 */
package app.ble;

import app.helper.FileLogger;

import com.dc.js200.mvp.base.HttpObserver;
import com.dc.js200.mvp.base.LoadingView;
import com.dc.js200.mvp.model.HttpResponse;

public class UploadMacCallback extends HttpObserver {

    public UploadMacCallback(LoadingView view) {
        super(view);
    }

    @Override
    public void onSuccess(HttpResponse httpResponse) {
        if (httpResponse.getCode() == 0) {
            FileLogger.logDebug("----上传设备信息成功 Success ----");
        }
    }
}
