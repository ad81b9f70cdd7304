/*
 * Carries one live reading for a device: voltage, soc and status, plus assist-side soc, voltage,
 * temperature and status, and two extra string fields. Values are set once in the constructor and
 * become JSON through the inherited toString, with field names as keys.
 */
package com.dc.js200.mvp.model.body;

public class RealBody extends GsonBody {

    private String serialNo;

    private long testTimestamp;

    private float voltage;

    private int soc;

    private int status;

    private int assistSoc;

    private float assistVoltage;

    private int assistTemp;

    private int assistStatus;

    private String assistStatusExt;

    private String codeExt;

    public RealBody(String serialNo, long testTimestamp, float voltage, int soc, int status, int assistSoc, float assistVoltage, int assistTemp, int assistStatus, String assistStatusExt, String codeExt) {
        this.serialNo = serialNo;
        this.testTimestamp = testTimestamp;
        this.voltage = voltage;
        this.soc = soc;
        this.status = status;
        this.assistSoc = assistSoc;
        this.assistVoltage = assistVoltage;
        this.assistTemp = assistTemp;
        this.assistStatus = assistStatus;
        this.assistStatusExt = assistStatusExt;
        this.codeExt = codeExt;
    }
}
