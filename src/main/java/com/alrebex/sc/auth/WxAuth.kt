/*
 * Starts a WeChat login authorization and hands the resulting code back through IAuthCallback.
 * onAuth builds an IWXAPI, and reports a localized error if WeChat is not installed. Otherwise it
 * registers a local broadcast receiver and then sends a SendAuth request. The result arrives later
 * as a local broadcast carrying the code. The receiver forwards that code to the callback and
 * unregisters itself, so the receiver has to be registered before the request goes out.
 */
package com.alrebex.sc.auth

import android.annotation.SuppressLint
import com.alrebex.sc.money.R
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxAuth(var activity: Activity, var callback: IAuthCallback): IAuth {
    @SuppressLint("WrongConstant")
    override fun onAuth() {
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, WxSdk.getWxAppId(), true)
        api.registerApp(WxSdk.getWxAppId())
        //检查是否安装微信
        if(!api.isWXAppInstalled) {
            // An empty code together with a message signals failure, and no receiver is registered
            // on this path.
            callback.onAuthResult("",activity.getString(R.string.wx_is_not_install_tips));
            return
        }
        registerPayResultBroadcast()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" //应用授权作用域，如获取用户信息
        // The current time in milliseconds serves as the request state value.
        req.state = System.currentTimeMillis().toString()
        api.sendReq(req)
    }


    /**
     * This is non-null only between registration and the first delivered result, and
     * unRegistPayResultBroadcast uses it as the registered flag.
     */
    private var broadcastManager:LocalBroadcastManager? = null
    private var receiver:BroadcastReceiver? = object :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
            if(intent ==null){
                return
            }
            val code = intent.getStringExtra(WECHAT_AUTH_RESULT_EXTRA)
            callback.onAuthResult(code,null)

            // Unregistering keeps the receiver, so a second onAuth on this instance registers it again.
            unRegistPayResultBroadcast()
        }
    }

    private fun registerPayResultBroadcast(){
        broadcastManager = LocalBroadcastManager.getInstance(activity)
        val intentFilter = IntentFilter(WECHAT_AUTH_RESULT_ACTION)
        broadcastManager!!.registerReceiver(receiver!!,intentFilter)

    }

    private fun unRegistPayResultBroadcast(){
        if(broadcastManager ==null || receiver ==null){
            return
        }
        broadcastManager!!.unregisterReceiver(receiver!!)
        broadcastManager = null
    }



    companion object{
        const val WECHAT_AUTH_RESULT_EXTRA = "com.tencent.mm.opensdk.WECHAT_AUTH_RESULT_EXTRA"
        const val WECHAT_AUTH_RESULT_ACTION = "com.tencent.mm.opensdk.WECHAT_AUTH_RESULT_ACTION"
    }
}
