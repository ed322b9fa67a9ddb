/*
 * Robolectric tests that drive MainActivity's switch and menu, then run ClipboardMonitorService
 * from the intent the activity queued, and judge the outcome by the clipboard contents. The
 * activity, clipboard and service controller fields are shared across helpers: launch sets the
 * first two, and startService sets the controller only after the switch or Clear has queued a
 * start intent. clip() flattens the primary clip to text/html pairs, so a collected clip and a
 * plain copied one can be told apart.
 */
package com.lantavia.android.multicopy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.ActivityChooserModel;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.Switch;
import android.widget.TextView;

import com.lantavia.android.multicopy.service.ClipboardMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity activity;
    private ClipboardManager clipboard;
    /**
     * Stays null until startService runs, so a test that uses service must call switchOn first.
     */
    private ServiceController<ClipboardMonitorService> service;

    @Before
    public void launch()
    {
        // setup() takes the activity through create, start and resume, so views exist before any
        // test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // Android's part: runs the service from the intent that the activity sent.
    private void startService()
    {
        // getNextStartedService removes the intent from the queue, so each call needs a fresh
        // start request from the activity.
        service = Robolectric.buildService(ClipboardMonitorService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
    }

    private void switchOn()
    {
        ((Switch) activity.findViewById(R.id.switch_btn)).setChecked(true);
        startService();
    }

    private void copy(String... texts)
    {
        for (String text : texts)
        {
            // Each text becomes its own primary clip, so each one is a separate clipboard change.
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }

    // Each item of the clip as text/html.
    private String clip()
    {
        ClipData clip = clipboard.getPrimaryClip();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < clip.getItemCount(); i++)
        {
            // Example: items ("","") and ("a","a") give "/,a/a"; a plain copy with no HTML gives
            // "a/null", because StringBuilder.append writes "null" for a null value.
            items.append(i == 0 ? "" : ",").append(clip.getItemAt(i).getText());
            items.append('/').append(clip.getItemAt(i).getHtmlText());
        }
        return items.toString();
    }

    @Test
    public void launchShowsSwitchAndMenu()
    {
        assertEquals("Collect copied texts", ((TextView) activity.findViewById(R.id.action_enable)).getText());
        assertFalse(((Switch) activity.findViewById(R.id.switch_btn)).isChecked());

        // The PopupMenu has a null anchor and serves only to supply an empty Menu for the activity
        // to fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(menu.findItem(R.id.menu_item_share).getActionProvider() instanceof ShareActionProvider);
        assertEquals("Clear", menu.findItem(R.id.action_clear).getTitle());
    }

    @Test
    public void switchOnStartsListening()
    {
        ((Switch) activity.findViewById(R.id.switch_btn)).setChecked(true);
        // peek leaves the intent queued, so startService can still take it below.
        Intent started = shadowOf(activity).peekNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals("start", started.getStringExtra("key"));

        startService();
        copy("a");
        // A leading item with empty text and HTML comes first, then the copied text as both text
        // and HTML.
        assertEquals("/,a/a", clip());
    }

    @Test
    public void collectKeepsEachTextOnce()
    {
        switchOn();
        copy("a", "b", "a");
        assertEquals("/,a/a,b/b", clip());

        // A clip without text adds nothing.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://x/1")));
        // The expected value is unchanged, so the collected clip is back on the clipboard after
        // the URI-only clip.
        assertEquals("/,a/a,b/b", clip());
    }

    @Test
    public void switchOffStopsListening()
    {
        switchOn();
        copy("a");
        ((Switch) activity.findViewById(R.id.switch_btn)).setChecked(false);
        assertEquals(ClipboardMonitorService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The controller is destroyed by hand to run the teardown that the recorded stop request
        // asks for.
        service.destroy();
        assertEquals("/", clip());

        copy("c");
        // "c/null" is a plain clip, so nothing is collecting any more.
        assertEquals("c/null", clip());
    }

    @Test
    public void nullIntentOrOtherKeyStopsListening()
    {
        switchOn();
        service.get().onStartCommand(null, 0, 2);
        copy("a");
        assertEquals("a/null", clip());

        // This resends the original start intent, so the "stop" value that follows must switch
        // listening off again.
        service.startCommand(0, 3);
        service.withIntent(new Intent().putExtra("key", "stop")).startCommand(0, 4);
        copy("b");
        assertEquals("b/null", clip());
    }

    @Test
    public void startTwiceKeepsOneRegistration()
    {
        switchOn();
        service.startCommand(0, 2);
        service.destroy();
        copy("a");
        // A single destroy ends all listening, so the second start added no second registration.
        assertEquals("a/null", clip());
    }

    @Test
    public void clearEmptiesCollectionAndKeepsListening()
    {
        switchOn();
        copy("a", "b");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear));
        assertNotNull(shadowOf(activity).getNextStoppedService());
        service.destroy();
        // startService takes the next queued start intent, so Clear must have queued one after its
        // stop.
        startService();

        copy("c");
        assertEquals("/,c/c", clip());
    }

    private Intent share()
    {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_share));
        // This reads the intent the provider gave to the chooser model under its default history
        // file.
        return ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
    }

    @Test
    public void shareSendsEveryItemOfTheClip()
    {
        switchOn();
        copy("a", "b");
        Intent share = share();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Each item's text is followed by a newline, and the empty leading item gives the first
        // "\n".
        assertEquals("\na\nb\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutServiceClip()
    {
        // With no clip at all, the text is empty; a single plain item gives "x\n".
        assertEquals("", share().getStringExtra(Intent.EXTRA_TEXT));
        copy("x");
        assertEquals("x\n", share().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void collectGoesOnAfterClipboardIsEmptied()
    {
        switchOn();
        copy("a", "b");
        clipboard.clearPrimaryClip();
        copy("c");
        // The collection outlived the cleared clipboard, and c was appended after a and b.
        assertEquals("/,a/a,b/b,c/c", clip());
    }
}
