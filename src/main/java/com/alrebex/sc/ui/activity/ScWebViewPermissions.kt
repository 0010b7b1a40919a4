/*
 * Handles call-phone, camera and read-storage permissions for ScWebViewActivity through extension
 * functions. A request function calls the granted callback at once when the permission is already
 * held. Otherwise it asks the system with its own code: 2 for calls, 3 for camera and 4 for
 * storage. The activity must forward its permission results to onRequestPermissionsResult so the
 * matching granted, denied or never-ask-again callback runs.
 */
package com.alrebex.sc.ui.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val CALL_REQUEST_CODE = 2
private val CALL_PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE)
fun ScWebViewActivity.requestCallPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *CALL_PERMISSIONS)) {
        onCallPermissionGranted()
    } else {
        ActivityCompat.requestPermissions(this,
                CALL_PERMISSIONS, CALL_REQUEST_CODE)
    }
}

/**
 * This value differs from the camera code in the image selector file. Both are file-private, so
 * each file's dispatcher only matches its own requests.
 */
private var CAMERA_REQUEST_CODE = 3
private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
fun ScWebViewActivity.requestPermissionCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        onPermissionCameraGranted()
    } else {
        ActivityCompat.requestPermissions(this,
                CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }
}

private var STORAGE_REQUEST_CODE = 4
private val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
fun ScWebViewActivity.requestPermissionReadStorageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        onPermissionReadStorageGranted()
    } else {
        ActivityCompat.requestPermissions(this,
                STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

/**
 * Unmatched codes do nothing. For each permission, a full grant leads to the granted callback. A
 * refusal with no rationale to show goes to never ask again, and any other refusal goes to denied.
 */
fun ScWebViewActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        CALL_REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onCallPermissionGranted()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *CALL_PERMISSIONS)) {
                    onCallPermissionNeverAskAgain()
                } else {
                    onCallPermissionDenied()
                }
            }
        }

        CAMERA_REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onPermissionCameraGranted()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *CAMERA_PERMISSIONS)) {
                    onPermissionCameraNeverAskAgain()
                } else {
                    onPermissionCameraDenied()
                }
            }
        }
        // Storage results reach this branch only when the request came from
        // requestPermissionReadStorageWithPermissionCheck in this file.
        STORAGE_REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onPermissionReadStorageGranted()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *STORAGE_PERMISSIONS)) {
                    onPermissionStorageNeverAskAgain()
                } else {
                    onPermissionReadStorageDenied()
                }
            }
        }
    }
}
