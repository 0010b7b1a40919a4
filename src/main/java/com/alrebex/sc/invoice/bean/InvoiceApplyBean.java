/*
 * A public-field data holder, marked as IBaseBean, that carries two integer codes and a string
 * identifier for a submitted invoice application.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

/**
 * 发票申请提交记录
 */
public class InvoiceApplyBean implements IBaseBean {
    public int operateCode;// 操作结果码
    public int operateType; // 操作类型
    public String invoiceUuid;// 发票业务之id
}
