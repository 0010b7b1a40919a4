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
        // Normally attached in initContentView already; nothing is made twice.
        attachPresenter()
    }

    /**
     * Screens start their first query in initContentView, which runs before initData, so the
     * presenter is attached there first; it is made once.
     */
    override fun initContentView() {
        attachPresenter()
        super.initContentView()
    }

    private fun attachPresenter() {
        if (mPresenter != null) return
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
