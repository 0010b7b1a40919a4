/*
 * Callback reporting that loading finished, with an integer status.
 */
package com.alrebex.sc.charge.activity

interface OnChargeInfoListener {

    fun onLoadingFinish(status: Int)
}
