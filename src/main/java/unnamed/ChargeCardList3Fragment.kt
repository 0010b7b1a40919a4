/*
 * Charge-card list tab whose queries always use status 4.
 */
package unnamed

class ChargeCardList3Fragment : ChargeListFragment() {

    override fun getStatus(): Int {
        return 4
    }

}
