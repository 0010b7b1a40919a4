/*
 * Runs a three-page swipeable onboarding guide, then hands off to the main screen. initContentView
 * builds the fragment list once and gives it to both the pager adapter and the dot indicator row,
 * so page positions and indicator children match by index. onPageSelected keeps ivCurrentIndicator
 * pointing at the highlighted dot. On the last page it swaps the dots for the enter button.
 * Tapping that button records SplashActivity.GUIDE_VERSION, so the splash screen skips the guide
 * on later launches.
 */
package com.hd.chargePlatform.activity

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.NoScrollViewPager
import com.hd.chargePlatform.R
import unnamed.AppState
import unnamed.GuideOneFragment
import unnamed.GuideThreeFragment
import unnamed.GuideTwoFragment

class GuideActivity : BaseUiActivity(), ViewPager.OnPageChangeListener {

    /**
     * The dot currently drawn as selected. onPageSelected resets it before highlighting the new
     * one, so exactly one dot is highlighted at a time.
     */
    private var ivCurrentIndicator: ImageView? = null
    override val layoutId: Int = R.layout.sc_app_activity_guide
    override var isShowHeader: Boolean = false

    override fun initContentView() {
        super.initContentView()
        val viewPager: NoScrollViewPager = findViewById(R.id.vp_guide)
        viewPager.setScroll(true)
        val fragments: List<Fragment> = initFragments()
        viewPager.adapter = GuideAdapter(supportFragmentManager, fragments)
        viewPager.addOnPageChangeListener(this)
        findViewById<TextView>(R.id.tv_enter_new_version).setOnClickListener {
            // Stores the version the splash screen compares against. With GUIDE_VERSION 1 stored
            // as 1, isShowGuide there sees 1 > 1 as false and skips the guide.
            AppState.markGuideShown(SplashActivity.GUIDE_VERSION)
            MainActivity.start(this)
            // Guard so a second tap during the exit transition does not finish the activity again.
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        initIndicator(fragments)
    }

    private fun initFragments(): List<Fragment> {
        val fragments = mutableListOf<Fragment>()
        fragments.add(GuideOneFragment.newInstance())
        fragments.add(GuideTwoFragment.newInstance())
        fragments.add(GuideThreeFragment.newInstance())
        return fragments
    }

    /**
     * Adds one ImageView dot per fragment, in page order, to ll_guide_indicator. With three
     * fragments that makes three dots, with the first selected and recorded. A null or empty list
     * adds nothing.
     */
    private fun initIndicator(fragments: List<Fragment>?) {
        if (fragments?.size ?: 0 > 0) {
            fragments?.size?.let {
                for (index in 0 until it) {
                    val image = ImageView(this)
                    image.setImageDrawable(resources.getDrawable(if (index == 0) {
                        ivCurrentIndicator = image
                        R.drawable.sc_app_icon_guide_indicator
                    } else {
                        R.drawable.sc_app_shape_guide_unselected_indicator
                    }))
                    findViewById<LinearLayout>(R.id.ll_guide_indicator).addView(image)
                    // The cast holds because addView on a LinearLayout gives the child
                    // LinearLayout.LayoutParams.
                    val layoutParams = image.layoutParams as LinearLayout.LayoutParams
                    layoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.sc_ui_dimen_9dp)
                    image.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val tvEnterNewVersion = findViewById<TextView>(R.id.tv_enter_new_version)
        val llGuideIndicator = findViewById<LinearLayout>(R.id.ll_guide_indicator)

        if (tvEnterNewVersion == null) {
            return
        }

        // Position 2 is the last of the three pages, so only there does the enter button replace
        // the dots.
        if (position == 2) {
            tvEnterNewVersion.visibility = View.VISIBLE
            llGuideIndicator.visibility = View.GONE
        } else {
            tvEnterNewVersion.visibility = View.GONE
            llGuideIndicator.visibility = View.VISIBLE
        }

        // Moves the highlight. Swiping from page 0 to 1 resets dot 0, highlights dot 1 and stores
        // it as ivCurrentIndicator. The childCount check keeps getChildAt within range.
        if (llGuideIndicator != null && position < llGuideIndicator.childCount) {
            ivCurrentIndicator?.let {
                it.setImageDrawable(resources.getDrawable(R.drawable.sc_app_shape_guide_unselected_indicator))
            }
            llGuideIndicator.getChildAt(position).let { view ->
                (view as ImageView).setImageDrawable(resources.getDrawable(R.drawable.sc_app_icon_guide_indicator))
                ivCurrentIndicator = view
            }
        }
    }

    /**
     * Returning true without calling super consumes the back key, so pressing back does not leave
     * the guide. Other keys report false.
     */
    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }

    /**
     * Serves the shared fragment list by index. getCount reports 0 when the list is null.
     */
    private class GuideAdapter : FragmentPagerAdapter {
        var fragments: List<Fragment>? = null

        constructor(fm: FragmentManager, fragments: List<Fragment>) : super(fm) {
            this.fragments = fragments
        }

        override fun getItem(i: Int): Fragment {
            return fragments!![i]
        }

        override fun getCount(): Int {
            return if (fragments == null) 0 else fragments!!.size
        }
    }

}
