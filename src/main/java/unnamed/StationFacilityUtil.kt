/*
 * Maps facility type codes to drawable resource IDs from the stationmap R class, with one table
 * for list rows and one for the detail screen; a null or unknown code falls back to the shared
 * default list icon.
 */
package unnamed

import com.alrebex.sc.stationmap.R

object StationFacilityUtil {

    /**
     * Codes 4, 8 and 9 have no list icon and get the default here, while the detail table maps
     * them; for example, type 4 gives the park icon only in detail.
     */
    fun getFacilityIcon2List(type: Int?): Int {
        return when (type) {
            1 -> R.drawable.sc_station_icon_near_tag_toilet_checked
            2 -> R.drawable.sc_station_icon_near_tag_convenience_store_checked
            3 -> R.drawable.sc_station_icon_near_tag_rest_room_checked
            5 -> R.drawable.sc_station_icon_near_tag_dining_room
            6 -> R.drawable.sc_station_list_icon_near_tag_drinking_room
            7 -> R.drawable.sc_station_list_icon_near_tag_watch_man
            10 -> R.drawable.sc_station_list_icon_near_tag_canopy
            else -> R.drawable.sc_station_list_icon_near_tag_default
        }
    }

    fun getFacilityIcon2Detail(type: Int?): Int {
        return when (type) {
            1 -> R.drawable.sc_station_icon_near_tag_toilet_checked
            2 -> R.drawable.sc_station_icon_near_tag_convenience_store_checked
            3 -> R.drawable.sc_station_icon_near_tag_rest_room_checked
            4 -> R.drawable.sc_station_icon_near_tag_park
            5 -> R.drawable.sc_station_icon_near_tag_dining_room
            6 -> R.drawable.sc_station_icon_near_tag_drinking_rooma
            7 -> R.drawable.sc_station_icon_near_tag_watch_mana
            8 -> R.drawable.sc_station_icon_near_tag_wash_car
            9 -> R.drawable.sc_station_icon_near_tag_shopping
            10 -> R.drawable.sc_station_icon_near_tag_canopya
            else -> R.drawable.sc_station_list_icon_near_tag_default
        }
    }
}
