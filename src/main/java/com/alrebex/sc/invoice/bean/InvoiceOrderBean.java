/*
 * Holds one invoiceable charging order with nullable amounts. Serializers that honour the
 * transient keyword skip isSelected.
 */
package com.alrebex.sc.invoice.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

/**
 * 可开票的充电订单
 */
public class InvoiceOrderBean implements IBaseBean {
    public String uuid;
    public String stationName;
    public Long startTime;
    public Float totalPower;
    public Float totalMoney;
    public Float totalElecMoney;
    public Float totalServiceMoney;
    public transient boolean isSelected;// 列表中是否选中
}
