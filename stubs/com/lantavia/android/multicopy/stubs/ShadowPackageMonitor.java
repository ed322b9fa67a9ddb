// Stand-in for a part of the Android host that Robolectric lacks: on SDK 35 its package manager
// throws UnsupportedOperationException for registerPackageMonitorCallback, which
// ShareActionProvider reaches through ActivityChooserModel. With no other apps installed there are
// no package changes to watch, so registering does nothing here. Named in robolectric.properties.
package com.lantavia.android.multicopy.stubs;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import com.android.internal.content.PackageMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The real PackageMonitor.register throws IllegalStateException when called on a monitor that is
 * already registered. This shadow keeps no state and has an empty body, so repeated calls all pass
 * without error.
 */
@Implements(value = PackageMonitor.class, isInAndroidSdk = false)
public class ShadowPackageMonitor
{
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler)
    {
    }
}
