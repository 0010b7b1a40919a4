/*
 * Defines the MVP pair for one record's detail: the presenter fetches by uuid with a Context, and
 * the view gets the record with its name-value rows, or a nullable code and message.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.bean.BalanceRecordDetailBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 余额明细详情：一条记录及按类型排好的“名称-内容”行。
 */
interface BalanceRecordDetailContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryBalanceRecordDetail(context: Context, uuid: String)
    }

    interface View : IBaseView {
        fun queryBalanceRecordDetailSuccess(bean: BalanceRecordDetailBean?, list: List<Pair<String, String>>?)

        fun queryBalanceRecordDetailFail(code: Int?, message: String?)
    }
}
