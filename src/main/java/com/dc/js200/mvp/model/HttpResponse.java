/*
 * Generic envelope for a server reply. It carries a status code, message fields, a typed data
 * payload and several optional string fields. isSuccess treats only code 200 as success. Apart
 * from theme, which starts as an empty string, unset fields stay null or zero.
 */
package com.dc.js200.mvp.model;

import java.io.Serializable;

public class HttpResponse<T> implements Serializable {


    private int code;
    private String msg;
    private String method;
    /**
     * Starts as an empty string rather than null, so getTheme returns non-null until
     * setTheme(null) is called.
     */
    private String theme = "";
    private String parkImg;
    private String userId;
    private T data;
    private String info;

    private String ssid;
    private String msgcode;

    private int valid;

    public int valid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getParkImg() {
        return parkImg;
    }

    public void setParkImg(String parkImg) {
        this.parkImg = parkImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Any code other than exactly 200 counts as failure, including other 2xx values.
        return code == 200;
    }
}
