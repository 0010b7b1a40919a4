/*
 * Shows billing rules in a vertical list with a divider below every row, including the last.
 * newInstance stores the rule list in the arguments under "key_rules". initView reads the list
 * back through getRules and gives it to a ChargeRuleAdapter.
 */
package unnamed

import com.alrebex.sc.ui.fragment.BaseUiFragment
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import com.alrebex.sc.ui.view.DividerItemDecoration
import java.io.Serializable

/**
 * 计费规则界面
 */
class ChargeRuleFragment : BaseUiFragment() {

    companion object {
        fun newInstance(data: List<ChargeRulesBean>?): ChargeRuleFragment {
            return ChargeRuleFragment().apply {
                arguments = Bundle().apply {
                    // The cast to a non-null Serializable needs data to be a non-null list that
                    // can be serialized.
                    putSerializable("key_rules", data as Serializable)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.sc_station_charge_rule_fragment
    }

    override fun initView(content: View) {
        val listView = content.findViewById<RecyclerView>(R.id.rv_charging_rule_list)
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(context)
        // Insets each divider by the 29dp dimension.
        divider.setOffset(resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_29dp))
        divider.setDrawLastDivider(true)
        listView.addItemDecoration(divider)
        val adapterTime = ChargeRuleAdapter(context!!)
        adapterTime.setData(getRules())
        listView.adapter = adapterTime
    }

    fun getRules(): List<ChargeRulesBean>? {
        // Returns null when there are no arguments or no "key_rules" entry; the unchecked cast
        // expects the list stored by newInstance.
        return (arguments?.getSerializable("key_rules")) as List<ChargeRulesBean>?
    }
}
