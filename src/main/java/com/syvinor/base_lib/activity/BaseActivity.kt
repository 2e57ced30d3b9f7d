package com.syvinor.base_lib.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import core.ui.ActionClickListener

/**
 * Inflates the layout of getLayoutId() as the activity's content through data binding, then runs
 * initView() and loadData(false).
 */
abstract class BaseActivity<VB : ViewDataBinding> : AppCompatActivity(), ActionClickListener {

    lateinit var bindingView: VB

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun loadData(isRefresh: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindingView is set before initView and loadData, which may use it. Reading it before
        // onCreate throws.
        bindingView = DataBindingUtil.setContentView(this, getLayoutId())
        initView()
        // false marks the first load, not a refresh.
        loadData(false)
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    override fun onClick(v: View?) {}
}
