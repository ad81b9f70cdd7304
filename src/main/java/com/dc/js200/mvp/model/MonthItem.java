/*
 * A month entry built from a timestamp, with an "all" flag. It compares months by their formatted
 * year-month text and counts as enabled when its time is not in the future.
 */
package com.dc.js200.mvp.model;

import app.helper.DateFormatter;

import java.util.Calendar;

public class MonthItem {

    private long time;
    private boolean isAll;

    public MonthItem(long time, boolean isAll) {
        this.time = time;
        this.isAll = isAll;
    }

    public long getTime() {
        return time;
    }

    public boolean isAll() {
        return isAll;
    }

    /**
     * Both times go through the same year-month formatter, so any two moments in the same month
     * match even if their days differ.
     */
    public boolean isSelect(long time) {
        String timeS = DateFormatter.formatYearMonthFixed(this.time);
        String timeS1 = DateFormatter.formatYearMonthFixed(time);
        return timeS.equalsIgnoreCase(timeS1);
    }

    public boolean isEnable() {
        // Compares against the current clock on each call, so the result can change from false to
        // true as time passes.
        return time <= Calendar.getInstance().getTimeInMillis();
    }
}
