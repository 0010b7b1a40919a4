/*
 * Runs requestLocationPermission on ChargeStationSearchActivity only once both coarse and fine
 * location are granted. If they are already held it runs at once; otherwise it asks the system.
 * The activity must pass the system's answer to onRequestPermissionsResult with the same request
 * code, which then runs it or picks the never-ask-again or denied callback.
 */
package com.alrebex.sc.stationsearch.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTLOCATIONPERMISSION = 0
private val PERMISSION_REQUESTLOCATIONPERMISSION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

fun ChargeStationSearchActivity.requestLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
        requestLocationPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION)
    }
}

fun ChargeStationSearchActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes fall through and are ignored.
    when (requestCode) {
        REQUEST_REQUESTLOCATIONPERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            requestLocationPermission()
        } else {
            // After a denial, having no rationale to show is read as the user having chosen never
            // ask again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
                onLocationPermissionNeverAskAgain()
            } else {
                onLocationPermissionDenied()
            }
        }
    }
}
