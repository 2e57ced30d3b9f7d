/*
 * Robolectric tests of the app's shared building blocks, each run under the manifest's Application
 * that AppTest sets up. They cover the MMKV store's typed put and get, and the Retrofit client
 * from ApiClientFactory against a local MockWebServer. They also cover FlowLayoutManager's
 * wrapping and scroll limits, round trips of language-id parcels, and a group of small helpers.
 */
package app.foundation

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.network.ApiClientFactory
import app.storage.MmkvStore
import app.util.FileHelper
import app.util.SafeHandler
import app.util.UiUtils
import app.util.isValidString
import app.util.readAssetAsString
import app.util.toHashMap
import com.google.android.gms.internal.mlkit_language_id_bundled.zzj
import com.google.android.gms.internal.mlkit_language_id_bundled.zzl
import com.syvinor.base_lib.adapter.layoutmanager.FlowLayoutManager
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import retrofit2.Call
import retrofit2.http.GET
import java.io.File

class FoundationTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun mmkvStoreKeepsEachType() {
        // Seven values of seven types are stored under k0 to k6. Each put returns true, and each
        // get given a default of the same type returns the stored value.
        val values = listOf(true, "text", 7, 8L, 1.5f, 2.5, setOf("a", "b"))
        values.forEachIndexed { i, v -> assertTrue(MmkvStore.put("k$i", v)) }
        values.forEachIndexed { i, v -> assertEquals(v, MmkvStore.get("k$i", v)) }
        MmkvStore.put("bytes", byteArrayOf(1, 2))
        assertArrayEquals(byteArrayOf(1, 2), MmkvStore.get("bytes", byteArrayOf()))
        MmkvStore.put("parcel", Rect(1, 2, 3, 4))
        assertEquals(Rect(1, 2, 3, 4), MmkvStore.get("parcel", Rect()))
        assertEquals("fallback", MmkvStore.get("never", "fallback"))
        // k2 holds the Int 7, so asking for it with a String default gives the default back
        // instead of failing.
        assertEquals("other type", MmkvStore.get("k2", "other type"))
        // A value of a type the store does not handle is refused with false.
        assertFalse(MmkvStore.put("unsupported", Any()))
    }

    interface Api {
        @GET("hello")
        fun hello(): Call<ResponseBody>
    }

    @Test
    fun retrofitFromTheFactoryReturnsAndLogsTheBody() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("served body"))
            server.start()
            // The base URL is the server's root, so the relative path hello is served from the
            // queued response.
            val api = ApiClientFactory.createRetrofit(ApiClientFactory.createOkHttpClient(), server.url("/").toString())
                .create(Api::class.java)
            assertEquals("served body", api.hello().execute().body()!!.string())
            // The factory's OkHttp client writes the response body to the log, which ShadowLog
            // captures.
            assertTrue(ShadowLog.getLogs().any { it.msg.contains("served body") })
        }
    }

    @Test
    fun flowLayoutWrapsLinesAndScrollsWithinItsContent() {
        val recycler = RecyclerView(context)
        recycler.layoutManager = FlowLayoutManager()
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Eight items of 100 by 40 each; in a 300-wide list, three fit on a line.
            override fun getItemCount() = 8
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 40) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.visibility = if (position == 7) View.GONE else View.VISIBLE // a hidden last item
            }
        }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 300, 100)
        val tops = (0 until recycler.childCount).map { recycler.getChildAt(it).let { v -> v.left to v.top } }
        // Seven children at three per line sit on lines with tops 0, 40 and 80; the GONE last item
        // is not laid out as a child.
        assertEquals(listOf(0 to 0, 100 to 0, 200 to 0, 0 to 40, 100 to 40, 200 to 40, 0 to 80), tops)
        recycler.scrollBy(0, 100)
        // The content is three lines of 40, 120 tall in a 100-tall view, so a scroll of 100 stops
        // after 20 and the first child's top is -20. Scrolling back stops at 0.
        assertEquals(-20, recycler.getChildAt(0).top)
        recycler.scrollBy(0, -100)
        assertEquals(0, recycler.getChildAt(0).top)
    }

    @Test
    fun languageIdParcelsReadBackThroughTheirCreators() {
        val parcel = Parcel.obtain()
        zzj("en", 0.75f).writeToParcel(parcel, 0)
        zzl(null).writeToParcel(parcel, 0)
        zzl(0.5f).writeToParcel(parcel, 0)
        // The three parcels are read back from the start, in the order they were written; a null
        // threshold comes back as null.
        parcel.setDataPosition(0)
        val pair = zzj.CREATOR.createFromParcel(parcel)
        assertEquals("en" to 0.75f, pair.languageTag to pair.confidence)
        assertNull(zzl.CREATOR.createFromParcel(parcel).confidenceThreshold)
        assertEquals(0.5f, zzl.CREATOR.createFromParcel(parcel).confidenceThreshold)
        parcel.recycle()
    }

    data class Item(val name: String?, val code: String?)

    @Test
    fun helperRules() {
        val view = View(context)
        var clicks = 0
        UiUtils.throttleClick(view, 1000) { clicks++ }
        UiUtils.throttleClick(view, 1000) { clicks++ }
        Thread.sleep(5)
        UiUtils.throttleClick(view, 1) { clicks++ }
        /**
         * Three calls on one view count as two clicks. The second falls within the first's 1000 ms
         * window, and the third comes 5 ms later against a 1 ms window.
         */
        assertEquals(2, clicks)

        /**
         * Null, empty, and spellings of null in any case or in brackets are invalid; a leading
         * space makes " null" valid.
         */
        assertEquals(listOf(false, false, false, false, false, true, true),
            listOf(null, "", "null", "(NULL)", "<null>", " null", "en").map { it.isValidString() })
        /**
         * A missing asset reads as an empty string. toHashMap keys each property by its name with
         * null values included, and a null receiver gives an empty map.
         */
        assertEquals("", readAssetAsString("missing_asset", context))
        assertEquals(mapOf("name" to "English", "code" to null), Item("English", null).toHashMap())
        assertEquals(emptyMap<String, Any?>(), null.toHashMap())

        val dir = File(context.cacheDir, "dir").apply { mkdirs() }
        val file = File(dir, "f.txt").apply { writeText("x") }
        /**
         * A directory is not deleted (false). The file is deleted once (true), and a second call
         * finds nothing (false).
         */
        assertEquals(listOf(false, true, false),
            listOf(dir, file, file).map { FileHelper.deleteSingleFile(it.path) })
        /**
         * The authority must match a FileProvider declared in the manifest, or getUriForFile
         * throws.
         */
        val shared = FileProvider.getUriForFile(context, "com.syvinor.sekai.translator.fileprovider", file)
        assertEquals(shared.path, FileHelper.getRealPathFromUri(context, shared)) // its provider has no data column

        var handled = false
        val failing = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                handled = true
                throw IllegalStateException("boom")
            }
        }
        /**
         * The handler throws from handleMessage, yet SafeHandler still delivers the message and
         * the exception does not reach the test.
         */
        SafeHandler(failing).handleMessage(Message.obtain())
        assertTrue(handled)
    }
}
