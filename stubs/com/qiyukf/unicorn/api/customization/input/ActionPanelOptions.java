// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// action-panel settings.
package com.qiyukf.unicorn.api.customization.input;

public class ActionPanelOptions {
    public ActionListProvider actionListProvider;
}
