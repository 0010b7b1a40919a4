/*
 * Shows a recommended charging station in a bottom sheet, together with a row of chips for the
 * preferences used to choose it. update() sets the heading from the login state, resets both
 * panels and starts one of two enum queries. Each query stores the entries in mEnumList, rebuilds
 * the chip group from the filtered entries and calls queryRecommend(). queryRecommend() sends the
 * chips' types and reports the result through mDialogListener. The first chip is kept in
 * mDistanceView so that its text can be replaced by the recommendation's scope.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeEnumBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.google.android.material.chip.ChipGroup

import unnamed.ApiResponseError
import unnamed.NearStationManager
import unnamed.ProviderManager
import unnamed.ResponseCallback

class NearSmartBottomSheetView : FrameLayout {

    private var mSlideInAnimation: Animation? = null
    private var mSlideOutAnimation: Animation? = null
    /**
     * Receives close, edit and recommendation events; onDestroy() sets it to null, so later
     * callbacks reach no listener.
     */
    private var mDialogListener: OnSmartNearDialogListener? = null;
    /**
     * The last list returned by either enum query; queryRecommend() filters this list rather than
     * taking it as a parameter.
     */
    private var mEnumList: List<ChargeEnumBean>? = null;
    /**
     * The first chip, which is the item-2 entry when one exists; it is null between a rebuild and
     * the loop that adds the chips.
     */
    private var mDistanceView: TextView? = null;
    private var mLocationLatLng: LatLng? = null
    /**
     * Set by setNearInfo() and overwritten by queryRecommend() when a result has stationFlag 1.
     */
    private var mChargeStation: ChargeStationBean? = null;

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors delegate here, so initViews() runs once whichever constructor is
     * used.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // Passing attachToRoot true makes the inflated views children of this FrameLayout, so the
        // findViewById calls below and later ones search them.
        LayoutInflater.from(context)
            .inflate(R.layout.sc_station_map_dialog_bottom_sheet_near_smart, this, true)
        this.findViewById<TextView?>(R.id.near_close_recommend)?.setOnClickListener(
            object : OnClickListener {
                override fun onClick(view: View?) {
                    mDialogListener?.onStationRecommendClosed()
                }
            }
        )
        this.findViewById<TextView?>(R.id.near_edit_recommend)?.setOnClickListener(
            object : OnClickListener {
                override fun onClick(view: View?) {
                    mDialogListener?.onDialogEditSort()
                }
            }
        )

        mSlideInAnimation =
            AnimationUtils.loadAnimation(context, R.anim.sc_station_map_bottom_sheet_slide_in);
        mSlideOutAnimation =
            AnimationUtils.loadAnimation(context, R.anim.sc_station_map_bottom_sheet_slide_out);
    }

    // Keeps the default entries with item 1; the last default entry with item 2 goes first.
    private fun filterChoosed(list: List<ChargeEnumBean>?): List<ChargeEnumBean> {
        // Example: [A(def 1, item 1), B(def 1, item 2), C(def 0, item 1), D(def 1, item 1)] gives
        // [B, A, D]. A null or empty list gives an empty list.
        var distanceBean: ChargeEnumBean? = null
        val newList = ArrayList<ChargeEnumBean>()
        if (list?.isNotEmpty() == true) {
            for (enum in list) {
                if (enum.def == 1) {
                    if (enum.item == 1) {
                        newList.add(enum)
                    } else if (enum.item == 2) {
                        distanceBean = enum
                    }
                }
            }

            // Putting this entry at index 0 makes it the first chip, which becomes mDistanceView.
            distanceBean?.let {
                newList.add(0, it)
            }
        }
        return newList
    }

    /**
     * Used for logged-in users. If the returned list has no default entries, it falls back to
     * queryStationPrefer().
     */
    private fun queryStationEnumList() {
        NearStationManager.queryStationPrefer(
            object : ResponseCallback<List<ChargeEnumBean>> {
                override fun onSuccess(beans: List<ChargeEnumBean>?) {
                    mEnumList = beans
                    // The old chips are cleared before the new ones are added, so a repeated
                    // update() does not stack duplicate chips.
                    this@NearSmartBottomSheetView.findViewById<ChipGroup>(R.id.near_sc_station_map_near_station_filter)
                        .removeAllViews()
                    mDistanceView = null
                    // An empty filtered list means there is no default preference. The fallback
                    // fetches the "StationRecommendType" list, and its success handler repeats the
                    // rebuild.
                    if (filterChoosed(beans).isEmpty()) {
                        queryStationPrefer()
                    } else {
                        queryRecommend()
                        val chosenList = filterChoosed(beans)
                        var size = chosenList.size - 1
                        for (i in 0..size) {
                            // The type is stored as the chip's tag, and a missing type becomes 0.
                            val typeInt = chosenList.get(i).type ?: 0
                            val nameStr = chosenList.get(i)?.name ?: ""
                            val textview = this@NearSmartBottomSheetView.getTextView(typeInt, nameStr)
                            this@NearSmartBottomSheetView.findViewById<ChipGroup>(R.id.near_sc_station_map_near_station_filter)
                                .addView(textview)
                            if (i == 0) {
                                this@NearSmartBottomSheetView.mDistanceView = textview
                            }
                        }
                    }
                }

                // On failure the fail panel replaces the success panel, and no recommendation
                // query is made.
                override fun onError(error: ApiResponseError) {
                    this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                        View.VISIBLE
                    this@NearSmartBottomSheetView.findViewById<ConstraintLayout>(R.id.near_v_near_smart_sort_success).visibility =
                        View.GONE
                }
            })
    }

    /**
     * Has no fallback. If nothing passes the filter, the chip group stays empty, mDistanceView
     * stays null and queryRecommend() is still called with an empty type list.
     */
    private fun queryStationPrefer() {
        NearStationManager.queryStationEnumList("StationRecommendType",
            object : ResponseCallback<List<ChargeEnumBean>> {
                override fun onSuccess(beans: List<ChargeEnumBean>?) {
                    mEnumList = beans
                    this@NearSmartBottomSheetView.findViewById<ChipGroup>(R.id.near_sc_station_map_near_station_filter)
                        .removeAllViews()
                    mDistanceView = null
                    queryRecommend()
                    val chosenList = filterChoosed(beans)
                    var size = chosenList.size - 1
                    // When chosenList is empty the range is 0..-1, so the loop body never runs.
                    for (i in 0..size) {
                        val typeInt = chosenList.get(i).type ?: 0
                        val nameStr = chosenList.get(i)?.name ?: ""
                        val textview = this@NearSmartBottomSheetView.getTextView(typeInt, nameStr)
                        this@NearSmartBottomSheetView.findViewById<ChipGroup>(R.id.near_sc_station_map_near_station_filter)
                            .addView(textview)
                        if (i == 0) {
                            this@NearSmartBottomSheetView.mDistanceView = textview
                        }
                    }
                }

                override fun onError(error: ApiResponseError) {
                    this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                        View.VISIBLE
                    this@NearSmartBottomSheetView.findViewById<ConstraintLayout>(R.id.near_v_near_smart_sort_success).visibility =
                        View.GONE
                }
        })
    }

    /**
     * The success panel is set to INVISIBLE, not GONE, so it keeps its layout space until a
     * recommendation result makes it VISIBLE.
     */
    fun update() {
        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            this.findViewById<TextView>(R.id.near_recommend_txt).text = this.context.getString(R.string.sc_station_map_station_my_recommend)
        } else {
            this.findViewById<TextView>(R.id.near_recommend_txt).text = this.context.getString(R.string.sc_station_map_station_for_you_recommend)
        }
        this.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility = View.GONE
        this.findViewById<ConstraintLayout>(R.id.near_v_near_smart_sort_success).visibility = View.INVISIBLE
        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            queryStationEnumList()
        } else {
            queryStationPrefer()
        }
    }

    /**
     * The types are sent in chip order. For example, filtered entries [B(type 3), A(type 1)] send
     * [3, 1].
     */
    private fun queryRecommend() {
        var list = ArrayList<Int>()
        filterChoosed(mEnumList).forEach() {
            val typeInt = it?.type ?: 0
            list.add(typeInt)
        }

        NearStationManager.queryStationRecommend(list,
            object : ResponseCallback<ChargeStationBean> {
                // Possible outcomes: a null bean leaves the success panel as update() set it; a
                // stationFlag of 1 stores the bean and forwards it; any other flag shows the panel
                // but forwards null. The fail panel is hidden in every case.
                override fun onSuccess(bean: ChargeStationBean?) {
                    if (bean != null) {
                        this@NearSmartBottomSheetView.findViewById<ConstraintLayout>(R.id.near_v_near_smart_sort_success).visibility =
                            View.VISIBLE
                        if (bean.stationFlag == 1) {
                            mChargeStation = bean
                            this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                                View.GONE
                            mDialogListener?.onStationRecommend(bean)
                        } else {
                            this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                                View.GONE
                            mDialogListener?.onStationRecommend(null)
                        }
                        // The scope text replaces the first chip's name only when it is non-empty;
                        // otherwise the chip keeps its enum name.
                        if (bean.scope?.isNotEmpty() == true) {
                            mDistanceView?.setText(bean.scope)
                        }
                    } else {
                        this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                            View.GONE
                        mDialogListener?.onStationRecommend(null)
                    }
                }

                // Unlike the enum queries, this error path shows the success panel, hides the fail
                // panel and tells the listener there is no station.
                override fun onError(error: ApiResponseError) {
                    this@NearSmartBottomSheetView.findViewById<LinearLayout>(R.id.near_v_near_smart_sort_fail).visibility =
                        View.GONE
                    this@NearSmartBottomSheetView.findViewById<ConstraintLayout>(R.id.near_v_near_smart_sort_success).visibility =
                        View.VISIBLE
                    mDialogListener?.onStationRecommend(null)
                }
        })
    }

    /**
     * Builds a fixed-size chip, 76dp by 32dp, whose tag carries the enum type. It is disabled, so
     * it shows a preference and does not act as a filter control.
     */
    private fun getTextView(id: Int, name: String): TextView {
        val view = TextView(context);
        view.tag = id;
        view.text = name;
        view.background = view.context.getDrawable(R.drawable.sc_station_map_shape_corner_0f5a6b80_16dp)
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies that value
        // without scaling it again.
        view.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            view.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_14sp).toFloat()
        );
        view.setTextColor(view.context.resources.getColor(R.color.sc_station_map_color_0E1F33))
        view.maxLines = 1;
        view.setSingleLine(true)
        view.gravity = Gravity.CENTER;
        view.ellipsize = TextUtils.TruncateAt.END;

        val padding = view.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_8dp)
        view.setPadding(padding, 0, padding, 0);
        view.width = view.context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_76dp)
        view.height = view.context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_32dp)
        view.isEnabled = false
        return view
    }

    /**
     * Set this before update() so that the recommendation callbacks have a receiver.
     */
    fun setDialogListener(listener: OnSmartNearDialogListener) {
        mDialogListener = listener;
    }

    fun setLocationInfo(location: LatLng?) {
        mLocationLatLng = location;
    }

    /**
     * A later recommendation with stationFlag 1 replaces this value.
     */
    fun setNearInfo(station: ChargeStationBean?) {
        mChargeStation = station;
    }

    /**
     * Only the listener is released. Callbacks still in flight can update this view's panels and
     * chips, but their listener calls do nothing.
     */
    fun onDestroy() {
        mDialogListener = null
    }

    /**
     * The close and edit buttons call onStationRecommendClosed and onDialogEditSort, and
     * queryRecommend() calls onStationRecommend with either a station or null.
     */
    interface OnSmartNearDialogListener {
        fun onDialogEditSort();
        fun onDialogCollectClick(station: ChargeStationBean?)
        fun onStationRecommend(bean: ChargeStationBean?)
        fun onStationRecommendClosed()
    }
}
