/*
 * ARouter provider contract with one Context-based advert update call.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context

interface IAdvertProvider : IBaseProvider {
    fun updateAdvert(context: Context)

    companion object {
        const val ADVERT_PROVIDER = "/advert/provider"
    }
}
