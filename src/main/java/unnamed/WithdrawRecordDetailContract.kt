/*
 * Pairs the detail view and presenter. The presenter loads one withdrawal by uuid and, through
 * queryRelatedList, pages of items tied to a cashout number. Because the view extends
 * RelatedListContract.View, the same screen gets both kinds of result.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.bean.WithdrawRecordDetailItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提现记录详情：金额与各行说明；成功的提现再列出关联的提成。
 */
interface WithdrawRecordDetailContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryWithdrawRecordDetail(context: Context, uuid: String)

        abstract fun queryRelatedList(curPage: Int, pagerSize: Int, cashoutNo: String?)
    }

    interface View : RelatedListContract.View {
        fun queryWithdrawRecordDetailSuccess(amountStr: String, withdrawalNo: String?, status: Int?, data: ArrayList<WithdrawRecordDetailItemBean>)

        fun queryWithdrawRecordDetailFail(code: Int?, message: String?)
    }
}
