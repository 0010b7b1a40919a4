/*
 * Screen for applying for an invoice over a set of consumption records, in either paper mode
 * (invoiceCarrier 1) or electronic mode (any other value). Launch fields are written by the
 * injector and shown by initContentView, which then starts the presenter. queryDefaultHeadSuccess
 * and onActivityResult both store selectedInvoiceHead and rebuild the header rows through
 * showInvoiceHead, which in paper mode also builds the mailing section. The next-step button
 * validates that state, opens a countdown dialog tagged TAG_COUNTDOWN and calls the presenter.
 * applySuccess or applyFail then closes that dialog.
 */
package com.alrebex.sc.invoice.activity

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceApplyBean
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import unnamed.InvoiceApplyContract
import unnamed.InvoiceApplyPresenter
import com.alrebex.sc.invoice.view.CountdownDialog
import com.alrebex.sc.invoice.view.InvoiceHeadEditView
import com.alrebex.sc.invoice.view.InvoiceHeadTextView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.KeyboardHelper
import unnamed.EmailUtils
import unnamed.InvoiceNavigator
import unnamed.MoneyFormatter
import unnamed.NetworkUtils

class InvoiceApplyActivity : BaseMvpActivity<InvoiceApplyContract.Presenter, InvoiceApplyContract.View>(),
    KeyboardHelper.OnKeyboardStatusChangeListener, View.OnClickListener, InvoiceHeadEditView.OnInvoiceHeadEditListener,
    InvoiceApplyContract.View {

    companion object {
        /**
         * onActivityResult only accepts a header-selection result that comes back with this
         * request code.
         */
        private const val REQUEST_CODE_HEAD = 1000
    }

    @JvmField
    var companyName: String? = null

    @JvmField
    var electricFee: Float = 0f

    @JvmField
    var serviceFee: Float = 0f

    @JvmField
    var electricAmount: Float = 0f

    @JvmField
    var consumeUuidList: ArrayList<String>? = null

    /**
     * 0 shows the electricity summary with a fee breakdown, and any other value shows a single
     * amount. The value is also sent with electronic applications.
     */
    @JvmField
    var invoiceType: Int = 0

    /**
     * 1 selects paper mode for labels, validation, mailing fields and the request used, and every
     * other value means electronic mode with email.
     */
    @JvmField
    var invoiceCarrier: Int = 0

    private var keyboardHelper: KeyboardHelper? = null
    /**
     * Only onEmailChanged sets this, and only in electronic mode. It prefills the email row on
     * every rebuild and is sent with both kinds of request.
     */
    private var email: String? = null
    /**
     * Becomes true once the user expands the company details and never resets, so later header
     * rebuilds show the extra rows straight away.
     */
    private var isLoadMore: Boolean = false

    //纸质发票邮寄地址
    private var mailAddressView: InvoiceHeadEditView? = null

    //纸质发票邮寄联系人
    private var mailContactView: InvoiceHeadEditView? = null

    //纸质发票邮寄收件人
    private var mailAddresseeView: InvoiceHeadEditView? = null

    override val layoutId: Int = R.layout.sc_invoice_activity_apply

    override fun initPresenter(): InvoiceApplyPresenter {
        return InvoiceApplyPresenter()
    }

    override fun initData() {
        super.initData()
        // The helper reports keyboard show and hide events to onKeyboardChanged. It is released in
        // onDestroy.
        keyboardHelper = KeyboardHelper(this)
        keyboardHelper!!.init()
        keyboardHelper!!.setOnKeyboardStatusChangeListener(this)
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_invoice_apply_title)
        findViewById<Button>(R.id.create_invoice_next_step)?.setOnClickListener(this)
        findViewById<AppCompatTextView?>(R.id.tv_edit_head)?.setOnClickListener(this)
        findViewById<AppCompatTextView?>(R.id.tv_invoice_head_empty)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_invoice_head_more_data)?.setOnClickListener(this)
        // Paper mode replaces the carrier and type labels, and electronic mode keeps the layout's
        // own text.
        if (invoiceCarrier == 1) {
            findViewById<TextView>(R.id.invoice_detail_carrier).text = getString(R.string.sc_invoice_paper_mode)
            findViewById<TextView>(R.id.invoice_detail_carrier_tips).text =
                getString(R.string.sc_invoice_paper_mode_tips)
            findViewById<TextView>(R.id.invoice_detail_type).text = getString(R.string.sc_invoice_special)
            findViewById<TextView>(R.id.invoice_detail_type_tips).text = getString(R.string.sc_invoice_special_tips)
        }
        // In both branches electricAmount fills the first line. Only the summary type also shows
        // the electricity and service fee lines.
        if (invoiceType == 0) {
            //用电汇总开票
            findViewById<TextView>(R.id.invoice_detail_electricity).text =
                getString(R.string.sc_invoice_detail_electricity, MoneyFormatter.format(electricAmount))
            findViewById<TextView>(R.id.invoice_detail_electricity_fee).text =
                getString(R.string.sc_invoice_detail_electricity_fee, MoneyFormatter.format(electricFee))
            findViewById<TextView>(R.id.invoice_detail_service_fee).text =
                getString(R.string.sc_invoice_detail_service_fee, MoneyFormatter.format(serviceFee))
            findViewById<TextView?>(R.id.invoice_detail_electricity_fee)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.invoice_detail_service_fee)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.invoice_detail_electricity).text =
                getString(R.string.sc_invoice_detail_amount, MoneyFormatter.format(electricAmount))
            findViewById<TextView?>(R.id.invoice_detail_electricity_fee)?.visibility = View.GONE
            findViewById<TextView?>(R.id.invoice_detail_service_fee)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.invoice_detail_company).text = companyName
        mPresenter?.initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.create_invoice_next_step ->//发起下一步，确认开票
            {
                // Paper mode needs a header that is not personal (invoiceType 1).
                // selectedInvoiceHead is also null when showInvoiceHead rejected an incomplete
                // company header, so this toast covers that case too.
                if (invoiceCarrier == 1) {
                    //纸质发票下一步，默认发票必须不为空且不能是个人发票
                    val invoiceBean = selectedInvoiceHead
                    if (null == invoiceBean
                        || invoiceBean.invoiceType == 1
                    ) {
                        //非法参数
                        showToast(R.string.sc_invoice_detail_need_select_head)
                        return
                    }
                    //显示倒计时页面
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        CountdownDialog.newInstance()
                            .setProcessingTips(getString(R.string.sc_invoice_apply_processing))
                            .showAllowingStateLoss(supportFragmentManager, "TAG_COUNTDOWN")
                    }
                    //请求开票
                    mPresenter?.submitInvoiceHead(
                        invoiceBean.uuid,
                        this.email,
                        this.consumeUuidList,
                        mailAddressView?.value,
                        mailAddresseeView?.value,
                        mailContactView?.value
                    )
                } else {//电子发票下一步
                    val invoiceBean = selectedInvoiceHead
                    // A null email is checked as an empty string, and a missing header or an
                    // invalid email stops the request with the same toast.
                    if (null == invoiceBean
                        || !EmailUtils.isValidEmail(this.email ?: "")
                    ) {
                        //非法参数
                        showToast(R.string.sc_invoice_write_incorrect_tip)
                        return
                    }
                    //显示倒计时页面
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        CountdownDialog.newInstance()
                            .setProcessingTips(getString(R.string.sc_invoice_apply_processing))
                            .showAllowingStateLoss(supportFragmentManager, "TAG_COUNTDOWN")
                    }
                    //请求开票
                    mPresenter?.applyInvoice(invoiceBean.uuid, this.email, consumeUuidList, invoiceType)
                }
            }
            R.id.tv_edit_head, R.id.tv_invoice_head_empty -> {//编辑发票抬头，跳转到选择页面
                // Passes the current header uuid (null if none) and the carrier to the selection
                // screen. The chosen header comes back through onActivityResult.
                InvoiceNavigator.navigateForResult(this, this.selectedInvoiceHead?.uuid, REQUEST_CODE_HEAD, this.invoiceCarrier)
            }
            R.id.ll_invoice_head_more_data ->//展示更多发票相关信息
            {
                // The flag is set before adding the rows so that later rebuilds in
                // addInvoiceHead4Company keep the details expanded.
                isLoadMore = true
                addMoreInvoiceHead4Company(this.selectedInvoiceHead)
            }
        }
    }

    override fun applySuccess(bean: InvoiceApplyBean?) {
        // The lookup uses the tag given when the dialog was shown, and the type check also handles
        // the case where no dialog was opened.
        val fragment = supportFragmentManager.findFragmentByTag("TAG_COUNTDOWN")
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
        // With operateType 2 and operateCode 1 the navigator gets 2, and with operateType 2 and
        // any other code it gets 1. Every other case, including a null bean, gets 3 with a
        // possibly null uuid.
        if (null != bean && bean.operateType == 2) {
            if (bean.operateCode == 1) {
                InvoiceNavigator.navigate(this, bean.invoiceUuid, 2, this.invoiceCarrier)
            } else {
                InvoiceNavigator.navigate(this, bean.invoiceUuid, 1, this.invoiceCarrier)
            }
        } else {
            InvoiceNavigator.navigate(this, bean?.invoiceUuid, 3, this.invoiceCarrier)
        }
        // The caller receives RESULT_OK before this screen finishes, whichever target was opened.
        setResult(Activity.RESULT_OK)
        finishAfterTransition()
    }

    override fun applyFail(code: Int?, errMsg: String?) {
        val fragment = supportFragmentManager.findFragmentByTag("TAG_COUNTDOWN")
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
        showToast(errMsg)
    }

    //发票抬头的默认选项
    private var selectedInvoiceHead: InvoiceHeaderBean? = null

    //纸质方式的邮寄控件
    private var mailView: View? = null

    override fun queryDefaultHeadSuccess(bean: InvoiceHeaderBean?) {
        // The header is stored before it is drawn because showInvoiceHead may set it back to null.
        this.selectedInvoiceHead = bean
        showInvoiceHead(bean)
    }

    /**
     * A null bean changes nothing, so the previous header view and selection stay as they were.
     */
    private fun showInvoiceHead(bean: InvoiceHeaderBean?) {
        if (null != bean) {
            findViewById<AppCompatTextView?>(R.id.tv_invoice_head_empty)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.visibility = View.VISIBLE
            //发票抬头发生变化，清除原抬头的所有布局
            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.removeAllViews()
            //编辑按钮
            findViewById<AppCompatTextView?>(R.id.tv_edit_head)?.visibility = View.VISIBLE
            // A personal header is drawn only in electronic mode. In paper mode it adds no rows
            // and onClick rejects it, and types other than 1 and 2 add no rows at all.
            if (bean.invoiceType == 1 && invoiceCarrier != 1) {
                //个人的发票抬头处理
                addInvoiceHead4Personal(bean)
            } else if (bean.invoiceType == 2) {
                //单位的发票抬头处理
                var isFulfil = true
                // A paper invoice for a company needs phone, address, bank name and bank number.
                // For example, an empty bankNo sets the selection to null and draws no company
                // rows.
                if (invoiceCarrier == 1) {//纸质
                    if (bean.businessPhone.isNullOrEmpty() || bean.businessAddress.isNullOrEmpty()
                        || bean.bankName.isNullOrEmpty() || bean.bankNo.isNullOrEmpty()
                    ) {
                        isFulfil = false
                    }
                }
                if (!isFulfil) {
                    selectedInvoiceHead = null
                } else {
                    addInvoiceHead4Company(bean)
                }
            }

            //纸质发票，需要录入邮寄地址
            if (invoiceCarrier == 1) {
                if (null == mailView) {
                    mailView = findViewById<ViewStub>(R.id.vs_invoice_mail).inflate()
                }
                // The listener is attached again on every rebuild. Each check change shows or
                // hides the taxpayer tip and recounts the missing items.
                findViewById<RadioGroup?>(R.id.rg_invoice_mail_taxpayer_select)
                    ?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                            if (checkedId == R.id.rg_invoice_mail_taxpayer_yes) {//是纳税人
                                findViewById<TextView?>(R.id.ll_invoice_mail_taxpayer_tis)?.visibility = View.GONE
                            } else if (checkedId == R.id.rg_invoice_mail_taxpayer_no) {//不是纳税人
                                findViewById<TextView?>(R.id.ll_invoice_mail_taxpayer_tis)?.visibility = View.VISIBLE
                            }
                            updateSubmitButton()
                        }
                    })
                // This replaces the three mail edit views with fresh empty ones, so the button is
                // recounted right after.
                addInvoiceMailInfo()
                updateSubmitButton()
            }
        }
    }

    /**
     * Fills the mail container with one read-only row and three editable rows. The editable rows
     * report changes through onEmailChanged, which in paper mode only recounts the submit state.
     */
    private fun addInvoiceMailInfo() {
        //邮寄类型是纸质发票
        findViewById<LinearLayout?>(R.id.ll_invoice_mail_container)?.removeAllViews()
        findViewById<LinearLayout?>(R.id.ll_invoice_mail_container)?.let {
            val infoView = InvoiceHeadTextView(this)
            infoView.setTitle(getString(R.string.sc_invoice_mail_type))
            infoView.setValue(getString(R.string.sc_invoice_paper_type))
            infoView.setValueColor(R.color.sc_invoice_color_disable)
            it.addView(infoView)
        }
        //添加邮寄地址
        mailAddressView = InvoiceHeadEditView(this)
        mailAddressView?.setTitle(getString(R.string.sc_invoice_mail_address))
        mailAddressView?.setHintValue(getString(R.string.sc_invoice_mail_address_hint))
        mailAddressView?.setListener(this)
        findViewById<LinearLayout?>(R.id.ll_invoice_mail_container)?.addView(mailAddressView)

        //添加收件人信息
        mailAddresseeView = InvoiceHeadEditView(this)
        mailAddresseeView?.setTitle(getString(R.string.sc_invoice_addressee))
        mailAddresseeView?.setHintValue(getString(R.string.sc_invoice_addressee_hint))
        mailAddresseeView?.setListener(this)
        findViewById<LinearLayout?>(R.id.ll_invoice_mail_container)?.addView(mailAddresseeView)
        //添加收件人联系方式
        mailContactView = InvoiceHeadEditView(this)
        mailContactView?.setTitle(getString(R.string.sc_invoice_contact))
        mailContactView?.setHintValue(getString(R.string.sc_invoice_contact_hint))
        // The contact field uses numeric input.
        mailContactView?.setInputType(InputType.TYPE_CLASS_NUMBER)
        mailContactView?.setListener(this)
        findViewById<LinearLayout?>(R.id.ll_invoice_mail_container)?.addView(mailContactView)
    }

    /**
     * 个人的发票抬头处理
     */
    private fun addInvoiceHead4Personal(bean: InvoiceHeaderBean) {
        // Personal headers have no extra details, so the expand link is hidden.
        findViewById<LinearLayout?>(R.id.ll_invoice_head_more_data)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //开票类型为个人
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_type_name))
            headTextView.setValue(getString(R.string.sc_invoice_type_personal))
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //客户名称
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_customer_name))
            // Null bean fields are shown as empty text here and in the company rows.
            headTextView.setValue(bean.businessName ?: "")
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //电单品账号
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_account_no))
            headTextView.setValue(bean.businessNo ?: "")
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //邮箱，可编辑
            val headTextView = InvoiceHeadEditView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_email))
            headTextView.setValue(this.email ?: "")
            headTextView.setListener(this)
            it.addView(headTextView)
        }
    }

    /**
     * 单位的发票抬头处理
     */
    private fun addInvoiceHead4Company(bean: InvoiceHeaderBean) {
        // The expand link stays visible until the user expands once.
        if (isLoadMore)
            findViewById<LinearLayout?>(R.id.ll_invoice_head_more_data)?.visibility = View.GONE
        else
            findViewById<LinearLayout?>(R.id.ll_invoice_head_more_data)?.visibility = View.VISIBLE


        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //开票类型
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_type_name))
            headTextView.setValue(getString(R.string.sc_invoice_type_company))
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //公司名称
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_company_name))
            headTextView.setValue(bean.businessName ?: "")
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //纳税人识别号 company_tax_num
            val headTextView = InvoiceHeadTextView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_company_tax_num))
            headTextView.setValue(bean.businessNo ?: "")
            it.addView(headTextView)
        }

        findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
            //邮箱可编辑
            val headTextView = InvoiceHeadEditView(this)
            headTextView.setTitle(getString(R.string.sc_invoice_apply_email))
            headTextView.setValue(this.email ?: "")
            headTextView.setListener(this)
            it.addView(headTextView)
        }
        // Once expanded, each rebuild adds the detail rows again, because the container was
        // cleared.
        if (isLoadMore)
            addMoreInvoiceHead4Company(bean)
    }

    /**
     * Inserts four detail rows in front of the email row. For example, after
     * addInvoiceHead4Company the container holds type, name, tax number and email, so curViewNum
     * is 4. Phone goes to index 3, address to 4, bank to 5 and bank account to 6, which leaves
     * email last at 7.
     */
    private fun addMoreInvoiceHead4Company(bean: InvoiceHeaderBean?) {
        if (null != bean) {
            findViewById<LinearLayout?>(R.id.ll_invoice_head_more_data)?.visibility = View.GONE
            var curViewNum = findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.childCount ?: 0
            // An empty container has no email row to insert before, so nothing is added.
            if (curViewNum <= 0)
                return
            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
                //公司电话
                val headTextView = InvoiceHeadTextView(this)
                headTextView.setTitle(getString(R.string.sc_invoice_apply_phone_num))
                headTextView.setValue(bean.businessPhone ?: "")
                it.addView(headTextView, curViewNum - 1)
            }

            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
                //地址
                val headTextView = InvoiceHeadTextView(this)
                headTextView.setTitle(getString(R.string.sc_invoice_apply_company_address))
                headTextView.setValue(bean.businessAddress ?: "")
                it.addView(headTextView, curViewNum)
            }

            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
                //开户银行
                val headTextView = InvoiceHeadTextView(this)
                headTextView.setTitle(getString(R.string.sc_invoice_apply_bank))
                headTextView.setValue(bean.bankName ?: "")
                it.addView(headTextView, curViewNum + 1)
            }
            findViewById<LinearLayout?>(R.id.ll_invoice_head_container)?.let {
                //银行账号
                val headTextView = InvoiceHeadTextView(this)
                headTextView.setTitle(getString(R.string.sc_invoice_apply_bank_account))
                headTextView.setValue(bean.bankNo ?: "")
                it.addView(headTextView, curViewNum + 2)
            }
        }
    }

    /**
     * The selection stays as it was, so onClick's null check blocks submission until a header is
     * picked.
     */
    override fun queryDefaultHeadFail(code: Int?, errMsg: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard helper made in initData.
        keyboardHelper?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and cancelled selections, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_HEAD) {
            //选择了发票抬头
            val bean = data?.getSerializableExtra("select_item")
            // The type check also rejects a missing or foreign extra and leaves the current header
            // in place.
            if (null != bean && bean is InvoiceHeaderBean) {
                selectedInvoiceHead = bean
                showInvoiceHead(bean)
            }
        }
    }

    /**
     * The next-step button is hidden while the keyboard is up and shown 100 ms after it closes.
     */
    override fun onKeyboardChanged(keyboardHeight: Int, isPop: Boolean) {
        if (isPop) {
            findViewById<Button?>(R.id.create_invoice_next_step)?.visibility = View.GONE
        } else {
            findViewById<Button?>(R.id.create_invoice_next_step)?.postDelayed({
                findViewById<Button?>(R.id.create_invoice_next_step)?.visibility = View.VISIBLE
            }, 100)
        }
    }

    /**
     * Counts the missing mail fields, plus the taxpayer choice when "yes" isn't checked, and
     * enables the button only at zero. For example, with the contact empty and "yes" checked the
     * count is 1, so the button stays disabled.
     */
    private fun updateSubmitButton() {
        var tipCount = 0
        if (TextUtils.isEmpty(mailAddressView?.value)) {
            tipCount++
        }
        if (TextUtils.isEmpty(mailContactView?.value)) {
            tipCount++
        }
        if (TextUtils.isEmpty(mailAddresseeView?.value)) {
            tipCount++
        }
        val selectChecked =
            findViewById<RadioGroup>(R.id.rg_invoice_mail_taxpayer_select)?.checkedRadioButtonId
        // Choosing "no", or making no choice, also keeps the count above zero.
        if (selectChecked == null || selectChecked != R.id.rg_invoice_mail_taxpayer_yes) {
            tipCount++
        }
        findViewById<Button?>(R.id.create_invoice_next_step)?.isEnabled = tipCount == 0
    }

    /**
     * In paper mode the text is ignored and the whole form is recounted. In electronic mode the
     * email is stored and the button follows its validity.
     */
    override fun onEmailChanged(email: String) {
        if (invoiceCarrier == 1) {
            updateSubmitButton()
        } else {
            this.email = email
            findViewById<Button?>(R.id.create_invoice_next_step)?.isEnabled =
                EmailUtils.isValidEmail(email)
        }
    }
}
