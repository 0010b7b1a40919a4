/*
 * Covers the commission page: its header totals, the link to coupons about to expire and its
 * paging, and the withdraw button. Where that button leads depends on whether the backend state
 * holds a withdrawUser. The page is started through the money provider and opened from the started
 * intent; tests edit backend state first, so the page loads the edited data. Header fields are
 * read only after a forced measure and layout, since the RecyclerView creates no view holders
 * before that.
 */
package com.alrebex.sc.money

import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.MoneyTestSupport.await
import com.alrebex.sc.money.MoneyTestSupport.confirm
import com.alrebex.sc.money.MoneyTestSupport.dialog
import com.alrebex.sc.money.MoneyTestSupport.dialogText
import com.alrebex.sc.money.MoneyTestSupport.nextStarted
import com.alrebex.sc.money.MoneyTestSupport.open
import com.alrebex.sc.money.MoneyTestSupport.row
import com.alrebex.sc.money.activity.BindingInfo4WithdrawActivity
import com.alrebex.sc.money.activity.EarningsActivity
import com.alrebex.sc.money.activity.EarningsListActivity
import com.alrebex.sc.money.activity.WithdrawRecordActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import unnamed.ProviderManager

/** My commission: the summary, and the one-tap withdrawal that first needs WeChat and the real name. */
@RunWith(RobolectricTestRunner::class)
class EarningsTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = MoneyTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Returns the page with its list, whose position 0 is the header and whose later rows carry
     * the remaining sections.
     */
    private fun openEarnings(): Pair<EarningsActivity, RecyclerView> {
        ProviderManager.getInstance().moneyProvider!!.startEarnings(RuntimeEnvironment.getApplication())
        val earnings = open(EarningsActivity::class.java)
        val list = earnings.findViewById<RecyclerView>(R.id.pull_layout_content)
        return earnings to list
    }

    /**
     * settle lets pending answers reach the adapter, then an exact 1080×1920 layout creates the
     * header holder; used inside await, each poll lays out again and reads the current text.
     */
    private fun header(list: RecyclerView, id: Int): TextView {
        MoneyTestSupport.settle()
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    @Test
    fun expiringLinkShowsAndListsTheCouponsAboutToExpire() {
        val (earnings, list) = openEarnings()
        assertEquals("我的提成", earnings.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_title).text.toString())
        // A lambda so each poll looks row 2 up afresh, as that row exists only after data arrives
        // and layout runs.
        val link = { row(list, 2).findViewById<TextView>(R.id.withdraw_record_will_expire_coupon) }
        await { list.adapter!!.itemCount > 2 && link().visibility == android.view.View.VISIBLE }
        link().performClick()
        val coupons = open(EarningsListActivity::class.java).findViewById<RecyclerView>(R.id.pull_layout_content)
        // the coupon about to expire and the closing tip row
        await { coupons.adapter!!.itemCount == 2 }
        // The coupon's value shows with a plus sign and two decimals, and its status marks it as
        // about to expire.
        assertEquals("+7.50元", row(coupons, 0).findViewById<TextView>(R.id.tv_earnings_item_value).text.toString())
        assertEquals("将过期", row(coupons, 0).findViewById<TextView>(R.id.tv_earnings_item_status).text.toString())
    }

    @Test
    fun pullingUpAtTheEndLoadsTheExpiringCouponsPastTheFirstPage() {
        // single fails unless exactly one profit has expire 1; copying it 24 times with new uuids
        // gives 25 expiring coupons, so the first page of 20 plus the tip row makes 21, and the
        // remaining 5 make 26.
        val profits = backend.state().getAsJsonArray("profits")
        val expiring = profits.single { it.asJsonObject["expire"].asInt == 1 }
        for (i in 1..24) profits.add(expiring.deepCopy().asJsonObject.apply { addProperty("uuid", "pf-x$i") })
        val (_, list) = openEarnings()
        val link = { row(list, 2).findViewById<TextView>(R.id.withdraw_record_will_expire_coupon) }
        await { list.adapter!!.itemCount > 2 && link().visibility == android.view.View.VISIBLE }
        link().performClick()
        val page = open(EarningsListActivity::class.java)
        val coupons = page.findViewById<RecyclerView>(R.id.pull_layout_content)
        // a page of 20 and the closing tip row
        await { coupons.adapter!!.itemCount == 21 }

        // the user scrolls to the end and pulls up: the other 5 coupons follow the first page
        val pull = page.findViewById<android.view.ViewGroup>(R.id.pull_layout)
        // Scrolling to the last position and laying the pull layout out at 1080×1920 puts the
        // touch on a measured view at the list's end.
        coupons.scrollToPosition(20)
        pull.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        pull.layout(0, 0, 1080, 1920)
        // A drag at x 540 from y 1500 up to 500 (down, two moves, up) is the pull-up that must
        // load the next page.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 1500f, MotionEvent.ACTION_MOVE to 1400f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f))
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 540f, y, 0))
        await { coupons.adapter!!.itemCount == 26 }
    }

    @Test
    fun withdrawingUnboundAsksToBindWeChatFirst() {
        val (earnings, list) = openEarnings()
        // Once the 30.00 total is loaded, the policy box is ticked, because the withdraw tap is
        // made with it accepted.
        await { header(list, R.id.earnings_header_amount_total).text.toString() == "30.00元" }
        header(list, R.id.cb_withdraw_policy).let { (it as CheckBox).isChecked = true }
        header(list, R.id.earnings_header_withdraw).performClick()
        // With no withdrawUser in the state the page asks for WeChat binding and real name first,
        // and confirming opens the binding page.
        await { dialog(earnings) != null }
        assertEquals("提现前请先绑定微信并完成实名认证", dialogText(earnings))
        confirm(earnings)
        assertEquals(BindingInfo4WithdrawActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun boundUserWithdrawsTheAvailableCommission() {
        // A withdrawUser with status 1 makes the user count as bound, so the 12.50 available is
        // withdrawn, one withdrawal recorded and the records page started.
        backend.state().add("withdrawUser", JsonObject().apply {
            addProperty("withdrawalUserUuid", "wu-1"); addProperty("name", "张三"); addProperty("nickname", "微信用户")
            addProperty("weiXinUserId", "openid-1"); addProperty("status", 1)
        })
        val (_, list) = openEarnings()
        await { header(list, R.id.earnings_header_amount_will_eared_num).text.toString() == "12.50" }
        header(list, R.id.cb_withdraw_policy).let { (it as CheckBox).isChecked = true }
        header(list, R.id.earnings_header_withdraw).performClick()
        await { nextStarted()?.component?.className == WithdrawRecordActivity::class.java.name }
        assertEquals(1, backend.state().getAsJsonArray("withdrawals").size())
    }
}
