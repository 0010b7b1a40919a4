/*
 * A second Gson type capture for StationFilterJsonBean, used when parsing filters.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.google.gson.reflect.TypeToken

internal class OnActivityResultFilterTypeToken : TypeToken<StationFilterJsonBean>()
