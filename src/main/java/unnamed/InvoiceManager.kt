/*
 * Wraps the invoice HTTP endpoints and the invoice PDF download. Each request method names an
 * endpoint on HttpClient, adds form parameters or a request body, and enqueues it, so results
 * reach the caller only through the callback passed in. getInvoicePdfFile downloads into
 * "<uuid>_temp.pdf" under the app's external files directory. When the download is done,
 * PdfCheckTask runs on an AppExecutors worker and compares it by MD5 with any existing
 * "<uuid>.pdf". It then keeps one file and reports on the main thread, directly or through
 * PdfResultTask. Error codes mark the failing stage: -1 no directory, -4 download, -3 no temp
 * file, -2 rename.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context
import android.text.TextUtils
import com.alrebex.sc.http.HttpManager as HttpClient
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceApplyBean
import com.alrebex.sc.invoice.bean.InvoiceApplyRequest
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.invoice.bean.InvoiceHistoryBean
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean
import com.alrebex.sc.invoice.bean.InvoiceOrderListBean
import java.io.File

object InvoiceManager {

    /**
     * 查询可开票订单
     * @param currentPage 当前页码
     * @param pageSize 每页数量
     * @param type 发票类型
     */
    fun queryOrderList(currentPage: Int, pageSize: Int, type: Int,
                       callBack: ResponseCallback<InvoiceOrderListBean>) {
        // The paging and type integers are sent as decimal strings; queryHistory sends the same
        // three parameters to a different endpoint.
        HttpClient.request("api/invoice/queryInvoiceOrderByPage")
                .addParam("pageSize", pageSize.toString())
                .addParam("currentPage", currentPage.toString())
                .addParam("invoiceType", type.toString())
                .enqueue(callBack)
    }

    /**
     * 查询开票历史
     * @param currentPage 当前页码
     * @param pageSize 每页数量
     * @param type 发票类型
     */
    fun queryHistory(currentPage: Int, pageSize: Int, type: Int, callBack: ResponseCallback<InvoiceHistoryBean>) {
        HttpClient.request("api/invoice/queryInvoiceByPage")
                .addParam("pageSize", pageSize.toString())
                .addParam("currentPage", currentPage.toString())
                .addParam("invoiceType", type.toString())
                .enqueue(callBack)
    }

    /**
     * 查询发票详情
     */
    fun queryDetail(uuid: String?, callBack: ResponseCallback<InvoiceHistoryItemBean>){
        HttpClient.request("api/invoice/queryInvoiceDetail")
                .addParam("uuid", uuid)
                .enqueue(callBack)
    }

    /**
     * 发送到邮箱或者重发到别的邮箱
     */
    fun sendEmail(email: String?, uuid: String?, callBack: ResponseCallback<String>){
        // One endpoint serves both the first send and a resend, so the email argument alone picks
        // the destination mailbox.
        HttpClient.request("api/invoice/downloadInvoice")
                .addParam("businessEmail", email)
                .addParam("uuid", uuid)
                .enqueue(callBack)

    }

    /**
     * 获取默认的发票抬头
     */
    fun getDefaultHeader(callBack: ResponseCallback<InvoiceHeaderBean>){
        HttpClient.request("api/invoice/queryDefaultInvoiceHeader").enqueue(callBack)
    }

    /**
     * 申请电子发票
     */
    fun apply(uuid: String?, email: String?, consumeUuid: List<String?>?, invoiceType: Int, callBack: ResponseCallback<InvoiceApplyBean>){
        // The electronic request puts invoiceType into the body, while applyPaperType builds its
        // body with the three-argument constructor.
        val request =  InvoiceApplyRequest(uuid,email,consumeUuid,invoiceType)
        HttpClient.request("api/invoice/submitInvoice").setBody(request).enqueue(callBack)

    }

    /**
     * 申请纸质发票（快递申请新的）
     */
    fun applyPaperType(uuid: String?, email: String?, consumeUuid: List<String?>?,
                       receiveAddress: String?, receiveName: String?, receivePhone: String?, callBack: ResponseCallback<InvoiceApplyBean>){
        val request =  InvoiceApplyRequest(uuid,email,consumeUuid)
        // Mail details are set on the body after construction, so the paper request carries
        // receiver address, name and phone along with the shared fields.
        request.setMailInfo(1,receiveAddress,receiveName,receivePhone)
        HttpClient.request("api/invoice/submitPaperInvoice").setBody(request).enqueue(callBack)

    }

    /**
     * 查询开票信息列表
     */
    fun queryInvoiceHead(callBack: ResponseCallback<List<InvoiceHeaderBean>?>){
        HttpClient.request("api/invoice/queryInvoiceHeaderList").enqueue(callBack)
    }

    /**
     * 新增开票信息
     */
    fun addInvoiceHead(invoiceType: Int, businessName: String?, businessNo: String?, businessPhone: String?, businessAddress: String?,
                       bankName: String?, bankNo: String?, isDefault: Int, callBack: ResponseCallback<String?>){
        // Null text fields are sent as empty strings, businessPhone is passed as given, and the
        // integer flags are sent as decimal strings.
        HttpClient.request("api/invoice/addInvoiceHeader")
                .addParam("invoiceType", invoiceType.toString())
                .addParam("businessName", businessName ?: "")
                .addParam("businessNo", businessNo ?: "")
                .addParam("businessPhone", businessPhone)
                .addParam("businessAddress", businessAddress ?: "")
                .addParam("bankName", bankName ?: "")
                .addParam("bankNo", bankNo ?: "")
                .addParam("isDefault", isDefault.toString())

                .enqueue(callBack)
    }

    /**
     * 修改开票信息
     */
    fun modifyInvoiceHead(uuid: String?, invoiceType: Int, businessName: String?, businessNo: String?, businessPhone: String?, businessAddress: String?,
                          bankName: String?, bankNo: String?, isDefault: Int, callBack: ResponseCallback<String?>){
        // uuid selects the header to change and becomes an empty string when null; the other
        // fields are handled as in addInvoiceHead.
        HttpClient.request("api/invoice/modifyInvoiceHeader")
                .addParam("uuid", uuid ?: "")
                .addParam("invoiceType", invoiceType.toString())
                .addParam("businessName", businessName ?: "")
                .addParam("businessNo", businessNo ?: "")
                .addParam("businessPhone", businessPhone)
                .addParam("businessAddress", businessAddress ?: "")
                .addParam("bankName", bankName ?: "")
                .addParam("bankNo", bankNo ?: "")
                .addParam("isDefault", isDefault.toString())
                .enqueue(callBack)
    }

    /**
     * 删除开票信息
     */
    fun deleteInvoiceHead(uuid: String, callBack: ResponseCallback<String?>){
        HttpClient.request("api/invoice/deleteInvoiceHeader").addParam("uuid", uuid).enqueue(callBack)
    }

    /**
     * 下载发票pdf
     * @param uuid 保存且显示的文件名
     * @param url 完整url
     */
    fun getInvoicePdfFile(context: Context, uuid: String?, url: String?,
                          callBack: BasePresenter<*>.HttpCallback<File>?) {
        val path: String
        val file: File
        // Returns the app-specific external directory, or null when external storage is
        // unavailable, which leads to error -1.
        val systemPdfPath = context.getExternalFilesDir("")

        if (systemPdfPath == null) {
            callBack?.onError(-1, context.getString(R.string.sc_invoice_download_pdf_error))
            return
        }
        path = systemPdfPath.absolutePath
        // For path "/d" and uuid "abc" the temp file is "/d/abc_temp.pdf"; a null uuid is
        // formatted as "null".
        file = File(String.format("%s/%s_temp.pdf", path, uuid))


        // Saving under file.name inside path places the download exactly at the temp file that the
        // later MD5 check and rename expect.
        val request = HttpClient.download(url).saveName(file.name).savePath(path).build() as DownloadRequest

        // Only update with done set moves the flow forward; onStart and onComplete are left empty.
        request.execute(object : DownloadProgressCallBack<String>() {
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                // 根据MD5判断文件是否已存在
                if (done) {
                    downloadPdfSuccess(path, uuid, file, callBack)
                }
            }

            override fun onError(e: ApiException?) {
                // Any download failure reports -4 and never reaches the MD5 check.
                callBack?.onError(-4, "未获取到数据，请稍后重试")// 下载失败
            }

            override fun onStart() {

            }

            override fun onComplete(path: String?) {

            }
        })

    }

    private fun downloadPdfSuccess(path: String, fileName: String?, tempFile: File, callBack: BasePresenter<*>.HttpCallback<File>?) {
        // MD5 hashing and file deletion run on an AppExecutors worker instead of the thread that
        // delivered the progress update.
        AppExecutors.getInstance().execute(PdfCheckTask(path, fileName, tempFile, callBack))
    }

    /**
     * 重命名发票
     */
    private fun renameInvoicePdf(path: String, fileName: String?, tempFile: File, callBack: BasePresenter<*>.HttpCallback<File>?) {
        val result: Boolean

        // Nothing is posted when the temp file is gone, so the callback is not invoked on that
        // path.
        if (tempFile.exists()) {
            // Renames the temp file to "<fileName>.pdf"; for "abc_temp.pdf" the result is
            // "abc.pdf".
            result = FileUtils.rename(tempFile, fileName + ".pdf")
            AppExecutors.getInstance().runOnMainThread(PdfResultTask(result, callBack, path, fileName))
        }
    }

    /**
     * 检查pdf是否重复
     *
     */
    private class PdfCheckTask(private val path: String, private val fileName: String?,
                               private val tempFile: File, private val callBack: BasePresenter<*>.HttpCallback<File>?) : Runnable {

        /**
         * Chooses among three outcomes: replace an existing PDF, keep it and discard the download,
         * or rename the download into place.
         */
        override fun run() {
            val pdfFile = File(String.format("%s/%s.pdf", path, fileName))
            val downloadMd5: String
            val oldMd5: String

            if (pdfFile.exists()) {
                downloadMd5 = FileUtils.getFileMD5ToString(tempFile)
                oldMd5 = FileUtils.getFileMD5ToString(pdfFile)

                // An empty MD5 for the existing file counts as a mismatch, so an unreadable old
                // file is deleted and replaced by the download.
                if (TextUtils.isEmpty(oldMd5) || oldMd5 != downloadMd5) {
                    FileUtils.delete(pdfFile)     //删除原来的文件
                    renameInvoicePdf(path, fileName, tempFile, callBack)
                } else {
                    // The contents match, so the duplicate download is deleted and the existing
                    // file is returned on the main thread.
                    FileUtils.delete(tempFile)
                    AppExecutors.getInstance().runOnMainThread { callBack?.onSuccess(pdfFile) }
                }
            } else {
                // With no earlier PDF, the temp file is renamed into place if present, otherwise
                // -3 is reported.
                if (tempFile.exists()) {
                    renameInvoicePdf(path, fileName, tempFile, callBack)
                } else {
                    AppExecutors.getInstance().runOnMainThread { callBack?.onError(-3, "未获取到数据，请稍后重试") }
                }
            }
        }
    }

    private class PdfResultTask(private val success: Boolean, private val callBack: BasePresenter<*>.HttpCallback<File>?,
                                private val path: String, private val fileName: String?) : Runnable {

        /**
         * Runs on the main thread and rebuilds the final path from path and fileName instead of
         * receiving the renamed File.
         */
        override fun run() {
            if (success) {
                callBack?.onSuccess(File(String.format("%s/%s.pdf", path, fileName)))
            } else {
                callBack?.onError(-2, "未获取到数据，请稍后重试") // 重命名失败
            }
        }
    }

}
