/*
 * Replaces the clipboard's primary clip with a single plain-text item carrying the given label;
 * any earlier clip is lost.
 */
package com.bytedance.ttgame.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Writes text onto the system clipboard. */
object ClipboardUtils {

    fun setText(context: Context, label: CharSequence, text: CharSequence) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
