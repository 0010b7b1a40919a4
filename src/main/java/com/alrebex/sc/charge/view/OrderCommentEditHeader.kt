/*
 * Builds the comment-editor header by inflating its layout into a vertical LinearLayout. score and
 * content read their views on every access, so they always return what is on screen now; content
 * is trimmed and is empty when the field holds no text. setImageCount puts both numbers into one
 * string, for example count 2 and max 6.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.alrebex.sc.charge.R

/**
 * 订单评价编辑的头部：打分、文字，以及已选图片数。
 */
class OrderCommentEditHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_charge_view_order_comment_edit_header, this, true)
    }

    val score: Float
        get() = findViewById<RatingBar>(R.id.rb_order_comment_edit_score).rating

    val content: String
        get() = findViewById<EditText>(R.id.et_order_comment_edit_content).text?.toString()?.trim() ?: ""

    fun setImageCount(count: Int, max: Int) {
        findViewById<TextView>(R.id.tv_order_comment_edit_image_count).text =
            context.getString(R.string.sc_charge_order_comment_image_count, count, max)
    }
}
