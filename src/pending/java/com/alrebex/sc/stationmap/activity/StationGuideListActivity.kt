package com.alrebex.sc.stationmap.activity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.MultiItemTypeAdapter
import unnamed.ProviderManager
import unnamed.StationGuideListAdapter
import unnamed.StationGuideListContract
import unnamed.StationGuideListPresenter
import unnamed.StationMapRouter

class StationGuideListActivity : BaseSwipeRefreshActivity<StationGuideListPresenter, StationGuideListContract.View, StationGuideListAdapter>(), StationGuideListAdapter.OnStationGuideListener, StationGuideListContract.View, MultiItemTypeAdapter.OnItemClickListener, OnPreviewListener {
    @JvmField
    @Autowired(name = "param_station_uuid")
    var stationUuid: String? = null

    override fun getPullLayoutListAdapter(): StationGuideListAdapter {
        // The adapter passes like, photo preview and row clicks back to this activity.
        return StationGuideListAdapter(this)
                .apply {
                    listener = this@StationGuideListActivity
                    previewlistener = this@StationGuideListActivity
                    setOnItemClickListener(this@StationGuideListActivity)
                }
    }

    override fun initPresenter(): StationGuideListPresenter {
        return StationGuideListPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_guide_list_subtitle)
        // The first load runs only after the views are set up, because the result is written into
        // the adapter.
        onRefresh()
    }

    override fun onRefresh() {
        mCurrentPage = 1
        // A missing station uuid is sent as an empty string rather than skipping the query.
        mPresenter?.queryList(stationUuid?: "", mCurrentPage, mPageSize)
    }

    override fun loadMore() {
        // mCurrentPage is not incremented here. It is set from the page reported back in
        // queryListSuccess.
        mPresenter?.queryList(stationUuid?: "", (mCurrentPage + 1), mPageSize)
    }

    override val wording: Int = R.string.sc_station_guide_no_data

    override val drawableId: Int = R.drawable.sc_station_icon_no_data

    /**
     * The page number comes from the response, not from the request. mCurrentPage only advances
     * when a load succeeds, so a failed loadMore retries the same next page.
     */
    override fun queryListSuccess(data: CommentOrGuideBean?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1

        mCurrentPage = currentPage

        val items = data?.records

        if (items != null) {
            val adapter = mPullLayoutListAdapter
            // Page 1 replaces the list, so a pull-to-refresh drops old rows. Later pages are
            // appended.
            if (isFirstPage) adapter?.setData(items) else adapter?.addData(items)
        } else {
            checkIfEmpty()
        }

        refreshComplete()
    }

    override fun addGuideLikeFail(code: Int?, message: String?) {
        showToast(message?: "")
    }

    /**
     * Refreshes the list with the data it already has and stops the refresh indicator, so the
     * spinner does not stay visible after an error.
     */
    override fun queryListFail(code: Int?, message: String?) {
        showToast(message?: "")
        val adapter = mPullLayoutListAdapter
        adapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * Toggles the item's liked flag and moves its like count by one in the same direction, then
     * redraws only that row. A null count is treated as 0, so un-liking a null count gives -1.
     */
    override fun addGuideLikeSuccess(position: Int) {
        val adapter = mPullLayoutListAdapter
        val bean = adapter?.getItem(position)
        bean?.apply {
            liked = liked != true
            val isLiked = liked == true
            if(isLiked){
                likeUp = (likeUp ?: 0) + 1
            }else{
                likeUp = (likeUp ?: 0) - 1
            }
        }
        adapter?.notifyItemChanged(position)
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val adapter = mPullLayoutListAdapter
        val bean = adapter?.getItem(position)
        bean?.apply {
            // A missing uuid opens the detail screen with an empty string.
            StationMapRouter.startGuideDetail(this@StationGuideListActivity, uuid?: "")
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onLike(position: Int) {
        val adapter = mPullLayoutListAdapter
        val bean = adapter?.getItem(position)
        bean?.apply {
            // Liking requires a logged-in user; otherwise the login flow is started
            val provider = ProviderManager.getInstance().loginProvider
            if (provider?.isLogin() == true) {
                mPresenter?.addGuideLike(this, position)
            } else {
                ProviderManager.getInstance().loginProvider?.login(this@StationGuideListActivity, "", null)
            }
        }
    }

    override fun onPreviewPhoto(list: ArrayList<String>?, position: Int) {
        list?.let { picList ->
            PhotoViewer.setData(picList)
                .setCurrentPage(position)
                .setShowImageCallback(object: PhotoViewer.ShowImageCallback(){
                    override fun show(iv: ImageView, url: String, callback: PhotoFragment.LoadingListener?) {
                        callback?.showLoading()

                        // Returning false from both listener methods lets the image loader still
                        // set the image or error state on the view. On failure, onFinish is never
                        // called.
                        ImageLoader.loadImage(this@StationGuideListActivity, iv, url, object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                callback?.hideLoading()
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                showToast(getString(R.string.sc_station_load_pic_error))
                                return false
                            }
                        })
                    }
                })
                .start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the viewer's static configuration, which holds a loader bound to this activity.
        PhotoViewer.release()
    }
}
