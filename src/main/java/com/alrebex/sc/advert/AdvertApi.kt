/*
 * Holds relative endpoint paths under one advertising base path, plus a request parameter key.
 */
package com.alrebex.sc.advert

object AdvertApi {
    private const val BASE_URL = "api/advertisingProgram/"
    const val OPEN_SCREEN_ADVERT = BASE_URL + "getOpenScreenInformation"
    const val TRIGGER_OPEN_SCREEN = BASE_URL+"triggerOpenScreen"

    const val PARAMS_RELATIONID="relationId"
}
