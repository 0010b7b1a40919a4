/*
 * Gates the invoice download behind the write-external-storage permission. The check function
 * calls requestPermissionWriteStorage directly if the permission is already held; otherwise it
 * asks the system. The activity forwards the system's answer here, which either starts the
 * download or picks one of two denial handlers.
 */
package com.alrebex.sc.invoice.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Only results carrying this request code are handled; all other codes are ignored.
 */
private const val REQUEST_WRITE_STORAGE = 0

private val PERMISSIONS_WRITE_STORAGE = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun InvoicePdfPreviewActivity.requestPermissionWriteStorageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            this, *PERMISSIONS_WRITE_STORAGE
        )
    ) {
        requestPermissionWriteStorage()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS_WRITE_STORAGE, REQUEST_WRITE_STORAGE)
    }
}

fun InvoicePdfPreviewActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_WRITE_STORAGE -> when {
            PermissionUtils.verifyPermissions(*grantResults) -> {
                requestPermissionWriteStorage()
            }
            // The rationale flag is still true after a plain denial. It is false once the user has
            // chosen "don't ask again".
            PermissionUtils.shouldShowRequestPermissionRationale(
                this, *PERMISSIONS_WRITE_STORAGE
            ) -> onPermissionWriteStorageDenied()
            else -> {
                onPermissionStorageNeverAskAgain()
            }
        }
    }
}
