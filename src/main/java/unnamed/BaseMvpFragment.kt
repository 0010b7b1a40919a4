/*
 * Creates the presenter when the fragment attaches to a context and gives it this fragment as its
 * view, then detaches the view before the fragment itself detaches.
 */
package unnamed

import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context

abstract class BaseMvpFragment<P : BasePresenter<V>?, V : IBaseView?> : BaseUiFragment() {

    protected var mPresenter: P? = null

    protected abstract fun initPresenter(): P

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        //初始化 presenter 的时候把当前对象传给 presenter
        mPresenter = initPresenter()
        mPresenter!!.onAttachView(this as V)
    }

    override fun onDetach() {
        mPresenter?.onDetachView()
        super.onDetach()
    }
}
