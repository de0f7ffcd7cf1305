package com.daltato.android.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs packages into Robolectric's package manager, as the phone would have them.
 */
public final class TestApps {

    private TestApps() {
    }

    public static PackageInfo install(String packageName, String label, String versionName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(packageName, new ColorDrawable(system ? 0xFF757575 : 0xFF43A047));
        return info;
    }

    /**
     * Leaves the phone without an active network, so a screen's store check answers at once and
     * reaches for no outside address.
     */
    public static void disconnect() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
