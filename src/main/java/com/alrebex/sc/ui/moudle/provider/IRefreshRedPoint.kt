/*
 * One no-argument refresh callback, not derived from IBaseProvider like the providers.
 */
package com.alrebex.sc.ui.moudle.provider

interface IRefreshRedPoint {
    fun onRefreshPoint()
}
