/*
 * Wraps one page of invoiceable orders in data, next to company. Any PageData field may be null.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

import java.util.List;

/**
 * 可开票订单分页，company 为默认抬头名称
 */
public class InvoiceOrderListBean implements IBaseBean {
    public String company;
    public PageData data;

    public static class PageData {
        public Integer currentPage;
        public Integer totalPage;
        public List<InvoiceOrderBean> list;
    }
}
