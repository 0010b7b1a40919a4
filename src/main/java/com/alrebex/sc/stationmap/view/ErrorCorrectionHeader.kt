/*
 * Builds one checkbox per correction option and pairs each box with its errType. getCheckedList
 * therefore returns the types of the ticked boxes in option order, and getContent gives the extra
 * note. Every check or uncheck notifies the listener, which is read at event time.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.OnErrorCorrectionSelectListener
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean

/**
 * 纠错页头部：纠错选项（可多选）和补充说明
 */
class ErrorCorrectionHeader(context: Context?) : LinearLayout(context) {

    private var listener: OnErrorCorrectionSelectListener? = null
    private val options: LinearLayout
    private val content: EditText
    private val boxes = ArrayList<Pair<CheckBox, String>>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.sc_station_map_error_correction_header, this, true)
        options = findViewById(R.id.ll_error_correction_options)
        content = findViewById(R.id.et_error_correction_content)
    }

    fun setListener(listener: OnErrorCorrectionSelectListener?) {
        this.listener = listener
    }

    /**
     * Clears the old boxes first, so calling it again replaces the options instead of appending to
     * them.
     */
    fun bindData(list: List<ErrorCorrectionBean>) {
        options.removeAllViews()
        boxes.clear()
        list.forEach { bean ->
            val box = CheckBox(context).apply {
                text = bean.errName ?: ""
                // Fires on both checking and unchecking, with no detail about which box changed.
                setOnCheckedChangeListener { _, _ -> listener?.onSelect() }
            }
            options.addView(box)
            boxes.add(box to (bean.errType ?: ""))
        }
    }

    /** 选中的 errType */
    fun getCheckedList(): List<String> = boxes.filter { it.first.isChecked }.map { it.second }

    fun getContent(): String = content.text.toString()
}
