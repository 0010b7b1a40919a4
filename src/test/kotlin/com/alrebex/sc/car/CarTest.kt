/*
 * Runs the car pages against a signed-in stub backend. Pages are opened either from the car
 * provider's routes, whose started intents open() checks and replays, or built directly with
 * extras. Outcomes are read from the views and from the backend's live JSON arrays "cars" and
 * "orders". Lists fill asynchronously, so tests await an adapter count and then measure and lay
 * out the RecyclerView by hand before clicking view holders. Plates are typed through the page
 * keyboard's listener, and the result test replays the lifecycle in the order a device uses.
 */
package com.alrebex.sc.car

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.car.CarMsgTestSupport.await
import com.alrebex.sc.car.CarMsgTestSupport.nextStarted
import com.alrebex.sc.car.activity.ApplyParkFeeSuccessActivity
import com.alrebex.sc.car.activity.CarBrandListActivity
import com.alrebex.sc.car.activity.CarListActivity
import com.alrebex.sc.car.activity.CarModelListActivity
import com.alrebex.sc.car.activity.CarSeriesListActivity
import com.alrebex.sc.car.activity.ParkFeeActivity
import com.alrebex.sc.car.activity.UpdateCarInfoActivity
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.CarSpUtil
import unnamed.ProviderManager

