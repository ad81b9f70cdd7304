// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// where a consultation comes from, with the fields the app fills in.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public String prompt;
    public String vipStaffName;
    public String vipStaffWelcomeMsg;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
