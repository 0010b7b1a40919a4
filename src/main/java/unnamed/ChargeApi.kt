/*
 * Wraps the charging backend's HTTP endpoints in one singleton, so every caller shares the same
 * functions and the same `rules` holder. Each function builds a request from a relative path with
 * HttpManager.request, attaches named parameters or a request body, and enqueues it with the
 * caller's ResponseCallback. Results arrive only through that callback, and no function returns
 * data. Image upload is the one multi-step path: it checks the network, then on an AppExecutors
 * thread compresses each image into an "img" folder under the app's external files directory and
 * uploads the compressed copies.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.AccountBean
import com.alrebex.sc.charge.bean.ChargeCouponBean
import com.alrebex.sc.charge.bean.ChargeInfoBean
import com.alrebex.sc.charge.bean.ChargeOperatorBean
import com.alrebex.sc.charge.bean.ChargeOrderBean
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.charge.bean.ChargeOrderIdBean
import com.alrebex.sc.charge.bean.ChargeOrderListRequest
import com.alrebex.sc.charge.bean.EquipAuthBean
import com.alrebex.sc.charge.bean.OrderCommentRequest
import com.alrebex.sc.charge.bean.PileInfoBean
import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.charge.bean.PrintListBean
import com.alrebex.sc.charge.bean.PrintReceiptBean
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.charge.bean.StopChargeBean
import com.alrebex.sc.charge.bean.UserFreeParkConfigBean
import com.alrebex.sc.http.HttpManager
import java.io.File

object ChargeApi {
    private const val TAG = "ChargeManager"
    /**
     * Mutable, and shared across the process because ChargeApi is an object; no function in this
     * object reads or assigns it, so its value depends entirely on callers.
     */
    var rules: PileRulesBean? = null

    //查询桩信息
    //1 - 根据二维码查询 2 - 根据桩编码(pileCode)查询 3 - 根据桩编号(pileNo)查询
    fun queryPileInfo(queryType: Int, code: String?, callBack: ResponseCallback<PileInfoBean?>) {
        // queryType is always sent, and the key that carries the code depends on it.
        val map: MutableMap<String, String> = HashMap()
        map["queryType"] = queryType.toString()
        // Example: queryType 2 with code "P01" sends queryType=2 and pileCode=P01, while queryType
        // 4 matches no branch and sends queryType alone. A null code is sent as an empty string
        // rather than left out.
        if (queryType == 1) {
            map["qrCode"] = code ?: ""
        } else if (queryType == 2) {
            map["pileCode"] = code ?: ""
        } else if (queryType == 3) {
            map["pileNo"] = code ?: ""
        }
        HttpManager.request("api/chargeData/getChargePileInfo")
            .addParams(map)
            .enqueue(callBack)
    }

    fun queryPileRules(
        operatorId: String?,
        pileCode: String?,
        callBack: ResponseCallback<PileRulesBean?>
    ) {
        HttpManager.request("api/chargeData/getChargePileRules")
            .addParam("operatorId", operatorId)
            .addParam("pileCode", pileCode)
            .enqueue(callBack)
    }

    //设备鉴权校验
    fun queryEquipAuth(
        operatorId: String?,
        pileCode: String?,
        callBack: ResponseCallback<EquipAuthBean?>
    ) {
        HttpManager.request("api/chargeControl/getEquipAuth")
            .addParam("operatorId", operatorId)
            .addParam("pileCode", pileCode)
            .enqueue(callBack)
    }

    fun startCharge(
        operatorId: String?,
        pileCode: String?,
        equipBizSeq: String?,
        qrcode: String?,
        carNumber: String,
        callBack: ResponseCallback<StartChargeBean?>
    ) {
        // Unlike the other arguments, carNumber is non-null, so a value must always be supplied
        // before charging can start.
        HttpManager.request("api/chargeControl/startCharging")
            .addParam("operatorId", operatorId)
            .addParam("pileCode", pileCode)
            .addParam("equipBizSeq", equipBizSeq)
            .addParam("qrcode", qrcode)
            .addParam("carNumber", carNumber)
            .enqueue(callBack)
    }

    /**
     * 查询正在充电的订单ID接口
     */
    fun queryChargingOrderId(callBack: ResponseCallback<ChargeOrderIdBean>) {
        // Sends no parameters of its own; the endpoint path alone selects the query.
        HttpManager.request("api/chargeData/getOrderChargingByUnionId")
            .enqueue(callBack)
    }

    /**
     * 查询充电状态接口
     * @param queryType 查询类型
     * @param operatorId 运营商ID
     * @param pileCode 桩编码
     */
    fun queryChargeStatus(
        queryType: String,
        operatorId: String?,
        pileCode: String?,
        callBack: ResponseCallback<ChargeInfoBean?>
    ) {
        // queryType is a String here, unlike queryPileInfo's Int, so it is passed through as given
        // without conversion.
        HttpManager.request("api/chargeControl/getEquipChargeStatus")
            .addParam("queryType", queryType)
            .addParam("operatorId", operatorId)
            .addParam("pileCode", pileCode)
            .enqueue(callBack)
    }

    fun stopCharge(
        operatorId: String?,
        pileCode: String?,
        chargeOrderId: String?,
        callBack: ResponseCallback<StopChargeBean?>
    ) {
        HttpManager.request("api/chargeControl/stopCharging")
            .addParam("operatorId", operatorId)
            .addParam("pileCode", pileCode)
            .addParam("chargeOrderId", chargeOrderId)
            .enqueue(callBack)
    }

    fun queryOrderList(
        currentPage: Int, pageSize: Int,
        startMonth: String?, endMonth: String?,
        operatorList: List<String?>?,
        type: Int,
        callBack: ResponseCallback<ChargeOrderBean>
    ) {
        // Arguments are positional: operatorList comes third, ahead of the month bounds. Keep this
        // order in step with ChargeOrderListRequest's constructor if either changes.
        val request = ChargeOrderListRequest(
            currentPage, pageSize, operatorList, startMonth, endMonth,
            type
        )
        HttpManager.request("api/chargeData/getUserOrderListPage")
            .setBody(request)
            .enqueue(callBack)
    }

    /**
     * 查询充电详情接口
     */
    fun queryChargeOrderDetail(
        chargeOrderId: String,
        source: Int, callBack: ResponseCallback<ChargeOrderDetailBean>
    ) {
        // source is sent as its decimal text, for example 2 becomes "2".
        HttpManager.request("api/chargeData/getOrderHistoryDetail")
            .addParam("chargeOrderId", chargeOrderId)
            .addParam("source", source.toString())
            .enqueue(callBack)
    }

    fun queryOperatorList(callBack: ResponseCallback<List<ChargeOperatorBean>>) {
        HttpManager.request("api/station/queryOperatorList")
            .enqueue(callBack)
    }

    /**
     * 身份识别服务提交
     */
    fun commitRecognition(
        uuid: String,
        startChargeSeq: String,
        recognitionCount: Long,
        callBack: ResponseCallback<Any>
    ) {
        // recognitionCount is sent as text, so a count of 3 goes out as "3".
        HttpManager.request("api/orderComment/commitRecognition")
            .addParam("uuid", uuid)
            .addParam("startChargeSeq", startChargeSeq)
            .addParam("recognitionCount", recognitionCount.toString())
            .enqueue(callBack)
    }

    /**
     * 查询用户账户余额
     */
    fun queryAccount(operatorId: String, stationId: String, callBack: ResponseCallback<AccountBean>) {
        val request = HttpManager.request("api/userAccount/getChargingAccountInfo")
        // An empty or null operatorId leaves the operatorId parameter off the request entirely.
        if (!TextUtils.isEmpty(operatorId)) {
            request.addParam("operatorId", operatorId)
        }
        if (!TextUtils.isEmpty(operatorId)) {
            request.addParam("stationId", stationId)
        }
        request.enqueue(callBack)
    }

    /**
     * 查询免费停车配置的接口
     */
    fun queryFreeParkConfig(orderNo: String, callBack: ResponseCallback<UserFreeParkConfigBean>) {
        HttpManager.request("api/userFreeParking/config")
            .addParam("orderNo", orderNo)
            .enqueue(callBack)
    }

    fun queryElecFeeRules(operatorId: String, stationId: String, callBack: ResponseCallback<List<String>>) {
        HttpManager.request("api/eleFeeRules/queryElecFeeRulesByStation")
            .addParam("operatorId", operatorId)
            .addParam("stationId", stationId)
            .enqueue(callBack)
    }

    /**
     * 支付宝信用还款
     */
    fun aliCreditRepay(startChargeSeq: String, callBack: ResponseCallback<String>) {
        HttpManager.request("api/aliCredit/repay")
            .addParam("startChargeSeq", startChargeSeq)
            .enqueue(callBack)
    }

    /**
     * 查询打印机列表
     */
    fun queryPrintList(orderNo: String, callBack: ResponseCallback<PrintListBean>) {
        HttpManager.request("api/userFreeParking/queryParkingPrinters")
            .addParam("orderNo", orderNo)
            .enqueue(callBack)
    }

    /**
     * 打印优惠券接口
     */
    fun printReceipt(
        orderNo: String, printerID: String, location: String,
        callback: ResponseCallback<PrintReceiptBean>
    ) {
        HttpManager.request("api/userFreeParking/sendParkingDiscount")
            .addParam("orderNo", orderNo)
            .addParam("printerID", printerID)
            .addParam("location", location)
            .enqueue(callback)
    }

    /**
     * 提交评论
     */
    fun submitComment(
        chargeOrderId: String,
        startChargeSeq: String,
        score: String,
        content: String,
        imageUrlList: List<String?>?,
        callBack: ResponseCallback<String>?
    ) {
        val request = OrderCommentRequest(
            chargeOrderId,
            startChargeSeq,
            score, content, imageUrlList
        )

        HttpManager.request("api/orderComment/commit")
            .setBody(request)
            .enqueue(callBack)
    }

    /**
     * 批量上传图片
     */
    fun batchUploadImages(context: Context, files: List<File>, callBack: ResponseCallback<List<String?>?>?) {
        // With no network, the error (code -1, localized message) is delivered on the calling
        // thread before any file work starts, and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val apiError = ApiResponseError(Exception(), -1)
            apiError.message = context.getString(R.string.sc_ui_common_no_net)
            callBack?.onError(apiError)
            return
        }

        // Bitmap decoding, compression and request setup run on the executor thread, so this
        // function returns at once and the callback fires later.
        AppExecutors.getInstance().execute {
            // compressFiles can already have called onError for files that failed. The upload
            // still runs with whatever compressed successfully, so callBack may get an error and
            // then the upload's own result.
            val newFiles = compressFiles(context, files, callBack)
            HttpManager.request("api/feedback/batchUploadImage")
                .uploadFiles("files", newFiles, null)
                .enqueue(callBack)
        }
    }

    /**
     * 压缩图片到外部目录的 img 下，相同路径只压缩一次，压缩失败时回调错误
     */
    private fun compressFiles(context: Context, files: List<File>, callBack: ResponseCallback<List<String?>?>?): List<File> {
        // If getExternalFilesDir returns null, the parent path is null and the File constructor
        // falls back to the relative path "img".
        val compressDir =
            File(context.getExternalFilesDir(null)?.absolutePath, "img")
        // The result of mkdirs is not checked; a missing directory shows up later as a failed
        // compression.
        if (!compressDir.exists()) {
            compressDir.mkdirs()
        }
        val newFiles: MutableList<File> = ArrayList()
        // The cache lives for a single call and is keyed by absolute path, so the same image
        // listed twice is compressed once.
        val cache: MutableMap<String, File> = HashMap()
        for (file in files) {
            val key = file.absolutePath
            val value = cache[key]
            // Duplicates reuse the earlier output. For example, inputs [a, a, b] produce [ca, ca,
            // cb], with ca compressed only once.
            if (value != null) {
                Logger.debug(TAG, "uploadFiles map is exist")
                newFiles.add(value)
                continue
            }
            // When decodeFile returns null, the file is dropped without any error callback, so the
            // output can be shorter than the input.
            val bitmap = BitmapUtils.decodeFile(key)
            if (bitmap != null) {
                // Output files are named by the current time in milliseconds and are not deleted
                // here, so they accumulate in the img folder.
                val compressFile = File(compressDir.absolutePath + "/" + System.currentTimeMillis() + ".jpg")
                Logger.debug(TAG, "uploadFiles file is $key")
                // The 512 * 1024 argument is 524,288, the size limit passed to
                // BitmapUtils.compressBitmap for each output file.
                val success = BitmapUtils.compressBitmap(bitmap, (512 * 1024).toLong(), true, compressFile)
                Logger.debug(TAG, "uploadFiles compress file is $success")
                if (success) {
                    cache[key] = compressFile
                    newFiles.add(compressFile)
                } else {
                    // Failure is reported once per failed file and the loop goes on. Several
                    // failures therefore mean several onError calls on the executor thread.
                    val apiError = ApiResponseError(Exception(), -1)
                    apiError.message = context.getString(R.string.sc_charge_order_comment_compress_img_error)
                    callBack?.onError(apiError)
                }
            }
        }
        // Holds only successfully compressed files, in input order. The list is empty if nothing
        // decoded or compressed.
        return newFiles
    }

    /**
     * 充电领好礼
     */
    fun queryChargeGift(req: String, callBack: ResponseCallback<ChargeCouponBean>) {
        // The single req argument is sent under the key startChargeSeq.
        HttpManager.request("api/actActivityInfo/getChargeGiftActivityResult")
                .addParam("startChargeSeq", req)
                .enqueue(callBack)
    }

}