@RunWith(RobolectricTestRunner::class)
class CarTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = CarMsgTestSupport.startSignedIn()
    }

    @After
    fun stop() {
        backend.stop()
    }

    /**
     * Returns the live "cars" array from the backend state, so removing from it deletes a car on
     * the backend.
     */
    private fun cars() = backend.state().getAsJsonArray("cars")

    /**
     * Adds an empty "orders" array when the state has none, so tests can append orders. The array
     * returned is the one inside the state.
     */
    private fun orders(): JsonArray = backend.state().run {
        if (!has("orders")) add("orders", JsonArray())
        getAsJsonArray("orders")
    }

    /**
     * Checks that the intent targets cls before building the activity, so a route to the wrong
     * page fails here instead of opening a page with the wrong extras.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Types [text] on the page's plate keyboard, one key code per character. */
    private fun type(activity: Activity, text: String) {
        val keyboard = activity.findViewById<KeyboardView>(R.id.keyboard_view)
        // The key listener is a private field of KeyboardView, so it is read by reflection and
        // called directly instead of touching keys.
        val listener = KeyboardView::class.java.getDeclaredField("mKeyboardActionListener")
                .apply { isAccessible = true }.get(keyboard) as KeyboardView.OnKeyboardActionListener
        // Each character's UTF-16 code is sent as the key code, with no key-code array.
        text.forEach { listener.onKey(it.code, null) }
    }

    @Test
    fun carListShowsTheCarsAndDeletesOne() {
        val app = RuntimeEnvironment.getApplication()
        ProviderManager.getInstance().carProvider!!.startCarList(app)
        val list = open(CarListActivity::class.java, nextStarted()!!)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter holds one row more than the backend has cars. Before the delete there are 2
        // rows and later 0 cars with 1 row, so the backend starts with a single car.
        await { rv.adapter!!.itemCount == 2 }
        // measure with unspecified specs, then a 1080x1920 layout, so rows are bound. Without a
        // layout, findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // findViewById returns the first plate view in the hierarchy, which is the single car's
        // row.
        assertEquals("车牌号：京A12345", list.findViewById<TextView>(R.id.car_info_plate_no).text.toString())

        list.findViewById<TextView>(R.id.car_info_delete).performClick()
        CarMsgTestSupport.confirmDialog(list)
        await { cars().size() == 0 && rv.adapter!!.itemCount == 1 }
    }

    @Test
    fun pickingBrandSeriesModelOpensTheCarPageWithTheModel() {
        val brands = Robolectric.buildActivity(CarBrandListActivity::class.java).setup().get()
        val brandList = brands.findViewById<RecyclerView>(R.id.car_brand_info_list)
        await { brandList.adapter!!.itemCount == 2 }
        brandList.measure(0, 0); brandList.layout(0, 0, 1080, 1920)
        // Position 0 is the brand "比亚迪", which the series page must receive.
        brandList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val series = open(CarSeriesListActivity::class.java, nextStarted()!!)
        assertEquals("比亚迪", series.mBrandName)
        val seriesList = series.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content)
        await { seriesList.adapter!!.itemCount == 2 }
        seriesList.measure(0, 0); seriesList.layout(0, 0, 1080, 1920)
        // Position 1 is the second series; the model page must get its uuid "se-2".
        seriesList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val models = open(CarModelListActivity::class.java, nextStarted()!!)
        assertEquals("se-2", models.mSeriesUuid)
        val modelList = models.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content)
        await { modelList.adapter!!.itemCount == 1 }
        modelList.measure(0, 0); modelList.layout(0, 0, 1080, 1920)
        // Picking the only model starts UpdateCarInfoActivity with the model as an extra and
        // finishes the model page.
        modelList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val toCar = nextStarted()!!
        assertEquals(UpdateCarInfoActivity::class.java.name, toCar.component!!.className)
        val model = toCar.getParcelableExtra<CarBrandModelInfoBean>("param_model_info")!!
        assertEquals("md-2", model.uuid)
        assertEquals("比亚迪", model.brandName)
        assertTrue(models.isFinishing)
    }

    @Test
    fun touchingTheLetterStripBeforeLayoutDoesNotCrash() {
        // Only create() runs, so the letter strip has no layout yet. The touch must be consumed
        // without throwing, and the page must still load its brands once it reaches the visible
        // state.
        val page = Robolectric.buildActivity(CarBrandListActivity::class.java).create()
        val strip = page.get().findViewById<com.alrebex.sc.ui.view.stickyheaderlist.LetterIndexView>(R.id.car_brand_info_index)
        assertTrue(strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        page.start().resume().visible()
        val brandList = page.get().findViewById<RecyclerView>(R.id.car_brand_info_list)
        await { brandList.adapter!!.itemCount == 2 }
    }

    @Test
    fun addingACarNeedsModelAndFullPlateThenSaves() {
        // Built without extras; the model arrives later through newIntent, as if coming back from
        // the model picker.
        val page = Robolectric.buildActivity(UpdateCarInfoActivity::class.java).setup()
        val activity = page.get()
        val save = activity.findViewById<Button>(R.id.car_info_edit_update_btn)
        page.newIntent(Intent().putExtra("param_model_info", CarBrandModelInfoBean().apply {
            uuid = "md-3"; modelName = "Model 3 长续航"; brandName = "特斯拉"; seriesName = "Model 3"
        }))
        // Six characters ("沪B1234") leave save disabled. The seventh ("5") completes the plate and
        // enables it.
        type(activity, "沪B1234")
        assertFalse("plate not complete", save.isEnabled)
        type(activity, "5")
        assertTrue(save.isEnabled)

        save.performClick()
        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // single fails if the plate was saved zero or several times. A car added this way is saved
        // with type 0.
        val added = cars().map { it as JsonObject }.single { it.get("licensePlate").asString == "沪B12345" }
        assertEquals("md-3", added.get("modelUuid").asString)
        assertEquals(0, added.get("type").asInt)
    }

    @Test
    fun anAddedCarShowsInTheListTheResultReturnsTo() {
        ProviderManager.getInstance().carProvider!!.startCarList(RuntimeEnvironment.getApplication())
        val listPage = Robolectric.buildActivity(CarListActivity::class.java, nextStarted()!!).setup()
        val list = listPage.get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        await { rv.adapter!!.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Row 1 is the row after the single car; clicking it asks for the add page for a result.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The start may arrive after the click returns, so the test waits until it is recorded.
        await { shadowOf(list).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(list).nextStartedActivityForResult
        assertEquals(CarListActivity.REQUEST_CODE_UPDATE_CAR_INFO, asked.requestCode)

        // As a device orders it: the list pauses, the add page comes up, the list stops.
        listPage.pause()
        // The add page is built from the intent the list asked for, between the list's pause and
        // stop.
        val addPage = Robolectric.buildActivity(UpdateCarInfoActivity::class.java, asked.intent).setup()
        listPage.stop()
        val add = addPage.get()
        addPage.newIntent(Intent().putExtra("param_model_info", CarBrandModelInfoBean().apply {
            uuid = "md-3"; modelName = "长续航"; brandName = "特斯拉"; seriesName = "Model 3"
        }))
        type(add, "浙A8K2Q7")
        add.findViewById<Button>(R.id.car_info_edit_update_btn).performClick()
        await { add.isFinishing }

        // The add page pauses; the list restarts, gets the result, then resumes.
        addPage.pause()
        listPage.restart()
        // The result is delivered between restart and resume, the order these steps are replayed
        // in here. The requested intent lets the shadow match it to its request code.
        shadowOf(list).receiveResult(asked.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        listPage.resume()
        addPage.stop().destroy()
        // The backend now has 2 cars, so the adapter shows 3 rows. Only rows 0 and 1 hold plates.
        await { rv.adapter!!.itemCount == 3 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val plates = (0..1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.car_info_plate_no).text.toString() }
        assertTrue(plates.toString(), "车牌号：浙A8K2Q7" in plates)
    }

    @Test
    fun editingARemovedCarIsRefusedAndThePageStays() {
        val car = com.alrebex.sc.car.bean.CarInfoBean().apply {
            uuid = "car-1"; modelUuid = "md-1"; brandName = "比亚迪"; modelName = "汉EV 2025款"; licensePlate = "京A12345"; type = 1
        }
        val activity = Robolectric.buildActivity(UpdateCarInfoActivity::class.java,
                Intent().putExtra("param_car_info", car)).setup().get()
        val save = activity.findViewById<Button>(R.id.car_info_edit_update_btn)
        assertFalse("nothing changed yet", save.isEnabled)
        // The page starts with nothing changed and save disabled; toggling this check counts as a
        // change.
        activity.findViewById<TextView>(R.id.car_info_check_no_operation).performClick()
        assertTrue(save.isEnabled)

        // Removes the car from the backend before saving, so the update names a record that no
        // longer exists. The page must show "记录不存在" and stay open.
        cars().remove(0)
        save.performClick()
        await { ShadowToast.showedToast("记录不存在") }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun parkFeeForAnOrderIsAppliedAndTheSuccessPageShowsTheStationPhone() {
        // Adds the order that the park-fee route names. The success page's phone is expected from
        // the backend's data for station "st-1".
        orders().add(JsonObject().apply {
            addProperty("chargeOrderId", "o-park"); addProperty("stationUuid", "st-1")
        })
        ProviderManager.getInstance().carProvider!!.startParkFee(RuntimeEnvironment.getApplication(), "国贸充电站", "o-park")
        val page = open(ParkFeeActivity::class.java, nextStarted()!!)
        assertEquals("国贸充电站", page.findViewById<TextView>(R.id.tv_car_station_name).text.toString())
        val mine = page.findViewById<RecyclerView>(R.id.rv_mine_plate_number)
        await { mine.adapter!!.itemCount == 1 }
        mine.measure(0, 0); mine.layout(0, 0, 1080, 1920)
        mine.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        page.findViewById<Button>(R.id.car_info_edit_update_btn).performClick()
        await { page.isFinishing }
        val success = open(ApplyParkFeeSuccessActivity::class.java, nextStarted()!!)
        assertEquals("010-12345678", success.findViewById<TextView>(R.id.tv_station_phone).text.toString())
        // Applying stores the plate as the order's parkDiscount on the backend and also as the
        // first plate saved locally through CarSpUtil.
        assertEquals("京A12345", orders()[0].asJsonObject.get("parkDiscount").asString)
        assertEquals("京A12345", CarSpUtil.getPlateNumberList(page)[0])
    }

    @Test
    fun successPageCallsTheStationOnceAllowed() {
        unnamed.CarRouter.startApplyParkFeeSuccess(RuntimeEnvironment.getApplication(), "010-12345678")
        val success = open(ApplyParkFeeSuccessActivity::class.java, nextStarted()!!)
        // Permission is granted before the tap, so after the dialog is confirmed the page starts
        // an ACTION_CALL to "tel:" plus the number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE)
        success.findViewById<TextView>(R.id.tv_station_phone).performClick()
        CarMsgTestSupport.confirmDialog(success)
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:010-12345678", call.dataString)
    }

    @Test
    fun parkFeeAppliedTwiceIsRefused() {
        orders().add(JsonObject().apply {
            // The order already carries a parkDiscount, so a second application must be refused
            // with a toast and the page kept open.
            addProperty("chargeOrderId", "o-twice"); addProperty("stationUuid", "st-1"); addProperty("parkDiscount", "京A12345")
        })
        val page = Robolectric.buildActivity(ParkFeeActivity::class.java, Intent()
                .putExtra("param_station_name", "国贸充电站").putExtra("param_charge_order_id", "o-twice")).setup().get()
        type(page, "京A12345")
        page.findViewById<Button>(R.id.car_info_edit_update_btn).performClick()
        await { ShadowToast.showedToast("已领取过停车优惠") }
        assertFalse(page.isFinishing)
    }

    @Test
    fun selectingAPlateWithoutAnOrderReturnsIt() {
        // A plain Activity is the caller, so its shadow records the for-result start with request
        // code 7.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProviderManager.getInstance().carProvider!!.startSelectCarNum(from, 7)
        val page = open(ParkFeeActivity::class.java, shadowOf(from).nextStartedActivityForResult.intent)
        val submit = page.findViewById<Button>(R.id.car_info_edit_update_btn)
        // Typed in two parts, "粤B" and then "1A2B3", which makes 7 characters. With no order id,
        // submitting returns the plate under "key_car_num" with RESULT_OK.
        type(page, "粤B")
        type(page, "1A2B3")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("粤B1A2B3", shadowOf(page).resultIntent.getStringExtra("key_car_num"))
    }
}
