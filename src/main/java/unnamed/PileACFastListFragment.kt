/*
 * Pile list fragment whose only override selects device type 3.
 */
package unnamed

/**
 * 快充桩详情
 */
class PileACFastListFragment : AbsPileListFragment() {


    /**1:直流，2：交流，3：交流快充*/
    override fun getDeviceType(): Int {
        return 3
    }
}
