/*
 * Uses a RecyclerView with a vertical linear layout as the sheet's whole content; callers supply
 * the rows through setAdapter.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 底部列表弹窗: a bottom sheet that shows one list.
 */
class BottomListSheetDialog(context: Context) : BottomSheetDialog(context) {

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        setContentView(recyclerView)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }
}
