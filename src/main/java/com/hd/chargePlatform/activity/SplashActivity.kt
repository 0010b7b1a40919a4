/*
 * Decides what the app shows at launch: a privacy policy prompt, the guide, an advert or the main
 * screen. initContentView first compares PRIVACY_POLICY_VERSION against the stored version. When a
 * prompt is needed it inflates the stub and waits for the user; otherwise it calls
 * startGuideOrMain. That method tries the guide, then the advert, then main, and finishes the
 * splash unless the advert is running, in which case the advert's listener finishes it later.
 * Intents arriving through onCreate and onNewIntent are only logged as URIs.
 */
package com.hd.chargePlatform.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.advert.view.AdvertCustomView
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.ScCommonDialog
import com.hd.chargePlatform.R
import unnamed.AppHostRouter
import unnamed.AppState
import unnamed.BubbleActionHandler

class SplashActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_app_activity_splash
    override var isShowHeader: Boolean = false

    companion object {
        /**
         * Raising either constant above the stored value makes the matching screen show again. For
         * example, GUIDE_VERSION 2 against a stored 1 gives 2 > 1, so the guide reappears.
         */
        private const val PRIVACY_POLICY_VERSION = 1
        const val GUIDE_VERSION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launcher brings an existing task to the front, this extra splash instance is
        // finished instead of restarting the flow.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
        }
        getScheme(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getScheme(intent)
    }

    //获取scheme
    private fun getScheme(intent: Intent?) {
        // Only logs the data URI assembled from its parts; nothing is routed. A URI without an
        // explicit port logs -1, because Uri.getPort returns that value.
        if (intent == null) return
        val uri: Uri? = intent.data
        uri?.let {
            try {
                val scheme = uri.scheme
                val host = uri.host
                val port = uri.port
                val path = uri.path
                val query = uri.query
                val finalPath = "$scheme://$host:$port/$path?$query"
                Logger.debug("SplashActivity", "getScheme finalPath is $finalPath")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initContentView() {
        super.initContentView()

        // The policy prompt lives in a ViewStub, so its views are inflated only when needed.
        if (isShowPrivacyPolicy()) {
            findViewById<ViewStub>(R.id.vs_privacy_policy).inflate()
            initPrivacyPolicyView()
        } else {
            startGuideOrMain()
        }

    }

    private fun isShowPrivacyPolicy(): Boolean {
        // A stored version of 0 gives 1 > 0, so the prompt shows. After confirm stores 1, the
        // check gives 1 > 1 and the prompt no longer shows.
        return PRIVACY_POLICY_VERSION > AppState.getPrivacyPolicyVersion()
    }

    /**
     * Order matters: the guide takes priority over the advert, and the advert over going straight
     * to main.
     */
    private fun startGuideOrMain() {
        var finish = true
        if (isShowGuide()) {
            AppHostRouter.startGuide(this)
        } else if (showVideo()) {
            finish = false
        } else {
            MainActivity.start(this@SplashActivity)
        }
        // The guide and main paths leave the splash at once so the user does not return to it.
        if (finish) {
            finishAfterTransition()
        }
    }

    private fun isShowGuide(): Boolean {
        return GUIDE_VERSION > AppState.getGuideVersion()
    }

    private fun showVideo(): Boolean {
        val advCile = findViewById<AdvertCustomView>(R.id.ad_view)
        // The boolean result tells startGuideOrMain whether an advert is now showing. Both
        // finishing and skipping the advert lead to main.
        return advCile.showAdvert(this, object : AdvertCustomView.AdvertListener {
            override fun onFinish() {
                MainActivity.start(this@SplashActivity)
                finishAfterTransition()
            }

            override fun onSkip() {
                MainActivity.start(this@SplashActivity)
                finishAfterTransition()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Forwards lifecycle events to the advert view so its playback pauses and resumes with the
        // screen.
        findViewById<AdvertCustomView>(R.id.ad_view)?.resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AdvertCustomView>(R.id.ad_view)?.pause()
    }

    private fun initPrivacyPolicyView() {
        val content = getString(R.string.sc_app_privacy_policy_content)
        val privacyPolicyContent = SpannableString(content)
        // The styled range runs from the start of tag 1 up to, but not including, the start of tag
        // 2. Both tags must be in the text with tag 1 first, since a missing tag yields -1 and
        // setSpan rejects the range.
        var start = content.indexOf(getString(R.string.sc_app_privacy_tag_1))
        var end = content.indexOf(getString(R.string.sc_app_privacy_tag_2))
        privacyPolicyContent.setSpan(StyleSpan(Typeface.BOLD),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyPolicyContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.sc_app_color_privacy_policy_content)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyPolicyContent.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_12sp)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // isHd chooses which URL the link opens; false builds the address from
        // EnvConfig.MOBILE_URL.
        setClickableSpan(privacyPolicyContent, getString(R.string.sc_app_privacy_policy_link), false)
        setClickableSpan(privacyPolicyContent, getString(R.string.sc_app_privacy_policy_hd_link), true)


        findViewById<TextView>(R.id.privacy_policy_content).let {
            it.text = privacyPolicyContent
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.isLongClickable = false
        }

        findViewById<TextView>(R.id.privacy_policy_confirm).setOnClickListener {
            // Confirm stores the current version before continuing, so the prompt is not shown on
            // the next launch.
            AppState.markPrivacyPolicyVersion(PRIVACY_POLICY_VERSION)
            startGuideOrMain()
        }

        findViewById<TextView>(R.id.privacy_policy_disagree).setOnClickListener {
            showReconfirmDialog()
        }
    }

    /**
     * Colors and makes clickable the last occurrence of the given link text, found with
     * lastIndexOf. The text must occur in the content, or the negative start makes setSpan fail.
     */
    private fun setClickableSpan(privacyPolicyContent: SpannableString, string: String, isHd: Boolean) {
        var start: Int
        var end: Int
        start = privacyPolicyContent.lastIndexOf(string)
        end = start + string.length
        privacyPolicyContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyPolicyContent.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // Keeps the link colored but drops the default underline.
                ds.isUnderlineText = false //设置下划线
            }

            override fun onClick(widget: View) {
                BubbleActionHandler.openUrl(this@SplashActivity,
                        if (isHd)
                            "https://legal.example/legalnew/privacy_policy.html"
                        else
                            "${EnvConfig.MOBILE_URL}privacyAgreement.html")
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun showReconfirmDialog() {
        // Skips showing a dialog on an activity that is already closing.
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance().setLayoutId(R.layout.sc_ui_common_dialog_v)
                .setTitleStr(getString(R.string.sc_app_privacy_policy_reconfirm_title))
                .setCancelStr(getString(R.string.sc_app_privacy_policy_reconfirm_cancel))
                .setConfirmStr(getString(R.string.sc_app_privacy_policy_reconfirm_ok))
                .setContentStr(getString(R.string.sc_app_privacy_policy_reconfirm_content))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(id: Int) {
                        when (id) {
                            // Only the positive button acts: it finishes the splash without
                            // storing the policy version, so the prompt returns on the next
                            // launch.
                            ScCommonDialog.BUTTON_CALLBACK_TYPE_POSITIVE -> finish()
                        }
                    }
                }).show(supportFragmentManager, "sc_dialog")
    }

    /**
     * Consumes the back key so the user cannot back out of the splash, and the prompt must be
     * answered with its buttons.
     */
    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }
}
