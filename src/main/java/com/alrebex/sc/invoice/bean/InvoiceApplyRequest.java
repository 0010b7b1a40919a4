package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

import java.util.List;

/**
 * 发票详情提交
 */
public class InvoiceApplyRequest implements IBaseBean {
    public String headerUuid;// 发票抬头id
    public String businessEmail;// 电子邮箱
    public List<String> orderUuid;// 选中的订单uuid集合
    public int invoiceType;// 1-个人 2-公司

    public int receiveType;// 收件方式
    public String receiveAddress;// 收件地址
    public String receiveName;// 收件人姓名
    public String receivePhone;// 收件人电话

    /**
     * @param headerUuid    发票抬头id
     * @param businessEmail 电子邮箱
     * @param orderUuids    选中的订单uuid集合
     * @param mInvoiceType  1-个人 2-公司
     */
    public InvoiceApplyRequest(String headerUuid, String businessEmail, List<String> orderUuids, int mInvoiceType) {
        this.headerUuid = headerUuid;
        this.businessEmail = businessEmail;
        this.orderUuid = orderUuids;
        this.invoiceType = mInvoiceType;
    }

    /**
     * Leaves invoiceType at 0, so callers using this overload send no personal/company choice.
     */
    public InvoiceApplyRequest(String headerUuid, String businessEmail, List<String> orderUuids) {
        this.headerUuid = headerUuid;
        this.businessEmail = businessEmail;
        this.orderUuid = orderUuids;
    }

    /**
     * @param mReceiveType   收件方式
     * @param receiveAddress 收件地址
     * @param mReceiveName   收件人姓名
     * @param mReceivePhone  收件人电话
     */
    public void setMailInfo(int mReceiveType, String receiveAddress, String mReceiveName, String mReceivePhone) {
        this.receiveType = mReceiveType;
        this.receiveAddress = receiveAddress;
        this.receiveName = mReceiveName;
        this.receivePhone = mReceivePhone;
    }
}
