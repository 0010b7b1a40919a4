/*
 * Pairs an upgrade view with a presenter that must handle a possibly null upgrade response, given
 * a Context.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context
import com.alrebex.sc.setting.bean.UpgradeResponseBean

interface UpgradeContract {

    interface UpgradeView : IBaseView

    abstract class UpgradePresenter : BasePresenter<UpgradeView>() {
        abstract fun handleUpdateResult(context: Context, result: UpgradeResponseBean?)
    }

}
