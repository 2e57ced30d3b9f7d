/*
 * Stores typed values across two MMKV instances. put writes the value to one instance and a type
 * tag for the same key to the other. get reads the tag first and uses it to pick the matching
 * decode call. A key that was never put, or whose tag is not recognised, yields the caller's
 * default. Both instances open lazily on first use, so MMKV must already be initialized before
 * either method runs.
 */
package app.storage

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MmkvStore : KvStore {

    private val valueStore: MMKV by lazy {  MMKV.mmkvWithID("value") }

    // Remembers the type each key was stored with, so get() knows how to decode it
    private val typeStore: MMKV by lazy {  MMKV.mmkvWithID("type") }

    /**
     * If the default's type does not match the stored tag, the default comes back unchanged. With
     * a null default, get returns the zero value of the tagged type (false, 0, 0L, 0f, 0.0) or
     * null for strings, bytes and sets. For example, after put("n", 5), get("n", 0L) returns 0L,
     * while get("n", 0) returns 5.
     */
    operator fun <T> get(key: String, defaultValue: T): T? {
        // The elvis returns from get at once when a key has no tag, so the value store is never
        // read for keys that put did not write.
        val type: String? = typeStore.decodeString(key, null)?:return defaultValue
        return when (type) {
            "boolean" -> {
                if (defaultValue == null) {
                    valueStore.decodeBool(key, false);
                } else if (defaultValue is Boolean) {
                    valueStore.decodeBool(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "float" -> {
                if (defaultValue == null) {
                    valueStore.decodeFloat(key, 0f);
                } else if (defaultValue is Float) {
                    valueStore.decodeFloat(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "double" -> {
                if (defaultValue == null) {
                    valueStore.decodeDouble(key, 0.0);
                } else if (defaultValue is Double) {
                    valueStore.decodeDouble(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "int" -> {
                if (defaultValue == null) {
                    valueStore.decodeInt(key, 0);
                } else if (defaultValue is Int) {
                    valueStore.decodeInt(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "long" -> {
                if (defaultValue == null) {
                    valueStore.decodeLong(key, 0L);
                } else if (defaultValue is Long) {
                    valueStore.decodeLong(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "string" -> {
                if (defaultValue == null) {
                    valueStore.decodeString(key, null);
                } else if (defaultValue is String) {
                    valueStore.decodeString(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "byteArray" -> {
                if (defaultValue == null) {
                    valueStore.decodeBytes(key, null);
                } else if (defaultValue is ByteArray) {
                    valueStore.decodeBytes(key, defaultValue);
                } else {
                    defaultValue
                }
            }
            "set" -> {
                if (defaultValue == null) {
                    valueStore.decodeStringSet(key, null);
                } else if (defaultValue is Set<*>) {
                    valueStore.decodeStringSet(key, defaultValue as MutableSet<String>);
                } else {
                    defaultValue
                }
            }
            "parcelable" -> {
                // The default's class reads the value back, so a null default gives null.
                if (defaultValue is Parcelable) {
                    // The third argument is what decodeParcelable returns when nothing is stored
                    // under the key.
                    valueStore.decodeParcelable(key, defaultValue.javaClass, defaultValue)
                } else {
                    defaultValue
                }
            }
            else -> defaultValue
        } as T?
    }

    /**
     * Returns the result of the value encode, or false for a type it does not handle; in that case
     * neither store is touched. The is-checks run in order, so a value that matches several types
     * is tagged by the first one. The tag is written before the value.
     */
    fun put(key: String, value: Any): Boolean {
        if (valueStore == null || typeStore == null)return false
        return when (value) {
            is Boolean -> {
                // Putting a key again with another type replaces its tag too, so later gets decode
                // the new type.
                typeStore.encode(key, "boolean")
                valueStore.encode(key, value)
            }
            is String -> {
                typeStore.encode(key, "string")
                valueStore.encode(key, value)
            }
            is Int -> {
                typeStore.encode(key, "int")
                valueStore.encode(key, value)
            }
            is Long -> {
                typeStore.encode(key, "long")
                valueStore.encode(key, value)
            }
            is Float -> {
                typeStore.encode(key, "float")
                valueStore.encode(key, value)
            }
            is Double -> {
                typeStore.encode(key, "double")
                valueStore.encode(key, value)
            }
            is ByteArray -> {
                typeStore.encode(key, "byteArray")
                valueStore.encode(key, value)
            }
            is Parcelable -> {
                typeStore.encode(key, "parcelable")
                valueStore.encode(key, value)
            }
            is Set<*> -> {
                typeStore.encode(key, "set")
                valueStore.encode(key, value as Set<String>)
            }
            else -> false
        }
    }


}
