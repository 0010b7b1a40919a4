/*
 * Holds one invoice record, used both in the history list and as the detail: status and kind
 * codes, two times, the amount with its electricity and service parts, the buyer's business data,
 * third-party fields, receiver and courier data, and the failure reason. The class has getters
 * only. Most fields are boxed, so a missing value reads as null; invoiceType is a plain int and
 * reads as 0.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

/**
 * 开票记录，也是发票详情
 */
public class InvoiceHistoryItemBean implements IBaseBean {
    private String uuid;
    private Integer status;// 2-失败 3-已开票 5-已寄出
    private Integer invoiceMethod;// 2-纸质
    private Integer operateType;
    /**
     * Unlike the fields around it, this is a plain int, so a missing value reads as 0, which
     * matches neither 1 nor 2.
     */
    private int invoiceType;// 1-个人 2-公司
    private Integer orderType;// 1-只开电费
    private String invoiceCode;
    /**
     * Both times are Long, so either can be null, and unboxing a null one throws
     * NullPointerException.
     */
    private Long createTime;
    private Long handleTime;
    /**
     * The three Float amounts are separate nullable values; this class does not work out one from
     * the others.
     */
    private Float amount;
    private Float electricFee;
    private Float serviceFee;
    private String businessName;
    private String businessNo;
    private String businessPhone;
    private String businessAddress;
    private String businessEmail;
    private String bankName;
    private String bankNo;
    private String thirdIdentiy;
    private String thirdCode;
    private String thirdUrl;// 电子发票 pdf
    private String receiveAddress;
    private String receiveName;
    private String receivePhone;
    private String courierNo;
    private String reason;// 失败原因

    public String getUuid() {
        return uuid;
    }

    /**
     * This returns the boxed value, so comparing it with == against an int unboxes it and throws
     * when it is null.
     */
    public Integer getStatus() {
        return status;
    }

    public Integer getInvoiceMethod() {
        return invoiceMethod;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getHandleTime() {
        return handleTime;
    }

    public Float getAmount() {
        return amount;
    }

    public Float getElectricFee() {
        return electricFee;
    }

    public Float getServiceFee() {
        return serviceFee;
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

    public String getBusinessEmail() {
        return businessEmail;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getThirdIdentiy() {
        return thirdIdentiy;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getCourierNo() {
        return courierNo;
    }

    public String getReason() {
        return reason;
    }
}
