// Stand-in for Huawei Scan Kit's HmsScan: one decoded code (the stand-in decodes none itself).
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
