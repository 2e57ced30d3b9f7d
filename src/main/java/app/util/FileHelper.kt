/*
 * Resolves a content URI to a file path through a ContentResolver query, and deletes single files
 * with the result logged through logPrint.
 */
package app.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileHelper {
    /**
     * Reads the first row's MediaStore DATA column; a query that throws is printed and treated as
     * no cursor.
     */
    fun getRealPathFromUri(context: Context, contentURI: Uri): String? {
        val cursor: Cursor? = try {
            context.contentResolver.query(contentURI, null, null, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        // When the query fails or returns no cursor, no row or no data column, the URI path itself
        // is returned.
        return if (cursor == null) {
            contentURI.path
        } else {
            val found = cursor.moveToFirst()
            // getColumnIndex returns -1 when the column is missing, which the idx >= 0 test
            // catches.
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            (if (found && idx >= 0) cursor.getString(idx) else contentURI.path).also { cursor.close() }
        }
    }


    /**
     * Returns true only when an existing regular file is removed; a directory or a missing path
     * gives false with no attempt to delete.
     */
    fun deleteSingleFile(filePath: String): Boolean {
        val file = File(filePath)
        return if (file.exists() && file.isFile) {
            if (file.delete()) {
                "--Method-- Copy_Delete.deleteSingleFile: 删除单个文件${filePath}成功！".logPrint()
                true
            } else {
                "删除单个文件${filePath}失败！".logPrint()
                false
            }
        } else {
            "删除单个文件失败：${filePath}不存在！".logPrint()
            false
        }
    }
}
