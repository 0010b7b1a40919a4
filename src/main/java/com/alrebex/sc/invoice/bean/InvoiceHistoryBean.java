/*
 * Holds one page of invoice records; the page numbers are Integer and may be null, and list holds
 * the items.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

import java.util.List;

/**
 * 开票记录分页
 */
public class InvoiceHistoryBean implements IBaseBean {
    public PageData data;

    public static class PageData {
        public Integer currentPage;
        public Integer totalPage;
        public List<InvoiceHistoryItemBean> list;
    }
}
