/*
 * Charge-card list tab whose queries always use status 2.
 */
package unnamed

class ChargeCardList1Fragment : ChargeListFragment() {

    override fun getStatus(): Int {
        return 2
    }

}
