/*
 * Wraps JPush setup and alias handling in a singleton. init turns on SDK debug mode only when
 * asked, then starts the SDK. setTagAlias bumps a shared sequence counter and hands an
 * alias-action Params to TagAliasOperator. The clear functions chain into it with actions 2 and 3
 * and an empty alias. clearJPushAndReset removes notifications before clearing tags and aliases.
 */
package com.alrebex.sc.push

import android.content.Context
import cn.alrebex.it.logger.Logger
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushLocalNotification

object Push {
    private const val TAG = "sc_push"

    /**
     * Incremented before each request, so each operation passed to TagAliasOperator gets a new
     * number.
     */
    private var sequence = 0

    fun init(context: Context, isDebug: Boolean) {
        if (isDebug) {
            JPushInterface.setDebugMode(true)
        }
        JPushInterface.init(context)
    }

    /**
     *
     * 更改别名
     *
     * @param context 上下文
     *
     * @param action 操作类型
     *
     * @param alias 别名
     *
     */
    fun setTagAlias(context: Context?, action: Int, alias: String) {
        Logger.debug(TAG, "setTagAlias action is $action@alias is $alias")
        sequence++
        val params = TagAliasOperator.Params()
        params.action = action
        params.alias = alias
        params.isAliasAction = true
        TagAliasOperator.getInstance().execute(context, sequence, params)
    }

    /**
     *
     * 清除标签和别名
     *
     */
    fun clearTagAlias(context: Context?) {
        setTagAlias(context, 2, "")

        setTagAlias(context, 3, "")
    }

    /**
     *
     * 清除通知和重置JPush
     *
     */
    fun clearJPushAndReset(context: Context?) {
        clearJpush(context)

        clearTagAlias(context)
    }

    private fun clearJpush(context: Context?) {
        JPushInterface.removeLocalNotification(context, JPushLocalNotification().notificationId)
        JPushInterface.clearAllNotifications(context)
    }
}
