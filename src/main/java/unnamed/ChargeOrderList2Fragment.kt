/*
 * Supplies order list type 2 to the shared base fragment.
 */
package unnamed

class ChargeOrderList2Fragment : AbstractChargeOrderListFragment() {

    override fun getType() = 2

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
