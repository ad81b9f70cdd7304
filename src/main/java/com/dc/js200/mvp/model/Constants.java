/*
 * Shared constants: device command bytes and hex command strings, first-use tip keys, a type code,
 * and document URLs. The FAQ address is built by joining TYPE_CODE into a fixed string at compile
 * time.
 */
package com.dc.js200.mvp.model;

public interface Constants {
    /**
     * Interface fields are implicitly public static final, but array contents can still change, so
     * any code that writes into these arrays alters them for every sender.
     */
    byte[] CMD_UNLOCK = new byte[]{(byte) 0xD1, 0x55, 0x02, 0x00};
    byte[] CMD_LOCK = new byte[]{(byte) 0xD1, 0x55, 0x02, 0x11};

    String CMD_VERSION = "D15501";
    String CMD_COUNT = "D15504";
    String CMD_CRANK = "D15503";
    String CMD_REAL = "D15507";

    String FIRST_TIP_EDIT_PARAMETER = "first_tip_edit_parameter";

    String FIRST_TIP_PRIVACY = "first_tip_privacy";

    String TYPE_CODE = "593b222da591175b";

    String SERVICE_URL = "https://doc.vendor.example/js200/terms-of-service/index.html";
    String PRIVACY_URL = "https://doc.vendor.example/js200/privacy-policy/index.html";
    String SERVICE_URL_CN = "https://doc.vendor.example/js200/terms-of-service/cn/index.html";
    String PRIVACY_URL_CN = "https://doc.vendor.example/js200/privacy-policy/cn/index.html";

    /**
     * This is a constant expression, so the concatenation happens at compile time.
     */
    String FAQ = "https://erp.vendor.example/vendor-erp/faq_co/list/"+TYPE_CODE+"/";
}
