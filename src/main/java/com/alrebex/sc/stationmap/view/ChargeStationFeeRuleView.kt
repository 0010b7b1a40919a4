/*
 * Displays a charging station's DC and AC fee rules as a detail row plus a rate chart. refresh
 * stores both rule lists, wires the full-rules link and shows the DC rules first;
 * changeChargeRuleView later switches between the stored lists. showView sets the tip text, fills
 * the detail rows from the last rule flagged effective and hands the list to the chart. Touches on
 * the chart come back through onChange, which refills the same rows. setRecyclerView attaches the
 * chart to its scrolling parent and registers this view as its listener.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.ChargingRuleActivity
import com.alrebex.sc.stationmap.bean.ChargeRulesBean

import kotlinx.android.synthetic.main.sc_station_detail_view_charge_station_rule.view.*

import unnamed.MoneyFormatter

class ChargeStationFeeRuleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ChargeRuleChart.OnTouchChangeListener {

    /**
     * These are the only values changeChargeRuleView reacts to; any other value leaves the display
     * as it is.
     */
    companion object{
//        直充
        val DC_TYPE = 1
//        交流
        val AC_TYPE = 2
    }

    /**
     * Both lists are null until refresh stores them, and they are kept for later
     * changeChargeRuleView calls.
     */
    private var dcRules: List<ChargeRulesBean>? = null
    private var acRules: List<ChargeRulesBean>? = null
    init {

        LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_charge_station_rule, this, true)
        findViewById<AppCompatTextView>(R.id.tv_fee_desc).apply {
            paint.isFakeBoldText = true
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView){
        // The chart receives the list as its parent view and reports touch changes back to
        // onChange.
        v_rules_chart?.setParentView(recyclerView)
        v_rules_chart?.listener = this
    }

//    更新充电类型
    fun changeChargeRuleView(chargeType: Int) {

        // Returns early when acRules is null or empty, so neither type can be reselected before
        // refresh or when there are no AC rules.
        acRules ?: return

        if (acRules?.size == 0) return

        when(chargeType){
            DC_TYPE -> showView(dcRules,R.string.sc_station_fee_rule_tips_dc)
            AC_TYPE -> showView(acRules,R.string.sc_station_fee_rule_tips_ac)
        }
    }

    fun refresh(dcRules: List<ChargeRulesBean>?, acRules: List<ChargeRulesBean>?) {
        this.dcRules = dcRules
        this.acRules = acRules

        // The listener captures this call's arguments, so it opens ChargingRuleActivity with the
        // lists from the latest refresh. It shows a toast when dcRules is null or empty, whatever
        // acRules holds.
        tv_near_detail_charging_rule?.setOnClickListener {

            if (!dcRules.isNullOrEmpty()) {
                ChargingRuleActivity.gotoActivity(context, dcRules, acRules)
            } else {
                Toast.makeText(context, R.string.sc_station_detail_near_detail_rules_is_null, Toast.LENGTH_SHORT).show()
            }
        }

        // The tip text is visible only when there are AC rules to switch to.
        if(acRules==null||acRules.size<1){
            tv_station_detail_price_tips?.visibility=View.GONE
        }else{
            tv_station_detail_price_tips?.visibility=View.VISIBLE
        }

        // DC rules are shown by default after every refresh.
        showView(dcRules,R.string.sc_station_fee_rule_tips_dc)

    }

    /**
     * 展示枪支提示或者费率条布局
     */
    private fun showView(rules: List<ChargeRulesBean>?, tipRes: Int) {
        tv_station_detail_price_tips?.setText(tipRes)

//        设置当前费率详情
        setRuleItem(rules?.lastOrNull { it.effectFlag == 1 })

//        费率图表规则是否显示
        if (rules.isNullOrEmpty()){
            v_rules_chart.visibility = View.GONE
        }else{
//            费率图表数据
            v_rules_chart.visibility = View.VISIBLE
            v_rules_chart.setRules(rules)
        }
    }

    /**
     * 折线图改变监听
     */
    override fun onChange(time: String, rule: ChargeRulesBean?) {
        // A null rule from the chart leaves the rows unchanged.
        setRuleItem(rule)
    }

    /**
     * 根据传入的rule数据，展现不同的view的不同的值
     */
    private fun setRuleItem(rule: ChargeRulesBean?) {
        rule ?: return
        // 当前时段
        var currentStartTime: String = rule.startTime ?: ""
        // A missing start or end time is shown as "**", so start "08:00" with a null end gives
        // "08:00-**".
        if (TextUtils.isEmpty(currentStartTime)) {
            currentStartTime = "**"
        }
        var currentEndTime: String = rule.endTime ?: ""
        // 当前时段
        if (TextUtils.isEmpty(currentEndTime)) {
            currentEndTime = "**"
        }
        tv_near_detail_current_time_value.text = "$currentStartTime-$currentEndTime"

//     预估费用
        if (rule.hdFeePrice?:0f==0f) {
            tv_near_detail_current_total_price?.setTextColor(resources.getColor(R.color.sc_station_map_color_title_text_t65))
            tv_near_detail_current_total_price?.text = "--"
        } else {
            tv_near_detail_current_total_price?.setTextColor(resources.getColor(R.color.sc_station_map_color_0E1F33))
            tv_near_detail_current_total_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            val hdFeePrice = MoneyFormatter.format(rule.hdFeePrice?:0f)
            tv_near_detail_current_total_price.text = hdFeePrice
        }

        // 电费
        val elecPrice: String = MoneyFormatter.format(rule.hdElecPrice)
        // 服务费
        val servicePrice = MoneyFormatter.format(rule.hdServicePrice)

        tv_station_detail_electricity_price.text = context.getString(R.string.sc_station_detail_charging_price_unit, elecPrice)
        tv_station_detail_service_price.text = context.getString(R.string.sc_station_detail_charging_price_unit, servicePrice)

        //        原价
        if ((rule.feePrice ?: 0f) > 0f){ //        原价显示
            tv_near_detail_original_price_tips?.visibility=View.VISIBLE
            tv_near_detail_original_price_tips?.text = context.getString(R.string.sc_station_map_near_original_price_unit, MoneyFormatter.format(rule.feePrice ?: 0f))
            tv_near_detail_original_price_tips?.apply {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }else{
            tv_near_detail_original_price_tips?.visibility=View.GONE
        }
    }
}
