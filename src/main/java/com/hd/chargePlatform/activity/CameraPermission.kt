/*
 * Runs requestPermissionCamera on MainActivity only once the camera permission is held. If it is
 * missing, the system is asked, and the result handler sends the answer to the granted, denied or
 * never-ask-again callback.
 */
package com.hd.chargePlatform.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val CAMERA_REQUEST_CODE = 0
private val CAMERA_PERMISSIONS = arrayOf("android.permission.CAMERA")

fun MainActivity.requestPermissionCameraWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
    requestPermissionCamera()
  }else{
    ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE )
  }
}


fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    CAMERA_REQUEST_CODE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        requestPermissionCamera()
      } else {
        // A refusal with no rationale to show is treated as never-ask-again; any other refusal
        // counts as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
          onPermissionCameraNeverAskAgain()
        } else {
          onPermissionCameraDenied()
        }
      }
    }
    else -> {
    }
  }
}
