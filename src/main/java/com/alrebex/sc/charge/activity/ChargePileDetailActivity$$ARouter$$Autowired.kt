/*
 * Sets the pile detail page's pile info and qr code from its intent. Unlike the car injectors, a
 * missing extra sets the field to null.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alrebex.sc.charge.bean.PileInfoBean

/**
 * 桩详情页的路由参数注入：桩信息（Serializable）与扫到的二维码。
 */
class `ChargePileDetailActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        val substitute = target as ChargePileDetailActivity
        // The nullable cast turns a missing extra into null, but throws ClassCastException if the
        // extra is some other Serializable type.
        substitute.pileBean = substitute.intent.getSerializableExtra("param_pile_info") as PileInfoBean?
        substitute.qrcode = substitute.intent.getStringExtra("param_qr_code")
    }
}
