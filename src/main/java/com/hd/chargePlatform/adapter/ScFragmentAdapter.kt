/*
 * Pager adapter over a list of fragments and titles. instantiateItem records, per position, the
 * tag FragmentManager gave each fragment it created or found. Callers can keep fragmentTags and
 * later pass them to updateFragments, which swaps restored fragments into the new list before
 * notifying the pager.
 */
package com.hd.chargePlatform.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 首页 Tab 的 Fragment 适配器。记下每页 Fragment 的 tag，页面重建时 [updateFragments] 用保存的 tag
 * 取回 FragmentManager 恢复的 Fragment，而不是再加一份。
 */
class ScFragmentAdapter(
    private val fm: FragmentManager,
    private var fragments: MutableList<Fragment>,
    private val titles: MutableList<String>
) : FragmentPagerAdapter(fm) {

    val fragmentTags: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Pads with empty strings so any position can be set. Example: first instantiating
        // position 2 yields ["", "", tag].
        while (fragmentTags.size <= position) fragmentTags.add("")
        fragmentTags[position] = fragment.tag ?: ""
        return fragment
    }

    fun updateFragments(list: MutableList<Fragment>, tags: ArrayList<String>?) {
        tags?.forEachIndexed { index, tag ->
            val restored = fm.findFragmentByTag(tag)
            // A tag with no fragment found, or an index past the new list, leaves the list's own
            // fragment in place.
            if (restored != null && index < list.size) list[index] = restored
        }
        fragments = list
        notifyDataSetChanged()
    }
}
