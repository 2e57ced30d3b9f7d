/*
 * Home screen that binds itself and a LoadingViewModel to its layout. Throttled clicks on the
 * start button open TranslateActivity, and the two menu items only show a toast. A first back
 * press shows an exit hint, and a second back press within two seconds calls
 * ActivityTracker.finishAll before the default key handling.
 */
package com.syvinor.sekai.translator.home

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import app.util.ActivityTracker
import app.util.ToastUtils
import app.util.UiUtils
import app.ui.binding.PageBinding
import app.viewmodel.LoadingViewModel
import com.syvinor.sekai.translator.R
import com.syvinor.base_lib.activity.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity<PageBinding>() {

    /**
     * Starts at 0, so the first back press always finds more than 2000 ms elapsed and only shows
     * the hint.
     */
    private var lastBackPressTime = 0L // 记录上次按返回键的时间

    override fun initView() {
        // Setting the lifecycle owner lets LiveData in the binding update views. The presenter is
        // this activity, so layout clicks reach onClick.
        bindingView.lifecycleOwner = this
        bindingView.presenter = this
        bindingView.viewModel = viewModel
    }

    /**
     * The delegate is lazy, so the view model is created when initView first reads it.
     */
    private val viewModel by viewModel<LoadingViewModel>()

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            // Ids other than the three listed are ignored.
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.btn_start -> {
                        //boot translation interface
                        startActivity(Intent(this, TranslateActivity::class.java))
                    }
                    R.id.menu_language -> {
                        ToastUtils.showToast("正在开发中")
                    }
                    R.id.menu_setting -> {
                        ToastUtils.showToast("正在开发中")
                    }
                }
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
            // (1500 ms later) exits. A press at 12500 (2500 ms later) shows the toast again.
            // Exactly 2000 ms counts as a second press.
            return if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(resources.getString(R.string.exit) + resources.getString(R.string.app_name))
                lastBackPressTime = System.currentTimeMillis()
                // Returning true consumes the key, so the activity stays open.
                true
            } else {
                ActivityTracker.finishAll()
                super.onKeyDown(keyCode, event)
            }
        }
        // Other keys, and back events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun loadData(isRefresh: Boolean) {}
}
