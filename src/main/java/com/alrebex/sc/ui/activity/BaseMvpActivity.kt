package com.alrebex.sc.ui.activity

import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * <p>Title: BaseMvpActivity</p>
 * <p>Description: custom MVP Activity</p>
 */
abstract class BaseMvpActivity<P : BasePresenter<V>, V : IBaseView> : BaseUiActivity() {

    protected var mPresenter: P? = null
    override fun initData() {
        super.initData()
        // The presenter is created after the base data setup, and it must not be null here, or the
        // non-null assertion on the next line throws.
        mPresenter = initPresenter()
        mPresenter!!.onAttachView(this as V)
    }

    override fun onDestroy() {
        // Detach runs before the base teardown, so the presenter drops its view reference while
        // the activity still exists.
        mPresenter?.onDetachView()
        super.onDestroy()
    }

    /**
     * init Presenter
     */
    protected abstract fun initPresenter(): P?
}
