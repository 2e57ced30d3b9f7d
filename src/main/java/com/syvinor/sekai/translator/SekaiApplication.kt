/*
 * An Application subclass whose onCreate records the instance in companion fields, then starts
 * activity tracking, the logger, MMKV storage, analytics and the event bus in that order. MMKV
 * setup retries with NativeLibraryLoader when the default native library load fails.
 */
package com.syvinor.sekai.translator

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.multidex.MultiDexApplication
import analytics.core.AnalyticsAgent
import app.ui.appModules
import app.util.ActivityTracker
import app.util.EventBusManager
import com.tencent.mmkv.MMKV
import core.lib.loader.NativeLibraryLoader
import logging.android.core.ConsoleLogger
import logging.android.ext.startLogger

class SekaiApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        initialized = true
        application = this
        initSdk()
        initLogger()
        initHooks()
        initMmkvSafely(this)
        initAnalytics()
        initEventBus()

    }

    override fun onTerminate() {
        super.onTerminate()
    }

    private fun initHooks() {
    }

    private fun initEventBus() {
        EventBusManager.init(this)
    }

    private fun initSdk() {
        ActivityTracker.init(this)
    }

    private fun initLogger() {
        startLogger(this@SekaiApplication, applicationContext, appModules(), logger = ConsoleLogger())
    }

    private fun initAnalytics() {
        AnalyticsAgent.create(packageName).setLevel(2).setMode(1).start()
    }

    /**
     * Stores MMKV data under files/mmkv. If building that path throws NullPointerException, it
     * uses cacheDir instead, or the system root directory when cacheDir is null.
     */
    private fun initMmkv(context: Context,
                         loader: MMKV.LibLoader? = null) {
        try {
            MMKV.initialize(context.filesDir.absolutePath + "/mmkv", loader)
        } catch (e: NullPointerException) {
            MMKV.initialize("${context.cacheDir ?: Environment.getRootDirectory()}/mmkv", loader)
        }
    }

    // Falls back to loading the native library through a custom loader
    private fun initMmkvSafely(context: Context) {
        try {
            initMmkv(context)
        } catch (e: UnsatisfiedLinkError) {
            initMmkv(context) {
                loadLibrary(context, it)
            }
        }
    }

    private fun loadLibrary(context: Context, libName: String) {
        NativeLibraryLoader.loadLibrary(context, libName)
    }

    companion object {

        /**
         * Process-wide state; application holds the instance set in onCreate.
         */
        private var initialized = false
        private var debugEnabled = false
        @SuppressLint("StaticFieldLeak")
        private var application: Application? = null

        /**
         * Only updates the flag.
         */
        fun setDebugEnabled(enabled: Boolean) {
            debugEnabled = enabled
        }
    }
}
