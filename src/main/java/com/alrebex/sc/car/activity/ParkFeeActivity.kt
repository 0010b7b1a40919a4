/*
 * A screen for entering a vehicle plate of seven or eight characters on a custom keyboard, then
 * either submitting it against a charge order or handing it back to the calling screen. Eight
 * CheckedTextView cells, tagged 0 to 7, mirror mInputContentArray, and mCurrEditIndex marks the
 * cell that keystrokes write into. Each key updates the array, the cell text, the checked marks,
 * the keyboard layout and the submit button state, in that order. A plate can also be filled in
 * one tap from two grids: plates stored by CarSpUtil and plates from the presenter's car list. The
 * emptiness of chargeOrderId chooses both the title and what the submit button does.
 */
package com.alrebex.sc.car.activity

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.car.R
import unnamed.ParkFeeAdapter
import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.car.contract.ParkFeeContract
import com.alrebex.sc.car.presenter.ParkFeePresenter
import com.alrebex.sc.car.view.PlateKeyboardView
import com.alrebex.sc.ui.activity.BaseMvpActivity

import unnamed.CarRouter
import unnamed.MultiItemTypeAdapter
import unnamed.CarSpUtil

/**
 * 申请停车获取记录
 */
class ParkFeeActivity : BaseMvpActivity<ParkFeePresenter, ParkFeeContract.View>(), ParkFeeContract.View {
    /**
     * Supplies the presenter for the MVP base class; submit and queryCarList are sent through
     * mPresenter, and their results come back through the ParkFeeContract.View callbacks at the
     * end of this class.
     */
    protected override fun initPresenter(): ParkFeePresenter {
        return ParkFeePresenter()
    }

    /**
     * Filled from the "param_station_name" extra and only shown in tv_car_station_name; it stays
     * empty when the extra is absent.
     */
    @Autowired(name = "param_station_name")
    @JvmField
    var stationName = ""

    /**
     * Selects the mode. When non-empty, the plate is submitted with this order id through the
     * presenter. When empty, the plate is returned to the caller under "key_car_num".
     */
    @Autowired(name = "param_charge_order_id")
    @JvmField
    var chargeOrderId = ""

    override val layoutId: Int = R.layout.sc_car_activity_park_fee

    /**
     * Set by reloadHistoryLayout to the first stored plate, then used to prefill the cells at the
     * end of initContentView; it stays null when nothing is stored, so no prefill happens.
     */
    private var recentlyPlateNumber: String? = null
    private var mProvinceKeyboard: Keyboard? = null
    private var mNumAndLetterKeyboard: Keyboard? = null
    /**
     * carAdapter backs rv_least_recently_used_plate_number with plates from CarSpUtil, while
     * historyAdapter backs rv_mine_plate_number with plates from queryCarListSuccess.
     */
    private var carAdapter: ParkFeeAdapter? = null
    private var historyAdapter: ParkFeeAdapter? = null

