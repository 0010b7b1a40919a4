/*
 * Tests withdrawal to a bank card, adding a card with an SMS code, WeChat binding and the
 * real-name check. The pages are reached through ServiceLocator's router with
 * LoginNavigationCallback and opened from the intent it started. Results are read back from the
 * backend's withdrawals and bankCards arrays, and the SMS code the backend accepts comes from
 * testCode().
 */
package com.alrebex.sc.money

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alrebex.sc.money.MoneyTestSupport.await
import com.alrebex.sc.money.MoneyTestSupport.nextStarted
import com.alrebex.sc.money.MoneyTestSupport.open
import com.alrebex.sc.money.activity.AddBankCardActivity
import com.alrebex.sc.money.activity.ApplyWithdrawSuccessActivity
import com.alrebex.sc.money.activity.AuthResultActivity
import com.alrebex.sc.money.activity.BindingInfo4WithdrawActivity
import com.alrebex.sc.money.activity.RealNameAuthActivity
import com.alrebex.sc.money.activity.WithdrawActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.LoginNavigationCallback
import unnamed.PARAM_NAME
import unnamed.PARAM_UUID
import unnamed.PARAM_WX_NAME
import unnamed.PARAM_WX_UUID
import unnamed.PATH_BINDING_INFO
import unnamed.PATH_WITHDRAW
import unnamed.ServiceLocator

/** Withdrawing to a bank card, adding the card by SMS code, binding WeChat and the real-name check. */
@RunWith(RobolectricTestRunner::class)
class WithdrawPagesTest {
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = MoneyTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Waits for the available amount, 12.50, because the apply button is checked only once the
     * page has loaded.
     */
    private fun openWithdraw(): WithdrawActivity {
        ServiceLocator.router().build(PATH_WITHDRAW).navigation(app, LoginNavigationCallback(app))
        val withdraw = open(WithdrawActivity::class.java)
        await { withdraw.findViewById<TextView>(R.id.tv_withdraw_value).text.toString() == "12.50" }
        return withdraw
    }

    @Test
    fun withdrawTheOfferedAmountOnceThePolicyIsAccepted() {
        val withdraw = openWithdraw()
        // The bank name comes from the backend's bound card; applying stays disabled until the
        // policy box is ticked.
        assertEquals("工商银行", withdraw.findViewById<TextView>(R.id.tv_withdraw_bank_name).text.toString())
        val apply = withdraw.findViewById<TextView>(R.id.tv_withdraw_request)
        assertFalse(apply.isEnabled)
        withdraw.findViewById<CheckBox>(R.id.cb_withdraw_policy).isChecked = true
        assertTrue(apply.isEnabled)
        apply.performClick()
        await { nextStarted()?.component?.className == ApplyWithdrawSuccessActivity::class.java.name }
        // Exactly one withdrawal must be stored after the success page starts.
        assertEquals(1, backend.state().getAsJsonArray("withdrawals").size())
    }

    @Test
    fun addABankCardWithTheSmsCode() {
        val withdraw = openWithdraw()
        withdraw.findViewById<android.view.View>(R.id.fl_withdraw_add_bank_card).performClick()
        val add = open(AddBankCardActivity::class.java)

        // An add tap with every field empty is refused first for the missing cardholder name.
        add.findViewById<TextView>(R.id.sc_bank_card_add_ok).performClick()
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast())

        add.findViewById<EditText>(R.id.et_bank_card_name).setText("张三")
        add.findViewById<EditText>(R.id.et_bank_card_identity).setText("110101199001011234")
        add.findViewById<EditText>(R.id.et_bank_card_id).setText("6222020000000002")
        add.findViewById<EditText>(R.id.et_bank_card_phone).setText("13800000001")
        // The card number shows grouped in fours with spaces, while the backend must store it
        // without them.
        assertEquals("6222 0200 0000 0002", add.findViewById<EditText>(R.id.et_bank_card_id).text.toString())
        add.findViewById<TextView>(R.id.b_bank_card_sms).performClick()
        await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // Once the code is sent the SMS button stops being clickable.
        assertFalse(add.findViewById<TextView>(R.id.b_bank_card_sms).isClickable)

        // A wrong code is refused and the page stays open; only backend.testCode() is then
        // accepted, after which the page finishes.
        add.findViewById<EditText>(R.id.et_bank_card_sms).setText("000000")
        add.findViewById<TextView>(R.id.sc_bank_card_add_ok).performClick()
        await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.et_bank_card_sms).setText(backend.testCode())
        add.findViewById<TextView>(R.id.sc_bank_card_add_ok).performClick()
        await { add.isFinishing }
        assertEquals("6222020000000002", backend.state().getAsJsonArray("bankCards")[0].asJsonObject.get("bankCard").asString)
    }

    private fun openBinding(): BindingInfo4WithdrawActivity {
        // Empty uuid, name and WeChat fields open the binding page in its unbound state, titled
        // for binding WeChat.
        ServiceLocator.router().build(PATH_BINDING_INFO).withString(PARAM_UUID, "").withString(PARAM_NAME, "")
            .withString(PARAM_WX_NAME, "").withString(PARAM_WX_UUID, "").navigation(app, LoginNavigationCallback(app))
        return open(BindingInfo4WithdrawActivity::class.java)
    }

    @Test
    fun bindingWeChatWithoutWeChatInstalledSaysSo() {
        val binding = openBinding()
        assertEquals("绑定提现微信", binding.findViewById<TextView>(R.id.tv_bind_wx_title).text.toString())
        assertEquals("去绑定", binding.findViewById<TextView>(R.id.tv_withdraw_binding_wx).text.toString())
        // No WeChat app exists under Robolectric, so the bind tap toasts instead of handing off to
        // WeChat.
        binding.findViewById<TextView>(R.id.tv_withdraw_binding_wx).performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun realNameCheckRefusesABadIdAndAcceptsAGoodOne() {
        val binding = openBinding()
        binding.findViewById<TextView>(R.id.tv_withdraw_write_info).performClick()
        val auth = open(RealNameAuthActivity::class.java)
        val submit = auth.findViewById<TextView>(R.id.tv_submit_auth)
        // Submit stays disabled until both fields hold text; even "1234" enables it, so the id is
        // judged after submit.
        assertFalse(submit.isEnabled)
        auth.findViewById<EditText>(R.id.et_auth_name).setText("张三")
        assertFalse(submit.isEnabled)
        auth.findViewById<EditText>(R.id.et_auth_id).setText("1234")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The bad id is toasted and a result page opened showing failure, while the auth page
        // stays open for a retry.
        await { ShadowToast.getTextOfLatestToast() == "身份信息不正确" }
        val failed = open(AuthResultActivity::class.java)
        assertEquals("认证失败", failed.findViewById<TextView>(R.id.tv_auth_result).text.toString())

        // A valid id finishes the auth page with RESULT_OK and the name in its result intent, and
        // a second result page shows success.
        auth.findViewById<EditText>(R.id.et_auth_id).setText("110101199001011234")
        submit.performClick()
        await { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("张三", shadowOf(auth).resultIntent.getStringExtra("name"))
        val done = open(AuthResultActivity::class.java)
        assertEquals("认证成功", done.findViewById<TextView>(R.id.tv_auth_result).text.toString())
    }
}
