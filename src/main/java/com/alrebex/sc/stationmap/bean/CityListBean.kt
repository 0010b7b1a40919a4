/*
 * City groups for a picker. CityBean implements Parcelable by hand so a chosen city can be written
 * to a Parcel.
 */
package com.alrebex.sc.stationmap.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 按首字母分组的城市（api/station/queryCityList）
 */
class CityListBean {
    var letter: String? = null
    var city: List<CityBean>? = null

    /**
     * 城市，选中后作为结果带回地图或列表页
     */
    class CityBean() : Parcelable {
        var uuid: String? = null
        var name: String? = null
        var lat: Double = 0.0
        var lng: Double = 0.0
        // 所在字母分组，为空的是列表头
        var sortLetters: String = ""

        /**
         * Reads in exactly the order writeToParcel writes: uuid, name, lat, lng, sortLetters.
         * Changing one order without the other misreads every later field.
         */
        constructor(parcel: Parcel) : this() {
            uuid = parcel.readString()
            name = parcel.readString()
            lat = parcel.readDouble()
            lng = parcel.readDouble()
            // A null string read back becomes empty, keeping sortLetters non-null.
            sortLetters = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uuid)
            parcel.writeString(name)
            parcel.writeDouble(lat)
            parcel.writeDouble(lng)
            parcel.writeString(sortLetters)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so Kotlin emits the static CREATOR field that Android looks up when
         * unparceling.
         */
        companion object CREATOR : Parcelable.Creator<CityBean> {
            override fun createFromParcel(parcel: Parcel) = CityBean(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CityBean>(size)
        }
    }
}
