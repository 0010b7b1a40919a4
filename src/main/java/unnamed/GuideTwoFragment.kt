/*
 * Supplies AbsGuideFragment with the drawable resource ids for this guide page's background and
 * tips image.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.hd.chargePlatform.R

class GuideTwoFragment: AbsGuideFragment() {
    companion object {
        /**
         * Creates a new instance on each call.
         */
        fun newInstance(): Fragment {
            return GuideTwoFragment()
        }
    }

    override fun getBgId(): Int {
        return R.drawable.sc_app_bg_guide_2
    }

    override fun getTipsId(): Int {
        return R.drawable.sc_app_icon_guide_tips_2
    }
}
