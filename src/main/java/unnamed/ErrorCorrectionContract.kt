package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean
import com.alrebex.sc.ui.mvp.BasePresenter
import java.io.File

interface ErrorCorrectionContract {

    interface View : IBaseView {
        fun onSubmitSuccess()
        fun onSubmitError(code: Int?, message: String?)
        fun queryConfig(list: List<ErrorCorrectionBean>?)
        fun queryConfigError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * type 1 站点信息，2 运营商信息
         */
        abstract fun loadErrorConfig(type: Int)

        abstract fun submitErrorCorrection(
            context: Context, type: Int, stationUuid: String?,
            errTypes: List<String>, content: String?, files: List<File>
        )
    }
}
