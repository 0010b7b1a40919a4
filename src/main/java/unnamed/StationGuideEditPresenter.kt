/*
 * Submits a station guide made of text and optional images. With no files it submits at once;
 * otherwise it batch-uploads the files first. It then swaps each file's local absolute path in the
 * text for the returned URL and submits the URL list. Loading is shown once and hidden by the
 * submit callback or by an upload error.
 */
package unnamed

import android.content.Context
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.stationmap.contract.StationGuideEditContract
import unnamed.NearStationManager
import unnamed.AppExecutors
import java.io.File

class StationGuideEditPresenter : StationGuideEditContract.Presenter() {
    override fun submitInfo(
        context: Context,
        stationUuid: String?,
        content: String?,
        fileList: List<File>
    ) {
        mView?.showLoading()
        // No files means no upload step, so imgUrls is null.
        if (fileList.isEmpty()) {
            submitInfo(stationUuid, content, null)
        } else {
            uploadFiles(context, stationUuid, content, fileList)
        }
    }

    /**
     * 调用提交请求
     */
    private fun submitInfo(
        stationUuid: String?,
        content: String?,
        imgUrls: List<String>?
    ) {
        Logger.debug(TAG, "submitInfo content is " + content)
        NearStationManager.submitGuide(stationUuid, content, imgUrls, SubmitInfoCallback())
    }

    /**
     * 上传图片资源
     */
    private fun uploadFiles(
        context: Context,
        stationUuid: String?,
        content: String?,
        files: List<File>
    ) {
        Logger.debug(TAG, "uploadFiles content is " + content)
        NearStationManager.batchUploadImage(
            context, files,
            UploadFilesCallback(files, content, stationUuid)
        )
    }

    /**
     * 提交结果回调
     */
    inner class SubmitInfoCallback : HttpCallback<String>() {
        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.onSubmitError(code, message)
        }

        override fun onSuccess(t: String?) {
            mView?.hideLoading()
            mView?.onSubmitSuccess()
        }
    }

    /**
     * 请求获取资源结果
     */
    inner class UploadFilesCallback(
        private val fileList: List<File>,
        private var content: String?,
        private val stationUuid: String?
    ) : HttpCallback<List<String>>() {
        override fun onError(code: Int?, message: String?) {
            // Upload results hop to the main thread before touching the view; the follow-up submit
            // also starts from there.
            AppExecutors.getInstance().runOnMainThread {
                mView?.hideLoading()
                mView?.onSubmitError(code, message)
            }
        }

        override fun onSuccess(t: List<String>?) {
            AppExecutors.getInstance().runOnMainThread {
                t?.run {
                    // Paths are swapped only when counts match, pairing the i-th file with the
                    // i-th URL. For example, "/x/a.jpg" in the text becomes URL 0. On a mismatch
                    // the text stays unchanged, but the URLs are still submitted.
                    if (size == fileList.size) {
                        for (i in indices) {
                            val path = fileList.get(i).absolutePath
                            content?.let { current ->
                                if (current.contains(path)) {
                                    // content is reassigned, so replacements build up across
                                    // files; every occurrence is replaced, case-sensitively.
                                    content = current.replace(path, get(i), false)
                                }
                            }
                        }
                    }
                }
                // This runs even when t is null, which submits with null imgUrls.
                submitInfo(stationUuid, content, t)
            }
        }

    }

    companion object {
        private const val TAG = "StationGuideEditPresenter"
    }


}
