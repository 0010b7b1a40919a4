/*
 * Drives the account and balance screens through the money provider against a local backend whose
 * state (account, wallet, refunds, payOrders) each test edits beforehand or reads back as JSON.
 * Each test signs in afresh in setUp. It starts a screen through the provider or from the balance
 * page, opens the screen from the intent the app started, and waits on the main looper until the
 * backend's answer is shown. Alipay outcomes come from static fields on PayTask and OpenAuthTask,
 * which a test sets before tapping pay or sign. tearDown puts those fields back, so every test
 * starts from the same answers.
 */
package com.alrebex.sc.money

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.alrebex.sc.money.MoneyTestSupport.await
import com.alrebex.sc.money.MoneyTestSupport.clickItem
import com.alrebex.sc.money.MoneyTestSupport.confirm
import com.alrebex.sc.money.MoneyTestSupport.dialog
import com.alrebex.sc.money.MoneyTestSupport.dialogText
import com.alrebex.sc.money.MoneyTestSupport.nextStarted
import com.alrebex.sc.money.MoneyTestSupport.open
import com.alrebex.sc.money.MoneyTestSupport.row
import com.alrebex.sc.money.activity.AliPaySignActivity
import com.alrebex.sc.money.activity.ApplyRefundSuccessActivity
import com.alrebex.sc.money.activity.BalanceActivity
import com.alrebex.sc.money.activity.BalanceRecordActivity
import com.alrebex.sc.money.activity.BalanceRecordDetailActivity
import com.alrebex.sc.money.activity.BuyElectricityCardActivity
import com.alrebex.sc.money.activity.BuyElectricityCardSuccessActivity
import com.alrebex.sc.money.activity.PresentBalanceRecordActivity
import com.alrebex.sc.money.activity.Recharge4PresentActivity
import com.alrebex.sc.money.activity.RefundFilterActivity
import com.alrebex.sc.money.activity.RefundRecordActivity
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ProviderManager

