// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// chat-screen look settings the app sets.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBarStyle;
    public boolean titleCenter;
    public boolean hideKeyboardOnEnterConsult;
    public boolean priorityWebAvatar;
    public String leftAvatar;
    public String rightAvatar;
    public int avatarShape;
}
