/*
 * Relative request paths for station search, each formed by appending an endpoint name to a shared
 * prefix.
 */
package com.alrebex.sc.stationsearch

object StationSearchApi {
    private const val BASE_URL = "api/search/"
    const val CHARGE_STATION = BASE_URL + "station"
    const val STATION_MATCH = BASE_URL + "stationMatch"
}
