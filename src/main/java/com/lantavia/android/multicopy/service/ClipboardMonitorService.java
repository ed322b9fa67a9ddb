/*
 * Keeps a clipboard listener registered while started: a "start" command registers the
 * ClipListener, while any other command or destruction unregisters it and overwrites the primary
 * clip with an empty HTML clip. The clipboard manager is cached in a field that the listener also
 * reads and reassigns. The texts array, created once per service instance, holds the copied texts
 * that the listener adds to and rebuilds the clip from.
 */
package com.lantavia.android.multicopy.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

public class ClipboardMonitorService extends Service
{
    ClipboardManager clipboard;
    SparseArray texts;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipListener(this);

//region Private Methods

private void startMonitoring()
{
    ClipboardManager cb = getClipboard();
    cb.removePrimaryClipChangedListener(clipListener);
    cb.addPrimaryClipChangedListener(clipListener);
}

private void stopMonitoring()
{
    ClipboardManager cb = getClipboard();
    cb.removePrimaryClipChangedListener(clipListener);

    // Overwriting the clip drops the collected items from the clipboard, but the texts array
    // itself is left as it is.
    ClipData clip = ClipData.newHtmlText("Copied", "", "");
    cb.setPrimaryClip(clip);
}

//endregion

//region Accessible Methods

final ClipboardManager getClipboard()
{
    if (clipboard == null)
    {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    return clipboard;
}

//endregion

//region onMethods

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        clipboard = getClipboard();
        if (texts == null)
        {
            texts = new SparseArray();
        }
    }

    @Override
    public void onDestroy()
    {
        stopMonitoring();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // A null intent, as on a sticky restart, counts as stop, and so does any key other than
        // "start".
        String key = intent != null ? intent.getStringExtra("key") : "stop";

        if ("start".equals(key))
        {
            startMonitoring();
        }
        else
        {
            stopMonitoring();
        }

        return START_STICKY;
    }

//endregion
}
