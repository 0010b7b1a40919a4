package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean
import java.io.File

/**
 * 纠错：选项按类型查询；提交时先传图片（api/feedback/batchUploadImage），再带图片地址提交
 */
class ErrorCorrectionPresenter : ErrorCorrectionContract.Presenter() {

    override fun loadErrorConfig(type: Int) {
        NearStationManager.queryErrorCorrectionConfig(type, object : HttpCallback<List<ErrorCorrectionBean>>() {
            override fun onError(code: Int?, message: String?) {
                mView?.queryConfigError(code, message)
            }

            override fun onSuccess(t: List<ErrorCorrectionBean>?) {
                mView?.queryConfig(t)
            }
        })
    }

    override fun submitErrorCorrection(
        context: Context, type: Int, stationUuid: String?,
        errTypes: List<String>, content: String?, files: List<File>
    ) {
        mView?.showLoading()
        if (files.isEmpty()) {
            submit(type, stationUuid, errTypes, content, null)
            return
        }
        NearStationManager.batchUploadImage(context, files, object : HttpCallback<List<String>>() {
            override fun onError(code: Int?, message: String?) {
                // 压缩失败在后台线程回调
                AppExecutors.getInstance().runOnMainThread {
                    mView?.hideLoading()
                    mView?.onSubmitError(code, message)
                }
            }

            override fun onSuccess(t: List<String>?) {
                submit(type, stationUuid, errTypes, content, t)
            }
        })
    }

    private fun submit(type: Int, stationUuid: String?, errTypes: List<String>, content: String?, urls: List<String>?) {
        NearStationManager.submitErrorCorrection(type, stationUuid, errTypes, content, urls, object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.onSubmitError(code, message)
            }

            override fun onSuccess(t: String?) {
                mView?.hideLoading()
                mView?.onSubmitSuccess()
            }
        })
    }
}
