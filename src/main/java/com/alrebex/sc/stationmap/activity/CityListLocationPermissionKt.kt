/*
 * Routes the city list's location permission request: if coarse and fine location are both already
 * held, it calls requestLocationPermission directly; otherwise it asks the system, and
 * onRequestPermissionsResult sends the answer to the granted, denied or never-ask-again handler.
 */
package com.alrebex.sc.stationmap.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_LOCATION_PERMISSION = 0
private val PERMISSION_LOCATION = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
fun CityListActivity.requestLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_LOCATION)) {
        requestLocationPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_LOCATION, REQUEST_LOCATION_PERMISSION)
    }
}
fun CityListActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when(requestCode) {
        REQUEST_LOCATION_PERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocationPermission()
            } else {
                // After a denial, a false rationale flag is read as never-ask-again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LOCATION)) onLocationPermissionNeverAskAgain()
                else onLocationPermissionDenied()
            }
        }
    }
}
