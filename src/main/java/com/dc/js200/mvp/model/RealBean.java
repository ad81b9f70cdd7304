/*
 * One real-time reading of a device: voltages, state-of-charge values, temperature and two
 * eight-character status strings. Each status method takes one character of assistStatus2String,
 * parses it as hex and compares it to 0 or 1. getCodeNo turns the set positions of code2String
 * into a space-separated list of codes.
 */
package com.dc.js200.mvp.model;

import java.io.Serializable;

public class RealBean implements Serializable {
    private static final long serialVersionUID = 6654608708323147156L;

    private String mac;
    private float vol;
    private long testTime;
    private int soc;//自车SOC百分比
    private int socStatus;//自车SOC状态
    private int time;//存储时长
    /**
     * With this default, index 5 is '1' and indices 1 and 7 are '0', so assistFun,
     * isBatteryConnect and isAssistGood all return true before any data arrives.
     */
    private String assistStatus2String = "00000100";
    private String code2String = "00000000";
    private int assistSoc;//辅源SOC百分比
    private int assistSocStatus;//辅源SOC状态
    private int assistTemp;//辅源温度值 摄氏度
    private float assistVol;//辅源电压值

    public boolean isUpload;

    public int soc() {
        return soc;
    }

    public int socStatus() {
        return socStatus;
    }

    public String mac() {
        return mac;
    }

    public int time() {
        return time;
    }

    public float vol() {
        return vol;
    }

    public long testTime() {
        return testTime;
    }

    public String assistStatus2String() {
        return assistStatus2String;
    }

    public int assistSoc() {
        return assistSoc;
    }

    public int assistSocStatus() {
        return assistSocStatus;
    }

    public int assistTemp() {
        return assistTemp;
    }

    public float assistVol() {
        return assistVol;
    }

    public boolean assistFun() {
        // substring(5, 6) takes the sixth character. A non-hex character throws
        // NumberFormatException, and a string shorter than six characters throws
        // StringIndexOutOfBoundsException.
        String bit8 = assistStatus2String().substring(5, 6);
        return Integer.parseInt(bit8, 16) == 1;
    }

    public boolean assistOTP() {
        String bit8 = assistStatus2String().substring(3, 4);
        return Integer.parseInt(bit8, 16) == 1;
    }

    public boolean assistLTP() {
        String bit8 = assistStatus2String().substring(2, 3);
        return Integer.parseInt(bit8, 16) == 1;
    }

    public boolean isBatteryConnect() {
        // A parsed value of 0 gives true here. Any nonzero hex digit gives false.
        String bit8 = assistStatus2String().substring(1, 2);
        // 1 断开
        return Integer.parseInt(bit8, 16) == 0;
    }

    public boolean isAssistGood() {
        String bit8 = assistStatus2String().substring(7, 8);
        return Integer.parseInt(bit8, 16) == 0;
    }

    /**
     * Indexed by character position in code2String, so entry i applies when character i is '1'.
     */
    private static final String[] CODE_MAP = {
            "#04",
            "#01",
            "#08",
            "#02",
            "#05",
            "#07",
            "#03",
            "#06"
    };

    public String getCodeNo() {
        StringBuilder sb = new StringBuilder();
        // Since Java 8, split("") yields one element per character with no leading empty string,
        // so indices line up with character positions.
        String[] codes = code2String.split("");
        for (int i = 0; i < codes.length; i++) {
            // Positions 1, 3 and 6 are skipped, so their CODE_MAP entries are never output.
            // code2String must have no '1' at index 8 or beyond, since CODE_MAP has eight entries.
            if (i == 1 || i == 3 || i == 6) continue;
            if (codes[i].equals("1")) {
                sb.append(CODE_MAP[i]).append(" ");
            }
        }
        // For example, "10100001" gives "#04 #08 #06", and all zeros give an empty string. trim
        // drops the trailing space left by the last append.
        return sb.toString().trim();
    }

    public String getCode2String() {
        return code2String;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public void setSocStatus(int socStatus) {
        this.socStatus = socStatus;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setVol(float vol) {
        this.vol = vol;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public void setAssistStatus2String(String assistStatus2String) {
        this.assistStatus2String = assistStatus2String;
    }

    public void setAssistSoc(int assistSoc) {
        this.assistSoc = assistSoc;
    }

    public void setAssistSocStatus(int assistSocStatus) {
        this.assistSocStatus = assistSocStatus;
    }

    public void setAssistTemp(int assistTemp) {
        this.assistTemp = assistTemp;
    }

    public void setAssistVol(float assistVol) {
        this.assistVol = assistVol;
    }

    public void setCode2String(String code2String) {
        this.code2String = code2String;
    }

}
