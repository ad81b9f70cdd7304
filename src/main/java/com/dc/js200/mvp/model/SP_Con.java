/*
 * Names of preference keys, plus two numeric constants kept in the same interface. Changing a
 * key's string value loses access to anything already stored under the old key, while renaming
 * only the constant does not.
 */
package com.dc.js200.mvp.model;

/**
 * SP键
 */
public interface SP_Con {
    String UNIQUE = "app_unique";
    String LANGUAGE_CODE = "language_code";
    String HISTORY_POS = "history_pos";
    String ABNORMAL_NOTIFY_TIME = "abnormal_notify_time_";
    String DAILY_NOTIFY_TIME = "daily_notify_time_";
    String OTHER_NOTIFY_SWITCH = "other_notify_switch";
    String OTHER_NOTIFY_FREQUENCY = "other_notify_frequency";
    String OTHER_NOTIFY_TIME = "other_notify_time";
    /**
     * The stored key is the string value, not the constant's name, so the two need not match.
     */
    String FIRE_UPGRADE_TIME = "fire_gradle_time";
    String LAST_MAC = "last_mac";
    /**
     * These two are values, not key names, and should not be passed to preference lookups as keys.
     */
    float UNKNOWFLOAT = 1001f;
    int UNKNOWINT = 1001;
    String UNIT_TEMP = "unit_temp";
    String POWER_ALARM1_TIME = "power_alarm1_time_";
    String POWER_ALARM2_TIME = "power_alarm2_time_";
    String FIRST_ADD_NO = "first_add_no";
    String SP_BLUETOOTH_SCAN_PERMISSION = "sp_bluetooth_scan_permission";
    String SP_LOCATION_PERMISSION = "sp_location_permission";
}
