/*
 * Callback with no arguments, fired when an error-correction choice is made.
 */
package com.alrebex.sc.stationmap.activity

interface OnErrorCorrectionSelectListener {
    fun onSelect()
}
