/*
 * Click listener that opens the fragment's notice dialog with the given content text.
 */
package unnamed

import android.view.View

internal class NoticeClickListener(private val content: String, private val fragment: NearMapFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        NearMapFragment.showNoticeDialogOf(fragment, content)
    }
}
