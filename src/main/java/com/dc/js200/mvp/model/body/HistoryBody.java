/*
 * Request body for one date's record of a device with a status code, plus the phone's current
 * offset from UTC in whole hours.
 */
package com.dc.js200.mvp.model.body;

import java.util.Calendar;
import java.util.TimeZone;

public class HistoryBody extends GsonBody {

    private String serialNo;

    private String recordDate;

    private int status;

    /**
     * The offset is taken at the current moment, so daylight saving counts. Integer division drops
     * part hours: +5:30 is 19,800,000 ms, which gives 5.
     */
    private int localZone = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000;


    public HistoryBody(String serialNo, String recordDate, int status) {
        this.serialNo = serialNo;
        this.recordDate = recordDate;
        this.status = status;
    }
}
