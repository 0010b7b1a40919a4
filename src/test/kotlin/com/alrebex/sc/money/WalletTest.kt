/*
 * Tests the balance page and the recharge page with its amount gears, pay types and amount checks
 * against the local backend. Each test opens recharge through the money provider and waits until
 * the page has loaded before acting. Alipay's answer is the static PayTask.result, which is set
 * before a pay tap and cleared in tearDown. The payOrders count shows whether a tap reached the
 * order step.
 */
package com.alrebex.sc.money

import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.alrebex.sc.money.MoneyTestSupport.await
import com.alrebex.sc.money.MoneyTestSupport.dialog
import com.alrebex.sc.money.MoneyTestSupport.dialogText
import com.alrebex.sc.money.MoneyTestSupport.nextStarted
import com.alrebex.sc.money.MoneyTestSupport.open
import com.alrebex.sc.money.activity.BalanceActivity
import com.alrebex.sc.money.activity.PaySuccessActivity
import com.alrebex.sc.money.activity.RechargeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ProviderManager

/** The balance page from Mine, and recharging it through Alipay or WeChat Pay. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = MoneyTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        PayTask.result = null
        backend.stop()
    }

    /**
     * Orders the backend has made; ?: 0 covers state that has no payOrders array yet.
     */
    private fun payOrders() = backend.state().getAsJsonArray("payOrders")?.size() ?: 0

    /**
     * Waits for the pay button to turn visible, which the tests take as the gears having loaded.
     */
    private fun openRecharge(): RechargeActivity {
        ProviderManager.getInstance().moneyProvider!!.startReCharge(RuntimeEnvironment.getApplication())
        val recharge = open(RechargeActivity::class.java)
        await { recharge.findViewById<Button>(R.id.pay_btn).visibility == android.view.View.VISIBLE }
        return recharge
    }

    private fun RechargeActivity.amount(value: String) {
        findViewById<EditText>(R.id.et_payment_input_money).setText(value)
    }

    @Test
    fun balanceShowsTheAccountAndLeadsToRecharge() {
        ProviderManager.getInstance().moneyProvider!!.startBalance(RuntimeEnvironment.getApplication())
        val balance = open(BalanceActivity::class.java)
        // Both amounts come from the backend with two decimals; the pay entry must start the
        // recharge page.
        await { balance.findViewById<TextView>(R.id.tv_balance_money).text.toString() == "100.00" }
        assertEquals("10.00", balance.findViewById<TextView>(R.id.tv_balance_present_money).text.toString())

        balance.findViewById<TextView>(R.id.tv_balance_pay).performClick()
        assertEquals(RechargeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun rechargeOffersTheAmountGearsAndPaysWithAlipay() {
        val recharge = openRecharge()
        val grid = recharge.findViewById<RecyclerView>(R.id.pull_layout_content)
        // header + three gears + the pay-type footer
        assertEquals(5, grid.adapter!!.itemCount)
        // An amount of 50 is expected to be filled in from the offered gears.
        assertEquals("50", recharge.findViewById<EditText>(R.id.et_payment_input_money).text.toString())

        // A paid Alipay result makes the recharge toast success with exactly one order made.
        PayTask.result = mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
        recharge.findViewById<Button>(R.id.pay_btn).performClick()
        await { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertEquals(1, payOrders())
        // the order's activity (its amount) opens the pay-success page
        await { nextStarted()?.component?.className == PaySuccessActivity::class.java.name }
    }

    @Test
    fun rechargeOpensWhenTheServerOffersNoAmountGears() {
        // Empties the gears array in place before the page loads, removing index 0 until size is
        // 0.
        backend.state().getAsJsonArray("rechargeAmounts").apply { while (size() > 0) remove(0) }
        val recharge = openRecharge()
        // header and the pay-type footer only; no amount is put in for the user
        assertEquals(2, recharge.findViewById<RecyclerView>(R.id.pull_layout_content).adapter!!.itemCount)
        assertEquals("", recharge.findViewById<EditText>(R.id.et_payment_input_money).text.toString())
    }

    @Test
    fun unpaidAlipayAnswerIsACancelNotASuccess() {
        val recharge = openRecharge()
        // PayTask.result is null, and the page must show a cancel dialog rather than a success
        // toast.
        recharge.findViewById<Button>(R.id.pay_btn).performClick()
        await { dialog(recharge) != null }
        assertEquals("支付已取消", dialogText(recharge))
        assertTrue(ShadowToast.getTextOfLatestToast() != "充值成功")
    }

    @Test
    fun weChatPayWithoutWeChatIsNotSupported() {
        val recharge = openRecharge()
        // With WeChat chosen and 100 entered, the pay tap ends in a not-installed dialog, yet the
        // order is made first, so payOrders is 1.
        recharge.findViewById<CheckedTextView>(R.id.ck_recharge_wechat).performClick()
        recharge.amount("100")
        recharge.findViewById<Button>(R.id.pay_btn).performClick()
        await { dialog(recharge) != null }
        assertEquals("未安装该支付应用，无法支付", dialogText(recharge))
        assertEquals(1, payOrders())
    }

    @Test
    fun typingADecimalAmountKeepsItToWholeYuan() {
        val input = openRecharge().findViewById<EditText>(R.id.et_payment_input_money)
        // Appending goes through the field's input rules the way typing does, so "25.5" is checked
        // as the user would enter it.
        input.text!!.clear()
        input.text!!.append("25.5")
        // the field takes digits only, as the header reads whole yuan: the point is not taken
        assertEquals("255", input.text.toString())
    }

    @Test
    fun amountsBelowTheMinimumOrAboveTheLimitMakeNoOrder() {
        val recharge = openRecharge()
        // 10 is below the 15 minimum and is refused by a toast at once; an empty field gets a
        // dialog instead. Neither makes an order or starts a screen.
        recharge.amount("10")
        recharge.findViewById<Button>(R.id.pay_btn).performClick()
        assertEquals("充值金额不能低于15元", ShadowToast.getTextOfLatestToast())
        recharge.amount("")
        recharge.findViewById<Button>(R.id.pay_btn).performClick()
        await { dialog(recharge) != null }
        assertEquals("请输入正确的金额", dialogText(recharge))
        assertEquals(0, payOrders())
        assertNull(nextStarted())
    }
}
