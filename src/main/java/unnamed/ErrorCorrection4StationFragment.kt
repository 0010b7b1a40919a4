package unnamed

/**
 * 纠错：站点信息
 */
class ErrorCorrection4StationFragment : AbsErrorCorrectionFragment() {
    override var type: Int = TYPE_STATION

    companion object {
        const val TYPE_STATION = 1
    }
}
