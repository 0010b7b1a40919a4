/*
 * Lets the user add a car or edit an existing one: a model chosen on another screen, an eight-slot
 * license plate typed on an on-screen keyboard, and an operating or non-operating choice, all sent
 * to the presenter. initContentView wires the views, then setContent fills them from carInfoBean
 * when it is set. Each slot tap or key press moves currEditIndex, switches between the province
 * and number/letter keyboards, and writes into inputContentArray, the one buffer the submit button
 * joins. The chosen model comes back through onNewIntent. After every change setUpdateBtnStatus
 * decides again whether the button is enabled, and presenter callbacks either finish with
 * RESULT_OK or show the error message.
 */
package com.alrebex.sc.car.activity

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.car.contract.UpdateCarInfoContract
import com.alrebex.sc.ui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.sc_car_activity_update.*
import unnamed.CarRouter
import unnamed.UpdateCarInfoPresenter

class UpdateCarInfoActivity: BaseMvpActivity<UpdateCarInfoContract.Presenter, UpdateCarInfoContract.View>(), UpdateCarInfoContract.View {

    override val layoutId: Int = R.layout.sc_car_activity_update
    /**
     * Set once in initContentView from whether carInfoBean is already present. A bean created
     * later in onNewIntent does not change it, so the add-mode button rule keeps applying.
     */
    private var isEdit = false

    /**
     * Null means add mode; onNewIntent then creates an empty bean to carry the picked model.
     * Submission only happens while it is non-null, and an empty uuid sends it to addCarInfo
     * instead of updateCarInfo.
     */
    @JvmField
    var carInfoBean: CarInfoBean? = null  //编辑的情况下存在值

    private var provinceKeyboard: Keyboard? = null  //省缩写keyboard
    private var numAndLetterKeyboard: Keyboard? = null  //数字、字母keyboard
    /**
     * Text of the model label right after setContent; isSameVehicleModel compares the label
     * against it to detect a changed model in edit mode.
     */
    private var originCarModel : String? = null //原始车型号

    /**
     * Slot 0..7 that receives the next key. Slot 0 uses the province keyboard and all the others
     * use the number/letter keyboard.
     */
    private var currEditIndex = 0
    /**
     * Holds one character per slot. The eighth slot is optional: isPlateNoComplete checks only the
     * first seven, and empty strings vanish when joined, so seven filled slots give a
     * seven-character plateNo.
     */
    private var inputContentArray: Array<String> =  Array(8) {""}  //输入内容
    /**
     * The character option that is checked now, kept so setCarCharacterView can uncheck and
     * re-enable it when the other option is picked.
     */
    private var carCharacterView : CheckedTextView? = null  //车辆特征

