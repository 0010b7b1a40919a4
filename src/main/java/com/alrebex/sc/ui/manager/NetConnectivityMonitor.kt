/*
 * Watches connectivity broadcasts and tells the listener only when network availability flips.
 * register() samples the current state as a baseline before subscribing, the receiver compares
 * each new sample with the stored flag, and unregister() acts only after a successful register().
 */
package com.alrebex.sc.ui.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import unnamed.NetworkUtils

/**
 * 包含网络连接状态的类
 */
class NetConnectivityMonitor(context: Context, listener: ConnectivityListener) {
    private var appContext: Context? = context.applicationContext
    var listener: ConnectivityListener? = listener
    private var isRegistered: Boolean = false
    private var isConnected: Boolean = false
    /**
     * 网络状态变化监听器
     */
    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }

    /**
     * 网络变化广播接收器
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Keeping the previous value means repeated broadcasts with an unchanged state, for
            // example false then false, never reach the listener.
            val wasConnected = isConnected
            isConnected = NetworkUtils.isNetworkAvailable(context)
            if (wasConnected != isConnected) {
                listener?.onConnectivityChanged(isConnected)
            }
        }
    }

    fun register() {
        if (isRegistered) {
            return
        }
        // Sampling before registering sets the baseline, so the first broadcast reports only a
        // real change.
        isConnected = NetworkUtils.isNetworkAvailable(appContext)
        try {
            appContext!!.registerReceiver(connectivityReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            // This is set only after registration succeeds, so if a SecurityException is
            // swallowed, unregister() returns early.
            isRegistered = true
        } catch (ignored: SecurityException) {
            // 无权限注册广播时忽略
        }
    }

    fun unregister() {
        if (!isRegistered) {
            return
        }

        appContext!!.unregisterReceiver(connectivityReceiver)
        isRegistered = false
    }

}