/** The pay-account choice with Alipay credit, balance and gift records, refunds and buying a charge card. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    /**
     * Created anew in setUp and stopped in tearDown; state() is live, so an entry added before a
     * screen opens is what that screen loads, as the gift-record test relies on.
     */
    private lateinit var backend: Backend
    /**
     * Getters, not stored values, so each read goes to the current Robolectric application and
     * provider; moneyProvider!! fails the test at once if no money provider is registered.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val money get() = ProviderManager.getInstance().moneyProvider!!

    @Before
    fun setUp() {
        backend = MoneyTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        // These results are static, so without this reset a paid answer set by one test would make
        // a later test's pay or sign tap succeed.
        PayTask.result = null
        OpenAuthTask.resultCode = 6001
        OpenAuthTask.resultData = null
        backend.stop()
    }

    /**
     * The account object inside the backend state, read after an action to check what was
     * recorded, such as payType or balance.
     */
    private fun account(): JsonObject = backend.state().getAsJsonObject("account")

    /**
     * Opens the balance page through the provider and taps one of its entries; the screen that tap
     * starts is left queued for the caller's open().
     */
    private fun fromBalance(button: Int) {
        money.startBalance(app)
        val balance = open(BalanceActivity::class.java)
        balance.findViewById<TextView>(button).performClick()
    }

    @Test
    fun payAccountShowsBalancesAndSignsAlipayCreditOnlyWhenAlipaySaysSo() {
        money.startAliPaySign(app, 20f)
        val sign = open(AliPaySignActivity::class.java)
        // await polls because the account arrives from OkHttp threads; once it is loaded, the
        // balance-pay option is expected to be the checked one.
        await { sign.findViewById<TextView>(R.id.tv_account_pay_balance).text.toString() == "账户余额：110.00元" }
        assertTrue(sign.findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay).isChecked)

        // the stand-in answers "cancelled": nothing is signed
        sign.findViewById<TextView>(R.id.tv_open_ali_pay_sign).performClick()
        // confirm taps the right button of the dialog the sign tap raised; settle then gives the
        // answer time to arrive, since a refused sign changes nothing visible to wait on.
        confirm(sign)
        MoneyTestSupport.settle()
        assertFalse(ShadowToast.getTextOfLatestToast() == "签约成功")
        assertEquals(android.view.View.GONE, sign.findViewById<TextView>(R.id.tv_ali_sign_pay_cancel).visibility)

        // With code 9000 and a response JSON whose code is 10000, the page is expected to toast
        // that signing succeeded and reveal the cancel-credit entry.
        OpenAuthTask.resultCode = 9000
        OpenAuthTask.resultData = Bundle().apply { putString("alipay_user_agreement_page_sign_response", "{\"code\":\"10000\"}") }
        sign.findViewById<TextView>(R.id.tv_open_ali_pay_sign).performClick()
        confirm(sign)
        await { ShadowToast.getTextOfLatestToast() == "签约成功" }
        assertEquals(android.view.View.VISIBLE, sign.findViewById<TextView>(R.id.tv_ali_sign_pay_cancel).visibility)
    }

    @Test
    fun alipaySignDoneWithoutItsAnswerIsAFailure() {
        money.startAliPaySign(app, 20f)
        val sign = open(AliPaySignActivity::class.java)
        await { sign.findViewById<TextView>(R.id.tv_account_pay_balance).text.toString() == "账户余额：110.00元" }

        // Alipay says done (9000) but sends no result data
        OpenAuthTask.resultCode = 9000
        // resultData is still null from tearDown's reset, so the page gets a done code with no
        // response; that must count as a failed sign and keep the cancel entry hidden.
        sign.findViewById<TextView>(R.id.tv_open_ali_pay_sign).performClick()
        confirm(sign)
        await { ShadowToast.getTextOfLatestToast() == "签约失败" }
        assertEquals(android.view.View.GONE, sign.findViewById<TextView>(R.id.tv_ali_sign_pay_cancel).visibility)
    }

    @Test
    fun switchingToAlipayCreditBeforeSigningIsRefused() {
        money.startAliPaySign(app, 20f)
        val sign = open(AliPaySignActivity::class.java)
        await { sign.findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay).isChecked }
        // Choosing credit before any sign must be refused with a toast, leaving balance pay
        // checked and the backend's payType at 0.
        sign.findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay).performClick()
        await { ShadowToast.getTextOfLatestToast() == "请先开通支付宝信用支付" }
        assertTrue(sign.findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay).isChecked)
        assertEquals(0, account().get("payType").asInt)
    }

    @Test
    fun balanceRecordsOpenTheirDetail() {
        fromBalance(R.id.tv_balance_record)
        val records = open(BalanceRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.pull_layout_content)
        // One record is expected from the backend's starting wallet state.
        await { list.adapter!!.itemCount == 1 }
        clickItem(list, 0)
        val detail = open(BalanceRecordDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.pull_layout_content)
        // the header and four rows of a recharge
        await { rows.adapter!!.itemCount == 5 }
        // Position 1 is the first row after the header; tapping it must leave the page on the
        // recharge-detail title.
        clickItem(rows, 1)
        assertEquals("充值详情", detail.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_title).text.toString())
    }

    @Test
    fun giftRecordsListOnlyTheGiftWallet() {
        // A gift-wallet record (walletType 2) of 10; the gift page lists exactly one item, so any
        // other wallet records are left out.
        val gift = JsonObject().apply {
            addProperty("uuid", "wr-gift"); addProperty("walletType", 2); addProperty("changeType", 1)
            addProperty("changeAmount", 10); addProperty("changeDesc", "充值赠送"); addProperty("changeTime", 1793494800000L)
        }
        backend.state().getAsJsonArray("wallet").add(gift)
        fromBalance(R.id.tv_balance_present_record)
        val records = open(PresentBalanceRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.pull_layout_content)
        await { list.adapter!!.itemCount == 1 }
        clickItem(list, 0)
        // changeAmount 10 with changeType 1 renders as +10.00元: a plus sign and two decimals.
        assertEquals("+10.00元", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_balance_consume_money)).text.toString())
    }

    @Test
    fun refundTheChosenBillThenSeeItInTheRecords() {
        fromBalance(R.id.tv_balance_refunds)
        val refund = open(RefundFilterActivity::class.java)
        // The refundable amount 100.00 is loaded from the account balance; the refund button stays
        // disabled until a bill is chosen.
        await { refund.findViewById<TextView>(R.id.tv_refund_amount).text.toString() == "100.00" }
        val pay = refund.findViewById<Button>(R.id.btn_refunds)
        assertFalse(pay.isEnabled)
        clickItem(refund.findViewById(R.id.recycler_view_refunds), 0)
        assertTrue(pay.isEnabled)
        pay.performClick()
        confirm(refund)
        // After confirming, the success page must start and the backend balance drop to 0.0
        // (within 0.001), the whole 100.00 refunded.
        await { nextStarted()?.component?.className == ApplyRefundSuccessActivity::class.java.name }
        assertEquals(0.0, account().get("balance").asDouble, 0.001)

        // The new refund is then the single item of the refund records.
        money.startRefundRecord(app)
        val records = open(RefundRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.pull_layout_content)
        await { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun refundRefusedByTheServerShowsWhy() {
        // A zero balance set before the page opens makes the page show 0.00 and the server refuse;
        // the dialog carries the server's reason and no refund is stored, with ?: 0 covering state
        // that has no refunds array.
        account().addProperty("balance", 0)
        fromBalance(R.id.tv_balance_refunds)
        val refund = open(RefundFilterActivity::class.java)
        await { refund.findViewById<TextView>(R.id.tv_refund_amount).text.toString() == "0.00" }
        clickItem(refund.findViewById(R.id.recycler_view_refunds), 0)
        refund.findViewById<Button>(R.id.btn_refunds).performClick()
        confirm(refund)
        await { dialog(refund) != null }
        assertEquals("余额不足以退款", dialogText(refund))
        assertEquals(0, backend.state().getAsJsonArray("refunds")?.size() ?: 0)
    }

    @Test
    fun buyingAChargeCardPaysItsPriceAndOpensTheSuccessPageOnlyWhenPaid() {
        // Price 90 against face value 100 with discount 10: the pay bar must show the price,
        // ¥90.00, not the face value.
        val card = "{\"uuid\":\"ct-1\",\"activityUuid\":\"act-1\",\"templateName\":\"100元电卡\",\"faceValue\":100,\"price\":90," +
            "\"discountAmount\":10,\"usableRange\":1,\"usableRegion\":\"全国\"}"
        money.startBuyElectricityCard(app, card)
        val buy = open(BuyElectricityCardActivity::class.java)
        assertEquals("¥90.00", buy.findViewById<TextView>(R.id.tv_e_card_pay_bottom_money).text.toString())

        // This first tap runs with PayTask.result null from the reset, which the page reports with
        // a cancelled toast.
        buy.findViewById<TextView>(R.id.tv_e_card_pay).performClick()
        await { ShadowToast.getTextOfLatestToast() == "支付已取消" }

        // Status 9000 makes the payment count as paid; payOrders then holds 2, one order for each
        // tap, the cancelled one included.
        PayTask.result = mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
        buy.findViewById<TextView>(R.id.tv_e_card_pay).performClick()
        await { nextStarted()?.component?.className == BuyElectricityCardSuccessActivity::class.java.name }
        assertEquals(2, backend.state().getAsJsonArray("payOrders").size())
    }

    @Test
    fun rechargeForAGiftFromTheActivitiesTabMakesEachGearsOrder() {
        // A bare FragmentActivity hosts the offers fragment from the message provider; commitNow
        // makes its view exist before requireView is called.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val offers = ProviderManager.getInstance().messageProvider!!.createSpecialOfferFragment(host)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, offers).commitNow()
        val list = offers.requireView().findViewById<RecyclerView>(R.id.pull_layout_content)
        // Three rows are expected; row 2 holds the nested offer list whose items are the recharge
        // gears.
        await { list.adapter!!.itemCount == 3 }
        // Lays out row 2, taps the image of the gear at position in its nested list, and opens the
        // Recharge4PresentActivity that tap starts.
        fun gear(position: Int): Recharge4PresentActivity {
            row(row(list, 2).findViewById(R.id.rv_offer_activity), position).findViewById<View>(R.id.sc_message_offer_313x176_iv).performClick()
            return open(Recharge4PresentActivity::class.java)
        }

        // Gear 0 offers a gift of 10; its pay tap, with no Alipay result set, ends cancelled.
        val hundred = gear(0)
        assertEquals("送10元", hundred.findViewById<TextView>(R.id.tv_present_remark).text.toString())
        hundred.findViewById<Button>(R.id.btn_present_pay).performClick()
        await { ShadowToast.getTextOfLatestToast() == "支付已取消" }

        // A paid result set before gear 1 lets that recharge succeed; the orders list both gears'
        // amounts, 100 then 200, in tap order.
        PayTask.result = mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
        val twoHundred = gear(1)
        assertEquals("200元", twoHundred.findViewById<TextView>(R.id.tv_present_amount).text.toString())
        twoHundred.findViewById<Button>(R.id.btn_present_pay).performClick()
        await { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertEquals(listOf(100.0, 200.0), backend.state().getAsJsonArray("payOrders").map { it.asJsonObject.get("amount").asDouble })
    }
}
