/*
 * Request body holding only a serial number, turned into JSON by GsonBody.
 */
package com.dc.js200.mvp.model.body;

public class SerialNoBody extends GsonBody {

    private String serialNo;

    public SerialNoBody(String serialNo) {
        this.serialNo = serialNo;
    }
}
