/*
 * Serializable settings and state for one battery, identified only by its MAC. equals and hashCode
 * use mac alone, so two records with the same MAC count as one in sets and as one key in maps. The
 * state-of-charge voltage table is kept as a JSON string. getList parses it and reverses it, or
 * falls back to a built-in table chosen by battType, while setList writes the list as given. Alarm
 * switches and thresholds start with defaults. The machine status string falls back to eight zeros
 * when empty.
 */
package com.dc.js200.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BatteryInfo implements Serializable {
    /**
     * The UID is fixed, so changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8661381353103267645L;

    private String mac;
    private String nickName;
    private long addTime;
    private int type = 1;

    private boolean checked;

    private int battType;
    private int socType;

    private boolean assistFun = true;
    private boolean dayPower = true;
    private int dayPowerValue = 3;
    private boolean abnormalCrank = true;
    private int abnormalCrankValue = 3;
    private boolean powerAlarm = true;
    /**
     * Two integers separated by a comma, read by powerValue1 and powerValue2. Any other shape
     * makes those getters throw.
     */
    private String powerAlarmValue = "6,8";
    private String socVoltages;
    private int assistCount = -1;
    private String machine_status;

    /**
     * Returns the built-in table when nothing is stored or the stored value is "[]". Otherwise it
     * returns the parsed list in reverse order, so a stored [11.9,12.0] comes back as [12.0,11.9].
     * Because setList does not reverse, setList(getList()) stores the list flipped.
     */
    public List<Float> getList() {
        if (TextUtils.isEmpty(socVoltages) || "[]".equalsIgnoreCase(socVoltages)) {
            return getDefaultList(battType);
        } else {
            List<Float> list = new Gson().fromJson(socVoltages, new TypeToken<List<Float>>() {
            }.getType());
            Collections.reverse(list);
            return list;
        }
    }

    public void setList(List<Float> list) {
        socVoltages = new Gson().toJson(list);
    }

    /**
     * Both tables hold 11 descending values. battType 4 selects the higher scale and every other
     * value selects the lower one. Arrays.asList returns a fixed-size list, so callers cannot add
     * or remove entries.
     */
    public List<Float> getDefaultList(int battType) {
        if (battType == 4)
            return Arrays.asList(25.4f, 25.14f, 25.02f, 24.88f, 24.76f, 24.64f, 24.5f, 24.4f, 24.26f, 24.12f, 24.00f);
        else
            return Arrays.asList(12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
    }

    //mac重写
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BatteryInfo that = (BatteryInfo) o;
        return Objects.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mac);
    }



    public boolean machineError() {
        // Reads the eighth character of the status string, which must be at least eight characters
        // long. With the default "00000000" the result is false.
        return getMachine_status().charAt(7) == '1';   //是否故障
    }

    public boolean assistFun() {
        return assistFun;
    }

    public boolean dayPower() {
        return dayPower;
    }

    public int dayPowerValue() {
        return dayPowerValue;
    }

    public boolean abnormalCrank() {
        return abnormalCrank;
    }

    public int abnormalCrankValue() {
        return abnormalCrankValue;
    }

    public boolean powerAlarm() {
        return powerAlarm;
    }

    public int powerValue1() {
        // Splits on the comma and parses the first part, so the default "6,8" gives 6 here and 8
        // from powerValue2. A value that is not numeric throws NumberFormatException.
        return Integer.parseInt(powerAlarmValue().split(",")[0]);
    }

    public int powerValue2() {
        return Integer.parseInt(powerAlarmValue().split(",")[1]);
    }

    public String powerAlarmValue() {
        return powerAlarmValue;
    }

    public String mac() {
        return mac;
    }

    public String nickName() {
        return nickName;
    }

    public long addTime() {
        return addTime;
    }

    public int battType() {
        return battType;
    }

    public int type() {
        return type;
    }

    public int socType() {
        return socType;
    }

    public int assistCount() {
        return assistCount;
    }

    public void setAssistFun(boolean assistFun) {
        this.assistFun = assistFun;
    }

    public void setPowerAlarm(boolean powerAlarm) {
        this.powerAlarm = powerAlarm;
    }

    public void setAbnormalCrank(boolean abnormalCrank) {
        this.abnormalCrank = abnormalCrank;
    }

    public void setPowerAlarmValue(String powerAlarmValue) {
        this.powerAlarmValue = powerAlarmValue;
    }

    public void setDayPower(boolean dayPower) {
        this.dayPower = dayPower;
    }

    public void setDayPowerValue(int dayPowerValue) {
        this.dayPowerValue = dayPowerValue;
    }

    public void setAbnormalCrankValue(int abnormalCrankValue) {
        this.abnormalCrankValue = abnormalCrankValue;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBattType(int battType) {
        this.battType = battType;
    }

    public void setSocType(int socType) {
        this.socType = socType;
    }

    public void setAssistCount(int assistCount) {
        this.assistCount = assistCount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean checked() {
        return checked;
    }

    public String getSocVoltages() {
        return socVoltages;
    }

    public void setSocVoltages(String socVoltages) {
        this.socVoltages = socVoltages;
    }

    public String getMachine_status() {
        // A null or empty status is replaced by eight zeros, so the character checks always have
        // eight positions to read.
        if (TextUtils.isEmpty(machine_status))
            return "00000000";
        return machine_status;
    }

    public void setMachine_status(String machine_status) {
        this.machine_status = machine_status;
    }
}
