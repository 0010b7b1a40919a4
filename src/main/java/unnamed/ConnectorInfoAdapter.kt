/*
 * Binds each power entry to a row showing its power with a "kW" suffix and its count, leaving the
 * text empty where a value is null.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ConnectorInfoBean

class ConnectorInfoAdapter(context: Context) : CommonAdapter<ConnectorInfoBean.PowerDataBean>(context, R.layout.sc_station_connector_power_item) {
    override fun convert(holder: ViewHolder?, info: ConnectorInfoBean.PowerDataBean?, position: Int) {
        if (info != null) {
            // A null power still shows the bare "kW" suffix.
            holder?.setText(R.id.tv_connector_power_value, (info.power?.toString() ?: "") + "kW")
            holder?.setText(R.id.tv_connector_power_num, info.sum?.toString() ?: "")
        }
    }
}
