/*
 * Pile list fragment whose only override selects device type 1.
 */
package unnamed

/**
 * 直流桩详情
 */
class PileDCListFragment : AbsPileListFragment() {

    /**1:直流，2：交流*/
    override fun getDeviceType(): Int {
        return 1
    }

}
