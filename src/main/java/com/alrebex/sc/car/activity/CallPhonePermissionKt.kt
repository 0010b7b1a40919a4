/*
 * Gates a phone-call action in ApplyParkFeeSuccessActivity behind the CALL_PHONE runtime
 * permission. The check function either runs requestCallPermission at once or asks the system for
 * the permission. The result function, when given the activity's permission result, routes the
 * outcome to one of three activity callbacks: granted, denied, or denied with "don't ask again".
 */
package com.alrebex.sc.car.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The request code ties the system's result callback back to this request; only this value is
 * handled below.
 */
private const val REQUEST_REQUESTCALLPERMISSION = 0

private val PERMISSION_REQUESTCALLPERMISSION = arrayOf("android.permission.CALL_PHONE")

fun ApplyParkFeeSuccessActivity.requestCallPermissionWithPermissionCheck() {
    // If the permission is already held, no dialog is shown and the call path runs directly.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTCALLPERMISSION))  {
        requestCallPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTCALLPERMISSION, REQUEST_REQUESTCALLPERMISSION)
    }
}

/**
 * This is an extension, not an override, so it does nothing unless the activity forwards its own
 * result to it.
 */
fun ApplyParkFeeSuccessActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTCALLPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults))  {
                requestCallPermission()
            } else {
                // After a denial, a false rationale flag means the user chose not to be asked
                // again, so neverCallPermission runs. Otherwise callPermissionDeny runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTCALLPERMISSION))  {
                    neverCallPermission()
                } else {
                    callPermissionDeny()
                }
            }
        }
    }
}
