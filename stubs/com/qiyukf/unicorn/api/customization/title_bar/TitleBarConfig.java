// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// chat title-bar settings (the app sets none).
package com.qiyukf.unicorn.api.customization.title_bar;

public class TitleBarConfig {
}
