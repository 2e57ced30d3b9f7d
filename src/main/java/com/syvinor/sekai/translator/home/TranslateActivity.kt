/*
 * Hosts a two-tab screen with a translate page and an OCR page in a view pager, shows a banner ad
 * on load and shows an interstitial ad before leaving. initView wires the toolbar and fills the
 * fragment list before setupViewPager reads it. The tab listener maps the selected tab's title
 * text to selectedTab. updateMenuVisibility and onMenuItemClick read selectedTab, so the copy and
 * share items are shown, and their events posted, only on the translate tab. Both the toolbar
 * navigation and the back button leave only after the interstitial closes or fails.
 */
package com.syvinor.sekai.translator.home

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.syvinor.base_lib.activity.BaseActivity
import com.syvinor.sekai.translator.R
import app.ads.AdCallbackBuilder
import app.ads.showBanner
import app.ads.showInterstitial
import app.translate.ocr.OcrFragment
import app.translate.ocr.TranslateFragment
import app.ui.binding.AbstractToolbarBinding
import ui.pager.DepthPageTransformer
import ui.pager.TabPagerAdapter
import app.util.ActivityTracker
import app.util.UiUtils
import app.util2.createLoadingDialog

class TranslateActivity : BaseActivity<AbstractToolbarBinding>(), Toolbar.OnMenuItemClickListener {
    /**
     * Tab id used by the menu code: 1 is translate, 2 is OCR and 3 is history. It starts at 1 to
     * match the first tab, which setupViewPager styles as selected.
     */
    private var selectedTab: Int = 1

    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Read from the app context's resources when the activity is constructed. The tab listener
     * compares titles against these same strings, so their order must match fragments and
     * tabIcons.
     */
    private val tabTitles: MutableList<String> = mutableListOf<String>(
        ActivityTracker.getAppContext().getResources().getString(R.string.translate),
        ActivityTracker.getAppContext().getResources().getString(R.string.ocr)
    )
    /**
     * Inactive icons, indexed like fragments. setupViewPager reads tabIcons[i] for each fragment
     * index, so a list shorter than fragments throws IndexOutOfBoundsException.
     */
    private val tabIcons: MutableList<Int> = mutableListOf<Int>(
        R.drawable.ic_btn_translate_inactive,
        R.drawable.ic_btn_ocr_inactive
    )

