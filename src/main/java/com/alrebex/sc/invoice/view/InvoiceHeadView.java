/*
 * An invoice header panel whose behaviour is set by the headType XML attribute, read once in the
 * constructor. It works as an editable form with personal/company check boxes (0), as a read-only
 * view whose email row is left enabled and listened to (1), or as a read-only view that also shows
 * fees and apply time (2). The shared invoiceType field chooses between the person and company
 * rows. Check-box clicks, setHeaderBean and setInvoiceDetail write it, and isFormValid and
 * getFieldValue read it. Edits from the rows registered in initViews reach the host through
 * internalListener, while type changes go through onPersonalTypeSelected or onCompanyTypeSelected;
 * both forward to the InvoiceChangeListener given to setInvoiceChangedListener.
 */
package com.alrebex.sc.invoice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrebex.sc.invoice.R;
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean;
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean;

import unnamed.DateFormats;
import unnamed.MoneyFormatter;
import unnamed.TimeUtils;

/**
 * 创建目的：发票头部的详情View
 */

public class InvoiceHeadView extends FrameLayout implements View.OnClickListener {
    /**
     * These share headType's range with HEAD_TYPE_EMAIL and HEAD_TYPE_FULL, which hold the same
     * values as MODE_EMAIL_ONLY and MODE_FULL_BOTTOM; initViews and isFormValid compare against
     * both sets.
     */
    private static final int MODE_STANDARD = 0;
    private static final int MODE_EMAIL_ONLY = 1;
    private static final int MODE_FULL_BOTTOM = 2;

    /**
     * These are keys for getFieldValue. KEY_NAME_COMPANY has no case there and yields an empty
     * string.
     */
    public static final String KEY_NAME_COMPANY = "NAME_COMPANY";
    public static final String KEY_RECEIPT_TYPE = "receiptType";
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_ACCOUNT_NO = "accountNo";
    public static final String KEY_ACCOUNT_PHONE = "accountPhone";
    public static final String KEY_ACCOUNT_ADDRESS = "accountAddress";
    public static final String KEY_BANK_NAME = "bankName";
    public static final String KEY_BANK_ACCOUNT = "bankAccount";
    public static final String KEY_EMAIL = "email";
    /**
     * Only 1 and 2 select a layout. Any other value, including INVOICE_TYPE_UNSPECIFIED, is
     * treated as company by isFormValid and getFieldValue.
     */
    public static final int INVOICE_TYPE_PERSONAL = 1;
    public static final int INVOICE_TYPE_UNSPECIFIED = 0;

    public static final int HEAD_TYPE_EMAIL = 1;
    public static final int HEAD_TYPE_FULL = 2;

    private CheckedTextView personalCheck, companyCheck;
    private CommonTableItemView invoiceTypeEdit;// 类型：个人/公司
    /**
     * These are public so hosts can reach the rows directly. The person and company pairs hold the
     * same two fields, and invoiceType decides which pair counts.
     */
    public CommonTableItemView companyNameItem, companyAccountNoItem, personNameItem, personAccountNoItem, phoneItem, addressItem, bankNameItem, bankAccountItem;
    private View phoneLine, addressLine, bankLine, bankAccountLine, serviceLine;
    private CommonTableItemView electricityFeeItem, serviceFeeItem, applyTimeItem, emailItem;// 电费金额/服务费金额/申请时间
    /**
     * Starts at 1, so the editable mode first shows the person rows; clicks and both setters
     * overwrite it.
     */
    public int invoiceType = INVOICE_TYPE_PERSONAL;// 1-个人 2-公司
    private final int headType;// 0-可编辑 1-只读带邮箱 2-只读全量详情
    private LinearLayout personLayout, companyLayout, detailLayout;
    private InvoiceChangeListener changeListener;// 字段修改监听器
    private final Context context;

    public InvoiceHeadView(Context context) {
        this(context, null);
    }

