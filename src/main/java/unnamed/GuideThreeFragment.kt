/*
 * Supplies the third guide page's two drawables to AbsGuideFragment; newInstance returns a new
 * instance with no arguments.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.hd.chargePlatform.R

class GuideThreeFragment : AbsGuideFragment() {
    companion object {
        fun newInstance(): Fragment {
            return GuideThreeFragment()
        }
    }

    override fun getBgId(): Int = R.drawable.sc_app_icon_guide_tips_3

    override fun getTipsId(): Int = R.drawable.sc_app_bg_guide_3
}