    override fun initContentView() {
        super.initContentView()
        isEdit = carInfoBean != null
        setTitleText(R.string.sc_car_info_title)

        initKeyboardView()  //初始化键盘视图

        // setCompoundDrawables draws with the bounds it is given, so the drawable is sized here to
        // a square of sc_car_dimen_point_size.
        val drawable = getDrawable(R.drawable.sc_car_bg_corner_border_4dp_d8d8d8)
        drawable?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.sc_car_dimen_point_size), resources.getDimensionPixelSize(R.dimen.sc_car_dimen_point_size))
        findViewById<TextView>(R.id.point).setCompoundDrawables(drawable, null, null, null)


        findViewById<TextView>(R.id.car_info_edit_car_model).setOnClickListener {
            //跳转选择车型号
            CarRouter.startBrandList(this)
        }
        // Joins all eight slots in order, for example "A","B",…,"G","" gives a seven-character
        // plate. Does nothing while carInfoBean is null, and an edit keeps the record's existing
        // isDefault flag.
        findViewById<Button>(R.id.car_info_edit_update_btn).setOnClickListener {
            carInfoBean?.let {
                val builder = StringBuilder("")
                for (item in inputContentArray) {
                    builder.append(item)
                }
                val plateNo = builder.toString()

                if (it.uuid.length == 0) {
                    //添加车辆
                    mPresenter?.addCarInfo(it.modelUuid, plateNo, getCarCharacter())
                } else {
                    //编辑车辆
                    mPresenter?.updateCarInfo(it.modelUuid, plateNo, it.uuid, it.isDefault, getCarCharacter())
                }
            }
        }

        // Each slot's tag is its index into inputContentArray, read back by plateNoClickListener;
        // this order must match setPlateNo and setNumberTextCheckStatus.
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).tag = 0
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).tag = 1
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).tag = 2
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).tag = 3
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).tag = 4
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).tag = 5
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).tag = 6
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).tag = 7

        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).setOnClickListener(plateNoClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).setOnClickListener(plateNoClickListener)

        // The picked option becomes checked and disabled, so it cannot be unchecked by tapping it
        // again and once one is chosen exactly one stays checked.
        findViewById<CheckedTextView>(R.id.car_info_check_operation)?.setOnClickListener {
            setCarCharacterView(car_info_check_operation)
            setUpdateBtnStatus()
        }

        findViewById<CheckedTextView>(R.id.car_info_check_no_operation)?.setOnClickListener {
            setCarCharacterView(car_info_check_no_operation)
            setUpdateBtnStatus()
        }

        // Runs after the keyboards and listeners exist, because it fills the slots and sets
        // keyboard_view's content mode.
        setContent()
    }

    /**
     * Tapping a different slot unchecks the old one, moves currEditIndex and swaps the keyboard;
     * the tapped slot is checked even when it was already current. The keyboard is shown 200 ms
     * later, and only if it is hidden.
     */
    private val plateNoClickListener = View.OnClickListener { view ->
        val index = view.tag as Int
        if (index != currEditIndex) {
            setNumberTextCheckStatus(currEditIndex, false)
            currEditIndex = index
            refreshKeyboard()
        }
        (view as CheckedTextView).isChecked = true

        keyboard_view.postDelayed({
            if (keyboard_view.visibility != View.VISIBLE) {
                keyboard_view.visibility = View.VISIBLE
            }
        }, 200)
    }


    private fun refreshKeyboard() {
        keyboard_view.keyboard = if (currEditIndex == 0) provinceKeyboard else numAndLetterKeyboard
        keyboard_view.setPlateNoContentMode(currEditIndex >= 2)
        keyboard_view.invalidate()
    }

    //车牌输入是否完整
    private fun isPlateNoComplete(): Boolean {
        // Only indexes 0..6 must be non-empty; for example seven filled slots with an empty eighth
        // slot return true.
        for (index in inputContentArray.indices) {
            if (index < 7 && inputContentArray[index].length == 0) {
                return false
            }
        }
        return true
    }

    //车辆特征选择是否完整
    private fun isCarCharacterChecked(): Boolean {
        if (!car_info_check_no_operation.isChecked && !car_info_check_operation.isChecked) {
            return false
        }
        return true
    }

    //获取车辆特征
    private fun getCarCharacter(): Int {
        // Uses the same encoding as CarInfoBean.type, which setContent and isSameCarCharacter
        // read: 1 is operating, 0 is non-operating.
        return if (car_info_check_operation.isChecked) 1 else 0
    }

    /**
     * Receives the model picked from the brand list. The bean's fields and the label are rewritten
     * only when the picked uuid differs from the current one, but the button state is checked
     * again whenever a model arrives.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (carInfoBean == null) {
            carInfoBean = CarInfoBean()
        }
        val model = intent?.getParcelableExtra("param_model_info") as CarBrandModelInfoBean?
        model?.let {
            // String?.equals is null-safe, so a null modelUuid on a new bean counts as different
            // from any non-null picked uuid.
            if (!carInfoBean?.modelUuid.equals(model.uuid)) {  //与原来车型不一致时才修改
                carInfoBean?.let {
                    it.modelUuid = model.uuid
                    it.modelName = model.modelName
                    it.brandName = model.brandName
                    it.image = model.modelImage
                    it.seriesName = model.seriesName
                }

                // The hint text and hint color are shown only when brand, series and model names
                // are all empty.
                val isModelBlank = (model.brandName+model.seriesName+model.modelName).isEmpty()
                findViewById<TextView>(R.id.car_info_edit_car_model).text = if (isModelBlank) getString(R.string.sc_car_info_add_car_tips) else  model.brandName+model.seriesName+model.modelName
                findViewById<TextView>(R.id.car_info_edit_car_model).setTextColor(if (isModelBlank) resources.getColor(R.color.sc_car_color_hint) else resources.getColor(R.color.sc_car_color_model))
            }

            setUpdateBtnStatus()
        }
    }

    //添加车辆成功
    override fun addCarInfoSuccess() {
        showToast(R.string.sc_car_info_add_car_success)

        // The starting screen receives RESULT_OK only on success; the failure callbacks below
        // leave the result unset.
        setResult(Activity.RESULT_OK)
        finishAfterTransition()
    }

    /**
     * A failure only shows the message; the screen stays open with every slot and choice
     * unchanged, so the user can submit again.
     */
    override fun addCarInfoFail(code: Int?, errorMsg: String?) {
        showToast(errorMsg)
    }

    //更新车辆信息成功
    override fun updateCarInfoSuccess() {
        showToast(R.string.sc_car_info_update_car_success)

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun updateCarInfoFail(code: Int?, errorMsg: String?) {
        showToast(errorMsg)
    }

    override fun initPresenter(): UpdateCarInfoContract.Presenter {
        return UpdateCarInfoPresenter()
    }

    private fun initKeyboardView() {
        keyboard_view.setOnKeyboardActionListener(keyboardListener)
        provinceKeyboard = Keyboard(this, R.xml.sc_car_province_abbreviation)
        numAndLetterKeyboard = Keyboard(this, R.xml.sc_car_number_or_letters)

        // Starts on the province keyboard to match currEditIndex 0.
        keyboard_view.keyboard = provinceKeyboard
        keyboard_view.isEnabled = true
        keyboard_view.isFocusable = true
        keyboard_view.isPreviewEnabled = false  //是否显示预览
    }

    private val keyboardListener = object : KeyboardView.OnKeyboardActionListener {
        override fun onPress(i: Int) {

        }

        // Key codes are character codes from the keyboard XMLs and are turned into text with
        // toChar. Delete clears the current slot, steps back one slot (never below 0) and checks
        // that slot. For example, after typing into slot 2 the cursor sits on empty slot 3: one
        // delete clears slot 3 and moves to slot 2, and the next delete clears slot 2.
        override fun onKey(i: Int, keyCodes: IntArray?) {
            if (i == Keyboard.KEYCODE_DELETE) { //点击删除时
                inputContentArray[currEditIndex] = ""
                setPlateNo(currEditIndex, "")
                setNumberTextCheckStatus(currEditIndex, false)

                if (currEditIndex == 7) {
                    if(car_info_edit_plate_no_8.isSelected) car_info_edit_plate_no_8.isSelected = false
                }

                currEditIndex -= if(currEditIndex < 1) 0 else 1
                setNumberTextCheckStatus(currEditIndex, true)
                refreshKeyboard()

                setUpdateBtnStatus()
            }else if(i == Keyboard.KEYCODE_DONE){ //点击确定时
                if (keyboard_view.visibility == View.VISIBLE) {
                    keyboard_view.visibility = View.GONE
                }
            }else if(i == Keyboard.KEYCODE_CANCEL){  //点击取消时

            } else {
                if ((i == CODE_I || i == CODE_O) && keyboard_view.isPlateNoContentMode()) {  //没有i和o键位时
                    return
                }
                if (i in 48..57 && !keyboard_view.isPlateNoContentMode()) {  //车牌前两位无数字
                    return
                }

                //记录输入内容
                val inputStr = i.toChar().toString()
                inputContentArray[currEditIndex] = inputStr
                //设置输入的字符
                setPlateNo(currEditIndex, inputStr)

                setNumberTextCheckStatus(currEditIndex, false)

                // After the seventh character the cursor stays on slot 6 unless the eighth slot is
                // already selected, so the eighth slot is normally reached by tapping it. On slot
                // 7 the cursor stays put and later keys overwrite it.
                if (currEditIndex < 6) {
                    currEditIndex++
                } else if (currEditIndex == 6 && car_info_edit_plate_no_8.isSelected) {
                    currEditIndex++
                }

                // For slot 7 this also syncs its selected flag with whether it now has text.
                setNumberTextCheckStatus(currEditIndex, true)
                refreshKeyboard()

                setUpdateBtnStatus()
            }
        }

        override fun onRelease(i: Int) {

        }

        override fun onText(charSequence: CharSequence?) {

        }

        override fun swipeLeft() {

        }

        override fun swipeRight() {

        }

        override fun swipeDown() {

        }

        override fun swipeUp() {

        }
    }


    /**
     * In add mode it defaults to non-operating and checks the first slot. In edit mode it fills
     * the model label, records originCarModel, loads the plate and sets the character. Either way
     * the button starts disabled, because nothing differs from the loaded state yet.
     */
    private fun setContent(){
        if (carInfoBean == null) {
            setCarCharacterView(car_info_check_no_operation)
        }
        
        carInfoBean?.let {
            val isModelBlank = (it.brandName+it.modelName).isEmpty()
            findViewById<TextView>(R.id.car_info_edit_car_model).text = if (isModelBlank) getString(R.string.sc_car_info_add_car_tips) else  it.brandName+it.modelName
            findViewById<TextView>(R.id.car_info_edit_car_model).setTextColor(if (isModelBlank) resources.getColor(R.color.sc_car_color_hint) else resources.getColor(R.color.sc_car_color_model))

            originCarModel = findViewById<TextView>(R.id.car_info_edit_car_model).text.toString()

            // Plates shorter than seven characters leave every slot empty. For an eight-character
            // plate the eighth slot is also marked selected so onKey may advance into it.
            if (it.licensePlate.isNotEmpty() && it.licensePlate.length >= 7) {
                keyboard_view.setPlateNoContentMode(true)
                for ((index, value) in it.licensePlate.iterator().withIndex()) {
                    inputContentArray[index] = value.toString()  //初始化车牌号
                }
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).text = inputContentArray[0]  //省名缩写
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).text = inputContentArray[1]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).text = inputContentArray[2]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).text = inputContentArray[3]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).text = inputContentArray[4]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).text = inputContentArray[5]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).text = inputContentArray[6]

                if (it.licensePlate.length > 7) {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text = inputContentArray[7]
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = true
                } else {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isChecked = false
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = false
                }
            }

            // Any type other than 0 is shown as operating.
            if (it.type == 0) {  //不运营车辆
                setCarCharacterView(car_info_check_no_operation)
            } else {//运营车辆
                setCarCharacterView(car_info_check_operation)
            }
        }?: run {  //添加车辆
            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).toggle()
        }

        findViewById<Button>(R.id.car_info_edit_update_btn).isEnabled = false
    }


    /**
     * With no previous view (the first call) only the new view changes.
     */
    private fun setCarCharacterView(view : CheckedTextView) {
        view.isChecked = true
        view.isEnabled = false
        carCharacterView?.isChecked = false
        carCharacterView?.isEnabled = true
        carCharacterView = view
    }


    /**
     * Indexes outside 0..7 match no branch and change nothing.
     */
    private fun setPlateNo(index: Int, content: String) {
        when(index) {
            0 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).text = content
            1 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).text = content
            2 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).text = content
            3 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).text = content
            4 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).text = content
            5 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).text = content
            6 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).text = content
            7 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text = content
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        numAndLetterKeyboard = null
        provinceKeyboard = null
    }

    /**
     * The checked state marks the slot being edited. The eighth slot also keeps isSelected equal
     * to whether it has text, which onKey reads before advancing from slot 6.
     */
    private fun setNumberTextCheckStatus(currEditIndex : Int, isCheck : Boolean) {
        when (currEditIndex) {
            0 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1).isChecked = isCheck
            1 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2).isChecked = isCheck
            2 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3).isChecked = isCheck
            3 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4).isChecked = isCheck
            4 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5).isChecked = isCheck
            5 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6).isChecked = isCheck
            6 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7).isChecked = isCheck
            7 -> {
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isChecked = isCheck
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).isSelected = !findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8).text.isNullOrEmpty()  //第8位有内容时标记为选中
            }
        }
    }


    /**
     * Both modes need a non-empty modelUuid, seven filled slots and a chosen character. Edit mode
     * also needs the model label, the plate or the character to differ from the loaded values; for
     * example, only switching a type-0 car to operating enables the button.
     */
    private fun setUpdateBtnStatus() {
        if (isEdit) {
            findViewById<Button>(R.id.car_info_edit_update_btn).isEnabled = ((carInfoBean?.let { it.modelUuid?.isNotEmpty() == true }?: false) && isPlateNoComplete() && isCarCharacterChecked() && (!isSameVehicleModel() || !isSameLicencePlate() || !isSameCarCharacter()))
        } else {
            findViewById<Button>(R.id.car_info_edit_update_btn).isEnabled = ((carInfoBean?.let { it.modelUuid?.isNotEmpty() == true }?: false) && isPlateNoComplete() && isCarCharacterChecked())
        }
    }

    /**
     * The model counts as unchanged while the label still shows the text recorded in setContent.
     */
    private fun isSameVehicleModel() = car_info_edit_car_model.text == originCarModel

    //车辆特征不变返回true
    private fun isSameCarCharacter(): Boolean {
        // Returns true only for type 0 with non-operating checked or type 1 with operating
        // checked. Any other stored type, or a null bean, counts as changed.
        carInfoBean?.let {
            if (it.type == 0 && car_info_check_no_operation.isChecked) {  //无营运车辆
                return true
            }
            if (it.type == 1 && car_info_check_operation.isChecked) {  //营运车辆
                return true
            }
        }
        return false
    }

    //车牌不变返回true
    private fun isSameLicencePlate(): Boolean {
        // A seven-character plate with a typed eighth character counts as changed. Otherwise each
        // stored character is compared with its slot: stored "ABCDEFGH" with the eighth slot
        // cleared differs at index 7 and returns false. A null bean also returns false.
        carInfoBean?.let {
            if (it.licensePlate.length == 7 && inputContentArray[7].isNotEmpty()) {
                return false
            } else {
                for (i in 0..it.licensePlate.length-1) {
                    if (inputContentArray[i] != it.licensePlate[i].toString()) {
                        return false
                    }
                }
            }
        }?: return false
        return true
    }

    companion object {
        /**
         * Character codes compared with incoming key codes in onKey.
         */
        const val CODE_I = 'I'.toInt()
        const val CODE_O = 'O'.toInt()
    }
}