    override fun initView() {
        bindingView.setHandler(this)

        val toolbar: Toolbar = bindingView.toolbar
        toolbar.setNavigationOnClickListener(View.OnClickListener { v ->
            onNavigationClicked(v)
        })
        toolbar.setOnMenuItemClickListener(this@TranslateActivity)
        // The order of adds sets the tab order: index 0 is translate and index 1 is OCR, matching
        // tabTitles and tabIcons.
        fragments.add(TranslateFragment())
        fragments.add(OcrFragment())
        setupViewPager()
        showBannerAd()
    }

private fun setupViewPager() {
    val viewPager = bindingView.pager
    val pagerAdapter = TabPagerAdapter(fragments, tabTitles, supportFragmentManager)
    viewPager.adapter = pagerAdapter
    viewPager.setPageTransformer(true, DepthPageTransformer())

    // Creates one tab per adapter page, so getTabAt(i) below finds a tab for each fragment index.
    bindingView.tabs.setupWithViewPager(bindingView.pager)

    bindingView.tabs.tabMode = TabLayout.MODE_FIXED

    // Custom tab views; the first tab starts out styled as selected
    for (i in fragments.indices) {
        // Inflated with a null parent, so layout params declared on the root of custom_tab_item
        // are not applied.
        val tabView = layoutInflater.inflate(R.layout.custom_tab_item, null)

        val icon = tabView.findViewById<ImageView>(R.id.tabIcon)
        icon.setImageResource(tabIcons[i])

        val title = tabView.findViewById<TextView>(R.id.tabTitle)
        title.text = tabTitles[i]

        // The active icon set here is the translate one, so this relies on the translate page
        // being at index 0.
        if (i == 0) {
            icon.setImageResource(R.drawable.ic_btn_translate)
            title.setTextColor(resources.getColor(R.color.tabSelectedColor))
        }

        bindingView.tabs.getTabAt(i)?.customView = tabView
    }

    // Tabs are told apart by their title text
    bindingView.tabs.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val customView = tab?.customView
            val icon = customView?.findViewById<ImageView>(R.id.tabIcon)
            val title = customView?.findViewById<TextView>(R.id.tabTitle)

            title?.setTextColor(resources.getColor(R.color.tabUnselectedColor))

            // When the title matches none of these strings, only the text color changes and the
            // icon is left as it was.
            when (title?.text.toString()) {
                getResources().getString(R.string.translate) -> {
                    icon?.setImageResource(R.drawable.ic_btn_translate_inactive)
                }
                getResources().getString(R.string.ocr) -> {
                    icon?.setImageResource(R.drawable.ic_btn_ocr_inactive)
                }
                getResources().getString(R.string.history) -> {
                    icon?.setImageResource(R.drawable.ic_btn_history_inactive)
                }
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val customView = tab?.customView
            val icon = customView?.findViewById<ImageView>(R.id.tabIcon)
            val title = customView?.findViewById<TextView>(R.id.tabTitle)

            title?.setTextColor(resources.getColor(R.color.tabSelectedColor))

            // For example, selecting the OCR tab sets selectedTab to 2, and the call below then
            // hides copy and share.
            when (title?.text.toString()) {
                getResources().getString(R.string.translate) -> {
                    icon?.setImageResource(R.drawable.ic_btn_translate)
                    selectedTab = 1
                }
                getResources().getString(R.string.ocr) -> {
                    icon?.setImageResource(R.drawable.ic_btn_ocr)
                    selectedTab = 2
                }
                getResources().getString(R.string.history) -> {
                    icon?.setImageResource(R.drawable.ic_btn_history)
                    selectedTab = 3
                }
            }

            // Runs on every selection and also hides the soft keyboard.
            updateMenuVisibility()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
}


    /**
     * Every banner callback is an empty lambda, so banner load, close and failure cause no action
     * here.
     */
    private object BannerAdConfigurator : (AdCallbackBuilder.Callbacks) -> Unit {
        override fun invoke(cb: AdCallbackBuilder.Callbacks) {
            cb.apply {
                /* -- 加载 -- */
                loaded = {}

                /* -- 关闭 -- */
                closed = {}

                /* -- 失败 -- */
                failed = {}
            }
        }
    }

    private fun showBannerAd() {
        val adContainer = bindingView.container
        showBanner(adContainer, BannerAdConfigurator)
    }

    /**
     * Either outcome of the ad leads to the exit. Close and failure both hide the header, dismiss
     * the dialog and pass true to lambda, so the caller proceeds whether or not an ad was shown.
     */
    private fun showExitAd(lambda: (Boolean) -> Unit) {
        val loadingDialog = createLoadingDialog(this)
        showInterstitial(this) {
            /* -- 加载 -- */
            loaded = {
                bindingView.headerView.visibility = View.VISIBLE
            }

            /* -- 关闭 -- */
            closed = {
                bindingView.headerView.visibility = View.GONE
                loadingDialog.dismiss()
                lambda.invoke(true)
            }

            /* -- 失败 -- */
            failed = {
                bindingView.headerView.visibility = View.GONE
                loadingDialog.dismiss()
                lambda.invoke(true)
            }

            /* -- 开始 -- */
            started = {
                loadingDialog.show()
            }

            /* -- 结束 -- */
            finished = {
                loadingDialog.dismiss()
            }
        }
    }

    private fun onNavigationClicked(v: View?) {
        // The flag is ignored, and the activity finishes once the ad flow calls back.
        showExitAd { success -> finish() }
    }

    private fun updateMenuVisibility() {
        UiUtils.hideKeyboard(this)
        val toolbar: Toolbar = bindingView.toolbar
        val menu = toolbar.getMenu()

        var showMenu = false
        // The items are visible only while selectedTab is 1, the translate tab.
        if (menu != null && selectedTab == 1) {
            showMenu = true
        }

        // Lookups that return null are skipped, so a menu without copy or share items is
        // tolerated.
        var item: MenuItem? = menu.findItem(R.id.action_copy)
        if (item != null) {
            item.setVisible(showMenu)
        }
        item = menu.findItem(R.id.action_share)
        if (item != null) {
            item.setVisible(showMenu)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_translate
    }

    override fun loadData(needRefresh: Boolean) {}

    override fun onBackPressed() {
        // The default back handling is deferred until the interstitial callback, so the screen
        // stays open while the ad runs.
        showExitAd { success -> super.onBackPressed() }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.getId()) {
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item is reported as handled without any action.
        if (item == null) {
            return true
        }
        when (item.getItemId()) {
            R.id.action_copy -> {
                if (selectedTab == 1) {
                    // Subscribers to the "copyAction" Boolean channel receive true. Nothing is
                    // posted while another tab is selected.
                    LiveEventBus.get("copyAction", Boolean::class.java).post(true)
                }
            }
            R.id.action_share -> {
                if (selectedTab == 1) {
                    LiveEventBus.get("shareAction", Boolean::class.java).post(true)
                }
            }
        }

        // Returns true for every item, including ids not matched above, so every click is reported
        // as consumed.
        return true
    }
}
