/*
 * Supplies order list type 3 to the shared base fragment.
 */
package unnamed

class ChargeOrderList3Fragment : AbstractChargeOrderListFragment() {

    override fun getType() = 3

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
