// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so every payment answers
// "6001" (user cancelled, unpaid), unless a caller set PayTask.result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The result map every payment answers with; null answers "6001" cancelled. */
    public static volatile Map<String, String> result;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and ignores orderInfo; the SDK's payV2 blocks until Alipay finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = result;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("memo", "用户取消");
        cancelled.put("result", "");
        return cancelled;
    }
}
