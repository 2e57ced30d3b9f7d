/*
 * Shows a splash screen that runs a timed progress count before opening the main screen, gated by
 * a privacy-policy agreement. The progress counter, loading flag and policy checkbox state live in
 * a DownloadViewModel bound to the layout, which sends clicks back here. Progress starts from
 * loadData when the agreement was saved earlier or the activity was opened with the AppOpenAd
 * extra, from the agree button, or after camera permission is granted in settings. When the count
 * reaches the view model's maximum, the main activity is opened after a short pause and the splash
 * finishes.
 */
package com.syvinor.sekai.translator.splash

import android.Manifest
import android.content.Intent
import android.view.View
import com.syvinor.base_lib.activity.BaseActivity
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.H5Activity
import com.syvinor.sekai.translator.home.MainActivity
import app.ads.TranslateCounter
import app.ui.binding.DownloadBaseBinding
import app.util2.AppSettings
import app.viewmodel.DownloadViewModel
import app.util.ToastUtils
import app.util.UiUtils
import com.hjq.permissions.XXPermissions
import core.ext.permission.PermissionUtils
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 启动页
 */
class SplashActivity : BaseActivity<DownloadBaseBinding>() {

    private val viewModel: DownloadViewModel by viewModel()
    /**
     * Starts true, so the agree button works unless the user has toggled the checkbox off; each
     * toggle flips it and mirrors it into policyChecked.
     */
    private var policyAgreed = true

    private val appOpenAdFlag by lazy {
        // Read once on first use; a missing intent or extra yields false.
        intent?.getBooleanExtra("AppOpenAd", false) ?: false
    }

    override fun getLayoutId(): Int = R.layout.activity_download

    override fun initView() {
        bindingView.lifecycleOwner = this
        bindingView.viewModel = viewModel
        // Routes clicks from the bound views to onClick below.
        bindingView.listener = this
        bindingView.downloadItem = AppSettings
    }

    override fun loadData(isRefresh: Boolean) {
        // Without the AppOpenAd extra and with no saved agreement, nothing starts here and the
        // screen waits for the agree button.
        if (!isAppOpenAd()) {
            //已同意隐私政策时，初始化广告并开始进度
            if (AppSettings.isFirstGoApp) {
                TranslateCounter.load(applicationContext)
                startProgress()
            }
        } else {
            // The AppOpenAd path skips both the agreement check and the ads loader.
            startProgress()
        }
    }


    private fun isAppOpenAd() = appOpenAdFlag

    /**
     * Each pass checks i before incrementing, so with maxProgress 100 the stop happens on the
     * 101st pass, about half a second in; a null maxProgress counts as 0 and stops on the first
     * pass.
     */
    fun startProgress() {
        viewModel.loading.value = true
        var i = 0;
        var running = true
        viewModel.launch {
            while (running) {
                when {
                    i >= (viewModel.maxProgress.value ?: 0) -> {
                        running = false
                        launchMainAfterDelay() }
                }
                // The pass that stops the loop still runs to its end, so progress gets one more
                // increment; the safe call leaves a null progress as null.
                delay(5)
                i++
                viewModel.progress.value = viewModel.progress.value?.plus(1)
            }
        }
    }

    fun launchMainAfterDelay() {
        viewModel.launch {
            delay(500) //delay函数，延迟执行500毫秒
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            // Finishing removes the splash so Back from the main screen does not return here.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On return from the permission settings page, progress starts only if camera permission was granted.
            // Otherwise the ViewModel is flagged to show the denied state.
            XXPermissions.REQUEST_CODE -> {
                if (PermissionUtils.isGranted(this, Manifest.permission.CAMERA)) {
                    startProgress()
                } else {
                    viewModel.permissionDenied.value = true
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.apply {
            // Rapid repeated taps are throttled, so one tap does not start several progress loops.
            UiUtils.throttleClick(this) {
                when (this.id) {
                    R.id.download_policy_test_rb -> {
                        policyAgreed = !policyAgreed
                        viewModel.policyChecked.value = policyAgreed
                    }
                    R.id.download_policy_privacy_tv -> {
                        Intent(this@SplashActivity, H5Activity::class.java)
                            .also {
                                it.putExtra("h5url", "https://policy-site.example/index.html")
                                startActivity(it)
                            }
                    }
                    R.id.download_policy_terms_tv -> {
                        Intent(this@SplashActivity, H5Activity::class.java)
                            .also {
                                it.putExtra(
                                    "h5url",
                                    "https://policy-site.example/terms_and_conditions.html"
                                )
                                startActivity(it)
                            }
                    }
                    R.id.download_policy_agree_btn -> {
                        if (policyAgreed) {
                            // Saving this lets later launches start progress directly from
                            // loadData without showing the agreement again.
                            AppSettings.isFirstGoApp = true
                            // The ads loader is told this load follows a fresh agreement, unlike
                            // the call in loadData.
                            TranslateCounter.load(applicationContext, true)
                            startProgress()
                        } else {
                            ToastUtils.showToast(resources.getString(R.string.please_agree_policy))
                        }
                    }
                }
            }
        }
    }
}
