/*
 * Shows a guide page with a background image and a tips image, and moves the tips image down when
 * the background sits near the top of the screen. Subclasses supply the two drawables, and
 * initView sets them. A global layout listener, registered in onViewCreated, measures the
 * background's on-screen top once. The result is kept in a companion flag, so once one page sets
 * it, every later guide page applies the margin in initView without waiting for layout.
 */
package unnamed

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.hd.chargePlatform.R

abstract class AbsGuideFragment: BaseUiFragment() {
    /**
     * Set once the layout check has decided, so later layout callbacks return early.
     */
    var hasReceiverListener = false
    companion object{
        /**
         * Shared by all guide pages; the shown code only ever sets it to true.
         */
        @Volatile
        var needChangeTop = false
    }

    protected override fun getLayoutId(): Int = R.layout.sc_app_fragment_guide

    abstract fun getBgId(): Int

    abstract fun getTipsId(): Int

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (hasReceiverListener) {
                return
            }
            val rect = Rect()
            view?.findViewById<AppCompatImageView>(R.id.iv_guide_bg)?.getGlobalVisibleRect(rect)
            if (needChangeTop) {
                hasReceiverListener = true
                changeTop()
            } else if (rect.top > 0) {
                hasReceiverListener = true
                if (rect.top < 50) {
                    needChangeTop = true
                    changeTop()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatImageView>(R.id.iv_guide_bg)?.apply {
            viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<AppCompatImageView>(R.id.iv_guide_bg)?.apply {
            viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun changeTop() {
        val layoutParams: ViewGroup.LayoutParams? = view?.findViewById<AppCompatImageView>(R.id.iv_guide_tips)?.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            //改变dp的值
            (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = context?.resources?.getDimensionPixelSize(com.alrebex.sc.ui.R.dimen.sc_ui_dimen_20dp)
                        ?: 0
                view?.findViewById<AppCompatImageView>(R.id.iv_guide_tips)?.layoutParams = this
            }
        }
    }

    override fun initView(content: View) {
        super.initView(content)

        view?.findViewById<AppCompatImageView>(R.id.iv_guide_tips)?.apply {
            setImageResource(getBgId())
        }
        view?.findViewById<AppCompatImageView>(R.id.iv_guide_bg)?.apply {
            setImageResource(getTipsId())
        }

        if (needChangeTop) {
            changeTop()
        }
    }
}