    override fun initContentView() {
        super.initContentView()
        if(TextUtils.isEmpty(chargeOrderId)) {
            setTitleText(R.string.sc_car_park_fee_title_2)
        }else{
            setTitleText(R.string.sc_car_park_fee_title)
        }
        // initRecyclerView must run before reloadHistoryLayout, because reloadHistoryLayout hands
        // the stored list to carAdapter through a safe call; with the order swapped, carAdapter
        // would still be null and the list would be silently dropped.
        initKeyboardView()
        initRecyclerView()
        reloadHistoryLayout()
        findViewById<AppCompatTextView>(R.id.tv_car_station_name)?.let {
            it.text = stationName
        }

        val drawablePoint = getDrawable(R.drawable.sc_car_bg_corner_border_4dp_d8d8d8)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized here
        // to a square of sc_car_dimen_point_size on each side.
        drawablePoint?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.sc_car_dimen_point_size),
                resources.getDimensionPixelSize(R.dimen.sc_car_dimen_point_size))
        findViewById<TextView>(R.id.point).setCompoundDrawables(drawablePoint, null, null, null)


        // The tags are the cell indexes that mPlateNoClickListener copies into mCurrEditIndex;
        // they must match the when branches in setPlateNo and setNumberTextCheckStatus.
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).let { it.tag = 0 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).let { it.tag = 1 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).let { it.tag = 2 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).let { it.tag = 3 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).let { it.tag = 4 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).let { it.tag = 5 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).let { it.tag = 6 }
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).let { it.tag = 7 }

        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).setOnClickListener(mPlateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).setOnClickListener(mPlateNoClickListener)

        findViewById<Button>(R.id.car_info_edit_update_btn).setOnClickListener {
            // Joins all eight cells, so an empty eighth cell yields a seven-character plate, e.g.
            // ["A","B","1","2","3","4","5",""] gives "AB12345".
            val sb = StringBuilder("")
            for (s in mInputContentArray) {
                sb.append(s)
            }
            val carNum = sb.toString()
            if(!TextUtils.isEmpty(chargeOrderId)) {
                mPresenter?.submit(chargeOrderId, carNum)
            }else{
                // Return mode: the plate is added to the stored history and handed back to the
                // caller as RESULT_OK before the screen closes.
                CarSpUtil.updatePlateNumberHistory(carNum)
                val data = Intent()
                data.putExtra("key_car_num", carNum)
                setResult(Activity.RESULT_OK, data)
                finishAfterTransition()
            }
        }
        // This prefill does nothing when recentlyPlateNumber is null or shorter than seven
        // characters.
        setPlateNumbers(recentlyPlateNumber)
        // The reply arrives in queryCarListSuccess, which fills the second grid.
        mPresenter?.queryCarList()
    }

    private fun initKeyboardView() {
        findViewById<PlateKeyboardView>(R.id.keyboard_view).setOnKeyboardActionListener(mKeyboardActionListener)
        // The province layout serves cell 0 and the number/letter layout serves every other cell;
        // resetKeyboard swaps between the two.
        mProvinceKeyboard = Keyboard(this, R.xml.sc_car_province_abbreviation)
        mNumAndLetterKeyboard = Keyboard(this, R.xml.sc_car_number_or_letters)
        // Starts on the province layout to match the initial mCurrEditIndex of 0.
        findViewById<PlateKeyboardView>(R.id.keyboard_view).keyboard = mProvinceKeyboard
        findViewById<PlateKeyboardView>(R.id.keyboard_view).isEnabled = true
        findViewById<PlateKeyboardView>(R.id.keyboard_view).isFocusable = true
        findViewById<PlateKeyboardView>(R.id.keyboard_view).isPreviewEnabled = false
    }

    /**
     * 加载历史车牌
     */
    private fun reloadHistoryLayout() {
        val list = CarSpUtil.getPlateNumberList(this)
        // With an empty store, the stored-plate title and grid are hidden and recentlyPlateNumber
        // stays null.
        if (list.size > 0) {
            recentlyPlateNumber = list[0]
            findViewById<AppCompatTextView>(R.id.tv_least_recently_used_plate_number)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.rv_least_recently_used_plate_number)?.let {
                it.visibility = View.VISIBLE
            }
            carAdapter?.setData(list)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_least_recently_used_plate_number)?.let {
                it.visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.rv_least_recently_used_plate_number)?.let {
                it.visibility = View.GONE
            }
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_least_recently_used_plate_number)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
        }
        carAdapter = ParkFeeAdapter(this)
        findViewById<RecyclerView>(R.id.rv_least_recently_used_plate_number)?.let {
            it.adapter = carAdapter
        }
        carAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Tapping a stored plate overwrites all cells through setPlateNumbers; entries
                // shorter than seven characters are ignored.
                setPlateNumbers(carAdapter?.getItem(position) as String?)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })

        findViewById<RecyclerView>(R.id.rv_mine_plate_number)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
        }
        historyAdapter = ParkFeeAdapter(this)
        findViewById<RecyclerView>(R.id.rv_mine_plate_number)?.let {
            it.adapter = historyAdapter
        }
        historyAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Same fill path as the stored-plate grid, but the plate comes from the queried
                // car list.
                setPlateNumbers(historyAdapter?.getItem(position) as String?)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
    }

    /**
     * Fills every cell from a complete plate without moving mCurrEditIndex, so the next key still
     * goes to the previously active cell.
     */
    private fun setPlateNumbers(plateNumber: String?) {
        plateNumber?.let {
            // Null or short input is ignored, e.g. "AB1234" (six characters) leaves the cells as
            // they were.
            if (it.isNotEmpty() && it.length >= 7) {
                findViewById<PlateKeyboardView>(R.id.keyboard_view).setPlateNoContentMode(true)
                for (index in 0 until it.length) {
                    mInputContentArray[index] = it[index].toString()
                }
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).text = mInputContentArray[0]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).text = mInputContentArray[1]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).text = mInputContentArray[2]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).text = mInputContentArray[3]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).text = mInputContentArray[4]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).text = mInputContentArray[5]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).text = mInputContentArray[6]
                // An eight-character plate fills cell 8 and marks it selected, the same state
                // setNumberTextCheckStatus gives a non-empty cell 8.
                if (it.length > 7) {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text = mInputContentArray[7]
                    //设置非编辑状态
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = true
                } else {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isChecked = false
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = false
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).setText("")
                    // Clearing the array slot as well as the cell stops the eighth character of an
                    // earlier plate from being appended when a seven-character plate is submitted.
                    mInputContentArray[7] = ""
                }
                // A plate that reached this point has at least seven characters, so the button
                // becomes enabled.
                setUpdateBtnStatus()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hands the plate history to CarSpUtil.cachePlateNumberHistory each time the screen stops,
        // after any updatePlateNumberHistory calls made on submit.
        CarSpUtil.cachePlateNumberHistory(this)
    }

    /**
     * 设置指定位的选中状态
     */
    private fun setNumberTextCheckStatus(index: Int, isCheck: Boolean) {
        // An index outside 0 to 7 matches no branch and changes nothing.
        when (index) {
            0 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).isChecked = isCheck
            }
            1 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).isChecked = isCheck
            }
            2 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).isChecked = isCheck
            }
            3 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).isChecked = isCheck
            }
            4 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).isChecked = isCheck
            }
            5 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).isChecked = isCheck
            }
            6 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).isChecked = isCheck
            }
            7 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isChecked = isCheck
                // For cell 8, "selected" follows whether it holds text, which separates an entered
                // optional eighth character from an empty one.
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = !findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text.isNullOrEmpty()
            }
        }
    }

    private fun resetKeyboard() {
        // Cell 0 gets the province layout and every later cell gets numbers and letters.
        findViewById<PlateKeyboardView>(R.id.keyboard_view).keyboard =
                if (mCurrEditIndex == 0) {
                    mProvinceKeyboard
                } else {
                    mNumAndLetterKeyboard
                }
        // Content mode begins at index 2, so cell 1 uses the number/letter layout but still
        // refuses digits; for example, at index 1 a "5" is dropped and an "A" is accepted.
        findViewById<PlateKeyboardView>(R.id.keyboard_view).setPlateNoContentMode(mCurrEditIndex >= 2)
        findViewById<PlateKeyboardView>(R.id.keyboard_view).invalidate()
    }

    /**
     * Only writes the cell text; callers set mInputContentArray themselves so the two stay in
     * step.
     */
    private fun setPlateNo(position: Int, content: String) {
        when (position) {
            0 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).text = content
            }
            1 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).text = content
            }
            2 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).text = content
            }
            3 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).text = content
            }
            4 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).text = content
            }
            5 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).text = content
            }
            6 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).text = content
            }
            7 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text = content
            }
        }
    }

    private fun setUpdateBtnStatus() {
        findViewById<Button>(R.id.car_info_edit_update_btn).isEnabled = isPlateNoComplete()
    }

    /**
     * 记录当前编辑位
     */
    private var mCurrEditIndex: Int = 0

    /**
     * One string per cell, where "" means empty; the array index equals the cell tag and the fixed
     * size of 8 bounds mCurrEditIndex.
     */
    private var mInputContentArray = arrayOf("", "", "", "", "", "", "", "")

    /**
     * 车牌号码是否完整
     */
    private fun isPlateNoComplete(): Boolean {
        // Only the first seven cells are required and the eighth is optional: seven filled cells
        // with an empty eighth returns true, while an empty cell 3 returns false.
        for (index in mInputContentArray.indices) {
            if (index < 7) {
                if (mInputContentArray[index].isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    private val mPlateNoClickListener = View.OnClickListener { v ->
        val clickIndex: Int = v.tag as Int
        // Tapping the current cell again skips the uncheck and the keyboard reset, and just
        // re-checks the cell and reshows the keyboard.
        if (clickIndex != mCurrEditIndex) {
            setNumberTextCheckStatus(mCurrEditIndex, false)
            mCurrEditIndex = clickIndex
            resetKeyboard()
        }
        (v as CheckedTextView).isChecked = true
        //延迟200ms后显示键盘
        findViewById<PlateKeyboardView>(R.id.keyboard_view).postDelayed({
            // Reopens the keyboard after the "done" key (-4) has hidden it.
            if (findViewById<PlateKeyboardView>(R.id.keyboard_view).visibility != View.VISIBLE) {
                findViewById<PlateKeyboardView>(R.id.keyboard_view).visibility = View.VISIBLE
            }
        }, 200)
    }

    private val mKeyboardActionListener = object : KeyboardView.OnKeyboardActionListener {
        // The key code is used directly as a character code, so apart from the control codes -5,
        // -3 and -4, each key writes one character into the current cell.
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            when (primaryCode) {
                -5 -> {
                    //删除按钮
                    //清空当前位
                    mInputContentArray[mCurrEditIndex] = ""
                    // Delete clears the current cell rather than the previous one, then steps
                    // back; at index 3 it clears cell 3 and moves to 2, and at index 0 it clears
                    // cell 0 and stays.
                    setPlateNo(mCurrEditIndex, "")
                    setNumberTextCheckStatus(mCurrEditIndex, false)

                    if (mCurrEditIndex == 7) {
                        // The emptied cell 8 drops its "selected" mark, which
                        // setNumberTextCheckStatus above would otherwise have computed from the
                        // old text.
                        if (findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected) {
                            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = false
                        }
                    }

                    if (mCurrEditIndex >= 1) {
                        mCurrEditIndex -= 1
                    }
                    // Rechecks the cell the cursor landed on and swaps the layout, because
                    // stepping back to index 1 or 0 leaves content mode.
                    setNumberTextCheckStatus(mCurrEditIndex, true)
                    resetKeyboard()
                    setUpdateBtnStatus()
                }
                -3 -> {
                    //键盘切换按钮
                }
                -4 -> {
                    //键盘完成按钮
                    if (findViewById<PlateKeyboardView>(R.id.keyboard_view).visibility == View.VISIBLE) {
                        findViewById<PlateKeyboardView>(R.id.keyboard_view).visibility = View.GONE
                    }
                }
                else -> {
                    // 73 and 79 are the character codes of 'I' and 'O'; rejected keys return
                    // before the array, the cells or the index change.
                    if (primaryCode == 73 || primaryCode == 79){
                        if (findViewById<PlateKeyboardView>(R.id.keyboard_view).isPlateNoContentMode()) {
                            //号码位不能输入字母I和O
                            return
                        }
                    }
                    // 48 to 57 are the character codes of '0' to '9'.
                    if (primaryCode in 48..57) {
                        if (!findViewById<PlateKeyboardView>(R.id.keyboard_view).isPlateNoContentMode()) {
                            //前两位不能输入数字
                            return
                        }
                    }
                    // For example, primaryCode 65 becomes "A", which is stored and shown in the
                    // current cell.
                    val showText = primaryCode.toChar().toString()
                    mInputContentArray[mCurrEditIndex] = showText
                    setPlateNo(mCurrEditIndex, showText)
                    setNumberTextCheckStatus(mCurrEditIndex, false)


                    // The cursor advances but is capped at 7, so further keys on the last cell
                    // overwrite cell 8 instead of leaving the array.
                    mCurrEditIndex += 1
                    if (mCurrEditIndex > 7) {
                        mCurrEditIndex = 7
                    }
                    setNumberTextCheckStatus(mCurrEditIndex, true)

                    resetKeyboard()
                    setUpdateBtnStatus()
                }
            }
        }

        // The remaining listener callbacks are required by the interface but have no behaviour
        // here.
        override fun swipeRight() {
        }

        override fun onText(text: CharSequence?) {
        }

        override fun swipeDown() {
        }

        override fun onPress(primaryCode: Int) {
        }

        override fun swipeLeft() {
        }

        override fun onRelease(primaryCode: Int) {
        }

        override fun swipeUp() {
        }

    }

    override fun queryCarListSuccess(list: List<CarInfoBean>?) {
        // A null or empty result hides the second title and grid, leaving only stored plates and
        // manual entry.
        if(list == null || list.isEmpty()){
            findViewById<AppCompatTextView>(R.id.tv_mine_plate_number)?.let {
                it.visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.rv_mine_plate_number)?.let {
                it.visibility = View.GONE
            }
        }else {
            val arrayList = ArrayList<String>()
            for (info in list) {
                // Only licensePlate is taken from each CarInfoBean, in list order, for the grid
                // items.
                arrayList.add(info.licensePlate)
            }
            findViewById<AppCompatTextView>(R.id.tv_mine_plate_number)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.rv_mine_plate_number)?.let {
                it.visibility = View.VISIBLE
            }
            historyAdapter?.setData(arrayList)
        }
    }

    override fun submitSuccess(plateNumber: String, phone: String) {
        // The plate passed back from the submit result is recorded in the stored history, the
        // success screen is opened with the phone value, and this screen closes.
        CarSpUtil.updatePlateNumberHistory(plateNumber)
        CarRouter.startApplyParkFeeSuccess(this, phone)
        finishAfterTransition()
    }

    override fun submitError(code: Int?, errorMsg: String?) {
        // Only shows the message; the cells keep their contents, so the same plate can be
        // submitted again.
        showToast(errorMsg)
    }
}
