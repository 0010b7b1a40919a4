/*
 * Stateless helpers around Baidu location and map data. They check whether a fix succeeded,
 * measure distances in kilometres and compare points within a tolerance. Other helpers map SDK
 * error codes to string resources through ResourceMapUtils and copy the custom map style asset
 * into internal storage so the map views can load it. The style copy has to run before any map
 * view needs that style.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.hd.mapapi.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

object LocationUtils {
private const val CUSTOM_MAP_CONFIG = "custom_map_config.sty"

const val DEFAULT_ZOOM_LEVEL = 16

/**
 * A cached fix counts as a failure here, and a null location is checked as type 0.
 */
fun isLocationSuccess(location: BDLocation?): Boolean {
    val loctype = location?.locType ?: 0
    return loctype == BDLocation.TypeGpsLocation ||
            loctype == BDLocation.TypeNetWorkLocation ||
            loctype == BDLocation.TypeOffLineLocation
}
fun getRealDistance(start:LatLng?,end:LatLng?):Double{
    if (start == null || end == null){
        return 0.0
    }
    // DistanceUtil returns metres, and dividing by 1000 gives kilometres; a null endpoint yields
    // 0.0.
    return DistanceUtil.getDistance(start, end) / 1000
}
/**
 * Uses the spherical law of cosines with an equatorial radius in km. For two equal points, the
 * inner term is 1, acos(1) is 0 and the result is 0 km.
 */
fun getDistance(startLat: Double, startLng: Double, endLat: Double, endLng: Double): Double {
    val EARTH_RADIUS = 6378.137
    val radLat1 = startLat * (Math.PI / 180.0)
    val radLat2 = endLat * (Math.PI / 180.0)
    val b = endLng * (Math.PI / 180.0) - startLng * (Math.PI / 180.0)
    // 球面余弦定理
    return acos((sin(radLat1) * sin(radLat2) + cos(radLat1) * cos(radLat2) * cos(b)).coerceIn(-1.0, 1.0)) * EARTH_RADIUS
}

fun code2String(context: Context, resPrefix:String, status: Any): String {
    return ResourceMapUtils.code2String(context, resPrefix, status)
}

fun getLocationErrorMsg(context:Context, location: BDLocation?): String {
    val errorType = location?.locType ?: 0
    // Looks up the resource named location_baidu_error_<locType>, where an empty result means no
    // such resource exists.
    var errorMsg = ResourceMapUtils.code2String(context, "location_baidu_error", errorType)
    if (errorMsg.isEmpty()) {
        errorMsg = context.getString(R.string.location_baidu_error_default)
    }
    return errorMsg
}

fun isSamePoint(point1: LatLng?, point2: LatLng?): Boolean {
    // The tolerance is 0.001 degrees per axis, so 39.9000 and 39.9009 match. A null point is read
    // as (0, 0), so two nulls are the same point.
    return abs((point1?.latitude ?: 0.0) - (point2?.latitude ?: 0.0)) <= 0.001
            && abs((point1?.longitude ?: 0.0) - (point2?.longitude ?: 0.0)) <= 0.001
}

fun setBaiduMapCustomFile(context: Context) {
    val realFile = File(context.filesDir.absolutePath+"/$CUSTOM_MAP_CONFIG")

    // Any stale copy is removed so the asset is always copied again.
    if (realFile.exists()) {
        realFile.delete()
    }

    var out:FileOutputStream? = null
    var input: InputStream? = null
    try {
        input = context.assets.open(CUSTOM_MAP_CONFIG)
        // The whole asset is read with one read call into a buffer sized by available().
        val buffer = ByteArray(input.available())
        input.read(buffer)
        realFile.createNewFile()
        out = FileOutputStream(realFile)
        out.write(buffer)

        //设置自定义地图样式文件路径
        MapView.setCustomMapStylePath(context.filesDir.absolutePath+"/$CUSTOM_MAP_CONFIG")
        TextureMapView.setCustomMapStylePath(context.filesDir.absolutePath+"/$CUSTOM_MAP_CONFIG")
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            // If input.close() throws, out.close() is skipped.
            input?.close()
            out?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/**
 * Same copy as setBaiduMapCustomFile, but it only returns the path and leaves setting the style to
 * the caller. Null is returned only when closing a stream throws an IOException.
 */
fun getCustomStyleFilePath(context: Context): String? {
    var input: InputStream? = null
    var ou: FileOutputStream? = null
    var filesPath: String? = null
    try {
        input = context.assets.open(CUSTOM_MAP_CONFIG)
        val buffer = ByteArray(input.available())
        input.read(buffer)
        filesPath = context.filesDir.absolutePath
        val file = File(filesPath + "/custom_map_config.sty")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        ou = FileOutputStream(file)
        ou.write(buffer)
    } catch (e: IOException) {
        Log.e("BaiduSdk", "Copy custom style file failed", e)
    } finally {
        try {
            input?.close()
            ou?.close()
        } catch (e: IOException) {
            Log.e("BaiduSdk", "Close stream failed", e)
            return null
        }

    }
    return filesPath + "/custom_map_config.sty"
}

@JvmOverloads
fun mapZoom2Radius(zoomLevel: Int = DEFAULT_ZOOM_LEVEL): Int {
    // 根据zoomLevel返回不同的半径
    return when {
        zoomLevel < 11 -> 30
        zoomLevel == 11 -> 30
        zoomLevel <= 12 -> 20
        zoomLevel <= 13 -> 10
        zoomLevel <= 14 -> 5
        zoomLevel <= 15 -> 2
        else -> 1
    }
}

/**
 * After a failed fix, whether the map is framed again around the cached city: a cached fix (an
 * old position the SDK still had) keeps the current framing, any other failure re-frames.
 */
fun shouldRefresh(context: Context, location: BDLocation?): Boolean {
    // A null location also returns true, since null is not the cache type.
    return location?.locType != BDLocation.TypeCacheLocation
}
}
