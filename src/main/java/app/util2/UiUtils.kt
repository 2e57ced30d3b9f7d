/*
 * UI helpers that mostly work from ActivityTracker's application context: they copy and share
 * text, check for a Chinese locale, move an EditText cursor to the end, and build loading and
 * confirm dialogs. Copying and sharing do nothing for empty text.
 */
package app.util2

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.widget.EditText
import androidx.annotation.StringRes
import app.R
import app.util.ActivityTracker
import app.util.ToastUtils
import java.util.Locale

/** 复制到剪切板 */
fun copyToClipboard(clipStr: String) {
    if (clipStr.isEmpty()) return
    val context = ActivityTracker.getAppContext()
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    with(clipboard) {
        setPrimaryClip(ClipData.newPlainText("Label", clipStr))
    }
    // A toast confirms the copy only after the clip is set.
    ToastUtils.show(context.resources.getString(R.string.link_copied))
}

/** 是否为中文  */
fun isChinese(): Boolean {
    val chinese = "zh"
    // Only the language code is compared, so Chinese in any region counts.
    val language = Locale.getDefault().language.toLowerCase(Locale.ROOT)
    return language == chinese
}

/** 将光标移动到文字末尾 */
fun EditText.moveCursorToEnd() {
    val t = text
    if (t is Spannable) {
        // A single index puts a collapsed cursor at the end; text that is not Spannable is left as
        // it is.
        Selection.setSelection(t, length())
    }
}

/** 分享内容  */
fun shareText(shareStr: String) {
    if (shareStr.isEmpty()) return
    val context = ActivityTracker.getAppContext()
//    用于分享的Intent对象
    val intent = Intent()
    intent.action = Intent.ACTION_SEND // 设置分享行为
    intent.type = "text/plain" // 设置分享内容的类型
    intent.putExtra(Intent.EXTRA_TEXT, shareStr)
    // Both the share intent and the chooser need NEW_TASK because they are started from the
    // application context, not from an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val share = Intent.createChooser(intent, "Share")
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.applicationContext.startActivity(share)
}

fun createLoadingDialog(context: Context): ProgressDialog {
    val dialog = ProgressDialog(context)
    dialog.setMessage("loading")
    // The loading dialog can't be closed by the back key; the caller must dismiss it.
    dialog.setCancelable(false)
    return dialog
}



fun showConfirmDialog(
    context: Context,
    message: String,
    @StringRes buttonTextRes: Int = R.string.yes,
    callBack: (Boolean) -> Unit
) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    builder.setMessage(message)
    // Only a positive button is added, and the dialog can't be cancelled, so the callback only
    // ever receives true.
    builder.setPositiveButton(context.getString(buttonTextRes)) { dialog, which ->
        callBack.invoke(true)
        dialog.dismiss()
    }
    val alerDialog = builder.create()
    alerDialog.setCancelable(false)
    alerDialog.setCanceledOnTouchOutside(false)
    alerDialog.show()
}
