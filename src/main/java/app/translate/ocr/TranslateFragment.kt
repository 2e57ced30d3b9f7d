/*
 * Hosts a two-pane translation screen: text typed in the input field is translated on the device
 * by ML Kit from the first chosen language to the second and shown in the result view. The chosen
 * languages are kept in AppSettings; a language picker sets them through onActivityResult, and the
 * swap button exchanges them along with the two texts. A throttled onClick routes the buttons. The
 * translate button checks that there is input and that both language codes are set, may show a
 * rewarded ad first, then hides the keyboard and calls downloadTranslationModel. That call
 * downloads the model if needed, translates and writes the result. Copy and share requests arrive
 * as bus events and act on the result text.
 */
package app.translate.ocr

import android.app.ProgressDialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ads.TranslateCounter
import app.ads.showRewardedAd
import app.fragment.BaseBindingFragment
import app.ui.binding.AbstractDetailBinding
import app.util.UiUtils
import app.util.logPrint
import app.util.showToast
import app.util2.AppSettings
import app.util2.copyToClipboard
import app.util2.createLoadingDialog
import app.util2.moveCursorToEnd
import app.util2.shareText as shareTextContent
import app.core.feature.main.viewmodel.DetailViewModel
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.SelectLanguageActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class TranslateFragment : BaseBindingFragment<AbstractDetailBinding>(),
    TextView.OnEditorActionListener {
    companion object

    private val viewModel: DetailViewModel by viewModel()
    /**
     * Chooses the angle for the next swap: false gives 180 degrees and true gives 360, so each
     * swap turns the icon a further half turn.
     */
    private var rotated = false
    override fun getLayoutId(): Int {
        return R.layout.viewpager_child_detail_ocr
    }

    override fun initView() {
        // let the data binding observe LiveData
        bindingView.lifecycleOwner = this

        // The layout receives the view model, the AppSettings object as its item and this fragment
        // as its handler; with lifecycleOwner set, bound LiveData updates while the fragment is
        // alive.
        bindingView.viewModel = viewModel
        bindingView.item = AppSettings
        bindingView.handler = this

        bindingView.inputTextEt.setOnEditorActionListener(this)

        // Both bus keys are observed with the fragment as lifecycle owner; the Boolean payload is
        // passed on but never read, so any post to these keys triggers the copy or share.
        LiveEventBus.get("copyAction", Boolean::class.java).observe(this) { copyText(it) }
        LiveEventBus.get("shareAction", Boolean::class.java).observe(this) { shareText(it) }
    }

    /**
     * 更新语言list
     * @param type 1 translateFrom 2 translateTo
     * @param code 语言代码
     * @param resString 语言名称
     */
    fun saveLanguage(type: Int, code: String, resString: String) {
        // Type values other than 1 and 2 change nothing; resString goes to the display name, and
        // code goes to the matching Emp field that downloadTranslationModel passes to ML Kit.
        if (type == 1) {
            AppSettings.apply {
                firstLanguage = resString
                firstLanguageEmp = code
            }
        } else if (type == 2) {
            AppSettings.apply {
                secondLanguage = resString
                secondLanguageEmp = code
            }
        }
    }

    fun checkMultipleOfEight(callback: (Boolean) -> Unit) {
        // The check happens before the increment, so counts 0, 8, 16… report true. From a fresh
        // count the first call shows the ad and calls two to eight do not.
        if (TranslateCounter.count % 8 == 0) {
            callback(true)
        } else callback(false)
        TranslateCounter.count++
    }

    private fun copyText(r: Boolean?) {
        val textView = bindingView.successfulTranslationTv
        val text = textView.text

        // Only the translated text is copied; the input field is never used here.
        if (text.isNotEmpty()) {
            copyToClipboard(text.toString())
        } else showToast(resources.getString(R.string.no_text_to_copy))
    }

    private fun shareText(r: Boolean?) {
        val textView = bindingView.successfulTranslationTv
        val text = textView.text

        if (text.isNotEmpty()) {
            shareTextContent(text.toString())
        } else showToast(resources.getString(R.string.no_text_to_share))
    }

    private fun onModelDownloaded(
            translator: Translator,
            loadingDialog: ProgressDialog,
            v: Void?
    ) {
        logPrint("下载语言模型成功")
        // The input is read when the download finishes, not when the button was tapped, so edits
        // made during a download are the ones translated. The complete listener runs after success
        // or failure, so the translator is closed either way.
        translator.translate(bindingView.inputTextEt.text.toString())
            .addOnSuccessListener { translatedText -> onTranslateSuccess(loadingDialog, translatedText) }
            .addOnFailureListener { e -> onTranslateFailure(loadingDialog, e) }
            .addOnCompleteListener { translator.close() }
    }


    private fun onTranslateSuccess(loadingDialog: ProgressDialog, translatedText: String) {
        logPrint("语言翻译成功 $translatedText")
        bindingView.successfulTranslationTv.text = translatedText
        loadingDialog.dismiss()
    }

    private fun onTranslateFailure(loadingDialog: ProgressDialog, e: Exception) {
        logPrint("语言翻译失败 ${e.message}")
        loadingDialog.dismiss()
        showToast(resources.getString(R.string.try_again))
    }

    private fun onModelDownloadFailure(loadingDialog: ProgressDialog, e: Exception) {
        logPrint("下载语言模型失败:${e.message}")
        loadingDialog.dismiss()
        showToast(resources.getString(R.string.try_again))
    }


    private fun downloadTranslationModel() {
        // A new dialog and a new translator client are created for each request and nothing is
        // kept in fields, so every path below must dismiss and close them itself.
        val loadingDialog = createLoadingDialog(requireContext())
        loadingDialog.show()

        val options = TranslatorOptions.Builder()
            .setSourceLanguage(AppSettings.firstLanguageEmp)
            .setTargetLanguage(AppSettings.secondLanguageEmp)
            .build()
        val translator = Translation.getClient(options)
        // No conditions are added to the builder, so downloadModelIfNeeded is not limited to any
        // network type or charging state.
        val conditions = DownloadConditions.Builder()
            .build()
        // The dialog is dismissed on every outcome: download failure, translate success and
        // translate failure, and the translator is closed. The model may download over any network,
        // so the dialog does not wait for Wi-Fi.
        translator.downloadModelIfNeeded(conditions)
            .addOnSuccessListener { v -> onModelDownloaded(translator, loadingDialog, v) }
            .addOnFailureListener { e -> onModelDownloadFailure(loadingDialog, e); translator.close() }
    }

    private fun resetAll() {
        resetAndFocus()
    }

    // hide the keyboard, translate, then put the cursor at the end of the input
    private fun resetAndFocus() {
        // Hiding the keyboard and moving the cursor happen at once; the translation itself
        // finishes later, in the task listeners.
        UiUtils.hideKeyboard(requireActivity())
        downloadTranslationModel()
        bindingView.inputTextEt.moveCursorToEnd()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // firstLanguage
        if (requestCode == 1) {
            if (resultCode == 3) {
                val langCode = data?.getStringExtra("resultCode") ?: ""
                val lang = data?.getStringExtra("resultString") ?: ""
                if (langCode.isNotEmpty() && lang.isNotEmpty()) {
                    saveLanguage(requestCode, langCode, lang)
                }
            }
        }

        // secondLanguage
        if (requestCode == 2) {
            if (resultCode == 3) {
                val langCode = data?.getStringExtra("resultCode") ?: ""
                val lang = data?.getStringExtra("resultString") ?: ""
                if (langCode.isNotEmpty() && lang.isNotEmpty()) {
                    saveLanguage(requestCode, langCode, lang)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view != null) {
            // Every button goes through throttleClick, so rapid repeated taps are filtered before
            // the when below.
            UiUtils.throttleClick(view) {
                when (view.id) {
                    R.id.swapLanguage -> {
                        // Languages swap only when both display names are set. The codes are
                        // swapped with the names so each name stays paired with its own code.
                        if (AppSettings.firstLanguage.isNotEmpty() && AppSettings.secondLanguage.isNotEmpty()) {
                            // after swap
                            // first = second
                            // second = first
                            val oldFirstLang = AppSettings.firstLanguage
                            val oldSecondLang = AppSettings.secondLanguage

                            val oldFirstLangEmp = AppSettings.firstLanguageEmp
                            val oldSecondLangEmp = AppSettings.secondLanguageEmp

                            AppSettings.firstLanguage = oldSecondLang
                            AppSettings.firstLanguageEmp = oldSecondLangEmp

                            AppSettings.secondLanguageEmp = oldFirstLangEmp
                            AppSettings.secondLanguage = oldFirstLang

                            // The pivot is set to the icon's centre so it spins in place. Setting
                            // rotation jumps to the angle, and the rotated flag alternates between
                            // 180 and 360 degrees.
                            bindingView.swapIcon.pivotX = (bindingView.swapIcon.width / 2).toFloat()
                            bindingView.swapIcon.pivotY = (bindingView.swapIcon.height / 2).toFloat()

                            bindingView.swapIcon.rotation = if (rotated) 360f else 180f
                            rotated = !rotated
                        }

                        // swap text
                        // first = second
                        // second = first
                        if (bindingView.inputTextEt.text.isNotEmpty() && bindingView.successfulTranslationTv.text.isNotEmpty()) {
                            val inputText = bindingView.inputTextEt.text
                            val translatedText = bindingView.successfulTranslationTv.text
                            bindingView.inputTextEt.setText(translatedText)
                            bindingView.successfulTranslationTv.setText(inputText)
                        }
                        bindingView.inputTextEt.moveCursorToEnd()
                    }
                    R.id.deleteIcon -> {
                        // Clearing the input also clears the result; a toast appears only if the
                        // input was already empty.
                        if (bindingView.inputTextEt.text.isNotEmpty()) {
                            bindingView.inputTextEt.setText("")
                            bindingView.successfulTranslationTv.setText("")
                        } else showToast(resources.getString(R.string.text_cleared))
                    }
                    // Both picker buttons open the same activity; only the request code, 1 or 2,
                    // says which language the result sets.
                    R.id.selectLang1 -> startActivityForResult(
                        Intent(
                            requireContext(),
                            SelectLanguageActivity::class.java
                        ), 1
                    )
                    R.id.selectLang2 -> startActivityForResult(
                        Intent(
                            requireContext(),
                            SelectLanguageActivity::class.java
                        ), 2
                    )
                    R.id.clearText -> {
                        // All three checks must pass before the counter is touched, so refused
                        // taps do not move the ad schedule.
                        if (bindingView.inputTextEt.text.isNotEmpty() && AppSettings.firstLanguageEmp.isNotEmpty() && AppSettings.secondLanguageEmp.isNotEmpty()) {
                            checkMultipleOfEight {
                                if (it) {
                                    // 1. create dialog
                                    val loadingDialog = createLoadingDialog(requireContext())

                                    // 2. show ad
                                    showRewardedAd(requireActivity()) {
                                        this.onLoaded {}
                                        this.onClosed { resetAll() }
                                        this.onFinished { loadingDialog.dismiss() }
                                        this.onStarted { loadingDialog.show() }
                                        this.onFailed { loadingDialog.dismiss() }
                                    }
                                } else resetAll()
                            }
                        } else showToast(resources.getString(R.string.not_ready))
                    }
                    R.id.closeSoftKeyboard -> UiUtils.hideKeyboard(requireActivity())
                }
            }
        }
    }

    override fun onUserVisible(isVisibleToUser: Boolean) {
    }


    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        UiUtils.hideKeyboard(requireActivity())
        // Returning true consumes the keyboard action; it only hides the keyboard and does not
        // start a translation.
        return true
    }
}
