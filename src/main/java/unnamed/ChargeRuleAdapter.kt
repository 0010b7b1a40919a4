/*
 * Binds one pricing rule per row using a single item layout, with prices formatted by
 * MoneyFormatter. The rule flagged with effectFlag 1 gets its time selected and the current-slot
 * label shown.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeRulesBean

/**
 * 计费时段列表：时段、电费、服务费、合计单价；当前时段高亮
 */
class ChargeRuleAdapter(context: Context) : CommonAdapter<ChargeRulesBean>(context, R.layout.sc_station_list_item_charge_rule) {

    override fun convert(holder: ViewHolder?, bean: ChargeRulesBean?, position: Int) {
        // A null holder or rule leaves the row as it was.
        if (holder == null || bean == null) {
            return
        }
        holder.setText(R.id.tv_charge_rule_time, "${bean.startTime ?: ""}-${bean.endTime ?: ""}")
        holder.setText(R.id.tv_charge_rule_elec_price, MoneyFormatter.formatPrice(bean.hdElecPrice))
        holder.setText(R.id.tv_charge_rule_service_price, MoneyFormatter.formatPrice(bean.hdServicePrice))
        holder.setText(R.id.tv_charge_rule_price, MoneyFormatter.formatPrice(bean.unitPrice))
        // Both state setters run for every row, so a reused row's highlight is cleared when its
        // new rule is not flagged.
        holder.setSelected(R.id.tv_charge_rule_time, bean.effectFlag == 1)
        holder.setVisible(R.id.tv_charge_rule_current, bean.effectFlag == 1)
    }
}
