/*
 * A device found nearby, identified by its MAC. equals and hashCode use mac alone, so repeated
 * sightings of one MAC collapse to one entry in a set. The voltage and battery type can be updated
 * on that entry.
 */
package com.dc.js200.mvp.model;

import java.util.Objects;

public class NearByDevice {
    private String mac;
    private float vol;
    /**
     * Starts at 1 and stays there unless setBattType is called. vol stays 0 until set.
     */
    private int battType = 1;

    public NearByDevice(String mac) {
        this.mac = mac;
    }

    public int battType() {
        return battType;
    }

    //mac重写
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NearByDevice that = (NearByDevice) o;
        return Objects.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mac);
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVol(float vol) {
        this.vol = vol;
    }

    public void setBattType(int battType) {
        this.battType = battType;
    }

    public String getMac() {
        return mac;
    }

    public float getVol() {
        return vol;
    }

}