    public InvoiceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.sc_InvoiceHeadView);
        // headType is final, so the mode cannot change after construction. A value other than 0, 1
        // or 2 matches no branch in initViews and leaves the inflated visibilities as they are.
        headType = array.getInt(R.styleable.sc_InvoiceHeadView_headType, MODE_STANDARD);
        array.recycle();
        // initViews runs after headType is read because it branches on it.
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this FrameLayout, so the lookups below search within this
        // panel.
        LayoutInflater.from(context).inflate(R.layout.sc_invoice_layout_header, this, true);

        ConstraintLayout invoiceTypeLayout = findViewById(R.id.invoice_type_check);
        personalCheck = findViewById(R.id.invoice_type_personal);
        companyCheck = findViewById(R.id.invoice_type_company);
        personalCheck.setOnClickListener(this);
        companyCheck.setOnClickListener(this);

        invoiceTypeEdit = findViewById(R.id.invoice_type_edittext);

        phoneItem = findViewById(R.id.invoice_phone);
        phoneLine = findViewById(R.id.v_line_phone);
        addressItem = findViewById(R.id.invoice_address);
        addressLine = findViewById(R.id.v_line_address);
        bankNameItem = findViewById(R.id.invoice_bank);
        bankLine = findViewById(R.id.v_line_bank);
        bankAccountItem = findViewById(R.id.invoice_bank_account);
        bankAccountLine = findViewById(R.id.v_line_bank_account);
        emailItem = findViewById(R.id.invoice_email);

        // 账户开户信息的个人信息和公司信息s
        personLayout = findViewById(R.id.invoice_head_person_layout);
        personNameItem = findViewById(R.id.invoice_person_account_name);
        personAccountNoItem = findViewById(R.id.invoice_person_account_no);
        companyLayout = findViewById(R.id.invoice_head_company_layout);
        companyNameItem = findViewById(R.id.invoice_company_account_name);
        companyAccountNoItem = findViewById(R.id.invoice_company_account_no);
        // e

        // 下方信息 s
        LinearLayout bottomLayout = findViewById(R.id.invoice_head_bottom_layout);
        electricityFeeItem = findViewById(R.id.invoice_electricity_fee);
        serviceLine = findViewById(R.id.v_service_line);
        serviceFeeItem = findViewById(R.id.invoice_service_fee);
        applyTimeItem = findViewById(R.id.invoice_apply_time);

        detailLayout = findViewById(R.id.invoice_head_detail_layout);
        // e

        if (headType == HEAD_TYPE_FULL) {// 全量信息
            invoiceTypeLayout.setVisibility(View.GONE);
            invoiceTypeEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);// 下方详情显示
            invoiceTypeEdit.setEditTextEnable(false);
            personNameItem.setEditTextEnable(false);
            personAccountNoItem.setEditTextEnable(false);
            companyNameItem.setEditTextEnable(false);
            companyAccountNoItem.setEditTextEnable(false);
            phoneItem.setEditTextEnable(false);
            addressItem.setEditTextEnable(false);
            bankNameItem.setEditTextEnable(false);
            bankAccountItem.setEditTextEnable(false);
            electricityFeeItem.setEditTextEnable(false);
            serviceFeeItem.setEditTextEnable(false);
            applyTimeItem.setEditTextEnable(false);
            emailItem.setEditTextEnable(false);
        } else if (headType == HEAD_TYPE_EMAIL) {// 显示邮箱，不显示下方详情
            invoiceTypeLayout.setVisibility(View.GONE);
            invoiceTypeEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            invoiceTypeEdit.setEditTextEnable(false);
            personNameItem.setEditTextEnable(false);
            personAccountNoItem.setEditTextEnable(false);
            companyNameItem.setEditTextEnable(false);
            companyAccountNoItem.setEditTextEnable(false);
            phoneItem.setEditTextEnable(false);
            addressItem.setEditTextEnable(false);
            bankNameItem.setEditTextEnable(false);
            bankAccountItem.setEditTextEnable(false);
            electricityFeeItem.setEditTextEnable(false);
            serviceFeeItem.setEditTextEnable(false);
            applyTimeItem.setEditTextEnable(false);
            emailItem.setCommonTableItemChangeListener(internalListener);
        } else if (headType == MODE_STANDARD) {
            invoiceTypeLayout.setVisibility(View.VISIBLE);
            invoiceTypeEdit.setVisibility(View.GONE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setHints();
            companyAccountNoItem.setCommonTableItemChangeListener(internalListener);
            companyNameItem.setCommonTableItemChangeListener(internalListener);
            personAccountNoItem.setCommonTableItemChangeListener(internalListener);
            personNameItem.setCommonTableItemChangeListener(internalListener);
            // invoiceType still holds its initial value of 1 here, so at construction the person
            // rows are shown and the company rows hidden.
            if (invoiceType != 2) {
                companyLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.VISIBLE);
            } else {
                companyLayout.setVisibility(View.VISIBLE);
                personLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置hint
     */
    private void setHints() {
        // This is called only from the editable branch of initViews, so the read-only modes keep
        // whatever hints the layout defines.
        personNameItem.setEditTextHint(context.getString(R.string.sc_invoice_account_personal_name_hint));
        personAccountNoItem.setEditTextHint(context.getString(R.string.sc_invoice_account_personal_no_hint));
        companyNameItem.setEditTextHint(context.getString(R.string.sc_invoice_account_name_hint));
        companyAccountNoItem.setEditTextHint(context.getString(R.string.sc_invoice_account_no_hint));
        phoneItem.setEditTextHint(context.getString(R.string.sc_invoice_phone_hint));
        addressItem.setEditTextHint(context.getString(R.string.sc_invoice_address_hint));
        bankNameItem.setEditTextHint(context.getString(R.string.sc_invoice_bank_name_hint));
        bankAccountItem.setEditTextHint(context.getString(R.string.sc_invoice_bank_account_hint));
    }

    /**
     * 表单校验
     *
     * @return 是否校验成功
     */
    public boolean isFormValid() {
        // Only the pair matching invoiceType is checked, and & evaluates both rows. Example:
        // personal with the name filled and the number empty gives true & false, which is false.
        if (headType == MODE_STANDARD) {
            return invoiceType == INVOICE_TYPE_PERSONAL ?
                    (personNameItem.isContentValid() & personAccountNoItem.isContentValid()) : (companyNameItem.isContentValid() & companyAccountNoItem.isContentValid());
        }
        // Full mode and unknown modes always fail validation.
        if (headType != HEAD_TYPE_EMAIL) {
            return false;
        }
        boolean isStandardHeadFormValid = invoiceType == INVOICE_TYPE_PERSONAL ?
                (personNameItem.isContentValid() & personAccountNoItem.isContentValid()) : (companyNameItem.isContentValid() & companyAccountNoItem.isContentValid());
        // The email row is judged by its own tableType: email format if it is an address row,
        // otherwise non-empty.
        boolean isEmailForValid = emailItem.isContentValid();
        return isStandardHeadFormValid & isEmailForValid;
    }

    /**
     * 显示详情
     *
     * @param detail 发票详情
     */
    public void setInvoiceDetail(InvoiceHistoryItemBean detail) {
        // A null detail leaves every row unchanged.
        if (detail == null) {
            return;
        }
        // invoiceType is overwritten before the branch. A value other than 1 or 2 is stored but
        // leaves the layouts, name rows and type label as they were.
        invoiceType = detail.getInvoiceType();
        if (invoiceType == 1) {
            // Updates the type label and notifies the listener with 1; the check boxes are not
            // touched.
            onPersonalTypeSelected();
            personLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
            personNameItem.setContent(orDash(detail.getBusinessName()));
            personAccountNoItem.setContent(orDash(detail.getBusinessNo()));
        } else if (invoiceType == 2) {
            onCompanyTypeSelected();
            personLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.VISIBLE);
            companyNameItem.setContent(orDash(detail.getBusinessName()));
            companyAccountNoItem.setContent(orDash(detail.getBusinessNo()));
        }
        // An empty optional field hides both its row and its divider. When the row is shown,
        // orDash never substitutes, because the text is already known to be non-empty.
        if (TextUtils.isEmpty(detail.getBusinessPhone())) {
            phoneItem.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
        } else {
            phoneItem.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            phoneItem.setContent(orDash(detail.getBusinessPhone()));
        }
        if (TextUtils.isEmpty(detail.getBusinessAddress())) {
            addressItem.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
        } else {
            addressItem.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
            addressItem.setContent(orDash(detail.getBusinessAddress()));
        }
        if (TextUtils.isEmpty(detail.getBankName())) {
            bankNameItem.setVisibility(View.GONE);
            bankLine.setVisibility(View.GONE);
        } else {
            bankNameItem.setVisibility(View.VISIBLE);
            bankLine.setVisibility(View.VISIBLE);
            bankNameItem.setContent(orDash(detail.getBankName()));
        }
        if (TextUtils.isEmpty(detail.getBankNo())) {
            bankAccountItem.setVisibility(View.GONE);
            bankAccountLine.setVisibility(View.GONE);
        } else {
            bankAccountItem.setVisibility(View.VISIBLE);
            bankAccountLine.setVisibility(View.VISIBLE);
            bankAccountItem.setContent(orDash(detail.getBankNo()));
        }
        // getOrderType is an Integer, so it is null-checked before comparing. Order type 1 shows a
        // single total under the amount label and hides the service row; any other or null order
        // type shows the electricity and service fees separately.
        if (detail.getOrderType() != null && detail.getOrderType() == 1) {
            serviceLine.setVisibility(View.GONE);
            serviceFeeItem.setVisibility(View.GONE);
            electricityFeeItem.setItemName(getContext().getResources().getString(R.string.sc_invoice_amount));
            // getAmount is unboxed without a null check, so a missing amount throws here; the fee
            // getters are read only in the other branch.
            electricityFeeItem.setContent(getResources().getString(R.string.sc_invoice_money_unit, MoneyFormatter.format(detail.getAmount().floatValue())));
        } else {
            serviceLine.setVisibility(View.VISIBLE);
            serviceFeeItem.setVisibility(View.VISIBLE);
            electricityFeeItem.setItemName(getContext().getResources().getString(R.string.sc_invoice_electricity_fee));
            // Each amount is formatted by MoneyFormatter from a float and inserted into the
            // money-unit string resource.
            electricityFeeItem.setContent(getResources().getString(R.string.sc_invoice_money_unit, MoneyFormatter.format(detail.getElectricFee().floatValue())));
            serviceFeeItem.setContent(getResources().getString(R.string.sc_invoice_money_unit, MoneyFormatter.format(detail.getServiceFee().floatValue())));
        }
        // createTime is formatted with the shared date-time pattern, and the email row falls back
        // to "-" when the email is empty.
        String applyTime = TimeUtils.formatTime(detail.getCreateTime(), DateFormats.dateTimeFormat);
        applyTimeItem.setContent(applyTime);
        emailItem.setContent(orDash(detail.getBusinessEmail()));
    }

    private String orDash(String text) {
        // Example: null or "" becomes "-", while " " is not empty and is returned as is.
        if (TextUtils.isEmpty(text)) {
            return "-";
        }
        return text;
    }

    /**
     * 显示抬头信息
     *
     * @param header 抬头信息
     * @param mShow  是否直接显示原值(否则空值显示为"-")
     */
    public void setHeaderBean(InvoiceHeaderBean header, boolean mShow) {
        // A null header changes nothing.
        if (header == null) {
            return;
        }
        // Only 1 and 2 are handled below; any other value is stored but changes no row.
        invoiceType = header.getInvoiceType();
        // The check states are set to the opposite value first; performClick then runs onClick,
        // which checks the chosen box and clears the other.
        if (invoiceType == INVOICE_TYPE_PERSONAL) {// 个人
            personalCheck.setChecked(false);
            companyCheck.setChecked(true);
            personalCheck.performClick();
            // Sets the type label and notifies the listener after performClick has updated the
            // boxes and layouts.
            onPersonalTypeSelected();
            // With mShow, a null field leaves the row's previous text because setContent ignores
            // null, while an empty field clears the row. Without mShow, both become "-".
            if (mShow) {
                personNameItem.setContent(header.getBusinessName());
                personAccountNoItem.setContent(header.getBusinessNo());
            } else {
                personNameItem.setContent(orDash(header.getBusinessName()));
                personAccountNoItem.setContent(orDash(header.getBusinessNo()));
            }
        } else if (invoiceType == 2) {// 公司
            personalCheck.setChecked(true);
            companyCheck.setChecked(false);
            companyCheck.performClick();
            onCompanyTypeSelected();
            if (mShow) {
                companyNameItem.setContent(header.getBusinessName());
                companyAccountNoItem.setContent(header.getBusinessNo());
                phoneItem.setContent(header.getBusinessPhone());
                addressItem.setContent(header.getBusinessAddress());
                bankNameItem.setContent(header.getBankName());
                bankAccountItem.setContent(header.getBankNo());
            } else {
                companyNameItem.setContent(orDash(header.getBusinessName()));
                companyAccountNoItem.setContent(orDash(header.getBusinessNo()));
                phoneItem.setContent(orDash(header.getBusinessPhone()));
                addressItem.setContent(orDash(header.getBusinessAddress()));
                bankNameItem.setContent(orDash(header.getBankName()));
                bankAccountItem.setContent(orDash(header.getBankNo()));
            }
        }
    }

    /**
     * 获取对应key的值
     *
     * @param key 键
     * @return 键对应的值
     */
    public String getFieldValue(String key) {
        // A switch on a String throws NullPointerException for a null key, and any key without a
        // case returns an empty string.
        switch (key) {
            case KEY_ACCOUNT_ADDRESS:
                return addressItem.getContent();
            case KEY_ACCOUNT_NAME:
                // Name and number come from the person rows only when invoiceType is 1; any other
                // value reads the company rows.
                return invoiceType == 1 ? personNameItem.getContent() : companyNameItem.getContent();
            case KEY_ACCOUNT_NO:
                return invoiceType == 1 ? personAccountNoItem.getContent() : companyAccountNoItem.getContent();
            case KEY_ACCOUNT_PHONE:
                return phoneItem.getContent();
            case KEY_BANK_ACCOUNT:
                return bankAccountItem.getContent();
            case KEY_BANK_NAME:
                return bankNameItem.getContent();
            case KEY_EMAIL:
                return emailItem.getContent();
            case KEY_RECEIPT_TYPE:
                // Returns the type as text, for example "2" for company.
                return String.valueOf(invoiceType);
        }
        return "";
    }

    /**
     * 设置详情布局是否可见
     *
     * @param mVisible 是否可见
     */
    public void setInvoiceHeadVisible(boolean mVisible) {
        // detailLayout comes from findViewById and may be null if the inflated layout lacks that
        // id; in that case the call does nothing.
        if (detailLayout != null) {
            detailLayout.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean getInvoiceHeadVisible() {
        // Both INVISIBLE and GONE count as not visible, and a missing layout reads as false.
        return detailLayout != null && detailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 开户信息类型为个人时
     */
    private void onPersonalTypeSelected() {
        // setContent detaches the row's watcher, so this label update is not reported as a content
        // change. The listener receives the invoiceType its caller has already stored, which is
        // always 1 here.
        invoiceTypeEdit.setContent(getResources().getString(R.string.sc_invoice_type_personal));
        if (changeListener != null) {
            changeListener.onInvoiceTypeChanged(invoiceType);
        }
    }

    /**
     * 开户信息类型为公司时
     */
    private void onCompanyTypeSelected() {
        // As in the personal handler, the label write is not reported as an edit, and every caller
        // has set invoiceType to 2 before this runs.
        invoiceTypeEdit.setContent(getResources().getString(R.string.sc_invoice_type_company));
        if (changeListener != null) {
            changeListener.onInvoiceTypeChanged(invoiceType);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // invoiceType is set before onPersonalTypeSelected, so the listener receives the new
        // value.
        if (viewId == R.id.invoice_type_personal) {
            invoiceType = INVOICE_TYPE_PERSONAL;
            // The chosen box is checked and the other cleared, so a second click on the already
            // selected option keeps the boxes as they are.
            personalCheck.setChecked(true);
            companyCheck.setChecked(false);
            onPersonalTypeSelected();
            // Because invoiceType was just set to 1, this test always shows the person rows.
            if (invoiceType == 2) {
                companyLayout.setVisibility(View.VISIBLE);
                personLayout.setVisibility(View.GONE);
            } else {
                companyLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.invoice_type_company) {
            // The literal 2 is the company type; it is stored before onCompanyTypeSelected reports
            // it.
            invoiceType = 2;
            personalCheck.setChecked(false);
            companyCheck.setChecked(true);
            onCompanyTypeSelected();
            // Because invoiceType was just set to 2, this test always shows the company rows.
            if (invoiceType == 2) {
                companyLayout.setVisibility(View.VISIBLE);
                personLayout.setVisibility(View.GONE);
            } else {
                companyLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards row callbacks to the host listener, passing through each row's own itemKey. The
     * null checks let rows fire before setInvoiceChangedListener is called.
     */
    private final CommonTableItemView.ChangeListener internalListener = new CommonTableItemView.ChangeListener() {

        @Override
        public void onContentChanged(String key, String content) {
            if (changeListener != null) {
                changeListener.onContentChanged(key, content);
            }
        }

        @Override
        public void onFocusLost() {
            if (changeListener != null) {
                changeListener.onFocusLost();
            }
        }
    };

    public void setInvoiceChangedListener(InvoiceChangeListener listener) {
        // Replaces any earlier listener, and passing null stops all three callbacks. Set it before
        // setHeaderBean or setInvoiceDetail to hear the type they apply.
        this.changeListener = listener;
    }

    public interface InvoiceChangeListener {

        /**
         * Receives only 1 or 2, because both selection handlers run only after invoiceType has
         * been set to one of those values.
         */
        void onInvoiceTypeChanged(int invoiceType);

        void onContentChanged(String key, String newValue);

        void onFocusLost();
    }
}
