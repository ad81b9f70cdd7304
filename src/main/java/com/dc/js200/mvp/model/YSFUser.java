package com.dc.js200.mvp.model;

/**
 * One item of the Qiyu customer-service user data (YSFUserInfo.data is a JSON list of these).
 */
public class YSFUser {
    private String key;
    private String value;
    private Integer index;
    private String label;
    private String href;

    public YSFUser(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public YSFUser(String key, String value, int index, String label, String href) {
        this.key = key;
        this.value = value;
        this.index = index;
        this.label = label;
        this.href = href;
    }
}
