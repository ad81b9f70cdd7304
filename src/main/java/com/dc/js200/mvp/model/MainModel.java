/*
 * Process-wide singleton held by a nested Holder class. The JVM creates the instance when Holder
 * is first initialized, on the first getInstance call. It keeps two dialog lists and a restart
 * flag in memory, and reads the unique ID from preferences.
 */
package com.dc.js200.mvp.model;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MainModel {

    public static MainModel getInstance() {
        return Holder.mainModel;
    }

    public List<Integer> appReminderDialog = new ArrayList<>();
    public List<Integer> appStatusDialog = new ArrayList<>();

    private boolean isRestart;

    public String getSid() {
         // Reads the SP_Con.UNIQUE preference and returns an empty string when it is absent.
         return SPUtils.getInstance().getString(SP_Con.UNIQUE, "");
    }

    public boolean isRestart() {
        return isRestart;
    }

    public void setRestart(boolean restart) {
        isRestart = restart;
    }

    public static class Holder {
        static MainModel mainModel = new MainModel();

        private Holder() {
        }
    }
}
