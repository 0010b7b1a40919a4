/*
 * Shows offers for one city as a banner section followed by activity rows, loaded through a
 * presenter. The city name and code are kept in fields. Visibility callbacks, setLocation and the
 * shared provider update them, and onRefresh pushes them to the header label and to the presenter.
 * The presenter answers through queryListSuccess or queryListFail, which fill the adapter or show
 * the empty or error state. A city chosen in the picker is only forwarded to an
 * OnCityChangeListener and does not change these fields here.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.message.R
import com.alrebex.sc.message.adapter.SpecialOfferFragmentAdapter
import com.alrebex.sc.message.bean.ActivityBean
import com.alrebex.sc.message.bean.BannerBean
import com.alrebex.sc.message.bean.SpecialOfferNewBean
import com.alrebex.sc.message.contract.SpecialOfferNewContract
import unnamed.MultiItemTypeAdapter
import unnamed.BaseSwipeRefreshFragment
import com.alrebex.sc.ui.view.DividerItemDecoration
import com.alrebex.sc.ui.view.EmptyRecyclerView

class SpecialOfferFragment: BaseSwipeRefreshFragment<SpecialOfferNewContract.Presenter, SpecialOfferNewContract.View, SpecialOfferFragmentAdapter>(), MultiItemTypeAdapter.OnItemClickListener, SpecialOfferNewContract.View {

    /**
     * This is set through setCityChangeListener. While it is null, picker results are dropped.
     */
    private var cityListener: OnCityChangeListener? = null

    private var cityCode:String? = null
    private var cityName:String? = null
    /**
     * This holds the city name from before the last accepted setLocation change and is cleared on
     * every successful query.
     */
    private var preCityName:String? = null

    /**
     * True from a visible callback until the next invisible one. It decides whether setLocation
     * triggers a refresh at once.
     */
    private var currentVisible:Boolean = false
    private var isRefreshing = false
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * fragment, so posted refreshes run on that thread.
     */
    private val mHandler: Handler = Handler()

    override fun getLayoutId(): Int = R.layout.sc_message_special_offer_fragment

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(context, 0)
    }

    override fun initPresenter(): SpecialOfferNewContract.Presenter = SpecialOfferNewPresenter()

    override fun initView(content: View) {
        super.initView(content)
        // If the provider or its postcard is null, the click does nothing. Otherwise the picker's
        // result returns to onActivityResult under REQUEST_CODE_4_CITY_LIST.
        requireView().findViewById<TextView>(R.id.sc_message_offer_city).setOnClickListener {
            ProviderManager.getInstance().stationMapProvider?.getCityListPostcard()?.let {
                val intent = Intent(context, it.destination).also {
                    intent -> intent.putExtras(it.extras)
                }
                startActivityForResult(intent, REQUEST_CODE_4_CITY_LIST)
            }
        }
    }

    override fun getPullLayoutListAdapter(): SpecialOfferFragmentAdapter {
        // The !! throws if the fragment has no context when the adapter is created.
        return SpecialOfferFragmentAdapter(context!!).also {
            it.setOnItemClickListener(this)
        }
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        currentVisible = false
    }

    override fun onFirstUserInVisible() {
        super.onFirstUserInVisible()
        currentVisible = false
    }

    override fun onFirstUserVisible() {
        refreshAndShowLoading("onFirstUserVisible")
        currentVisible = true
    }

    /**
     * Scrolls to the top, shows the refresh indicator, then calls onRefresh directly instead of
     * waiting for a swipe.
     */
    fun refreshAndShowLoading(from: String) {
        mEmptyRecyclerView?.scrollToPosition(0)
        startRefresh()

        onRefresh()
    }

    /**
     * Each return to visibility re-reads the shared city from the provider and then always
     * reloads.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        currentVisible = true

        var tCityCode:String? = ProviderManager.getInstance().stationMapProvider?.getShareCityUuid()
        val tCityName:String? = ProviderManager.getInstance().stationMapProvider?.getShareCityName()

        // The results of these comparisons are not used
        if (!TextUtils.isEmpty(preCityName) && preCityName.equals(cityName)) {

        }

        if(TextUtils.isEmpty(tCityCode) || tCityCode.equals(cityName)) {
            if(!TextUtils.isEmpty(tCityName) && tCityName.equals(cityCode)) {

            }
        }

        // A null from the provider overwrites the stored city as well, and onRefresh then sends it
        // as an empty string.
        cityName = tCityName
        cityCode = tCityCode

        refreshAndShowLoading("onUserVisible")
    }

    override fun onRefresh() {
        // Null fields become "" for both the label and the presenter call.
        view?.findViewById<TextView>(R.id.sc_message_offer_city)?.text = cityName?:""
        mPresenter?.setLocation(cityName?:"", cityCode?:"")
    }

    /**
     * Rejects the update if either the name or the code equals its current non-null value. With
     * the current ("A","1"), the call ("B","1") returns false, so changing only one of the two is
     * refused.
     */
    fun setLocation(cityName:String?, cityCode: String?):Boolean {
        if(this.cityName != null && this.cityName == cityName) {
            return false
        }

        if(this.cityCode != null && this.cityCode == cityCode) {
            return false
        }

        preCityName = this.cityName

        this.cityName = cityName
        this.cityCode = cityCode
        if(currentVisible) {
            // Posting makes the refresh run on a later message pass rather than inside the caller.
            mHandler.post {
                onRefresh()
            }
        }
        return true
    }

    override fun getWording(): Int = R.string.sc_message_offer_no_data

    override fun getDrawableId(): Int = R.drawable.sc_message_no_data

    override fun queryListSuccess(preferentialBean: SpecialOfferNewBean?) {
        // Banners are cleared first so old ones never mix with the new result.
        mPullLayoutListAdapter?.clearBanners()
        preCityName = null
        refreshComplete()
        preferentialBean?.let {
            val activityBeans : ArrayList<ActivityBean> = ArrayList()

            val bannerSize = preferentialBean.banner?.size ?: 0
            val activitySize = preferentialBean.activity?.size ?: 0

            // Empty first item
            activityBeans.add(ActivityBean())

            // Even with no banners, one default BannerBean is installed, so the banner slot is
            // never empty. Its priority is changed only when activities exist.
            if (bannerSize > 0) {
                mPullLayoutListAdapter?.setBanners(preferentialBean.banner)
            } else {

                val bannerBean = BannerBean()
                if(activitySize != 0) {
                    bannerBean.priority = -9909
                }

                mPullLayoutListAdapter?.setBanners(mutableListOf(bannerBean))
            }

            val activities = preferentialBean.activity
            if (activities != null) {
                for (activityBean in activities) {
                    activityBeans.add(activityBean)
                }
            }

            mPullLayoutListAdapter?.setActivities(activityBeans)

            // The no-more footer appears only when at least one activity came back.
            if(activitySize > 0) {
                mPullLayoutListAdapter?.showNoMore()
            }

            // The empty view is shown only when both banners and activities are missing.
            if (bannerSize == 0 && activitySize == 0) {
                showEmptyView(getDrawableId(), getWording())
            }

        } ?: showNetworkError()

        isRefreshing = false
    }

    /**
     * With no adapter data list, the base class's empty view is used. Otherwise the list
     * background is made transparent and the empty icon and text are set in place.
     */
    override fun showEmptyView(drawable: Int, string: Int) {

        if(mPullLayoutListAdapter?.getDatas() == null) {
            super.showEmptyView(drawable, string)
        } else {
            requireView().findViewById<EmptyRecyclerView>(R.id.pull_layout_content).setBackgroundResource(android.R.color.transparent)
            requireView().findViewById<ImageView>(R.id.iv_empty).setImageResource(drawable)
            requireView().findViewById<TextView>(R.id.tv_empty).setText(string)

        }
    }

    /**
     * Restores the white background that showEmptyView may have made transparent.
     */
    override fun removeView4Container() {
        super.removeView4Container()
        requireView().findViewById<EmptyRecyclerView>(R.id.pull_layout_content).setBackgroundResource(android.R.color.white)
    }

    override fun onDetach() {
        super.onDetach()
        mPullLayoutListAdapter?.clearBanners()
    }

    /**
     * Stops the indicator and shows the message, or a blank toast if it is null. It then redraws
     * the adapter's existing items, which stay as they were.
     */
    override fun queryListFail(code: Int?, message: String?) {
        refreshComplete()
        showToast(message ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val bean: ActivityBean? = mPullLayoutListAdapter?.getItem(position)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun loadMore() {
    }

    fun setCityChangeListener(l: OnCityChangeListener) {
        this.cityListener = l
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the picker request is forwarded, and its data goes to the
        // listener unparsed.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_4_CITY_LIST) {
            cityListener?.onChange(data)
        }
    }

    interface OnCityChangeListener {
        fun onChange(data: Intent?)
    }

    companion object {
        private const val TAG = "SpecialOfferFragment"
        private const val REQUEST_CODE_4_CITY_LIST = 888
        fun newInstance(): SpecialOfferFragment {
            return SpecialOfferFragment()
        }
    }
}
