/*
 * Shows charge-card consumption orders in a swipe-refresh list driven by the record presenter.
 * Refresh and load-more only dismiss the loading indicator. Rows change only when
 * onChargeCardConsume delivers a list, which replaces the adapter contents. The pay callback
 * leaves the data untouched.
 */
package unnamed

import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardOrderBean
import com.alrebex.sc.message.bean.ChargeCardPayItemBean

class ChargeCardConsumeRecordFragment : BaseSwipeRefreshFragment<ChargeCardRecordContract.Presenter, ChargeCardRecordContract.View, ChargeCardConsumeRecordAdapter>(), ChargeCardRecordContract.View {

    override fun initPresenter(): ChargeCardRecordContract.Presenter {
        return ChargeCardRecordContract.Presenter()
    }

    override fun getPullLayoutListAdapter(): ChargeCardConsumeRecordAdapter {
        // The fragment must be attached when the adapter is created, because context!! throws
        // otherwise.
        return ChargeCardConsumeRecordAdapter(context!!)
    }

    override fun loadMore() {
        hideLoading()
    }

    override fun getWording(): Int {
        return R.string.sc_message_charge_consume_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_message_icon_no_data
    }

    override fun onRefresh() {
        hideLoading()
    }

    override fun onChargeCardConsume(list: List<ChargeCardOrderBean>?) {
        // The nullable cast makes a null adapter skip the update. hideLoading below still runs in
        // that case.
        val adapter: ChargeCardConsumeRecordAdapter? = mPullLayoutListAdapter as ChargeCardConsumeRecordAdapter?
        if (adapter != null) {
            // The delivered list replaces what is shown rather than being appended, so a null or
            // empty list is passed on as is.
            adapter.setData(list)
        }
        hideLoading()
    }

    override fun onChargeCardPay(bean: ChargeCardPayItemBean?) {
        hideLoading()
    }

}
