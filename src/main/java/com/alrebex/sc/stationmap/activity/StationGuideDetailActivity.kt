/*
 * Shows one station guide: initData asks the presenter for the guide by guideUuid, and
 * queryDetailSuccess fills in the author, time, view and like counts, then streams the HTML body.
 * showHtmlContent cuts the HTML on an IO thread through emitParsedImages and appends each piece on
 * the main thread, with image pieces added as HTML and the rest as text. initContentView must
 * register the rich text image loader before any image piece is inserted. Tapping an inline image
 * opens PhotoViewer with only that url. onDestroy ends the stream and clears the shared loader and
 * viewer.
 */
package com.alrebex.sc.stationmap.activity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.stationmap.contract.StationGuideDetailContract
import unnamed.StationGuideDetailPresenter
import com.alrebex.sc.stationmap.view.richtext.RichTextConfig
import com.alrebex.sc.stationmap.view.richtext.RichTextImageLoader
import com.alrebex.sc.stationmap.view.richtext.RichTextView
import com.alrebex.sc.ui.activity.BaseMvpActivity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.sc_station_activity_guide_detail.*

import unnamed.DateFormats
import unnamed.TimeUtils
import unnamed.RichTextUtil

class StationGuideDetailActivity :
    BaseMvpActivity<StationGuideDetailPresenter, StationGuideDetailContract.View>(), StationGuideDetailContract.View {

    override val layoutId: Int = R.layout.sc_station_activity_guide_detail

    @JvmField
    var guideUuid: String? = null

    override fun initPresenter(): StationGuideDetailPresenter {
        return createPresenter()
    }

    protected open fun createPresenter(): StationGuideDetailPresenter {
        return StationGuideDetailPresenter()
    }

    /**
     * Holds only the latest content-stream subscription, so onDestroy can stop pieces arriving
     * after the view is gone.
     */
    private var disposable: Disposable? = null

    override fun initContentView() {
        super.initContentView()
        // RichTextConfig is a singleton, and this loader captures the activity, so onDestroy sets
        // it back to null. The index argument is ignored.
        RichTextConfig.getInstance().setImageLoader(object : RichTextImageLoader {
            override fun loadImage(url: String, view: ImageView, index: Int) {
                ImageLoader.loadImage(this@StationGuideDetailActivity, view, url)
            }
        })
    }

    override fun initData() {
        super.initData()
        setTitleText(R.string.sc_station_guide_detail_title)
        tv_rich_text_content.reset()
        tv_rich_text_content.setOnRtImageClickListener(object : RichTextView.OnRtImageClickListener {
            override fun onRtImageClick(view: View?, url: String?) {
                // Taps that carry no url are ignored.
                if (url == null) {
                    return
                }
                // The viewer gets a one-element list, so only the tapped image is browsable.
                PhotoViewer.setData(arrayListOf(url)).setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                    override fun show(iv: ImageView, url: String, callback: PhotoFragment.LoadingListener?) {
                        callback?.showLoading()
                        ImageLoader.loadImage(this@StationGuideDetailActivity, iv, url, object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                callback?.hideLoading()
                                // Returning false lets Glide still put the drawable on the target;
                                // the listener only hides the loading indicator.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // Returning false here lets Glide apply its own failure handling
                                // to the target after the toast.
                                showToast(getString(R.string.sc_station_load_pic_error))
                                return false
                            }
                        })
                    }
                }).start(this@StationGuideDetailActivity)
            }
        })
        (mPresenter as? StationGuideDetailPresenter)?.queryDetail(guideUuid ?: "")
    }

    override fun queryDetailError(code: Int?, message: String?) {
        // A null message shows an empty toast.
        showToast(message ?: "")
        hideLoading()
    }

    override fun queryDetailSuccess(bean: CommentOrGuideItemBean?) {
        // Returns before anything is shown or hidden.
        if (bean == null) {
            return
        }
        ll_guide_detail?.visibility = View.VISIBLE
        ImageLoader.loadImage(
            this,
            iv_guide_avatar,
            bean.avatarUrl,
            R.drawable.sc_station_comment_icon_default_head
        )
        // The name line shows the bean's phone field.
        tv_guide_name?.text = bean.phone
        // A missing createTime is formatted as 0.
        val time = TimeUtils.formatTime(bean.createTime ?: 0, DateFormats.dateTimeFormat)
        tv_guide_time?.text = time
        // Missing view or like counts display as "0".
        tv_guide_view?.text = (bean.view ?: 0).toString()
        tv_guide_like?.text = (bean.likeUp ?: 0).toString()
        val drawable = if (bean.liked == true) {
            getDrawable(R.drawable.sc_station_icon_guide_liked)
        } else {
            getDrawable(R.drawable.sc_station_icon_guide_like)
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size here; without this the icon would have empty bounds and not appear.
        drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        tv_guide_like?.setCompoundDrawables(drawable, null, null, null)
        showHtmlContent(bean.content ?: "")
    }

    private fun showHtmlContent(html: String) {
        // Cutting runs on Schedulers.io(), and the observer runs on the main thread, so the view
        // is touched only from the UI thread and pieces arrive in emitted order.
        Observable.create<String> {
            emitParsedImages(it, html)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<String> {
                override fun onNext(text: String) {
                    try {
                        tv_rich_text_content?.let {
                            // Fragments holding an img tag are appended as html, the rest as plain text
                            if (text.contains("<img") && text.contains("src=")) {
                                val imgUrl = RichTextUtil.getImgSrc(text)
                                // Inserting at lastIndex appends each piece to the end, so the
                                // pieces keep their order in the source HTML.
                                it.insertHtml(tv_rich_text_content.lastIndex, imgUrl)
                            } else {
                                it.insertText(tv_rich_text_content.lastIndex, text)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Loading is hidden when the stream either completes or fails.
                override fun onComplete() {
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToast(R.string.sc_station_guide_parse_img_error)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }


            })
    }

    /**
     * Emits every piece from cutStringByImgTag in order and then completes. If cutting or emitting
     * throws, onError is sent instead, so the observer hides loading and shows the parse-error
     * toast.
     */
    private fun emitParsedImages(it: ObservableEmitter<String>, html: String) {
        try {
            val array = RichTextUtil.cutStringByImgTag(html);
            for (i in 0 until array.size) {
                it.onNext(array.get(i));
            }
            it.onComplete();
        } catch (e: Exception) {
            e.printStackTrace();
            it.onError(e);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pieces still queued for a destroyed view. Clearing the singleton loader
        // drops its reference to this activity.
        disposable?.dispose()
        RichTextConfig.getInstance().setImageLoader(null);
        PhotoViewer.release()
    }
}
