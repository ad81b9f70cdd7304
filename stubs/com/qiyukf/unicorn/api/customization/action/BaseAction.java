// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// an entry of the chat input's action panel (icon and title).
package com.qiyukf.unicorn.api.customization.action;

public abstract class BaseAction {
    public final int iconResId;
    public final String title;

    protected BaseAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }
}
