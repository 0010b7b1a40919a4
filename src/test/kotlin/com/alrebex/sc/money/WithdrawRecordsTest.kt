/*
 * Robolectric tests of the withdraw record screens against a stub backend. setUp seeds it with two
 * withdrawals: one that the success page lists and one that the ongoing page lists. It also ties
 * every profit to the first withdrawal by its cashout number. One test walks from the records
 * page's header button to the expired-commission list, first filled and then empty. The other goes
 * from the withdraw page to the records by state, then to one record's detail, then to its related
 * commissions. Each screen is opened from the intent the previous click started, so clicks and
 * open calls must alternate in that order.
 */
package com.alrebex.sc.money

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.MoneyTestSupport.await
import com.alrebex.sc.money.MoneyTestSupport.clickItem
import com.alrebex.sc.money.MoneyTestSupport.open
import com.alrebex.sc.money.MoneyTestSupport.row
import com.alrebex.sc.money.activity.EarningsListActivity
import com.alrebex.sc.money.activity.RelatedListActivity
import com.alrebex.sc.money.activity.WithdrawActivity
import com.alrebex.sc.money.activity.WithdrawRecordActivity
import com.alrebex.sc.money.activity.WithdrawRecordDetailActivity
import com.alrebex.sc.stationmap.StationListTestSupport.emptyText
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import unnamed.LoginNavigationCallback
import unnamed.MoneyRouter
import unnamed.PATH_WITHDRAW
import unnamed.ServiceLocator
import unnamed.WithDrawFailFragment
import unnamed.WithDrawOngoingFragment
import unnamed.WithDrawSuccessFragment

/** Withdraw records by state, a record's detail with the commissions it paid out, and their full list. */
@RunWith(RobolectricTestRunner::class)
class WithdrawRecordsTest {
    /**
     * Started signed in before each test and stopped after it; tests change its state in place to
     * shape the answers that follow.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = MoneyTestSupport.startSignedIn()
        val withdrawals = JsonArray()
        withdrawals.add(record("WD-OK", 5, 20.0))
        withdrawals.add(record("WD-ON", 1, 5.0))
        backend.state().add("withdrawals", withdrawals)
        // Every profit gets cashoutNo WD-OK, so the WD-OK detail later lists those profits as its
        // related commissions; WD-ON has none.
        for (p in backend.state().getAsJsonArray("profits")) p.asJsonObject.addProperty("cashoutNo", "WD-OK")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Builds one withdrawal as the backend stores it; uuid and withdrawalNo share the given
     * number, and status decides which records page shows it: as the second test asserts, status 5
     * lands on the success page and status 1 on the ongoing page.
     */
    private fun record(no: String, status: Int, amount: Double) = JsonObject().apply {
        addProperty("uuid", no); addProperty("withdrawalNo", no); addProperty("amount", amount); addProperty("status", status)
        addProperty("bankName", "工商银行"); addProperty("bankCard", "6222020000000001"); addProperty("bankCode", "0001")
        addProperty("createTime", 1793494800000L); addProperty("reason", "")
    }

    @Test
    fun expiredCommissionCouponsFromTheRecords() {
        MoneyRouter.toWithdrawRecord(RuntimeEnvironment.getApplication())
        val records = open(WithdrawRecordActivity::class.java)
        // The records page's header right button starts the expired-commission list; open takes
        // that started intent and builds the activity.
        records.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        val expired = open(EarningsListActivity::class.java)
        assertEquals("已过期提成", expired.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_title).text.toString())
        val list = expired.findViewById<RecyclerView>(R.id.pull_layout_content)
        // The list fills only after the backend answers, so the test waits for exactly one row
        // before reading its value and status.
        await { list.adapter!!.itemCount == 1 }
        assertEquals("+3.00元", row(list, 0).findViewById<TextView>(R.id.tv_earnings_item_value).text.toString())
        assertEquals("已过期", row(list, 0).findViewById<TextView>(R.id.tv_earnings_item_status).text.toString())

        // with no profits the list says so in its own words
        backend.state().add("profits", JsonArray())
        // Clicking again on the same records page starts a fresh list activity, which asks the
        // backend anew and now gets an empty profits array.
        records.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        val empty = open(EarningsListActivity::class.java)
        await { emptyText(empty.window.decorView) != null }
        assertEquals("暂无过期提成", emptyText(empty.window.decorView))
    }

    private fun list(fragment: Fragment): RecyclerView = fragment.requireView().findViewById(R.id.pull_layout_content)

    @Test
    fun recordsByStateThenDetailThenRelatedCommissions() {
        val app = RuntimeEnvironment.getApplication()
        // The withdraw page is reached through the router with a login callback, as the app does;
        // the records page then opens from its header button.
        ServiceLocator.router().build(PATH_WITHDRAW).navigation(app, LoginNavigationCallback(app))
        open(WithdrawActivity::class.java).findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        val records = open(WithdrawRecordActivity::class.java)
        // The records page holds one fragment per state; each is picked by type, never by
        // position.
        val pages = records.supportFragmentManager.fragments
        val done = pages.first { it is WithDrawSuccessFragment }
        await { list(done).adapter!!.itemCount == 1 }
        await { list(pages.first { it is WithDrawOngoingFragment }).adapter!!.itemCount == 1 }
        // No record is in the failed state, so that list is expected to stay at zero rows.
        assertEquals(0, list(pages.first { it is WithDrawFailFragment }).adapter!!.itemCount)

        clickItem(list(done), 0)
        val detail = open(WithdrawRecordDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.pull_layout_content)
        // amount header, four rows, the related header and the three commissions asked for
        await { rows.adapter!!.itemCount == 1 + 4 + 1 + 3 }
        // Position 5 is the related header: 0 is the amount header and 1 to 4 are the four rows.
        // Clicking it and then its more button opens the full related list with the same three
        // commissions.
        clickItem(rows, 5)
        rows.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.withdraw_record_more).performClick()
        val related = open(RelatedListActivity::class.java)
        await { related.findViewById<RecyclerView>(R.id.pull_layout_content).adapter!!.itemCount == 3 }
    }
}
