/*
 * Builds the System page through addListItem, one row per call: a Device group, an Android group,
 * then a row for this app. Each row gets a label, a value text, an item id (0 for plain rows,
 * IID_* for group headers and special rows) and a running row index. The order of the calls is
 * therefore the order of the rows.
 */
package com.daltato.android.softwareupdate.info;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;

import java.util.ArrayList;

/**
 * The InfoPage_System class fills the System page: the device, the Android
 * version and this app.
 */

public class InfoPage_System extends InfoPage
{
  // ---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public InfoPage_System(ArrayList<ListItem> theItemList, Activity activity)
  {
    super(theItemList);

    // Post-incremented on every addListItem call, so the rows get indexes 0, 1, 2 and so on with
    // no gaps. Inserting a row shifts the index of every later row.
    int row = 0;

    // Device
    addListItem("Device", "", IID_DIV_DEVICE_1ST, row++);
    addListItem("Model", Build.MODEL, 0, row++);
    addListItem("Manufacturer", SysInfo.build_Manufacturer(), 0, row++);
    addListItem("Hardware", SysInfo.build_Hardware(), 0, row++);
    addListItem("SoC", SysInfo.getSoCModel_Str_New(), 0, row++);
    addListItem("CPU Cores", String.valueOf(SysInfo.getCPUCoreCount()), 0, row++);

    // Android
    addListItem("Android", "", IID_DIV_DEVICE, row++);
    String verName = Build.VERSION.RELEASE;
    String verCodeName = SysInfo.decodeAndroidRelease_New(Build.VERSION.RELEASE);
    // The release is shown bare when no codename is found; for example "4.4.2" becomes "4.4.2
    // (KitKat)".
    if (verCodeName.length() > 0)
    {
      verName += " (" + verCodeName + ")";
    }
    addListItem("Android Version", verName, 0, row++);
    addListItem("API Level", String.valueOf(Build.VERSION.SDK_INT), 0, row++);
    // elapsedRealtime counts milliseconds, so 3725000 ms becomes 3725 s, which is shown as
    // 1:02:05.
    addListItem("Uptime", DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000), IID_UPTIME, row++);
    addListItem("Android ID",
      Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), IID_PRIVATE, row++);

    // This app, as "<versionName>|||<versionCode>"
    PackageManager pm = activity.getPackageManager();
    try
    {
      PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
      // versionCode is deprecated from API 28 (P) in favour of getLongVersionCode.
      long versionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ?
        info.getLongVersionCode() : info.versionCode;
      // If getPackageInfo throws, this row is skipped and the page ends at the Android ID row.
      addListItem(activity.getApplicationInfo().loadLabel(pm).toString(),
        info.versionName + "|||" + versionCode, IID_APP, row++);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // Cannot happen for the running app's own package
    }
  }

  // ===========================================================================

}
