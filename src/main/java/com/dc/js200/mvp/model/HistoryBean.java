/*
 * One stored voltage reading of a device, with a time, a voltage and a state of charge. Gson
 * writes these three under the short keys t, v and s. isVoltageError checks the voltage against a
 * fixed upper limit and a lower limit chosen by a flag.
 */
package com.dc.js200.mvp.model;

import app.helper.DateFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryBean implements Serializable {

    private String mac;
    @Expose
    @SerializedName("t")
    private long time;
    @Expose
    @SerializedName("v")
    private float vol;
    @Expose
    @SerializedName("s")
    private int soc;

    public HistoryBean() {
    }

    public HistoryBean(long time, float vol, int soc) {
        this.time = time;
        this.vol = vol;
        this.soc = soc;
    }

    public HistoryBean(String mac, long time, float vol, int soc) {
        this.mac = mac;
        this.time = time;
        this.vol = vol;
        this.soc = soc;
    }

    /**
     * The lower limit is 12.3 V when high is true and 13.13 V otherwise, and the upper limit is
     * 14.7 V in both cases. For example, 13.0 V is fine with high true but an error with high
     * false.
     */
    public boolean isVoltageError(boolean high) {
        float startV = high ? 12.3f : 13.13f;
        return vol() < startV || vol() > 14.7f;
    }

    public String getyyyyMMString() {
        return DateFormatter.formatYearMonthFixed(time);
    }

    public String getyyyyMMddString() {
        return DateFormatter.formatDateChinese(time);
    }

    public String mac() {
        return mac;
    }

    public int soc() {
        return soc;
    }

    public long time() {
        return time;
    }

    public float vol() {
        return vol;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVol(float vol) {
        this.vol = vol;
    }
}
