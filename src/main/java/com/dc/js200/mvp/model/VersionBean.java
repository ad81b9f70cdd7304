/*
 * Holds a device's version number, a flag character, a mac and a type string, with getters named
 * after the fields. flag is a boxed Character, so it stays null until setFlag is called.
 */
package com.dc.js200.mvp.model;

public class VersionBean {

    private float version;
    private Character flag;
    private String mac;
    private String pType;

    public float version() {
        return version;
    }

    public Character flag() {
        return flag;
    }

    public String mac() {
        return mac;
    }

    public String pType() {
        return pType;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public void setFlag(Character flag) {
        this.flag = flag;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }
}
