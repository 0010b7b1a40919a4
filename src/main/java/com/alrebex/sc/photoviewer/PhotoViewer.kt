/*
 * A singleton that holds the URL list, start page and image loader used by the next start. start
 * copies the list and a clamped page into a full-screen ViewerDialog, whose pager builds one
 * PhotoFragment per URL. Each page reads the loader from callback when its view is created, so the
 * loader must stay set while the viewer is open.
 */
package com.alrebex.sc.photoviewer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 大图浏览：全屏一页一张，左右滑动；图片怎么装由调用方的 [ShowImageCallback] 决定。
 * 用法：PhotoViewer.setData(urls).setCurrentPage(i).setShowImageCallback(cb).start(activity)
 */
object PhotoViewer {

    abstract class ShowImageCallback {
        abstract fun show(iv: ImageView, url: String, loadingListener: PhotoFragment.LoadingListener?)
    }

    private var urls: List<String> = emptyList()
    private var page = 0
    internal var callback: ShowImageCallback? = null

    /**
     * Resets the page to 0, so setCurrentPage must come after setData.
     */
    fun setData(list: List<String>): PhotoViewer = apply {
        urls = ArrayList(list)
        page = 0
    }

    fun setCurrentPage(position: Int): PhotoViewer = apply { page = position }

    fun setShowImageCallback(callback: ShowImageCallback?): PhotoViewer = apply { this.callback = callback }

    fun start(activity: FragmentActivity) {
        // An empty list or a finishing activity shows nothing.
        if (urls.isEmpty() || activity.isFinishing) return
        // The page is clamped: with 3 URLs, page 5 opens index 2 and page -1 opens index 0.
        ViewerDialog.newInstance(ArrayList(urls), page.coerceIn(0, urls.size - 1))
            .show(activity.supportFragmentManager, "sc_photo_viewer")
    }

    /**
     * 页面关闭时放开图片装载回调（它持有页面）。
     */
    fun release() {
        // Clearing this while a viewer is open leaves any page created afterwards blank.
        callback = null
        urls = emptyList()
    }

    class ViewerDialog : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = arguments?.getStringArrayList(KEY_URLS) ?: arrayListOf()
            return ViewPager(inflater.context).apply {
                // The pager needs an id because the adapter adds page fragments to it by id.
                id = View.generateViewId()
                setBackgroundColor(Color.BLACK)
                // Only the visible page reaches the resumed state.
                adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getCount(): Int = list.size

                    override fun getItem(position: Int): Fragment = PhotoFragment.newInstance(list[position])
                }
                currentItem = arguments?.getInt(KEY_PAGE) ?: 0
            }
        }

        companion object {
            private const val KEY_URLS = "key_urls"
            private const val KEY_PAGE = "key_page"

            fun newInstance(urls: ArrayList<String>, page: Int) = ViewerDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_URLS, urls)
                    putInt(KEY_PAGE, page)
                }
            }
        }
    }
}
