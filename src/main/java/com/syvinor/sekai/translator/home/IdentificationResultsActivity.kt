/*
 * Takes the text passed in the Intent, shows it in an editable field, identifies its language with
 * ML Kit and, if that language is known, translates it into the target language stored in
 * AppSettings. loadData runs identification; on success it stores the result in sourceLanguage and
 * calls translate. translate downloads the model if needed, translates the field's current text
 * and shows the result in translationText. onClick opens SelectLanguageActivity, whose result
 * onActivityResult saves to AppSettings, and also handles retranslate, copy and share.
 * sourceLanguage is the only state shared between identification and translation.
 */
package com.syvinor.sekai.translator.home

import android.content.Intent
import android.view.View
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.syvinor.base_lib.activity.BaseActivity
import app.util.UiUtils
import app.util.logPrint
import app.util.showToast
import com.syvinor.sekai.translator.R
import app.ui.binding.InputPanelBinding
import app.util2.AppSettings
import app.util2.copyToClipboard
import app.util2.createLoadingDialog
import app.util2.moveCursorToEnd
import app.util2.shareText
import app.util2.showConfirmDialog
import app.tools.InputViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class IdentificationResultsActivity : BaseActivity<InputPanelBinding>() {
    companion object{
        /**
         * Request code passed to startActivityForResult for SelectLanguageActivity and matched in
         * onActivityResult; results for any other request code are ignored there.
         */
        private const val SELECT_LANGUAGE_REQUEST = 257
    }

    /**
     * Read once, on first access; a missing intent or extra gives an empty string, which still
     * goes to the field and to identifyLanguage.
     */
    val inputText: String by lazy {
        intent?.getStringExtra("identificationResString") ?: ""
    }

    /**
     * Empty until identification succeeds and maps to a known language; translate() passes this
     * to TranslatorOptions as the source, and while it is empty shows the unidentified dialog.
     */
    private var sourceLanguage: String = ""

    private val viewModel: InputViewModel by viewModel()
    override fun initView() {
        bindingView.lifecycleOwner = this
        bindingView.viewModel = viewModel
        bindingView.presenter = this
        bindingView.setTextModel(AppSettings)

        bindingView.toolbar.setNavigationOnClickListener { this.finish() }

        // translate() reads this field rather than inputText, so any edits the user makes are
        // translated, but the source language stays the one identified from the original
        // inputText.
        bindingView.inputTextEt.setText(inputText)
        bindingView.inputTextEt.moveCursorToEnd()
    }

    /**
     * isRefresh is not read, so each call makes a new identifier client and, on success, starts a
     * new translation.
     */
    override fun loadData(isRefresh: Boolean) {
        val languageIdentifier = LanguageIdentification.getClient(
            LanguageIdentificationOptions.Builder()
                .setConfidenceThreshold(0.34f)
                .build()
        )

        // Listeners added without an executor run on the main thread, so the dialogs and the
        // sourceLanguage write happen there; the complete listener closes the client after either
        // success or failure.
        languageIdentifier.identifyLanguage(inputText)
            .addOnSuccessListener { languageCode ->
                // "und" means the language could not be identified
                if (languageCode == "und") {
                    "Can't identify language.".logPrint()
                    showConfirmDialog(
                        this@IdentificationResultsActivity,
                        this@IdentificationResultsActivity.resources.getString(R.string.numbered_mode)
                    ){}

                } else {
                    // The identified code is only used when viewModel.findCountryByCode knows it;
                    // otherwise the same dialog as for "und" is shown and no translation starts.
                    val language = viewModel.findCountryByCode(languageCode)
                    if (language != null) {
                        sourceLanguage = language.code
                        translate()
                    } else {
                        showConfirmDialog(
                            this@IdentificationResultsActivity,
                            this@IdentificationResultsActivity.resources.getString(R.string.numbered_mode)
                        ){}
                    }

                }
                "识别文本code=$languageCode".logPrint()
            }
            .addOnFailureListener { e ->
                showConfirmDialog(
                    this@IdentificationResultsActivity,
                    this@IdentificationResultsActivity.resources.getString(R.string.label_language_identified) + e.message
                ){}
            }
            .addOnCompleteListener { languageIdentifier.close() }
    }


    /**
     * The checks run in order: an empty field shows a toast, then a missing sourceLanguage shows
     * the dialog, and neither case shows the loading dialog. Both identification success and the
     * refresh button call this, so a refresh before identification succeeds stops at the second
     * check.
     */
    fun translate() {
        val source = bindingView.inputTextEt.text.toString()
        if (source.isEmpty()) {
            "Text not found yet".showToast()
            return
        }
        if (sourceLanguage.isEmpty()) {
            showConfirmDialog(this, resources.getString(R.string.numbered_mode)) {}
            return
        }
        // Shown before the download starts, so it covers both the model download and the
        // translation.
        val dialog = createLoadingDialog(this)
        dialog.show()
        // Read on every call, so a target picked in SelectLanguageActivity applies from the next
        // translate onward.
        val target = AppSettings.threeLanguageEmp
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(sourceLanguage)
            .setTargetLanguage(target)
            .build()
        // A new client is made on each call and closed by the listeners below.
        val translator = Translation.getClient(options)
        // The model may download over any network, so the task also finishes off Wi-Fi.
        val conditions = DownloadConditions.Builder()
            .build()
        // Every path below dismisses the dialog and closes the translator: translate success,
        // translate failure and download failure; both failures also ask to try again.
        translator.downloadModelIfNeeded(conditions)
            .addOnSuccessListener {
                "下载语言模型成功".logPrint()
                // Nested in the download's success listener so translation starts only once the
                // model is present.
                translator.translate(source)
                    .addOnSuccessListener { translated ->
                        "语言翻译成功 $translated".logPrint()
                        bindingView.translationText.text = translated
                        dialog.dismiss()
                    }
                    .addOnFailureListener { e ->
                        "语言翻译失败 ${e.message}".logPrint()
                        dialog.dismiss()
                        resources.getString(R.string.try_again).showToast()
                    }
                    .addOnCompleteListener { translator.close() }
            }.addOnFailureListener {
                "下载语言模型失败:${it.message}".logPrint()
                dialog.dismiss()
                resources.getString(R.string.try_again).showToast()
                translator.close()
            }

    }

    /**
     * The stored target changes only when both extras are non-empty; the current translation is
     * not redone here, and the refresh button is needed for that.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_LANGUAGE_REQUEST) {
            val resultCodeString = data?.getStringExtra("resultCode") ?: ""
            val resultString = data?.getStringExtra("resultString") ?: ""
            if (resultCodeString.isNotEmpty() && resultString.isNotEmpty()) {
                AppSettings.threeLanguageEmp = resultCodeString
                AppSettings.threeLanguage = resultString
            }

        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.change_target_language_btn -> startActivityForResult(
                        Intent(this, SelectLanguageActivity::class.java),
                        SELECT_LANGUAGE_REQUEST
                    )

                    R.id.counter_copy -> {
                        val copyText = bindingView.translationText.text
                        // Both copy and share check the shown translation text and show a message
                        // instead when it is empty.
                        if (copyText.isNotEmpty()) {
                            copyToClipboard(copyText.toString())
                        } else {
                            this.resources.getString(R.string.no_text_to_copy).showToast()
                        }
                    }

                    R.id.translation_share -> {
                        val textToShare = bindingView.translationText.text
                        if (textToShare.isNotEmpty()) {
                            shareText(textToShare.toString())
                        } else {
                            this.resources.getString(
                                R.string.no_text_to_share
                            ).showToast()
                        }
                    }

                    // Uses the current field text and the current AppSettings target, with the
                    // sourceLanguage found earlier.
                    R.id.refresh_translate_btn -> translate()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.input_panel

}
