/*
 * Charge-card list tab whose queries always use status 3.
 */
package unnamed

class ChargeCardList2Fragment : ChargeListFragment() {

    override fun getStatus(): Int {
        return 3
    }

}
