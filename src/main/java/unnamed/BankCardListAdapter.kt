/*
 * Bank-card string rows whose convert binds nothing, so each row shows only its inflated layout.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R

class BankCardListAdapter(val context: Context) :
    CommonAdapter<String>(context, R.layout.sc_money_list_item_bank_card) {
    override fun convert(holder: ViewHolder?, item: String?, position: Int) {

    }
}
