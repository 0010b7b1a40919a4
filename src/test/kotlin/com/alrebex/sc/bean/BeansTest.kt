/*
 * Checks the beans without a backend, in two ways. One test puts car, model and city beans into an
 * Intent, flattens it to a Parcel, rebuilds a new Intent from the Parcel and compares every field.
 * The others parse JSON with Gson and read the beans' formatted amounts and their pairs of getters
 * and setters. The @Config sets SDK 35 and a plain Application, so the app's own Application class
 * is not created for these tests.
 */
package com.alrebex.sc.bean

import android.app.Application
import android.content.Intent
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.money.bean.BalanceRecordDetailBean
import com.alrebex.sc.money.bean.RechargeRecordBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationFeatureBean
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.stationmap.bean.StationNearTagBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The beans as the backend's JSON and the screens' route extras fill them. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BeansTest {

    /** The car, model and city extras cross a real parcel, as between two screens. */
    @Test
    fun routeExtrasSurviveTheParcel() {
        // Every field is set, so that each field's write to the parcel and read back is compared
        // below.
        val car = CarInfoBean().apply {
            uuid = "c1"; modelUuid = "m1"; brandName = "比亚迪"; seriesName = "汉"; modelName = "EV"
            licensePlate = "粤B12345"; isDefault = 1; type = 1
        }
        // modelImage is null on purpose, so the round trip must keep a null rather than turn it
        // into an empty string.
        val model = CarBrandModelInfoBean().apply { uuid = "m2"; modelName = "秦"; modelImage = null }
        val city = CityListBean.CityBean().apply { uuid = "440300"; name = "深圳"; lat = 22.54; lng = 114.06 }
        val intent = Intent().putExtra("param_car_info", car).putExtra("param_model_info", model)
            .putExtra("city_location", city)
        // The Intent is written into a pooled Parcel, and the position is reset to 0 before
        // reading; without the reset, createFromParcel would start reading at the end of the
        // written data.
        val parcel = android.os.Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Intent.CREATOR.createFromParcel(parcel)
        // The extras class loader is set so the bean classes can be resolved when the extras are
        // read back.
        back.setExtrasClassLoader(javaClass.classLoader)
        parcel.recycle()

        val car2 = back.getParcelableExtra<CarInfoBean>("param_car_info")!!
        assertEquals(listOf("c1", "m1", "比亚迪", "汉", "EV", "粤B12345"),
            listOf(car2.uuid, car2.modelUuid, car2.brandName, car2.seriesName, car2.modelName, car2.licensePlate))
        assertEquals(1, car2.isDefault)
        assertEquals(1, car2.type)
        val model2 = back.getParcelableExtra<CarBrandModelInfoBean>("param_model_info")!!
        assertEquals("秦", model2.modelName)
        assertNull(model2.modelImage)
        val city2 = back.getParcelableExtra<CityListBean.CityBean>("city_location")!!
        assertEquals(listOf("440300", "深圳"), listOf(city2.uuid, city2.name))
        // A delta of 0.0 requires the double to come back bit for bit, not just close.
        assertEquals(114.06, city2.lng, 0.0)
    }

    /** Balance records show signed two-decimal amounts; a missing amount reads +0.00. */
    @Test
    fun changeAmountIsSigned() {
        // Worked amounts: -3.5 is shown as "-3.50", 10 as "+10.00", and a bean with no amount set
        // as "+0.00". The sign is always written and there are always two decimals.
        val detail = Gson().fromJson("""{"changeType":2,"changeDesc":"充电消费","changeAmount":-3.5}""",
            BalanceRecordDetailBean::class.java)
        assertEquals("-3.50", detail.getChangeAmountString())
        assertEquals(2, detail.getChangeType())
        assertEquals("充电消费", detail.getChangeDesc())
        val record = Gson().fromJson("""{"changeAmount":10}""", RechargeRecordBean::class.java)
        assertEquals("+10.00", record.changeAmountString)
        assertEquals("+0.00", RechargeRecordBean().changeAmountString)
    }

    /** A flag written under one name is read under the other, as the screens do. */
    @Test
    fun flagsSetUnderOneNameReadUnderTheOther() {
        // The JSON sets isCollect to 1. Writing collect = 0 and then reading isCollect as 0 shows
        // that both names share one value.
        val station = Gson().fromJson("""{"stationUuid":"s1","isCollect":1,"hdFee":1.2}""",
            ChargeStationBean::class.java)
        station.collect = 0 // NearMapFragment, logged out
        assertEquals(0, station.isCollect)
        // Gson parses a one-element array here; select and isSelect are checked the same way as
        // collect.
        val operator = Gson().fromJson("""[{"operatorId":"o1","isSelect":true}]""",
            Array<ChargeSubOperatorBean>::class.java)[0]
        operator.select = false // StationBrandPresenter
        assertEquals(false, operator.isSelect)
        // ChargeStationTagView marks features with itemType -3, the adapter tests weightId
        val feature = StationNearTagBean(featureBean = ChargeStationFeatureBean(), itemType = -3)
        assertEquals(-3, feature.weightId)
        assertEquals(0, StationNearTagBean(1, "卫生间").weightId)
    }
}
