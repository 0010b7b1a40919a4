/*
 * Maps the Alipay result map posted by AliPayStrategy to the app's callback codes.
 */
package com.alrebex.sc.pay.strategy

import android.os.Handler
import android.os.Message
import com.alrebex.sc.pay.PaymentOrder
import com.alrebex.sc.pay.model.PayResult

class PayResultHandler(
        private val callBack: PaymentOrder.PayCallBack
) : Handler() {
    /**
     * Messages whose what is not 18 are ignored.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // AliPayStrategy 发出的支付结果消息
            18 -> {
                val resultMap = msg.obj as Map<String?, String?>
                val payResult = PayResult(resultMap)
                val resultStatus = payResult.resultStatus
                // 9000 gives 0, 6001 gives -2 and 4000 gives -1. 6002, 6004 and 8000 pass through,
                // and any other status, null included, gives 6005.
                when (resultStatus) {
                    "4000" -> callBack.onResult(-1)
                //用户取消
                    "6001" -> callBack.onResult(-2)
                    "6002" -> callBack.onResult(6002)
                    "6004" -> callBack.onResult(6004)
                    "8000" -> callBack.onResult(8000)
                //说明交易为成功
                    "9000" -> callBack.onResult(0)
                    else -> callBack.onResult(6005)
                }
                // Drops any other messages or runnables still queued on this handler.
                removeCallbacksAndMessages(null)
            }
        }
    }
}
