/*
 * Runs Alipay payments and deduct-agreement signing for one order, using the activity and order
 * data held by BasePayStrategy. doPay runs the blocking PayTask call on a background executor and
 * posts its raw result map to PayResultHandler, which turns it into a callback code on that
 * handler's looper thread. doSign calls OpenAuthTask and reports a code straight from its
 * callback.
 */
package com.alrebex.sc.pay.strategy

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import cn.alrebex.it.logger.Logger
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.alrebex.sc.pay.PaymentOrder
import org.json.JSONObject
import unnamed.AppExecutors
import java.util.HashMap

class AliPayStrategy(context: Activity?, payData: String?, callBack: PaymentOrder.PayCallBack) : BasePayStrategy(context, payData, callBack) {

    companion object {

        private const val TAG = "AliPayStrategy"
        /**
         * Must equal the 18 case in PayResultHandler.handleMessage, or payment results are
         * silently dropped.
         */
        private const val PAY_RESULT_MSG = 18 //调起支付宝支付结果返回信息
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this strategy, so
     * that thread must have one.
     */
    private val mHandler = PayResultHandler(callBack)

    override fun doPay() {
        val payRunnable = Runnable {
            if (mContext == null) {
                return@Runnable
            }
            val alipay = PayTask(mContext)
            if (payData != null) {
                // payV2 blocks until the payment flow ends, which is why it runs inside the
                // executor runnable and not on the caller's thread.
                val result = alipay.payV2(payData, true)
                val msg = mHandler.obtainMessage()
                msg.what = PAY_RESULT_MSG
                msg.obj = result
                mHandler.sendMessage(msg)
            } else {
                Logger.error(TAG, "alipayStrategy is null")
                callBack.onResult(9000)
            }
        }
        AppExecutors.getInstance().execute(payRunnable)
    }

    override fun doSign() {
        // Null or empty payData returns without ever invoking the callback.
        if (TextUtils.isEmpty(payData)) {
            return
        }
        Logger.info(TAG, "doSign payData is $payData")
        val params = HashMap<String, String>()
        params["sign_params"] = payData!!
        // For code 9000 the reported code is the JSON "code" field of the sign response, and a
        // parse failure yields 0. Any other code passes through unchanged, so 6001 reaches the
        // callback as 6001.
        OpenAuthTask(mContext).execute("__alipaysdkdemo__", OpenAuthTask.Biz.Deduct, params, { code, message, result ->
            val responseCode = if (code == 9000) runCatching { JSONObject(getResponse(result)).optInt("code") }.getOrDefault(0) else code
            Logger.info(TAG, "code is $code, responseCode is $responseCode, message is $message")
            callBack.onResult(responseCode)
        }, false)
    }

    /**
     * Returns "null" for a null bundle and an empty string when the key is absent, so both
     * parse-fail to 0.
     */
    private fun getResponse(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val stringBuilder = StringBuilder()
        for (key in bundle.keySet()) {
            if ("alipay_user_agreement_page_sign_response" == key) {
                stringBuilder.append(bundle.get(key))
                break
            }
        }
        return stringBuilder.toString()
    }
}
