/*
 * A shared singleton that forwards alias set or delete requests to JPush, passing the caller's
 * sequence through unchanged.
 */
package com.alrebex.sc.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * 推送别名操作：action 2 设置别名，3 删除别名；sequence 用来对上回调。
 */
class TagAliasOperator private constructor() {

    class Params {
        var action: Int = 0
        var alias: String? = null
        var isAliasAction: Boolean = false
    }

    fun execute(context: Context?, sequence: Int, params: Params) {
        // A null context, or params not flagged as an alias action, does nothing.
        if (context == null || !params.isAliasAction) return
        // Other action values are ignored silently.
        when (params.action) {
            ACTION_SET -> JPushInterface.setAlias(context, sequence, params.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
        }
    }

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3

        private val instance = TagAliasOperator()

        fun getInstance(): TagAliasOperator = instance
    }
}
