/*
 * Describes a device and the phone it is used with. It holds the serial number, nickname, battery,
 * soc and firmware details, phone model, OS and app versions, longitude, latitude, address and
 * blueName. Every value is a string set once in the constructor, and Gson by default leaves null
 * fields out of the JSON.
 */
package com.dc.js200.mvp.model.body;

public class SoCBody extends GsonBody {

    private String serialNo;

    private String nickName;

    private String batteryType;

    private String socType;

    private String socVoltages;

    private String firmwareType;

    private String firmwareVersion;

    private String phoneModel;

    private String osVersion;

    private String appVersion;

    private String longitude;

    private String latitude;

    private String address;

    private String blueName;

    /**
     * There are fourteen String parameters in a row, so a swapped pair still compiles; positions
     * must follow the field order.
     */
    public SoCBody(String serialNo, String nickName, String batteryType, String socType, String socVoltages, String firmwareType, String firmwareVersion, String phoneModel, String osVersion, String appVersion, String longitude, String latitude, String address, String blueName) {
        this.serialNo = serialNo;
        this.nickName = nickName;
        this.batteryType = batteryType;
        this.socType = socType;
        this.socVoltages = socVoltages;
        this.firmwareType = firmwareType;
        this.firmwareVersion = firmwareVersion;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.blueName = blueName;
    }
}
