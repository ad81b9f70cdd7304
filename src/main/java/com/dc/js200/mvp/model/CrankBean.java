/*
 * Serializable record of one crank event for a device. It holds a count, a time, voltages,
 * current, durations, status, a ratio, channel values, raw data and an upload flag. The two chart
 * series are stored as JSON strings and are parsed on each call into float lists, with an empty
 * list when parsing yields null. getVoltProgress maps the voltage onto a piecewise progress scale.
 */
package com.dc.js200.mvp.model;

import app.helper.AppHelper;
import app.helper.DateFormatter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrankBean implements Serializable {
    private static final long serialVersionUID = 2295341855582612203L;

    public int count;
    private long time;//时间
    public float vol;
    private int cur;
    private int dur;
    public int disChargeDur;
    private int status;
    private int ratio;
    public float beforeVol;
    public String mac;
    public String chartAssist;
    public String chartBatt;
    public boolean isUpload;
    public int channel, channelVal1, channelVal2, channelVal3;
    public String rawData;

    public List<Float> getBattList() {
        // Gson returns null for a null input string, which becomes an empty list here, so callers
        // never receive null.
        List<Float> list = new Gson().fromJson(chartBatt(), new TypeToken<List<Float>>() {
        }.getType());
        if (list != null) return list;
        return new ArrayList<>();
    }

    public List<Float> getAssistList() {
        List<Float> list = new Gson().fromJson(chartAssist(), new TypeToken<List<Float>>() {
        }.getType());
        if (list != null) return list;
        return new ArrayList<>();
    }

    public float getBeforeVol() {
        return beforeVol;
    }

    public String getMac() {
        // Returns the MAC passed through AppHelper.formatMacAddress. The raw field is available
        // through mac().
        return AppHelper.formatMacAddress(mac);
    }

    public String getTestTimeStr() {
        return DateFormatter.formatYearMonthFixed(time);
    }

    /**
     * Maps voltage in three bands. Zero to maxV fills 0–60, maxV to 14 V fills 60–80, and above 14
     * V adds 20 points per 2 V with no upper cap, so 16 V gives 100 and 17 V gives 110.
     */
    public int getVoltProgress(boolean lowCapacity) {
        // The low-capacity flag raises the first band's top from 8 V to 9.6 V, which shifts where
        // the 60-point mark falls.
        float maxV = lowCapacity ? 9.6f : 8f;
        float v = vol;
        // For example, with lowCapacity false, 4 V gives 4/8·60 = 30, and 11 V falls through to
        // the next band: (11−8)/6·20+60 = 70.
        if (vol <= maxV) v = vol / maxV * 0.6f * 100;
        else if (vol <= 14f) v = (vol - maxV) / (14f - maxV) * 100 * 0.2f + 60f;
        else if (vol > 14f) v = (vol - 14f) / 2f * 100 * 0.2f + 80f;
        // The cast truncates toward zero, so 69.9 becomes 69.
        return (int) v;
    }

    public String chartAssist() {
        return chartAssist;
    }

    public String chartBatt() {
        return chartBatt;
    }

    public int count() {
        return count;
    }

    public float vol() {
        return vol;
    }

    public int cur() {
        return cur;
    }

    public int dur() {
        return dur;
    }

    public int status() {
        return status;
    }

    public String mac() {
        return mac;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long time() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVol(float vol) {
        this.vol = vol;
    }

    public int ratio() {
        // Only the upper bound is clamped, so stored values above 100 read as 100 and negative
        // values pass through unchanged.
        return Math.min(100, ratio);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBeforeVol(float beforeVol) {
        this.beforeVol = beforeVol;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setChartAssist(String chartAssist) {
        this.chartAssist = chartAssist;
    }

    public void setChartBatt(String chartBatt) {
        this.chartBatt = chartBatt;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDisChargeDur() {
        return disChargeDur;
    }

    public void setDisChargeDur(int disChargeDur) {
        this.disChargeDur = disChargeDur;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelVal1() {
        return channelVal1;
    }

    public void setChannelVal1(int channelVal1) {
        this.channelVal1 = channelVal1;
    }

    public int getChannelVal2() {
        return channelVal2;
    }

    public void setChannelVal2(int channelVal2) {
        this.channelVal2 = channelVal2;
    }

    public int getChannelVal3() {
        return channelVal3;
    }

    public void setChannelVal3(int channelVal3) {
        this.channelVal3 = channelVal3;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
