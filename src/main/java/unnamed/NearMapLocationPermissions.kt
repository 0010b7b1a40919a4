/*
 * Extension functions on NearMapFragment gate location access. The check call either proceeds
 * straight to requestLocationPermission or asks the system for both location permissions under
 * request code 1. The result handler then routes the answer to the granted, denied or
 * never-ask-again callback.
 */
package unnamed

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val locationRequestCode = 1
private val locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

fun NearMapFragment.requestLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *locationPermissions)) {
        requestLocationPermission()
    } else {
        requestPermissions(locationPermissions, locationRequestCode)
    }
}

fun NearMapFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when (requestCode) {
        locationRequestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocationPermission()
            } else {
                // Not granted, check whether a rationale may still be shown
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *locationPermissions)) {
                    onLocationPermissionDenied()
                } else {
                    // A denial with no rationale allowed is treated as a permanent refusal.
                    onLocationPermissionNeverAskAgain()
                }
            }
        }
        else -> {
        }
    }
}
