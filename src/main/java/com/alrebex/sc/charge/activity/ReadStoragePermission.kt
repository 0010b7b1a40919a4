/*
 * Runs ChargeQueryPileActivity.requestPermissionReadStorage only once READ_EXTERNAL_STORAGE is
 * held, asking the system first when it is not. The activity must pass its permission result to
 * onRequestPermissionsResult, which runs the action on grant and otherwise calls one of two denial
 * handlers.
 */
package com.alrebex.sc.charge.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Results that arrive with any other request code fall through the when below and are ignored.
 */
private const val REQUEST_REQUESTPERMISSIONREADSTORAGE = 1

private val PERMISSION_REQUESTPERMISSIONREADSTORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

fun ChargeQueryPileActivity.requestPermissionReadStorageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTPERMISSIONREADSTORAGE)) {
        requestPermissionReadStorage()
    } else {
        ActivityCompat.requestPermissions(this,
            PERMISSION_REQUESTPERMISSIONREADSTORAGE,
            REQUEST_REQUESTPERMISSIONREADSTORAGE)
    }
}

fun ChargeQueryPileActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTPERMISSIONREADSTORAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestPermissionReadStorage()
            } else {
                // PERMISSION DENIED
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTPERMISSIONREADSTORAGE)) {
                    onPermissionStorageNeverAskAgain()
                } else {
                    onPermissionReadStorageDenied()
                }
            }
        }
    }
}
