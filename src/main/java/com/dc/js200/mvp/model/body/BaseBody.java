/*
 * Wraps a GsonBody for sending: the body's JSON text is encrypted by RsaEncryptor with a key read
 * from the app's string resources and kept as jdata. Optional chart and raw data strings sit
 * beside it unencrypted. The no-argument form leaves jdata as an empty string.
 */
package com.dc.js200.mvp.model.body;

import app.helper.RsaEncryptor;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;

public class BaseBody<T> {

    private String jdata;

    private String chartData;
    private String rawData;

    public BaseBody(GsonBody gsonBody) {
        this.jdata = RsaEncryptor.encrypt(gsonBody.toString(), MyApp.getInstance().getString(R.string.encrypt_key));
    }

    /**
     * infoModel is stored as chartData.
     */
    public BaseBody(GsonBody gsonBody, String infoModel) {
        this.jdata = RsaEncryptor.encrypt(gsonBody.toString(), MyApp.getInstance().getString(R.string.encrypt_key));
        this.chartData = infoModel;
    }

    public BaseBody(GsonBody gsonBody, String chartData, String rawData) {
        this.jdata = RsaEncryptor.encrypt(gsonBody.toString(), MyApp.getInstance().getString(R.string.encrypt_key));
        this.chartData = chartData;
        this.rawData = rawData;
    }

    public BaseBody() {
        this.jdata = "";
    }
}
