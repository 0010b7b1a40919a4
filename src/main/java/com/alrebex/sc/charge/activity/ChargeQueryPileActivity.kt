/*
 * Page for finding a charge pile by camera scan, gallery picture or typed code, then opening the
 * pile detail page. All three paths meet in the presenter's queryPileInfo with a query type, and
 * the answer comes back in onQuerySuccess or onQueryError. On success the page navigates away and
 * finishes; otherwise it shows a toast and resumes scanning. Continuous scanning pauses while a
 * query runs. The HwScanView follows the activity's start, resume, pause, stop and destroy
 * callbacks.
 */
package com.alrebex.sc.charge.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.alrebex.it.common.zxing.view.HwScanView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.PileInfoBean
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.ChargeQueryPileContract
import unnamed.ChargeQueryPilePresenter
import unnamed.LoginNavigationCallback
import unnamed.ServiceLocator
import unnamed.chargePileDetailPath
import unnamed.chargePileDetailPileInfoParam
import unnamed.chargePileDetailQrCodeParam

/**
 * 查桩：扫码、从相册选二维码图片，或输入桩编码 / 桩编号；查到后打开桩详情。
 */
class ChargeQueryPileActivity : BaseMvpActivity<ChargeQueryPileContract.Presenter, ChargeQueryPileContract.View>(),
    ChargeQueryPileContract.View, HwScanView.ScanDelegate {

    override val layoutId: Int = R.layout.sc_charge_activity_query_pile

    private var scanView: HwScanView? = null

    // 图片识别时为 true，识别结果按图片方式查询
    private var isDecodingPicture = false

    override fun initPresenter(): ChargeQueryPileContract.Presenter = ChargeQueryPilePresenter()

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_charge_query_pile_title)
        scanView = findViewById(R.id.hw_scan_view)
        scanView?.initRemoteView(this, null, this)
        findViewById<Button>(R.id.btn_query_pile)?.setOnClickListener { queryByInput() }
        findViewById<TextView>(R.id.tv_query_pile_picture)?.setOnClickListener {
            // Goes through the permission-checking wrapper instead of opening the picker directly.
            requestPermissionReadStorageWithPermissionCheck()
        }
        findViewById<TextView>(R.id.tv_query_pile_light)?.setOnClickListener {
            // The selected state mirrors the flash: it is true only when changedFlashLight returns
            // true, so a missing scan view leaves it unselected.
            it.isSelected = scanView?.changedFlashLight() == true
        }
    }

    private fun queryByInput() {
        // The input is trimmed, so input of only spaces counts as empty.
        val code = findViewById<EditText>(R.id.et_query_pile_code)?.text?.toString()?.trim()
        if (code.isNullOrEmpty()) {
            showToast(R.string.sc_charge_query_pile_input_empty)
            return
        }
        mPresenter?.queryPileInfo(ChargeQueryPileContract.QUERY_TYPE_4_INPUT, code)
    }

    override fun onScanQRCodeSuccess(result: String?, isByScan: Boolean) {
        // The flag is read and then cleared before anything else, so an empty picture result does
        // not mark the next camera scan as a picture query.
        val type = if (isDecodingPicture) ChargeQueryPileContract.QUERY_TYPE_4_PICTURE
        else ChargeQueryPileContract.QUERY_TYPE_4_SCAN
        isDecodingPicture = false
        if (result.isNullOrEmpty()) {
            showToast(R.string.sc_charge_query_pile_no_code)
            return
        }
        // Scanning pauses so no further code is decoded and queried while this query runs.
        // onQuerySuccess or onQueryError then decides what comes next.
        scanView?.pauseContinuouslyScan()
        mPresenter?.queryPileInfo(type, result)
    }

    override fun onQuerySuccess(result: PileInfoBean?, queryType: Int, pileCode: String?) {
        // A null result means no pile was found; scanning resumes for another try.
        if (result == null) {
            showToast(R.string.sc_charge_query_pile_not_found)
            scanView?.resumeContinuouslyScan()
            return
        }
        // Typed input sends no qr code. Scan and picture queries pass the decoded text as the qr
        // code.
        ServiceLocator.router().build(chargePileDetailPath)
            .withSerializable(chargePileDetailPileInfoParam, result)
            .withString(chargePileDetailQrCodeParam,
                if (queryType == ChargeQueryPileContract.QUERY_TYPE_4_INPUT) null else pileCode)
            .navigation(this, LoginNavigationCallback(this))
        // The query page finishes right after navigation starts, so back skips over it.
        finish()
    }

    override fun onQueryError(code: Int?, message: String?, queryType: Int) {
        // Shows the server's message if there is one, otherwise the generic not-found text.
        showToast(message ?: getString(R.string.sc_charge_query_pile_not_found))
        scanView?.resumeContinuouslyScan()
    }

    /**
     * 已有读存储权限：从相册选一张图片识别二维码。
     */
    fun requestPermissionReadStorage() {
        // The picked image comes back in onActivityResult under REQUEST_PICTURE.
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICTURE)
    }

    fun onPermissionReadStorageDenied() {
        showToast(R.string.sc_charge_query_pile_storage_denied)
    }

    fun onPermissionStorageNeverAskAgain() {
        showToast(R.string.sc_charge_query_pile_storage_denied)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes and a cancelled pick.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // use closes the stream after decoding. An image that cannot be decoded gives null and the
        // no-code toast.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) {
            showToast(R.string.sc_charge_query_pile_no_code)
            return
        }
        // Set just before decoding, so onScanQRCodeSuccess tags the result as a picture query.
        isDecodingPicture = true
        scanView?.decodeWithBitmap(this, bitmap)
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        scanView?.onResume()
        // Runs on every return to the foreground, so scanning also restarts after the picture
        // picker closes.
        scanView?.resumeContinuouslyScan()
    }

    override fun onPause() {
        super.onPause()
        // Scanning pauses before the view's own onPause, the reverse of the order in onResume.
        scanView?.pauseContinuouslyScan()
        scanView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView?.onDestroy()
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the gallery pick.
         */
        private const val REQUEST_PICTURE = 11
    }
}
