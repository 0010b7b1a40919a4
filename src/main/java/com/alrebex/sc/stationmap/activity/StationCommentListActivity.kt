/*
 * Shows one station's comments as a paged list with pull-to-refresh and load-more. onRefresh and
 * loadMore ask the presenter for a page. queryListSuccess then replaces the adapter rows for page
 * 1 or appends them for later pages, and stores the returned page so the next load-more asks for
 * the one after. The adapter sends like taps and photo taps back here. Likes need a logged-in user
 * before they reach the presenter, and a successful like updates the row locally. Photo taps open
 * PhotoViewer, which loads each image through ImageLoader.
 */
package com.alrebex.sc.stationmap.activity

import android.graphics.drawable.Drawable
import android.widget.ImageView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.stationmap.R
import unnamed.StationCommentListAdapter
import com.alrebex.sc.stationmap.bean.OrderCommentItemBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.stationmap.contract.StationCommentListContract
import com.alrebex.sc.stationmap.presenter.StationCommentListPresenter
import com.alrebex.sc.stationmap.view.ChargeStationGuideView
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

import unnamed.ProviderManager

import java.util.ArrayList

class StationCommentListActivity : BaseSwipeRefreshActivity<StationCommentListPresenter, StationCommentListContract.View, StationCommentListAdapter>(),
        StationCommentListContract.View, OnPreviewListener, ChargeStationGuideView.OnGuideLikeListener {

    /**
     * Set by the generated injector from the "param_station_uuid" intent extra; when it is null,
     * every request sends an empty uuid instead.
     */
    @JvmField
    var stationUuid: String? = null

    override val wording = R.string.sc_station_comment_no_data

    override val drawableId = R.drawable.sc_station_icon_no_data

    override fun initPresenter(): StationCommentListPresenter {
        return StationCommentListPresenter()
    }

    override fun getPullLayoutListAdapter(): StationCommentListAdapter {
        // This activity is registered as both preview and like listener, so row taps come back to
        // onPreviewPhoto and onGuideLike.
        return StationCommentListAdapter(this).apply {
            listener = this@StationCommentListActivity
            onGuideLikeListener = this@StationCommentListActivity
        }
    }

    override fun onRefresh() {
        // Resetting to 1 makes queryListSuccess treat the reply as the first page and replace the
        // rows instead of appending.
        mCurrentPage = 1
        mPresenter?.loadComments(stationUuid
                ?: "", mCurrentPage, mPageSize)
    }

    override fun loadMore() {
        // mCurrentPage is not advanced here; it only moves when queryListSuccess stores the page
        // the reply carries. For example, after page 2 arrives, load-more asks for page 3, and a
        // failed load asks for the same page again.
        mPresenter?.loadComments(stationUuid
                ?: "", mCurrentPage + 1, mPageSize)
    }

    override fun queryListSuccess(data: OrderCommentListBean?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1
        mCurrentPage = currentPage
        // Null records leave the adapter rows untouched and only run checkIfEmpty.
        if (data?.records != null) {
            if (isFirstPage) {
                mPullLayoutListAdapter?.setData(data.records)
            } else {
                mPullLayoutListAdapter?.addData(data.records)
            }
        } else {
            checkIfEmpty()
        }
        // Runs whether or not records were present, so the refresh indicator always stops after a
        // reply.
        refreshComplete()
    }

    override fun queryListFail(code: Int?, message: String?) {
        showToast(message ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_station_comment_list_title)

        // The first page is requested as soon as the content view is set up.
        onRefresh()
    }

    override fun addGuideLikeFail(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun addGuideLikeSuccess(position: Int) {
        // Toggle the like state locally and adjust the like count to match
        mPullLayoutListAdapter?.run {
            val item = getItem(position) as OrderCommentItemBean?
            item?.run {
                // A null liked counts as false. For example, liked null and likeUp null become
                // liked true and likeUp 1.
                liked = !(liked == true)
                if (liked == true) {
                    likeUp = (likeUp ?: 0) + 1
                } else {
                    likeUp = (likeUp ?: 0) - 1
                }
            }
        }
        mPullLayoutListAdapter?.notifyItemChanged(position)
    }

    override fun onPreviewPhoto(list: ArrayList<String>?, position: Int) {
        if (list != null) {
            PhotoViewer.setData(list).setCurrentPage(position).setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                override fun show(iv: ImageView, url: String, callback: PhotoFragment.LoadingListener?) {
                    callback?.showLoading()
                    ImageLoader.loadImage(this@StationCommentListActivity, iv, url, object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            callback?.hideLoading()
                            // Returning false lets Glide still set the drawable on the target
                            // itself.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            showToast(getString(R.string.sc_station_load_pic_error))
                            return false
                        }
                    })
                }
            }).start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the viewer's held state when this screen is destroyed.
        PhotoViewer.release()
    }

    override fun onGuideLike(position: Int, commentOrGuideUuid: String?) {
        // When the user is not logged in, the like is dropped and only the login flow starts, so
        // the user must tap again afterwards.
        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            mPresenter?.addGuideLike(commentOrGuideUuid, position)
        } else {
            ProviderManager.getInstance().loginProvider?.login(this, "", null)
        }
    }
}
