/*
 * Shows one connector group: counts of idle, in-use and broken connectors, plus a five-column grid
 * of power entries. newInstance packs the bean and a position type into the arguments.
 * onCreateView reads the bean into data before it calls the base onCreateView, then picks a left,
 * middle or right background from the type. initData fills the three counts and the grid adapter
 * from data.
 */
package unnamed

import com.alrebex.sc.ui.fragment.BaseUiFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ConnectorInfoBean

class ConnectorInfoFragment : BaseUiFragment() {
    companion object {
        const val KEY = "key"
        const val KEY_TYPE = "key_type"
        /**
         * Position types that pick the background; any other value leaves the background
         * unchanged.
         */
        const val KEY_TYPE_LEFT = 0x01
        const val KEY_TYPE_MIDDLE = 0x02
        const val KEY_TYPE_RIGHT = 0x03
        fun newInstance(data: ConnectorInfoBean, type: Int): ConnectorInfoFragment {
            val output = ConnectorInfoFragment()
            val args = Bundle()
            args.putSerializable(KEY, data)
            args.putInt(KEY_TYPE, type)
            output.arguments = args
            return output
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.sc_station_detail_terminal_overall_fragment
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (arguments?.getSerializable(KEY))?.apply {
            // A stored value that is not a ConnectorInfoBean is ignored, so data stays null.
            if(this is ConnectorInfoBean) this@ConnectorInfoFragment.data = this
        }
        // Null only when there are no arguments; a missing key reads as 0, which matches no branch
        // below.
        val keyType = arguments?.getInt(KEY_TYPE)
        val output = super.onCreateView(inflater, container, savedInstanceState)
        keyType?.apply {
            when(this) {
                KEY_TYPE_LEFT -> output?.setBackgroundResource(R.drawable.sc_station_terminal_bg_left)
                KEY_TYPE_MIDDLE -> output?.setBackgroundResource(R.drawable.sc_station_terminal_bg_middle)
                KEY_TYPE_RIGHT -> output?.setBackgroundResource(R.drawable.sc_station_terminal_bg_right)
            }
        }
        return output
    }

    private var data: ConnectorInfoBean? = null
    override fun initData() {
        // With data null, each count shows the text "null", because toString is called on the null
        // result.
        requireView().findViewById<TextView>(R.id.tv_station_detail_overall_free).text = data?.idleCount.toString()
        requireView().findViewById<TextView>(R.id.tv_station_detail_overall_using).text = data?.usingCount.toString()
        requireView().findViewById<TextView>(R.id.tv_station_detail_overall_broken).text = data?.badCount.toString()
        // Sets the grid to five power entries per row.
        requireView().findViewById<RecyclerView>(R.id.rv_station_detail_overall_power)?.layoutManager = GridLayoutManager(context, 5)

        val adapter = ConnectorInfoAdapter(context!!)
        val recycler = requireView().findViewById<RecyclerView>(R.id.rv_station_detail_overall_power)
        recycler?.adapter = adapter
        // The adapter is attached to the list before the power entries are added to it.
        adapter.addData(data?.powerList)
    }
}
