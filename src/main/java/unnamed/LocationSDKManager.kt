/*
 * Wraps one shared Baidu LocationClient as a process-wide singleton that delivers single location
 * fixes to registered listeners. The init block gives the client the default options and hooks up
 * the internal SDK listener. startLocation starts the client, and each fix arrives in
 * onReceiveLocation. That callback stops the client before fanning the fix out, so every
 * startLocation call yields at most one delivery. The isStartLocation flag is shared between start
 * and stop to keep startLocation from starting a client that is already running.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import java.util.concurrent.CopyOnWriteArrayList

class LocationSDKManager private constructor(context: Context) {

    companion object {
        const val TAG = "LocationSDKManager"

        @Volatile
        private var mInstance: LocationSDKManager? = null

        /**
         * Double-checked locking on the volatile field, so only the first caller's context is ever
         * used to build the instance.
         */
        fun getInstance(context: Context): LocationSDKManager {
            if (mInstance == null) {
                synchronized(LocationSDKManager::class) {
                    if (mInstance == null) {
                        mInstance = LocationSDKManager(context)
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * The application context is taken so the singleton never holds on to a shorter-lived Activity
     * context.
     */
    private var mClient: LocationClient = LocationClient(context.applicationContext)

    /**
     * Copy-on-write lets listeners register or unregister during a dispatch without a
     * ConcurrentModificationException.
     */
    private var mLocationListenerList: CopyOnWriteArrayList<OnLocationInfoListener> = CopyOnWriteArrayList()

    private var isStartLocation: Boolean = false

    private fun getDefaultOption(): LocationClientOption {
        val option = LocationClientOption()
        //打开Gps
        option.openGps = true
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //设置定位结果是否包含海拔信息
        option.isNeedAltitude = false
        //设置定位结果是否包含地址信息
        option.setIsNeedAddress(true)
        //是否需要位置描述信息
        option.setIsNeedLocationDescribe(true)
        //设置定位结果返回的坐标系
        option.coorType = "bd09ll"
        //单次定位
        option.setOnceLocation(true)
        //设置是否忽略杀死定位进程
        option.isIgnoreKillProcess = false
        //需要设备方向信息
        option.mIsNeedDeviceDirect = true
        return option
    }

    /**
     * Declared before the init block on purpose, because property initializers run in declaration
     * order and init would otherwise register a null listener.
     */
    private var mBDLocationListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // Stopping first resets isStartLocation, so a listener that calls startLocation from
            // inside its callback really restarts the client.
            stopLocation()
            Log.d(TAG, "onReceiveLocation location is ${location.city}")
            if (mLocationListenerList.isNullOrEmpty()) {
                return
            }
            // The try wraps the whole loop, so a listener that throws stops delivery to the
            // listeners after it.
            try {
                mLocationListenerList.forEach {
                    it.onReceiveLocation(location)
                }
            } catch (e: Exception) {
                Log.e(TAG, "dispatch location listener error ：$e")
                e.printStackTrace()
            }
        }

    }

    /**
     * Duplicates are ignored, so one listener is never notified twice per fix.
     */
    fun registerListener(listener: OnLocationInfoListener) {
        val isContains = mLocationListenerList.contains(listener)
        if (isContains) {
            return
        }
        mLocationListenerList.add(listener)
    }

    fun unRegisterListener(listener: OnLocationInfoListener) {
        mLocationListenerList.remove(listener)
    }

    /**
     * Unlike LocationUtils.isLocationSuccess, this version also counts a cached fix as a success,
     * and a null location is checked as type 0.
     */
    private fun isLocationSuccess(location: BDLocation?): Boolean {
        val loctype = location?.locType ?: 0
        return loctype == BDLocation.TypeGpsLocation ||
                loctype == BDLocation.TypeCacheLocation ||
                loctype == BDLocation.TypeNetWorkLocation ||
                loctype == BDLocation.TypeOffLineLocation
    }

    fun startLocation() {
        Log.d(TAG, "startLocation isStartLocation is $isStartLocation")
        if (!isStartLocation) {
            isStartLocation = true
            // 启动定位
            mClient.start()
        }
    }

    /**
     * The client is always stopped, even when the flag says it was never started.
     */
    fun stopLocation() {
        Log.d(TAG, "stopLocation isStartLocation is $isStartLocation")
        isStartLocation = false
        mClient.stop()
    }

    fun requestLocation() {
        mClient.requestLocation()
    }

    interface OnLocationInfoListener {
        fun onReceiveLocation(location: BDLocation)
    }

    /**
     * Options must be set before start is called, or the client runs without the single-fix and
     * address settings.
     */
    init {
        mClient.locOption = getDefaultOption()
        mClient.registerLocationListener(mBDLocationListener)
    }

}
