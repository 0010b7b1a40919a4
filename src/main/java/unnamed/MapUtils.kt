/*
 * Computes map bounds for a box of a given size around a point by converting metres into degrees
 * on a sphere.
 */
package unnamed

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

object MapUtils {

    /** Metres per degree of latitude (and of longitude at the equator) on a 6378.137 km sphere. */
    private const val METERS_PER_DEGREE = 6378137.0 * Math.PI / 180

    /**
     * The box centred on [center] that is [latDistanceInMeters] high and [lngDistanceInMeters]
     * wide; a degree of longitude shrinks with the cosine of the latitude.
     */
    fun getLatLngBounds(center: LatLng, latDistanceInMeters: Float, lngDistanceInMeters: Float): LatLngBounds {
        val halfLat = latDistanceInMeters / 2 / METERS_PER_DEGREE
        // At latitude 60° the cosine is 0.5, so a 1000 m width gives halfLng = 500 / (111319.49 ×
        // 0.5) ≈ 0.00898°. That is twice the 0.00449° the same distance gives in latitude.
        val halfLng = lngDistanceInMeters / 2 / (METERS_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)))
        // The north-east and south-west corners are enough for the builder to span the whole box.
        return LatLngBounds.Builder()
            .include(LatLng(center.latitude + halfLat, center.longitude + halfLng))
            .include(LatLng(center.latitude - halfLat, center.longitude - halfLng))
            .build()
    }
}
