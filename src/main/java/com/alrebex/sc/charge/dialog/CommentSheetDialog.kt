/*
 * Bottom sheet for rating and commenting; the init block inflates the layout and wires every
 * control before the sheet is shown. Commit reads the comment text and star rating and ignores
 * taps while the whole-star rating is below 1. It hands the rating as an Int, with the text, to
 * the ButtonCallback only when the network is available; otherwise it shows a toast and keeps the
 * sheet open. Closing hides the keyboard and the sheet without calling the callback. The rating
 * bar updates a description line as stars change, and its touch listener lets only short taps
 * through to the bar.
 */
package com.alrebex.sc.charge.dialog

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.charge.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.KeyboardUtils
import unnamed.NetworkUtils

class CommentSheetDialog @JvmOverloads constructor(context: Context,theme: Int = 0) : BottomSheetDialog(context, theme)  {

    /**
     * Set through setButtonCallback; when null, a valid commit still hides the sheet but reports
     * nothing.
     */
    private var mButtonCallback: ButtonCallback? = null

    init {
        setContentView(R.layout.sc_charge_layout_comment)
        initViews(context)
    }

    private fun initViews(context: Context) {
        //close
        val commentClose = findViewById<AppCompatImageView>(R.id.comment_close)
        commentClose?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                KeyboardUtils.hideSoftInput(context, findViewById<AppCompatImageView>(R.id.comment_close))
                hide()
            }
        })
        //commit
        val commnetCommit = findViewById<AppCompatTextView>(R.id.comment_commit)
        commnetCommit?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val commentEdit = findViewById<AppCompatEditText>(R.id.comment_edit)
                val message = commentEdit?.text?.toString()
                val commentScore = findViewById<AppCompatRatingBar>(R.id.comment_score)
                val score = commentScore?.rating
                // The rating is truncated, so 0.5 gives 0 and the tap does nothing, while 1.5 is
                // sent as 1.
                if (score == null || score.toInt() < 1) {
                    return
                }
                if (NetworkUtils.isNetworkAvailable(context)) {
                    KeyboardUtils.hideSoftInput(context, findViewById<AppCompatTextView>(R.id.comment_commit))
                    mButtonCallback?.onConfirmClick(score.toInt(), message)
                    // hide leaves the dialog object intact, so the typed text and rating remain if
                    // it is shown again.
                    hide()
                }else{
                    //请检查网络是否正常
                    Toast.makeText(context, R.string.sc_ui_common_no_net, Toast.LENGTH_SHORT).show()
                }
            }
        })
        //ratebar change
        val commnetScore = findViewById<AppCompatRatingBar>(R.id.comment_score)
        commnetScore?.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // Uses the whole-star part, so 3.5 selects the three-star text, and a rating of 0
                // clears it.
                when (rating.toInt()) {
                    0 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = ""
                    1 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = context.getString(R.string.sc_charge_commnet_one_start)
                    2 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = context.getString(R.string.sc_charge_commnet_two_start)
                    3 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = context.getString(R.string.sc_charge_commnet_three_start)
                    4 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = context.getString(R.string.sc_charge_commnet_four_start)
                    5 -> findViewById<AppCompatTextView>(R.id.comment_desc)?.text = context.getString(R.string.sc_charge_commnet_five_start)
                }
            }

        })
        //避免手势冲突
        commnetScore?.setOnTouchListener(object :View.OnTouchListener{
            private var downXValue = 0f
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true consumes DOWN and MOVE, so dragging across the bar never changes
                // the rating.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    downXValue = event.x
                    return true
                }else if (event.action == MotionEvent.ACTION_MOVE){
                    return true
                }else if (event.action == MotionEvent.ACTION_UP){
                    // Only an UP within 10 px horizontally of the DOWN point returns false and
                    // reaches the bar's own handling: with a down at 100, an up at 106 passes,
                    // while an up at 130 is consumed.
                    if (Math.abs(downXValue - event.x) < 10) {
                        return false
                    }
                    return true
                }
                return false
            }
        })
    }

    fun setButtonCallback(buttonCallback: ButtonCallback?){
        this.mButtonCallback = buttonCallback
    }

    interface ButtonCallback {
        fun onConfirmClick(rating: Int?, comment: String?)
        fun onCancelClick()
    }
}
