/*
 * Publishes the application as a static context before running subclass start-up work, so code in
 * onCreateTrunk can already use it.
 */
package com.alrebex.sc.ui

import android.app.Application
import android.content.Context

/**
 * 应用基类: keeps the application context for code that has no other, then runs the app's start
 * work in [onCreateTrunk].
 */
open class BaseApplication : Application() {

    companion object {

        /**
         * Set in onCreate, before onCreateTrunk runs.
         */
        @JvmStatic
        lateinit var context: Context
            /**
             * Only this class assigns it. Reading it before onCreate throws
             * UninitializedPropertyAccessException.
             */
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        onCreateTrunk()
    }

    /**
     * The app's own start-up: SDKs, logging, HTTP.
     */
    open fun onCreateTrunk() {
    }
}
