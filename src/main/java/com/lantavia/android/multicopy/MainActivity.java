package com.lantavia.android.multicopy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;
import android.widget.Switch;

import com.lantavia.android.multicopy.service.ClipboardMonitorService;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity
{
    private ShareActionProvider shareProvider;
    private Map clipMap;

//region Private Methods

private void restartMonitor()
{
    // Stopping first ends the service through onDestroy, which empties the clipboard. Starting
    // again creates a new service with an empty collection, so this works as a clear.
    stopMonitor();
    startMonitor();
}

private void startMonitor()
{
    Intent intent = new Intent(this, ClipboardMonitorService.class);
    // The service reads "key" in onStartCommand. Any value other than "start" stops monitoring.
    intent.putExtra("key", "start");
    startService(intent);
}

private void stopMonitor()
{
    Intent intent = new Intent(this, ClipboardMonitorService.class);
    intent.putExtra("key", "stop");
    // stopService does not deliver this intent or its extra. The stop takes effect through the
    // service's onDestroy.
    stopService(intent);
}

//endregion

//region Accessible Methods

final void onSwitchOff()
{
    // Clipboard change listeners need API level 11. Below that, the switch does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
        stopMonitor();
    }
}

final void onSwitchOn()
{
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
        startMonitor();
    }
}

private void shareClips()
{
    if (shareProvider != null)
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // With no clip at all, the share text is empty.
        int items = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemCount() : 0;

        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < items; i++)
        {
            // The first item is the service's empty header, and every other item's HTML equals its
            // text. Clips "a" and "b" give "\na\nb\n". An item without HTML, such as another app's
            // plain text, gives its text.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(i);
            stringBuffer.append(item.getHtmlText() != null ? item.getHtmlText() : item.coerceToText(this));
            stringBuffer.append("\n");
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
        shareIntent.setType("text/plain");

        shareProvider.setShareIntent(shareIntent);
    }
}

//endregion

//region onMethods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Switch sw = findViewById(R.id.switch_btn);

        if (clipMap == null)
        {
            clipMap = new HashMap();
        }

        sw.setOnCheckedChangeListener(new SwitchListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.menu_item_share);

        // This is null until the menu is inflated, and shareClips does nothing while it is null.
        shareProvider = (ShareActionProvider) item.getActionProvider();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean handled = false;

        switch (id)
        {
            case R.id.action_clear:
                handled = true;
                restartMonitor();
                break;

            case R.id.menu_item_share:
                handled = true;
                shareClips();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

//endregion
}
