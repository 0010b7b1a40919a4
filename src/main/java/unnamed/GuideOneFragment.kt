/*
 * Supplies the first guide page's two drawables to AbsGuideFragment, which handles image setup and
 * the tips margin.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.hd.chargePlatform.R

class GuideOneFragment : AbsGuideFragment() {
    companion object {
        fun newInstance(): Fragment {
            return GuideOneFragment()
        }
    }

    override fun getBgId(): Int = R.drawable.sc_app_icon_guide_tips_1

    override fun getTipsId(): Int = R.drawable.sc_app_bg_guide_1
}
