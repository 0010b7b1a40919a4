/*
 * Holds the string keys for the station search module name and its stored search history tag.
 */
package com.alrebex.sc.stationsearch;

public interface SearchConstants {

    interface Keys{
        String MODULE_NAME="charge_station_search";
        String HISTORY_TAG_KEY = "SEARCH_HISTORY_TAG";
    }
}
