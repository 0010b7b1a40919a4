/*
 * Parses the JSON parameters, checks that WeChat is installed, registers the app id and sends a
 * PayReq built from the parsed keys.
 */
package com.alrebex.sc.pay.strategy

import android.app.Activity
import com.alrebex.sc.pay.PaymentOrder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 微信支付：payData 为服务端下单返回的支付参数 JSON。未安装微信时答复不支持。
 */
class WxPayStrategy(context: Activity?, payData: String?, callBack: PaymentOrder.PayCallBack) : BasePayStrategy(context, payData, callBack) {

    override fun doPay() {
        val params = try {
            // Null data becomes an empty string, which fails to parse and reports -1.
            JSONObject(payData ?: "")
        } catch (e: org.json.JSONException) {
            callBack.onResult(-1)
            return
        }
        // Missing keys read as empty strings, and the request is still sent.
        val appId = params.optString("appid")
        val api = WXAPIFactory.createWXAPI(mContext, appId, true)
        if (!api.isWXAppInstalled) {
            callBack.onResult(PaymentOrder.CODE_NOT_SUPPORT)
            return
        }
        api.registerApp(appId)
        val req = PayReq()
        req.appId = appId
        req.partnerId = params.optString("partnerid")
        req.prepayId = params.optString("prepayid")
        req.packageValue = params.optString("package")
        req.nonceStr = params.optString("noncestr")
        req.timeStamp = params.optString("timestamp")
        req.sign = params.optString("sign")
        // A sent request reports nothing from here; only a refused send reports -1.
        if (!api.sendReq(req)) {
            callBack.onResult(-1)
        }
    }

    override fun doSign() {
        // Signing is not offered for WeChat.
        callBack.onResult(PaymentOrder.CODE_NOT_SUPPORT)
    }
}
