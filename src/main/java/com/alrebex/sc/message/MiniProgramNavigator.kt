/*
 * Launches a WeChat mini program and returns whether a request was sent. It returns false for a
 * null context, an empty user name or a device without WeChat.
 */
package com.alrebex.sc.message

import android.content.Context
import com.alrebex.sc.share.ShareManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 打开微信小程序（首页广告、地图气泡 putType == 3）；未装微信时不打开。
 */
object MiniProgramNavigator {

    fun gotoMiniProgram(miniProgramUserName: String?, miniProgramPath: String?, context: Context?): Boolean {
        if (context == null || miniProgramUserName.isNullOrEmpty()) return false
        val api = WXAPIFactory.createWXAPI(context, ShareManager.getInstance().content)
        if (!api.isWXAppInstalled) return false
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramUserName
        req.path = miniProgramPath
        // Always targets the release build of the mini program. A null path is passed as is.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return api.sendReq(req)
    }
}
