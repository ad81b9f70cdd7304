/*
 * Carries one crank test result for a device, keyed by serialNo and testTimestamp. It holds
 * voltages, assist readings, a discharge duration, a channel and three slope values. Fields are
 * set only in the constructor, and the inherited toString turns them into JSON with the field
 * names as keys.
 */
package com.dc.js200.mvp.model.body;

public class CrankBody extends GsonBody {

    private String serialNo;

    private long testTimestamp;

    private int duration;

    private float voltage;

    private int assistRatio;

    private int assistCur;

    private int status;

    private int assistCount;

    private float beforeVoltage;

    private int disChargeDuration;

    private int channel;

    private int slope1;

    private int slope2;

    private int slope3;

    /**
     * Many int parameters sit side by side, so two swapped arguments still compile; callers must
     * match the declared order.
     */
    public CrankBody(String serialNo, long testTimestamp, int duration, float voltage, int assistRatio, int assistCur, int status, int assistCount, float beforeVoltage, int disChargeDuration, int channel, int slope1, int slope2, int slope3) {
        this.serialNo = serialNo;
        this.testTimestamp = testTimestamp;
        this.duration = duration;
        this.voltage = voltage;
        this.assistRatio = assistRatio;
        this.assistCur = assistCur;
        this.status = status;
        this.assistCount = assistCount;
        this.beforeVoltage = beforeVoltage;
        this.disChargeDuration = disChargeDuration;
        this.channel = channel;
        this.slope1 = slope1;
        this.slope2 = slope2;
        this.slope3 = slope3;
    }
}
