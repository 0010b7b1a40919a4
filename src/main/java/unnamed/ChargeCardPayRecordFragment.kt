/*
 * Shows one charge-card payment record in a swipe-refresh list, using the same record presenter as
 * the consumption screen. Data arrives only through onChargeCardPay, which wraps the bean in a
 * one-item list for the adapter. Refresh, load-more and the consumption callback never change the
 * rows.
 */
package unnamed

import com.alrebex.sc.message.bean.ChargeCardOrderBean
import com.alrebex.sc.message.bean.ChargeCardPayItemBean

class ChargeCardPayRecordFragment : BaseSwipeRefreshFragment<ChargeCardRecordContract.Presenter, ChargeCardRecordContract.View, ChargeCardPayRecordAdapter>(), ChargeCardRecordContract.View {

    override fun initPresenter(): ChargeCardRecordContract.Presenter {
        return ChargeCardRecordContract.Presenter()
    }

    override fun getPullLayoutListAdapter(): ChargeCardPayRecordAdapter {
        return ChargeCardPayRecordAdapter(context!!)
    }

    override fun loadMore() {
        hideLoading()
    }

    override fun onRefresh() {
        hideLoading()
    }

    override fun onChargeCardPay(bean: ChargeCardPayItemBean?) {
        // A null bean produces an empty list, so setData then replaces any record shown before.
        val list: MutableList<ChargeCardPayItemBean> = ArrayList()
        if (bean != null) {
            list.add(bean)
        }
        val adapter: ChargeCardPayRecordAdapter? = mPullLayoutListAdapter as ChargeCardPayRecordAdapter?
        if (adapter != null) {
            adapter.setData(list)
        }
        hideLoading()
    }

    override fun onChargeCardConsume(list: List<ChargeCardOrderBean>?) {

    }

}
