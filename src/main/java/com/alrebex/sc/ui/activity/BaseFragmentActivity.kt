/*
 * Hosts a stack of BaseUiFragment screens in the single container fl_fragment_container and gives
 * subclasses operations to add, replace, hide-and-show and pop fragments. Every transaction is
 * built by beginFragmentTransaction, so all of them share the same slide animations. Each fragment
 * is tagged and back-stacked under its simple class name, which is how getFragment and
 * popBackStackImmediate find it again. Most operations also flip setUserVisibleHint so that only
 * the fragment on top is marked visible. Subclasses supply initData, which runs right after
 * super.onCreate.
 */
package com.alrebex.sc.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.fragment.BaseUiFragment

/**
 * 用于系列Fragment实现
 * 需要特殊操作的Fragment提供对外方法接口
 */
abstract class BaseFragmentActivity : BaseUiActivity() {

    override val layoutId = R.layout.sc_ui_fragment_base

    /**
     * True when no transaction entry is on the back stack; fragments added by
     * addFragmentNotToBackStack or replaceFragment do not count toward this.
     */
    private val isBackStackEmpty: Boolean
        get() = supportFragmentManager.backStackEntryCount <= 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    private fun beginFragmentTransaction(): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        // The four animations are enter, exit, pop-enter and pop-exit: a new fragment slides in
        // from the right, and on back the previous one slides back in from the left.
        transaction.setCustomAnimations(R.anim.sc_ui_slide_in_right,R.anim.sc_ui_slide_out_left,R.anim.sc_ui_slide_in_left,R.anim.sc_ui_slide_out_right)
        return transaction
    }

    //添加Fragment，需要添加到backStack
    fun addFragment(fragment: BaseUiFragment?) {
        fragment?.let {
            beginFragmentTransaction()
                .add(R.id.fl_fragment_container, it, it.javaClass.simpleName)
                .addToBackStack(it.javaClass.simpleName)
                .commit()
            // commit only schedules the transaction, so the visibility hint is set before the
            // fragment is actually attached.
            it.setUserVisibleHint(true)
        }
    }

    //添加Fragment，不需要添加到backStack
    fun addFragmentNotToBackStack(fragment: BaseUiFragment?) {
        fragment?.let {
            beginFragmentTransaction()
                .add(R.id.fl_fragment_container, it, it.javaClass.simpleName)
                .commit()
            it.setUserVisibleHint(true)
        }
    }

    //替换Fragment，不需要添加到backStack
    fun replaceFragment(fragment: BaseUiFragment?) {
        fragment?.let {
            beginFragmentTransaction()
                .replace(R.id.fl_fragment_container, it, it.javaClass.simpleName)
                .commit()
            it.setUserVisibleHint(true)
        }
    }

    //清除backStack,替换Fragment
    fun clearTopFragment(fragment: BaseUiFragment?) {
        fragment?.let {
            // Popping with no name inclusively empties the whole back stack, so after this only the new
            // fragment's entry remains.
            supportFragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE)
            beginFragmentTransaction()
                .replace(R.id.fl_fragment_container, it, it.javaClass.simpleName)
                .addToBackStack(it.javaClass.simpleName)
                .commit()
        }
    }

    //切换Fragment
    fun addFragmentAddHideTop(fragment: BaseUiFragment?) {
        fragment?.let {
            val transaction = beginFragmentTransaction()
            // The fragment now in the container, if any, is hidden rather than removed, so it
            // keeps its state and can be shown again later.
            supportFragmentManager.findFragmentById(R.id.fl_fragment_container)?.let { currentFragment ->
                transaction.hide(currentFragment)
                currentFragment.setUserVisibleHint(false)
            }
            when {
                // A fragment that is already added is only shown again, with no new back stack
                // entry; only a first-time add pushes an entry.
                it.isAdded -> {
                    transaction.show(it)
                }
                else -> {
                    transaction.add(R.id.fl_fragment_container, fragment, fragment.javaClass.simpleName)
                        .addToBackStack(fragment.javaClass.simpleName)
                }
            }
            fragment.setUserVisibleHint(true)
            transaction.commit()
        }
    }

    //Fragment出栈
    fun popBackStackImmediate(fragment: BaseUiFragment, type: Int) {
        // type is passed on as the pop flags: 0 pops down to the named entry and leaves it on top,
        // which is why the hint is true only then, while POP_BACK_STACK_INCLUSIVE also pops that
        // entry.
        supportFragmentManager.popBackStack(fragment.javaClass.simpleName, type)
        fragment.setUserVisibleHint(type == 0)
    }

    //从FragmentManager中搜索预期Fragment，如果存在返回该Fragment
    fun getFragment(name: String?): Fragment? {
        return supportFragmentManager.findFragmentByTag(name)
    }

    //Fragment回退栈不为空时出栈，否则结束页面
    fun removeFragment() {
        when {
            // popBackStackImmediate runs the pop synchronously; when the stack is empty, the whole
            // page is closed instead.
            !isBackStackEmpty ->
                supportFragmentManager.popBackStackImmediate()
            else -> closePage()
        }
    }

    protected abstract fun initData(savedInstanceState: Bundle?)

    override fun onBackPressed() {
        // Clears the hint on the current fragment before the default back handling, then marks
        // whichever fragment is now in the container as visible, unless the activity is finishing.
        val fragmentOld: Fragment? = supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        fragmentOld?.setUserVisibleHint(false)
        super.onBackPressed()
        if (!isFinishing) {
            supportFragmentManager.findFragmentById(R.id.fl_fragment_container)?.setUserVisibleHint(true)
        }
    }
}
