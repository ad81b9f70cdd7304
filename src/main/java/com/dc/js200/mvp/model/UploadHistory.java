/*
 * Holds one day's upload record for a device as a mac, a record date and an upload flag. getData
 * queries HistoryDao for that mac and day on each call and serialises the result with Gson,
 * keeping only fields marked with @Expose.
 */
package com.dc.js200.mvp.model;

import com.google.gson.GsonBuilder;

import app.database.HistoryDao;

/**
 * 上传历史数据
 */
public class UploadHistory {

    private String mac;
    private String recordDate;
    private boolean uploadStatus;

    public String getData() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(HistoryDao.INSTANCE.queryByDay(mac, recordDate));
    }

    public String getMac() {
        return mac;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public boolean isUploadStatus() {
        return uploadStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }


    /**
     * The arguments come as date, status, mac, which is not the field order.
     */
    public UploadHistory(String recordDate, boolean uploadStatus, String mac) {
        this.recordDate = recordDate;
        this.uploadStatus = uploadStatus;
        this.mac = mac;
    }

    public UploadHistory(){

    }


    public boolean isUpload;


}
