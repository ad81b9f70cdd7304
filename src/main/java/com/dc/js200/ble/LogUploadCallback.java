/*
 * Receives the result of the multipart log upload and only writes the server's success flag to the
 * debug log; the service argument is not kept.
 */
package com.dc.js200.ble;

import app.helper.FileLogger;

import com.dc.js200.mvp.base.HttpObserver;
import com.dc.js200.mvp.base.LoadingView;
import com.dc.js200.mvp.model.HttpResponse;

public class LogUploadCallback extends HttpObserver<Object> {
    public LogUploadCallback(BleService service, LoadingView loadingView) {
        super(loadingView);
    }

    @Override
    public void onSuccess(HttpResponse<Object> t) {
        FileLogger.logDebug("上传日志文件result：" + t.isSuccess());
    }
}
