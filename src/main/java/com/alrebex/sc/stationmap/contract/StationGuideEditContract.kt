/*
 * Guide editor MVP pair. The presenter takes the composed content plus its image files and reports
 * one onSubmitSuccess or onSubmitError.
 */
package com.alrebex.sc.stationmap.contract

import android.content.Context
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import java.io.File

interface StationGuideEditContract {

    interface View : IBaseView {
        fun onSubmitSuccess()
        fun onSubmitError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * content 为图文内容（图片写作 <img src="本地路径"/>），fileList 为其中的图片文件
         */
        abstract fun submitInfo(context: Context, stationUuid: String?, content: String?, fileList: List<File>)
    }
}
