/*
 * Shows the details of one charge card, identified by a routed uuid, above a two-page pager of
 * consume records and pay records with a custom tab strip. initContentView builds the pages, tabs
 * and indicator style, then asks the presenter for the card info. The presenter answers through
 * queryChargeCardInfoSuccess or queryChargeCardInfoFail. On success the header fields and card
 * background are filled, and the card data is split between the two page fragments held in
 * fragments. The tab listener tracks currentIndex and recolors the custom tab text views as the
 * selection changes.
 */
package com.alrebex.sc.message.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardInfoBean
import com.alrebex.sc.message.bean.ChargeCardPayItemBean
import unnamed.ChargeCardContract
import unnamed.ChargeCardConsumeRecordFragment
import unnamed.ChargeCardPayRecordFragment
import unnamed.ChargeCardPresenter
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.alrebex.sc.ui.view.tab.ScTabLayout
import kotlinx.android.synthetic.main.sc_message_activity_charge_card_info.*
import unnamed.DensityUtils

class ChargeCardActivity: BaseMvpActivity<ChargeCardPresenter, ChargeCardContract.View>(), View.OnClickListener, ChargeCardContract.View {

    /**
     * Holds the first tab's custom text view; it is only assigned, in the tab-building loop.
     */
    private var tab1Text: AppCompatTextView? = null

    /**
     * Index of the tab currently shown in the selected color; it starts at 0 because buildTab
     * colors position 0 as selected.
     */
    private var currentIndex = 0

    /**
     * The tab loop walks these indices, so it expects one pager page per title, two of each here.
     */
    private val titles = arrayOf(
        R.string.sc_message_charge_card_consume,
        R.string.sc_message_charge_card_pay
    )

    /**
     * Order matters: queryChargeCardInfoSuccess reads index 0 as the consume page and index 1 as
     * the pay page.
     */
    private val fragments = mutableListOf<BaseUiFragment>()

    override val layoutId: Int = R.layout.sc_message_activity_charge_card_info

    override fun onClick(v: View?) {}

