/*
 * Defines the pile lookup contract: the presenter's queryPileInfo takes a query type and pile
 * code, and both view callbacks, success and error, carry that query type back.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import com.alrebex.sc.charge.bean.PileInfoBean

interface ChargeQueryPileContract {

    interface View : IBaseView {


        /**
         * Pile details were loaded.
         */
        fun onQuerySuccess(result: PileInfoBean?, queryType: Int, pileCode: String?)

        fun onQueryError(code: Int?, message: String?, queryType: Int)
    }

    abstract class Presenter : BasePresenter<View>() {

        abstract fun queryPileInfo(queryType: Int, pileCode: String?)

    }

    companion object {

        /**
         * Values 1 to 3 are distinct, so a callback's queryType shows which kind of query produced
         * it.
         */
        const val QUERY_TYPE_4_INPUT = 1
        const val QUERY_TYPE_4_PICTURE = 2
        const val QUERY_TYPE_4_SCAN = 3
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class QueryPileType


}
