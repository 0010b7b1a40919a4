/*
 * Reports the soft keyboard showing or hiding by listening to global layouts of the activity's
 * decor view and comparing its height with the visible window frame. init registers the listener,
 * and release removes it and drops the callback, so the two calls must pair. Between them, the
 * callback fires only when the estimated keyboard height changes.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘弹出/收起监听: watches the window's visible height between [init] and [release].
 */
class KeyboardHelper(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface OnKeyboardStatusChangeListener {

        /**
         * keyboardHeight is 0 when the keyboard went down.
         */
        fun onKeyboardChanged(keyboardHeight: Int, isPop: Boolean)
    }

    private var listener: OnKeyboardStatusChangeListener? = null
    /**
     * Starts at 0, so nothing is reported until a keyboard is first detected.
     */
    private var lastKeyboardHeight = 0
    private val rootView: View
        get() = activity.window.decorView

    fun init() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun release() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        listener = null
    }

    fun setOnKeyboardStatusChangeListener(listener: OnKeyboardStatusChangeListener?) {
        this.listener = listener
    }

    /**
     * More than a quarter of the screen hidden below the visible frame counts as the keyboard.
     */
    override fun onGlobalLayout() {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = rootView.height
        val hidden = screenHeight - frame.bottom
        // With a 2000 px view and a frame bottom of 1200, hidden is 800, which is more than 500,
        // so the keyboard height is 800. A 100 px strip is not more than 500 and counts as 0.
        val keyboardHeight = if (hidden > screenHeight / 4) hidden else 0
        // Only changes are reported: repeated layouts at 800 send nothing, and a resize from 800
        // to 900 reports 900 with isPop true.
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight
            listener?.onKeyboardChanged(keyboardHeight, keyboardHeight > 0)
        }
    }
}
