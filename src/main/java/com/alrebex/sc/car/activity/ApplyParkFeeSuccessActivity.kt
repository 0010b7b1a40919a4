/*
 * Shows a confirmation page after a parking fee application, with the station phone and an offer
 * to call it. The phone number is assigned from the intent by the Autowired injector and must be
 * set before initContentView reads it. Tapping the number goes through the CALL_PHONE permission
 * check. When permission is granted a call dialog opens, and when it is denied a toast appears.
 * The button closes the page.
 */
package com.alrebex.sc.car.activity

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.car.R
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import unnamed.PhoneUtils

@RuntimePermissions
class ApplyParkFeeSuccessActivity : BaseUiActivity() {
    /**
     * JvmField exposes a plain public field so the injector can assign it directly, and it stays
     * empty until injected.
     */
    @JvmField
    var stationPhone: String = ""

    override val layoutId: Int = R.layout.sc_car_activity_apply_park_fee_success
    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_car_apply_park_fee_success_title)
        findViewById<AppCompatTextView>(R.id.tv_station_phone)?.text = stationPhone
        findViewById<AppCompatTextView>(R.id.tv_station_phone)?.setOnClickListener(_onClickListener)
        findViewById<Button>(R.id.btn_apply_park_fee_success)?.setOnClickListener(_onClickListener)
    }

    /**
     * Both views share this listener, and ids other than the two listed are ignored.
     */
    private val _onClickListener =
        View.OnClickListener { v ->
            val viewId = v.id
            when (viewId) {
                R.id.btn_apply_park_fee_success -> closePage()
                R.id.tv_station_phone -> requestCallPermissionWithPermissionCheck()
            }

        }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun requestCallPermission() {
        // Skips the dialog if the permission result arrives while the activity is finishing.
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance()
            .setShowCancelBtn(true)
            .setConfirmStr(getString(R.string.sc_ui_common_call))
            .setContentStr(stationPhone)
            .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                override fun onButtonClick(id: Int) {
                    // Id 0 is treated as confirm, and other ids do nothing here.
                    if (id == 0) {
                        PhoneUtils.callPhone(this@ApplyParkFeeSuccessActivity, stationPhone)
                    }
                }
            }).show(supportFragmentManager, "sc_dialog")
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun callPermissionDeny() {
        showToast(R.string.sc_ui_call_phone_permission_tips)
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    fun neverCallPermission() {
        showToast(R.string.sc_ui_call_phone_permission_tips)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the permission helper generated for this class, which dispatches
        // to the annotated granted, denied or never-ask methods.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }
}
