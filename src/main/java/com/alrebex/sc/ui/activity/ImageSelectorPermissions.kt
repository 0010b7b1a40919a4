/*
 * Checks camera and read-storage permissions for BaseImageSelectorActivity through extension
 * functions. Each request function calls the matching granted callback at once when the permission
 * is already held. Otherwise it asks the system with its own request code. The activity must then
 * pass that code and the grant results to onRequestPermissionsResult, which routes the answer to
 * the granted, denied or never-ask-again callback. The request codes are private to this file, so
 * the same names in other files of the package do not clash.
 */
package com.alrebex.sc.ui.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import permissions.dispatcher.PermissionUtils

private val CAMERA_REQUEST_CODE = 0
private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
fun <P: BasePresenter<V>, V:IBaseView> BaseImageSelectorActivity<P, V>.requestPermissionCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        onPermissionCameraGranted()
    } else {
        ActivityCompat.requestPermissions(this,
                CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }
}

private var STORAGE_REQUEST_CODE = 1
private val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
fun <P: BasePresenter<V>, V:IBaseView> BaseImageSelectorActivity<P, V>.requestPermissionReadStorageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        onPermissionReadStorageGranted()
    } else {
        ActivityCompat.requestPermissions(this,
                STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

/**
 * Codes other than 0 and 1 are ignored. A refusal where the system no longer wants a rationale
 * shown counts as never ask again, and any other refusal as a plain denial.
 */
fun <P: BasePresenter<V>, V:IBaseView> BaseImageSelectorActivity<P, V>.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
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
