/*
 * Supplies order list type 4 to the shared base fragment.
 */
package unnamed

class ChargeOrderList4Fragment : AbstractChargeOrderListFragment() {

    override fun getType() = 4

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
