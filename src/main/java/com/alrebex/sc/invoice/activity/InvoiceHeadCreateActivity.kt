/*
 * Provides the screen for creating a new invoice header or editing an existing one, acting as the
 * view side of an MVP contract whose presenter it builds itself. The routed header, when present,
 * switches the title, pre-fills the form, supplies the uuid and default flag for saving, and picks
 * the success toast; when absent the screen runs in create mode. The save button's enabled state
 * follows the form's validity through the form's change callbacks. It is disabled while a save
 * request is pending and re-enabled on failure or when an edit has no changes. Keyboard callbacks
 * hide the button while the keyboard is up.
 */
package com.alrebex.sc.invoice.activity

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.invoice.contract.InvoiceHeadCreateContract
import com.alrebex.sc.invoice.view.InvoiceHeadView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.KeyboardHelper
import kotlinx.android.synthetic.main.sc_invoice_activity_head_create.*
import unnamed.InvoiceHeadCreatePresenter

class InvoiceHeadCreateActivity : BaseMvpActivity<InvoiceHeadCreateContract.Presenter, InvoiceHeadCreateContract.View>()
        , KeyboardHelper.OnKeyboardStatusChangeListener
        , View.OnClickListener
        , InvoiceHeadView.InvoiceChangeListener
        , InvoiceHeadCreateContract.View {
    // Created in initContentView and released in onDestroy; nullable so onDestroy skips release if
    // creation never happened.
    private var mKeyboardHelper: KeyboardHelper? = null
    // Filled by the injector from the intent extra with this key; null selects create mode
    // everywhere below.
    @Autowired(name = "param_head_item")
    @JvmField
    var mEditedInvoiceHead: InvoiceHeaderBean? = null // 编辑才传入这个参数

    override val layoutId = R.layout.sc_invoice_activity_head_create
    override fun getBackgroundColor(): Int {
        return R.color.sc_ui_color_white
    }

    override fun initPresenter(): InvoiceHeadCreateContract.Presenter {
        return InvoiceHeadCreatePresenter()
    }


    override fun initContentView() {
        super.initContentView()
        // Registers this activity as the keyboard listener so onKeyboardChanged can toggle the
        // save button.
        mKeyboardHelper = KeyboardHelper(this)
        mKeyboardHelper!!.init()
        mKeyboardHelper!!.setOnKeyboardStatusChangeListener(this)
    }

    override fun initData() {
        super.initData()
        if (mEditedInvoiceHead == null) {
            setTitleText(R.string.sc_invoice_add_head_title)
        } else {
            setTitleText(R.string.sc_invoice_edit_head_title)
        }
        create_invoice_head_save?.setOnClickListener(this)
        create_invoice_head_view?.setInvoiceChangedListener(this)
        // In edit mode the form is filled from the stored header, and the button starts enabled
        // only if that data already passes validation.
        mEditedInvoiceHead?.let {
            create_invoice_head_view?.setHeaderBean(it, true)
            create_invoice_head_save?.isEnabled = create_invoice_head_view?.isFormValid ?: false
        }
    }


    override fun onDestroy() {
        // Released before super so the helper is stopped while the activity is still intact.
        mKeyboardHelper?.release()
        super.onDestroy()
    }

    // Called by the presenter after a successful save; returns RESULT_OK to the caller and closes
    // the screen.
    override fun createInvoiceHeadSuccess() {
        if (mEditedInvoiceHead == null) {
            showToast(R.string.sc_invoice_head_create_success_tip)
        } else {
            showToast(R.string.sc_invoice_head_modify_success_tip)
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun createInvoiceHeadFail(code: Int?, message: String?) {
        // A null message shows an empty toast; the button is re-enabled so the user can retry.
        showToast(message ?: "")
        create_invoice_head_save?.isEnabled = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.create_invoice_head_save -> {
                // Returns before the button is disabled, so an invalid form leaves it enabled.
                if (!(create_invoice_head_view?.isFormValid ?: true)) {
                    showToast(R.string.sc_invoice_write_incorrect_tip)
                    return
                }
                // Blocks repeat taps until the presenter reports success or failure.
                create_invoice_head_save?.isEnabled = false


                // 无发票信息变更则不提交
                val invoiceType = create_invoice_head_view!!.getFieldValue(InvoiceHeadView.KEY_RECEIPT_TYPE).toInt()
                val accountName = create_invoice_head_view!!.getFieldValue("accountName")
                val accountNo = create_invoice_head_view!!.getFieldValue("accountNo")
                // For type 1 the four account and bank fields are compared as empty strings. For
                // example, a type 1 header whose form differs only in bank name still counts as
                // unchanged.
                val accountPhone = if (create_invoice_head_view!!.invoiceType == 1) {
                    ""
                } else {
                    create_invoice_head_view!!.getFieldValue("accountPhone")
                }
                val accountAddress = if (create_invoice_head_view!!.invoiceType == 1) {
                    ""
                } else {
                    create_invoice_head_view!!.getFieldValue("accountAddress")
                }
                val bankName = if (create_invoice_head_view!!.invoiceType == 1) {
                    ""
                } else {
                    create_invoice_head_view!!.getFieldValue("bankName")
                }
                val bankAccount = if (create_invoice_head_view!!.invoiceType == 1) {
                    ""
                } else {
                    create_invoice_head_view!!.getFieldValue("bankAccount")
                }

                // Skipped in create mode; only when all seven values equal the stored ones is the
                // save cancelled.
                mEditedInvoiceHead?.let {
                    if (invoiceType == it.invoiceType) {
                        if (accountName == it.businessName) {
                            if (accountNo == it.businessNo) {
                                if (accountPhone == it.businessPhone) {
                                    if (accountAddress == it.businessAddress) {
                                        if (bankName == it.bankName) {
                                            if (bankAccount == it.bankNo) {
                                                showToast("内容无变化")
                                                create_invoice_head_save?.isEnabled = true
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Values are read from the form again, and phone, address and bank fields are sent
                // as typed even for type 1. Create mode sends an empty uuid and isDefault 0, while
                // edit mode keeps the stored uuid and default flag.
                mPresenter!!.saveInvoiceHead(if (mEditedInvoiceHead == null) "" else mEditedInvoiceHead!!.uuid
                        , create_invoice_head_view!!.getFieldValue(InvoiceHeadView.KEY_RECEIPT_TYPE).toInt()
                        , create_invoice_head_view!!.getFieldValue("accountName")
                        , create_invoice_head_view!!.getFieldValue("accountNo")
                        , create_invoice_head_view!!.getFieldValue("accountPhone")
                        , create_invoice_head_view!!.getFieldValue("accountAddress")
                        , create_invoice_head_view!!.getFieldValue("bankName")
                        , create_invoice_head_view!!.getFieldValue("bankAccount")
                        , if (mEditedInvoiceHead == null) 0 else mEditedInvoiceHead!!.isDefault)
            }
        }
    }

    // The button is hidden at once when the keyboard appears, but shown again only 100 ms after it
    // closes.
    override fun onKeyboardChanged(keyboardHeight: Int, isPop: Boolean) {
        if (isPop) {
            create_invoice_head_save?.visibility = View.GONE
        } else {
            create_invoice_head_save?.postDelayed({
                create_invoice_head_save?.visibility = View.VISIBLE
            }, 100)

        }
    }

    // Any type switch disables saving until the next content change re-checks validity.
    override fun onInvoiceTypeChanged(type: Int) {
        create_invoice_head_save?.isEnabled = false
    }

    override fun onFocusLost() {

    }

    // Re-checks the whole form on every edit; the table name and content arguments are not used.
    override fun onContentChanged(tableName: String?, inputContent: String?) {
        create_invoice_head_save?.isEnabled = create_invoice_head_view?.isFormValid ?: false
    }
}
