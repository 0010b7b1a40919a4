/*
 * Opens ChargeOrderActivity's service dialog only when CALL_PHONE is granted.
 * requestCallPermissionWithPermissionCheck shows the dialog at once or asks the system. The
 * activity must pass its result to onRequestPermissionsResult, which shows the dialog on grant or
 * otherwise calls one of two denial handlers.
 */
package com.alrebex.sc.charge.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTCALLPERMISSION = 0

private val PERMISSION_REQUESTCALLPERMISSION = arrayOf("android.permission.CALL_PHONE")

fun ChargeOrderActivity.requestCallPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTCALLPERMISSION)) {
        showServiceDialog()
    } else {
        ActivityCompat.requestPermissions(this,
            PERMISSION_REQUESTCALLPERMISSION,
            REQUEST_REQUESTCALLPERMISSION)
    }
}

fun ChargeOrderActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTCALLPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showServiceDialog()
            } else {
                // When a denial comes with no rationale to show, the user has blocked further
                // prompts, so the never-ask handler runs instead of the plain denial handler.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTCALLPERMISSION)) {
                    neverCallPermission()
                } else {
                    callPermissionDeny()
                }
            }
        }
    }
}
