/*
 * Carries one device's battery temperature and voltage status codes for a single record day, with
 * getters and setters. getYYYYMM cuts the month out of the stored day string, so callers can group
 * days by month.
 */
package com.dc.js200.mvp.model;

/**
 * One day's record status of a device (Record_Table row); recordDate is "yyyy-MM-dd".
 */
public class DayItemStatus {
    private String mac;
    private int batteryTempStatus;
    private int batteryVolStatus;
    private String recordDate;

    /**
     * Leaves recordDate and mac null and both statuses 0; getYYYYMM throws NullPointerException
     * until recordDate is set.
     */
    public DayItemStatus() {
    }

    /**
     * Argument order differs from field order: mac comes last here.
     */
    public DayItemStatus(int batteryTempStatus, int batteryVolStatus, String recordDate, String mac) {
        this.batteryTempStatus = batteryTempStatus;
        this.batteryVolStatus = batteryVolStatus;
        this.recordDate = recordDate;
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBatteryTempStatus() {
        return batteryTempStatus;
    }

    public void setBatteryTempStatus(int batteryTempStatus) {
        this.batteryTempStatus = batteryTempStatus;
    }

    public int getBatteryVolStatus() {
        return batteryVolStatus;
    }

    public void setBatteryVolStatus(int batteryVolStatus) {
        this.batteryVolStatus = batteryVolStatus;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * The "yyyy-MM" part of recordDate.
     */
    public String getYYYYMM() {
        // Takes the first seven characters, so "yyyy-MM-dd" gives "yyyy-MM". A value shorter than
        // 7 characters throws StringIndexOutOfBoundsException.
        return recordDate.substring(0, 7);
    }
}
