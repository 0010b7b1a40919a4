/*
 * Holds an invoice title for a person or a company: name, tax number, phone, address and bank
 * details, with getters and no setters. It is Serializable, so it can be put into an Intent or
 * Bundle extra.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

import java.io.Serializable;

/**
 * 发票抬头
 */
public class InvoiceHeaderBean implements IBaseBean, Serializable {
    private String uuid;
    /**
     * Because this is an int, a missing value reads as 0, which matches neither 1 nor 2.
     */
    private int invoiceType;// 1-个人 2-公司
    private String businessName;// 名称
    private String businessNo;// 税号
    private String businessPhone;
    private String businessAddress;
    private String bankName;
    private String bankNo;
    /**
     * Also an int, so it is 0 when never set; only the value 1 carries the meaning noted on the
     * field.
     */
    private int isDefault;// 1-默认抬头

    public String getUuid() {
        return uuid;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
