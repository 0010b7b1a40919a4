// Stand-in for Huawei Scan Kit's ScanUtil: there is no decoder here; a picture holds a code only if a
// caller handed one in for it with putCode.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ScanUtil {
    private static final Map<Bitmap, String> CODES = Collections.synchronizedMap(new WeakHashMap<Bitmap, String>());

    /** Says that the picture shows the code value. */
    public static void putCode(Bitmap bitmap, String value) {
        CODES.put(bitmap, value);
    }

    /** The codes in the picture, or null when none was handed in for it (as the SDK gives null for none). */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        // Only the same Bitmap object given to putCode matches; an equal copy holds no code here.
        String value = bitmap == null ? null : CODES.get(bitmap);
        return value == null ? null : new HmsScan[]{new HmsScan(value)};
    }
}
