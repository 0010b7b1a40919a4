/*
 * Shows, in a dialog, the coupons that one charge earned. The caller must call setBean before the
 * view is created, because onViewCreated reads bean only once to fill a vertical list through
 * ChargeCouponAdAdapter; a later setBean does not change what is shown. The close icon and the OK
 * text both close the dialog with dismissAllowingStateLoss, which does not throw even after the
 * host's state has been saved.
 */
package com.alrebex.sc.charge.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeCouponBean
import unnamed.BaseDialogFragment
import unnamed.ChargeCouponAdAdapter

/**
 * 充电有礼：本次充电得到的优惠券列表，点关闭或“我知道了”关掉。
 */
class ChargeGiftDialog : BaseDialogFragment() {

    private var bean: ChargeCouponBean? = null

    fun setBean(bean: ChargeCouponBean?) {
        this.bean = bean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sc_charge_dialog_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_charge_gift)
        list.layoutManager = LinearLayoutManager(context)
        // When no bean was set, setData receives null.
        list.adapter = ChargeCouponAdAdapter(requireContext()).apply { setData(bean?.coupons) }
        view.findViewById<View>(R.id.iv_charge_gift_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_charge_gift_ok).setOnClickListener { dismissAllowingStateLoss() }
    }
}
