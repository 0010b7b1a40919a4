package com.alrebex.sc.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.car.CarMsgTestSupport
import com.alrebex.sc.car.CarMsgTestSupport.await
import com.alrebex.sc.car.CarMsgTestSupport.nextStarted
import com.alrebex.sc.message.activity.ChargeCardActivity
import com.alrebex.sc.message.activity.ChargeCardListActivity
import com.alrebex.sc.message.activity.CouponActivity
import com.alrebex.sc.message.activity.CouponDetailActivity
import com.alrebex.sc.message.activity.IntegrationListActivity
import com.alrebex.sc.message.activity.MessageActivity
import com.alrebex.sc.message.activity.SpecialOfferActivity
import com.alrebex.sc.ui.moudle.provider.IMessageProvider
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.CouponList1Fragment
import unnamed.CouponList3Fragment
import unnamed.ProviderManager

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val provider: IMessageProvider get() = ProviderManager.getInstance().messageProvider!!

    @Before
    fun start() {
        backend = CarMsgTestSupport.startSignedIn()
    }

    @After
    fun stop() {
        backend.stop()
    }

    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun list(root: View): RecyclerView = root.findViewById(com.alrebex.sc.ui.R.id.pull_layout_content)

    /** Lays the list out and returns the item view at [position]. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun serviceMessagesAreListedAndMarkedRead() {
        provider.startMessage(app)
        val page = open(MessageActivity::class.java, nextStarted()!!)
        val messages = list(page.findViewById(R.id.fl_message_container))
        await { messages.adapter!!.itemCount == 2 }
        assertEquals("充电完成", text(row(messages, 0), R.id.tv_service_message_title))
        assertTrue(backend.state().getAsJsonArray("messages").all { it.asJsonObject.get("readFlag").asInt == 1 })
    }

    @Test
    fun couponsByStatusWithCountAndDetail() {
        provider.startCoupon(app)
        val page = open(CouponActivity::class.java, nextStarted()!!)
        val unused = page.supportFragmentManager.fragments.first { it is CouponList1Fragment }
        val unusedList = list(unused.requireView())
        await { unusedList.adapter!!.itemCount == 1 }
        assertEquals("未使用(1)", page.findViewById<com.alrebex.sc.ui.view.tab.ScTabLayout>(R.id.tl_coupon).getTabAt(0)!!.customView
            .let { (it as TextView).text.toString() })

        row(unusedList, 0).findViewById<View>(R.id.cl_coupon_item_container).performClick()
        val detail = open(CouponDetailActivity::class.java, nextStarted()!!)
        assertEquals("服务费8折券", text(detail.window.decorView, R.id.coupon_detail_discount_name))
        assertEquals("未使用", text(detail.window.decorView, R.id.coupon_detail_state))

        page.findViewById<ViewPager>(R.id.vp_coupon).currentItem = 2
        val expired = page.supportFragmentManager.fragments.first { it is CouponList3Fragment }
        val expiredList = list(expired.requireView())
        await { expiredList.adapter!!.itemCount == 1 }
        assertEquals("失效原因：已过期", text(row(expiredList, 0), R.id.coupon_item_validity_term))
    }

    @Test
    fun chargeCardsListOpensTheCardDetail() {
        provider.startChargeCardList(app)
        val page = open(ChargeCardListActivity::class.java, nextStarted()!!)
        val cards = list(page.supportFragmentManager.fragments.first { it.isVisible }.requireView())
        await { cards.adapter!!.itemCount == 1 }
        row(cards, 0).performClick()

        val detail = open(ChargeCardActivity::class.java, nextStarted()!!)
        assertEquals("cd-1", detail.uuid)
        await { text(detail.window.decorView, R.id.charge_card_name) == "100元电卡" }
        assertEquals("50.0", text(detail.window.decorView, R.id.charge_card_balance_num))
    }

    @Test
    fun unknownChargeCardIsRefused() {
        val detail = Robolectric.buildActivity(ChargeCardActivity::class.java,
            Intent().putExtra("param_charge_card_uuid", "cd-none")).setup().get()
        await { ShadowToast.getTextOfLatestToast() == "记录不存在" }
        assertEquals("", text(detail.window.decorView, R.id.charge_card_name))
    }

    @Test
    fun pointsListShowsEarnedAndSpent() {
        provider.startIntegration(app)
        val page = open(IntegrationListActivity::class.java, nextStarted()!!)
        val points = list(page.window.decorView)
        await { points.adapter!!.itemCount == 2 }
        assertEquals("+100.00", text(row(points, 0), R.id.tv_integration_count))
        assertEquals("-20.00", text(row(points, 1), R.id.tv_integration_count))
    }

    @Test
    fun specialOfferCentreLoadsTheCityOffers() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment: Fragment = provider.createSpecialOfferFragment(host)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val offers = list(fragment.requireView())
        await { offers.adapter!!.itemCount == 3 }
        assertEquals("电卡特惠", text(row(offers, 1), R.id.tv_offer_activity_name))
        assertEquals(2, row(offers, 1).findViewById<RecyclerView>(R.id.rv_offer_activity).adapter!!.itemCount)

        provider.setLocation("北京市", "110100")
        await { text(fragment.requireView(), R.id.sc_message_offer_city) == "北京市" }
    }

    @Test
    fun advertActivitiesListAndAnEndedOneOnlyTells() {
        backend.state().getAsJsonArray("adverts").get(2).asJsonObject.addProperty("timeEnd", 1000)
        unnamed.ServiceLocator.router().build(unnamed.PATH_SPECIAL_OFFER).withString("param_city_name", "北京市").navigation(app)
        val page = open(SpecialOfferActivity::class.java, nextStarted()!!)
        assertEquals("北京市", page.cityName)
        val ads = list(page.window.decorView)
        await { ads.adapter!!.itemCount == 1 }
        row(ads, 0).performClick()
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun miniProgramNeedsWeChat() {
        assertFalse(MiniProgramNavigator.gotoMiniProgram("gh_app", "pages/index", app))
    }
}
