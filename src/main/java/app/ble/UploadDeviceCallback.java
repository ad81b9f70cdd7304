/*
 * Logs success of the device SoC upload when the response reports success, leaving errors and
 * other outcomes to the handling inherited from HttpObserver.
 */
package app.ble;

import app.helper.FileLogger;

import com.dc.js200.mvp.base.HttpObserver;
import com.dc.js200.mvp.base.LoadingView;
import com.dc.js200.mvp.model.HttpResponse;

public class UploadDeviceCallback extends HttpObserver {

    public UploadDeviceCallback(LoadingView view) {
        super(view);
    }

    @Override
    public void onSuccess(HttpResponse httpResponse) {
        if (httpResponse.isSuccess()) {
            FileLogger.logDebug("----uploadDevice Success ----");
        }
    }
}
