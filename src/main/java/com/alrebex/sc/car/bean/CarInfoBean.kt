/*
 * Parcelable user car passed between the car pages. Its seven strings and then its two Int flags
 * go into the parcel in one fixed order that both sides share.
 */
package com.alrebex.sc.car.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户车辆；uuid 为空的是列表末尾的"添加车辆"条目
 */
class CarInfoBean() : Parcelable {
    var uuid: String = ""
    var modelUuid: String? = null
    var brandName: String? = ""
    var seriesName: String? = ""
    var modelName: String? = ""
    var image: String? = null
    var licensePlate: String = ""
    // 1 默认车辆
    var isDefault: Int = 0
    // 1 营运车辆，0 非营运车辆
    var type: Int = 0

    constructor(parcel: Parcel) : this() {
        // uuid and licensePlate fall back to an empty string, so they stay non-null even if null
        // was written. The other strings may come back as null.
        uuid = parcel.readString() ?: ""
        modelUuid = parcel.readString()
        brandName = parcel.readString()
        seriesName = parcel.readString()
        modelName = parcel.readString()
        image = parcel.readString()
        licensePlate = parcel.readString() ?: ""
        // The ints are read after all seven strings, as writeToParcel writes them. Swapping that
        // order would give isDefault and type the wrong values.
        isDefault = parcel.readInt()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(modelUuid)
        parcel.writeString(brandName)
        parcel.writeString(seriesName)
        parcel.writeString(modelName)
        parcel.writeString(image)
        parcel.writeString(licensePlate)
        parcel.writeInt(isDefault)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android can find the creator under that field name when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CarInfoBean> {
        override fun createFromParcel(parcel: Parcel) = CarInfoBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CarInfoBean>(size)
    }
}
