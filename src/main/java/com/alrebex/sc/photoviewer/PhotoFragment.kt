/*
 * One viewer page. It builds an image and a hidden progress spinner in code, then asks
 * PhotoViewer's shared callback to load the URL from its arguments while the callback toggles the
 * spinner.
 */
package com.alrebex.sc.photoviewer

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * 大图浏览的一页：一张图片，加载时显示进度圈；图片由 [PhotoViewer.ShowImageCallback] 装进来。
 */
class PhotoFragment : Fragment() {

    interface LoadingListener {
        fun showLoading()
        fun hideLoading()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val image = ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        val progress = ProgressBar(inflater.context).apply { visibility = View.GONE }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the image fills the page and the spinner
        // sits centred.
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        // A tap closes the whole viewer only when the page is hosted by ViewerDialog; elsewhere
        // the tap does nothing.
        image.setOnClickListener { (parentFragment as? PhotoViewer.ViewerDialog)?.dismissAllowingStateLoss() }
        val url = arguments?.getString(KEY_URL) ?: ""
        // With no callback set, the page stays blank and the spinner never shows.
        PhotoViewer.callback?.show(image, url, object : LoadingListener {
            override fun showLoading() {
                progress.visibility = View.VISIBLE
            }

            override fun hideLoading() {
                progress.visibility = View.GONE
            }
        })
        return root
    }

    companion object {
        private const val KEY_URL = "key_url"

        /**
         * Keeping the URL in the arguments lets the page be rebuilt after recreation.
         */
        fun newInstance(url: String): PhotoFragment =
            PhotoFragment().apply { arguments = Bundle().apply { putString(KEY_URL, url) } }
    }
}
