/*
 * Pile list fragment whose only override selects device type 2.
 */
package unnamed

/**
 *交流桩详情
 */
class PileACListFragment : AbsPileListFragment() {


    /**1:直流，2：交流*/
    override fun getDeviceType(): Int {
        return 2
    }
}
