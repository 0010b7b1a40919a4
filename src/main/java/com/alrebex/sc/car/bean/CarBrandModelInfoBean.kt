/*
 * Parcelable car model. The parcel constructor reads the five strings in the same order that
 * writeToParcel writes them.
 */
package com.alrebex.sc.car.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 车型，选中后经路由带到车辆编辑页
 */
class CarBrandModelInfoBean() : Parcelable {
    var uuid: String? = null
    /**
     * Names start empty, but a parcel that carried null reads back as null.
     */
    var modelName: String? = ""
    var modelImage: String? = null
    var brandName: String? = ""
    var seriesName: String? = ""

    /**
     * The parcel is read by position, so the read order must match writeToParcel exactly. A new
     * field has to go in at the same place in both.
     */
    constructor(parcel: Parcel) : this() {
        uuid = parcel.readString()
        modelName = parcel.readString()
        modelImage = parcel.readString()
        brandName = parcel.readString()
        seriesName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(modelName)
        parcel.writeString(modelImage)
        parcel.writeString(brandName)
        parcel.writeString(seriesName)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android can find the creator under that field name when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CarBrandModelInfoBean> {
        override fun createFromParcel(parcel: Parcel) = CarBrandModelInfoBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CarBrandModelInfoBean>(size)
    }
}
