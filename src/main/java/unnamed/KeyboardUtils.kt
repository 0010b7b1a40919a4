/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager. A null view,
 * a null context or a missing service makes either call do nothing.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘显示/隐藏
 */
object KeyboardUtils {

    @JvmStatic
    fun showSoftInput(context: Context?, view: View?) {
        val target = view ?: return
        // The view takes focus first, because the input method shows for the focused view.
        target.requestFocus()
        inputManager(context)?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(context: Context?, view: View?) {
        val target = view ?: return
        // Hiding goes by the view's window token, so any view in the same window can close the
        // keyboard.
        inputManager(context)?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    private fun inputManager(context: Context?): InputMethodManager? =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
