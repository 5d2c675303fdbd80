/*
 * Reads and writes plain text on the system clipboard through the current Unity activity. SetText
 * posts the write to the UI thread and returns before the write happens, while GetText reads on
 * the calling thread.
 */
package com.brarizo.nwglib;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import com.unity3d.player.UnityPlayer;

public class Clipboard {
    public static void SetText(final String p_text) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager l_clip = (ClipboardManager)activity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                l_clip.setText(p_text);
            }
        });
    }

    public static String GetText() {
        Activity activity = UnityPlayer.currentActivity;
        ClipboardManager l_clip = (ClipboardManager)activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        CharSequence text = l_clip.getText();
        // A clipboard holding no text yields null here, which callers receive as the empty string.
        if(text == null) {
            return "";
        }
        return text.toString();
    }
}
