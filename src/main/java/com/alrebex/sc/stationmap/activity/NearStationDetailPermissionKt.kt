/*
 * Gates the station detail's phone call and camera actions behind their permissions: each request
 * function runs the action at once when the permission is held, or else asks the system under its
 * own request code. onRequestPermissionsResult uses that code to pick the matching action on a
 * grant, or the denied or never-ask-again handler otherwise.
 */
package com.alrebex.sc.stationmap.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Codes 2 and 3 tell the call and camera results apart; any other code matches no branch and is
 * ignored.
 */
private const val REQUEST_CALL_PERMISSION = 2
private val PERMISSION_CALL = arrayOf("android.permission.CALL_PHONE")
private const val REQUEST_CAMERA_PERMISSION = 3
private val PERMISSION_CAMERA = arrayOf("android.permission.CAMERA")
fun NearStationDetailActivity.requestCallPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALL)) {
        requestCallPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CALL, REQUEST_CALL_PERMISSION)
    }
}
fun NearStationDetailActivity.requestPermissionCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CAMERA)) {
        requestPermissionCamera()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, REQUEST_CAMERA_PERMISSION)
    }
}
fun NearStationDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when(requestCode) {
        REQUEST_CALL_PERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestCallPermission()
            } else {
                // After a denial, a false rationale flag is taken as never-ask-again and true as a
                // plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALL)) neverCallPermission()
                else callPermissionDeny()
            }
        }
        REQUEST_CAMERA_PERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestPermissionCamera()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERA)) onPermissionCameraNeverAskAgain()
                else onPermissionCameraDenied()
            }
        }
    }
}
