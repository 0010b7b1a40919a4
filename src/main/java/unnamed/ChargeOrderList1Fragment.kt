/*
 * Supplies order list type 1 to the shared base fragment.
 */
package unnamed

class ChargeOrderList1Fragment : AbstractChargeOrderListFragment() {

    override fun getType() = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