    /**
     * Injected from the route extra param_charge_card_uuid; it stays null if the extra is absent
     * and is passed as-is to the presenter.
     */
    @JvmField
    @Autowired(name = "param_charge_card_uuid")
    var uuid: String? = null

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_message_charge_card_info)

        // Default in-use background, kept until the query result picks one by cardStatus.
        cl_charge_card.setBackgroundResource(R.drawable.sc_message_charge_card_in_use_bg)

        fragments.add(ChargeCardConsumeRecordFragment())
        fragments.add(ChargeCardPayRecordFragment())

        vp_charge_card_info_scope.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // The fragment manager may return an already existing fragment instead of calling
            // getItem. Writing it back keeps fragments pointing at the pages actually shown, so
            // the later data push reaches them.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as BaseUiFragment
                fragments[position] = fragment
                return fragment
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }

        // setupWithViewPager creates the tabs from the adapter, so custom views can only be
        // attached after this call.
        tl_charge_card_info.setupWithViewPager(vp_charge_card_info_scope)

        tl_charge_card_info.addOnTabSelectedListener(tabSelectedListener)

        for (i in titles.indices) {
            val tab = tl_charge_card_info.getTabAt(i)
            val textView = buildTab(i)
            if (i == 0) {
                tab1Text = textView
            }
            // getTabAt can return null when there are fewer pages than titles; the safe call then
            // skips that tab.
            tab?.customView = textView
        }

        tl_charge_card_info.setSelectedTabIndicatorHeight(DensityUtils.dp2px(this, 4f))
        tl_charge_card_info.setSelectedTabIndicatorColor(resources.getColor(R.color.sc_ui_color_title_text))
        tl_charge_card_info.setSelectedTabIndicatorWidth(
            DensityUtils.dp2px(
                this,
                24f
            )
        )

        // Treats the tab layout's first child as the LinearLayout holding the tab views, and draws
        // a divider between tabs. The 40 padding is in raw pixels, not dp.
        val linearLayout = tl_charge_card_info.getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable =
            resources.getDrawable(R.drawable.sc_message_coupon_tab_center_line)
        linearLayout.dividerPadding = 40

        // The result arrives later through queryChargeCardInfoSuccess or queryChargeCardInfoFail.
        mPresenter?.queryChargeCardInfo(uuid)
    }

    override fun initPresenter(): ChargeCardPresenter = ChargeCardPresenter()

    private fun buildTab(position: Int): AppCompatTextView {

        return AppCompatTextView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                this@ChargeCardActivity.resources.getDimensionPixelOffset(R.dimen.sc_message_charge_tab_width),
                this@ChargeCardActivity.resources.getDimensionPixelOffset(R.dimen.sc_message_coupon_tab_height)
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setText(titles[position])
            // The tag carries the position, which onTabSelected reads back to identify the tab.
            tag = position
            resetTextColor(this, position == 0)
        }
    }

    private fun resetTextColor(textView: AppCompatTextView, isSelected: Boolean) {
        textView.setTextColor(
            resources.getColor(
                if (isSelected) R.color.sc_ui_color_title_text
                else R.color.sc_ui_color_sub_title_text
            )
        )
    }

    private val tabSelectedListener: ScTabLayout.OnTabSelectedListener =
        object : ScTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: ScTabLayout.Tab) {

                val tabView = tab.customView as AppCompatTextView
                val selectIndex = tabView.tag as Int

                // Selecting the index already recorded changes nothing, so the first tab keeps the
                // highlight it got in buildTab.
                if (selectIndex == this@ChargeCardActivity.currentIndex) {
                    return
                }

                tabView.isSelected = true
                resetTextColor(tabView, true)
                this@ChargeCardActivity.currentIndex = selectIndex
            }

            // Always resets to the unselected color, whatever currentIndex holds.
            override fun onTabUnselected(tab: ScTabLayout.Tab) {
                val tabView = tab.customView as AppCompatTextView
                tabView.isSelected = false
                resetTextColor(tabView, false)
            }

            override fun onTabReselected(tab: ScTabLayout.Tab) {}
        }

    override fun queryChargeCardInfoSuccess(data: ChargeCardInfoBean?) {
        if (data != null) {
            charge_card_balance_num.text = data.balance.toString()
            charge_card_amount.text = getString(R.string.sc_message_charge_face_value,data.faceValue)

            // Codes 1, 2 and 3 map to service fee, power fee and all; any other code gives null
            // for the range text.
            val usableRangeStr = when(data.usableRange) {
                1 ->
                    getString(R.string.sc_message_charge_fee_service)
                2 ->
                    getString(R.string.sc_message_charge_fee_power)
                3 ->
                    getString(R.string.sc_message_charge_fee_all)
                else ->
                    null
            }

            // Status 2 is in use, 3 over, 4 expired. Only status 3 also reveals the balance status
            // label. Any other status gives null and keeps the current background.
            val bgResId = when(data.cardStatus) {
                2 ->
                    R.drawable.sc_message_charge_card_in_use_bg
                3 -> {
                    charge_card_balance_status.visibility = View.VISIBLE
                    R.drawable.sc_message_charge_card_over_bg
                }
                4 ->
                    R.drawable.sc_message_charge_card_expire_bg
                else ->
                    null
            }

            bgResId?.let {
                cl_charge_card.setBackgroundResource(it)
            }

            charge_card_discount_range.text = getString(R.string.sc_message_charge_usable_range, usableRangeStr)
            charge_card_expiry_date.text = getString(R.string.sc_message_charge_validity_date, data.validityDate)
            charge_card_name.text = data.templateName
            charge_card_scope.visibility = View.GONE
            charge_card_info_scope.text =
                getString(R.string.sc_message_charge_usable_region, data.usableRegion ?: getString(R.string.sc_message_charge_whole_country))

            // The type checks tolerate a list whose order differs from the one built in
            // initContentView.
            val consumeFragment = fragments[0]
            if (consumeFragment is ChargeCardConsumeRecordFragment) {
                consumeFragment.onChargeCardConsume(data.cardOrderPoList)
            }

            val payFragment = fragments[1]
            if (payFragment is ChargeCardPayRecordFragment) {
                // The pay page gets a new bean with the four pay fields copied from the card info.
                val payData = ChargeCardPayItemBean()
                payData.payTime = data.payTime
                payData.rechargeType = data.rechargeType
                payData.transactionId = data.transactionId
                payData.price = data.price

                payFragment.onChargeCardPay(payData)
            }

        }

    }

    override fun queryChargeCardInfoFail(code: Int?, message: String?) {
        // The error code is ignored; a null message shows an empty toast.
        showToast(message ?: "")
    }

}
