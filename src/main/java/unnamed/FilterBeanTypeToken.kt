/*
 * Captures the StationFilterJsonBean type so Gson can deserialize it.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.google.gson.reflect.TypeToken

internal class FilterBeanTypeToken : TypeToken<StationFilterJsonBean>()
