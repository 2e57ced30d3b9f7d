package app.util

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import java.io.File

    fun Any?.toHashMap(): HashMap<String, Any?> {
        // Round trip through JSON; WriteMapNullValue keeps fields whose value is null as keys with
        // null values. A null receiver gives an empty map.
        return JSON.parseObject(JSON.toJSONString(this, SerializerFeature.WriteMapNullValue), MutableMap::class.java) as HashMap<String, Any?>? ?: hashMapOf()
    }



    fun Uri.uriToFile(): File {
        // Throws IllegalArgumentException for non-file URIs or a missing path.
        require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
        val path = this.path
        require(path != null) { "Uri path is null: $this" }
        return File(path)
    }



/**
 * The receiver is not used; a new instance holding value is returned.
 */
fun <T> MutableLiveData<T>.toLiveData(value: T): MutableLiveData<T> {
    return MutableLiveData<T>().apply { this.value = value }
}


    val PUNCTUATION_CHARS = arrayOf(
        ',', '.', '?', '!', ';', '"', '\'', '<', '>', '(', ')', '[', ']', '{', '}', '，', '。', '？', '！', '；', '“', '”', '‘', '’', '《', '》', '（', '）', '【', '】'
    )
