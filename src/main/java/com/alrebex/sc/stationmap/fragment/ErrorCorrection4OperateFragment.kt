/*
 * Overrides the inherited type with TYPE_OPERATE, 2, and adds nothing else.
 */
package com.alrebex.sc.stationmap.fragment

import unnamed.AbsErrorCorrectionFragment

/**
 * 纠错：运营商信息
 */
class ErrorCorrection4OperateFragment : AbsErrorCorrectionFragment() {
    override var type: Int = TYPE_OPERATE

    companion object {
        const val TYPE_OPERATE = 2
    }
}
