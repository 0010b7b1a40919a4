/*
 * Keeps a vertical run of EditTexts and ImageViews as the document, with each ImageView's tag
 * holding its file path. imagePaths and buildEditData are rebuilt from the current children on
 * every call, so no separate list can fall out of step. insertImage asks the shared RichTextConfig
 * loader to fill each new image.
 */
package com.alrebex.sc.stationmap.view.richtext

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alrebex.sc.stationmap.R

/**
 * 图文编辑：文字段与图片交替排列；插入的图片跟在正在编辑的文字段后面，图片后再接一段文字
 */
class RichTextEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnRtImageClickListener {
        fun onImageClick(v: View?, url: String?)
    }

    /** 一段内容：文字或图片（本地路径） */
    class EditData {
        var text: String? = null
        var imagePath: String? = null
    }

    private var imageListener: OnRtImageClickListener? = null

    /** 已插入图片的路径，按内容中的顺序 */
    val imagePaths: ArrayList<String>
        get() = ArrayList((0 until childCount).mapNotNull { (getChildAt(it) as? ImageView)?.tag as? String })

    init {
        orientation = VERTICAL
        // The editor always starts with one empty text segment.
        addView(newEditText(), 0)
    }

    fun setOnRtImageClickListener(listener: OnRtImageClickListener?) {
        imageListener = listener
    }

    fun insertImage(path: String) {
        // The last focused EditText wins; when none has focus, the image goes at the end.
        val focused = (0 until childCount).map { getChildAt(it) }.lastOrNull { it is EditText && it.hasFocus() }
        var index = if (focused != null) indexOfChild(focused) + 1 else childCount
        val image = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            tag = path
            setOnClickListener { imageListener?.onImageClick(it, path) }
        }
        // index++ leaves index just after the image. For example, [text0] with text0 focused
        // becomes [text0, image, text1], and text1 takes focus.
        addView(image, index++, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The index is the path's first position among the images, counted after this image was
        // added.
        RichTextConfig.getInstance().imageLoader?.loadImage(path, image, imagePaths.indexOf(path))
        addView(newEditText().also { it.requestFocus() }, index)
    }

    /**
     * 按顺序给出非空的文字段和各张图片
     */
    fun buildEditData(): List<EditData> {
        val list = ArrayList<EditData>()
        for (i in 0 until childCount) {
            // Empty text segments are skipped, and images rely on the path tag set in insertImage.
            when (val child = getChildAt(i)) {
                is EditText -> child.text.toString().takeIf { it.isNotEmpty() }?.let { list.add(EditData().apply { text = it }) }
                is ImageView -> list.add(EditData().apply { imagePath = child.tag as String })
            }
        }
        return list
    }

    private fun newEditText() = EditText(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // No background, so the segment shows without the default underline.
        background = null
        gravity = Gravity.TOP or Gravity.START
        minHeight = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_45dp)
        setHint(R.string.sc_station_guide_edit_hint)
        setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_title_text))
        textSize = 15f
    }
}
