package com.lantavia.android.multicopy.service;

import android.content.ClipData;
import android.content.ClipboardManager;

class ClipListener implements ClipboardManager.OnPrimaryClipChangedListener
{
    final ClipboardMonitorService service;

    ClipListener(ClipboardMonitorService service) {this.service = service;}

    @Override
    public void onPrimaryClipChanged()
    {
        // Unregistering first stops our own setPrimaryClip from triggering this listener again.
        // It is re-added at the end, after our own setPrimaryClip, whether or not a clip exists.
        service.clipboard.removePrimaryClipChangedListener(this);

        service.clipboard = service.getClipboard();
        if (service.clipboard.hasPrimaryClip())
        {
            ClipData clip = service.clipboard.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);

            // Keys are text hash codes, so copying the same text again replaces its entry.
            // Iteration follows key order, not copy order. A clip without text, such as a URI,
            // adds nothing.
            if (item.getText() != null)
            {
                service.texts.put(item.getText().hashCode(), item.getText().toString());
            }

            // The empty header comes first. After copying "a" then "b", the clip holds three
            // items.
            ClipData myClip = ClipData.newHtmlText("Copied", "", "");

            for (int i = 0; i < service.texts.size(); i++)
            {
                String text = (String) service.texts.valueAt(i);
                myClip.addItem(new ClipData.Item(text, text));
            }

            service.clipboard.setPrimaryClip(myClip);
        }
        else
        {
            ClipData clip = ClipData.newHtmlText("Copied text", "", "");
            service.clipboard.setPrimaryClip(clip);
        }

        service.clipboard.addPrimaryClipChangedListener(this);
    }
}
