/*
 * Language picker that lists SearchViewModel's countries in a RecyclerView through a lazily built
 * ItemAdapter. Each text change in the search box passes the text to filterCountries and sets
 * clearVisible. loadData asks the view model to load its countries. Tapping a row returns the
 * language code and display name to the caller under result code 3. The screen then hides the
 * keyboard and finishes after 200 ms.
 */
package com.syvinor.sekai.translator.home

import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import app.modules.base.adapter.BindingHolder
import app.modules.base.adapter.ItemAdapter
import app.modules.base.adapter.ItemClickHandler
import app.modules.base.adapter.ItemListener
import app.util.UiUtils
import app.ui.binding.ProfileHeaderBaseBinding
import app.ui.binding.SearchBaseBinding
import app.util2.isChinese
import app.translate.model.LanguageInfo
import app.viewmodel.SearchViewModel
import app.modules.translator.main.widget.text.TextWatcherAdapter
import com.syvinor.sekai.translator.R
import com.syvinor.base_lib.activity.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectLanguageActivity : BaseActivity<SearchBaseBinding>(), ItemClickHandler<LanguageInfo>,
    ItemListener {

    private val viewModel by viewModel<SearchViewModel>()

    /**
     * Lazy, so viewModel.countries is first read when initView attaches the adapter to the
     * RecyclerView.
     */
    private val adapter by lazy {
        ItemAdapter(this, R.layout.item_language, viewModel.countries).run {
            setItemClickHandler(this@SelectLanguageActivity)
            setItemListener(this@SelectLanguageActivity)
            this
        }
    }

    override fun initView() {
        bindingView.lifecycleOwner = this
        bindingView.viewModel = viewModel
        // With the listener set to this activity, taps on the clear icon in the layout reach
        // onClick.
        bindingView.listener = this
        bindingView.mToolbar.setNavigationOnClickListener { finish() }
        isChinese()
        bindingView.mSearchInput.apply {
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    // clearVisible is true only for non-empty text. For example, typing "de" shows
                    // the clear icon, and deleting back to nothing hides it.
                    viewModel.clearVisible.value = s.toString().isNotEmpty()
                    if (s.toString().isNotEmpty()) viewModel.filterCountries(s.toString())
                    else viewModel.filterCountries(s.toString())
                }
            })
            // The Search action or a hardware Enter key only hides the keyboard and consumes the
            // event. Filtering has already run on each text change.
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    UiUtils.hideKeyboard(this@SelectLanguageActivity)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false

            }
        }

        bindingView.mRecyclerView.apply {
            // The qualified this is needed because, inside apply, adapter refers to the
            // RecyclerView's own property.
            adapter = this@SelectLanguageActivity.adapter
            layoutManager = LinearLayoutManager(this@SelectLanguageActivity)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.iv_clear -> {
                        // Setting empty text fires afterTextChanged, which hides the clear icon
                        // and runs the filter again.
                        bindingView.mSearchInput.setText("")
                        UiUtils.hideKeyboard(this@SelectLanguageActivity)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_select_language


    override fun onItemClick(v: View?, item: LanguageInfo) {
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.ll_container -> {
                        val intent = Intent().apply {
                            // The caller reads these extra keys to get the chosen language code
                            // and its display name.
                            putExtra("resultCode", item.code)
                            putExtra("resultString", item.getDisplayName())
                        }
                        setResult(3, intent)
                        UiUtils.hideKeyboard(this@SelectLanguageActivity)
                        // finish runs 200 ms later on the main thread, after the keyboard has been
                        // hidden.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(200)
                            finish()
                        }
                    }
                }
            }

        }
    }

    override fun onBindItem(holder: BindingHolder<out ViewDataBinding>?, position: Int, viewType: Int) {
        // Only ProfileHeaderBaseBinding is matched, and its branch is empty, so no holder gets
        // extra binding here.
        when (holder?.binding) {
            is ProfileHeaderBaseBinding -> {
            }
        }
    }

    override fun loadData(isRefresh: Boolean) {
        // This is the only place in this screen that asks the view model to load the countries
        // list.
        viewModel.loadCountries()
    }
}
