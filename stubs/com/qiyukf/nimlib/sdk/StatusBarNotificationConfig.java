// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// status-bar notification settings the app fills in.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public Class<?> notificationEntrance;
    public boolean titleOnlyShowAppName;
    public String customTitleWhenTeamNameEmpty;
}
