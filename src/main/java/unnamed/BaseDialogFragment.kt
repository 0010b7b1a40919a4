/*
 * Wraps DialogFragment's show and dismiss so that callers choose, with one flag, between the
 * strict commit path and the path that tolerates state loss, with false as the default everywhere.
 * The overriding no-argument show and dismiss route into the flagged versions, so plain
 * framework-style calls also take the tolerant path. showAllowingStateLoss uses reflection to set
 * the base class's private dismissed and shown flags before adding the fragment, so the base class
 * treats it as showing.
 */
package unnamed

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class BaseDialogFragment : DialogFragment() {

    fun isShowing(): Boolean {
        // This is null before the dialog is created, so a fragment that has not yet been shown
        // reports false.
        return dialog != null && dialog!!.isShowing
    }

    /**
     * true使用 commit方式，状态丢失时将抛出异常
     * false使用 commitAllowingStateLoss 方式,状态丢失时不会抛出异常
     */
    final fun show(manager: FragmentManager, tag: String?, isResume: Boolean = false) {
        // After the state is saved, nothing is shown, even on the tolerant path.
        if (manager.isStateSaved) return
        if (!isShowing()) {
            if (isResume) {
                if (!isAdded) {
                    super.show(manager, tag)
                } else {
                    // When the fragment is added but not showing, this call only removes it, so
                    // the next call finds it unadded and shows it.
                    manager.beginTransaction().remove(this).commit()
                }
                return
            }
            val ft = manager.beginTransaction()
            if (!isAdded) {
                ft.add(this, tag)
            } else {
                ft.remove(this)
            }
            ft.commitAllowingStateLoss()
        }
    }

    final fun dismiss(isResume: Boolean = false) {
        if (isResume) {
            super.dismiss()
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    final override fun dismiss() {
        dismiss(false)
    }

    final override fun show(manager: FragmentManager, tag: String?) {
        show(manager, tag, false)
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            // Each reflective step catches its own failure and carries on, so a missing field
            // still leads to the add below.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
