package com.dc.js200.mvp.model;

/**
 * Event posted on the EventBus; type is one of the Events codes, data its payload, mac the device
 * it concerns (if any), batteryType the battery voltage type for chart events.
 */
public class MsgEvent<T> {
    public int type;
    public T data;
    public String mac;
    public int batteryType;

    public MsgEvent(int type) {
        this.type = type;
    }

    public MsgEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public MsgEvent(String mac, int type, T data) {
        this.mac = mac;
        this.type = type;
        this.data = data;
    }

    public MsgEvent(int type, T data, int batteryType) {
        this.type = type;
        this.data = data;
        this.batteryType = batteryType;
    }
}
