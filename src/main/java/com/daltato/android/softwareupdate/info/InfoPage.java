/*
 * Holds the list of items behind an information page and turns items into plain-text reports that
 * can be sent by e-mail. Items are added with addListItem, found again by numeric ID or by Sensor
 * with pFindItem, and printed in list order by reportPage, which can mask private values.
 * generateReport builds a whole report in a fixed order: an optional summary read from
 * SysInfoSingleTon state and static SysInfo probes, then a freshly built InfoPage_System page
 * printed through reportPage, then optional directory, system-file, temperature and API dumps.
 * sendReportInEmail runs generateReport behind a progress dialog and hands the text to an e-mail
 * chooser.
 */
package com.daltato.android.softwareupdate.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The InfoPage class holds the list of items shown on an information page
 * and builds the text reports from them.
 */

public class InfoPage
{
  // ---------------------------------------------------------------------------

  // Fields

  protected ArrayList<ListItem> MyItemList;

  // ---------------------------------------------------------------------------

  // Note: By defining the item IDs as constants, we will be able to easily
  // search them in the ListItem array.

  public static final int IID_SENSOR = 2000;
  /**
   * reportPage and pFindItem tell items apart only by these numbers, so any new ID must be checked
   * against the values already taken in this block, which starts at 2000 with IID_SENSOR.
   */
  public static final int IID_CPULOAD = 2001;
  public static final int IID_AVAIL_MEM = 2002;
  public static final int IID_OGLES_EXT = 2003;
  public static final int IID_BATT_STATUS = 2004;
  public static final int IID_BATT_HEALTH = 2005;
  public static final int IID_BATT_LEVEL = 2006;
  public static final int IID_BATT_PWRSRC = 2007;
  public static final int IID_BATT_TEMP = 2008;
  public static final int IID_BATT_VOLT = 2009;
  public static final int IID_BATT_CHGCNT = 2010;
  public static final int IID_BATT_CURRNOW = 2011;
  public static final int IID_BATT_ENECNT = 2012;
  public static final int IID_UPTIME = 2013;
  public static final int IID_PRIVATE = 2014;
  public static final int IID_CURR_GPU_CLK = 2015;
  public static final int IID_NO_SENSOR = 2016;
  public static final int IID_DEV_FEAT = 2017;
  public static final int IID_ABOUT = 2018;
  public static final int IID_DIV_DEVICE = 2019;
  public static final int IID_DIV_DEVICE_1ST = 2020;

  /**
   * There is one constant per SIM slot, 0 to 3, for each cellular property, and the four groups
   * run one after another from 2021 to 2036.
   */
  public static final int IID_CELL_NETTYPE_SIM0 = 2021;
  public static final int IID_CELL_NETTYPE_SIM1 = 2022;
  public static final int IID_CELL_NETTYPE_SIM2 = 2023;
  public static final int IID_CELL_NETTYPE_SIM3 = 2024;

  public static final int IID_CELL_DATASTATE_SIM0 = 2025;
  public static final int IID_CELL_DATASTATE_SIM1 = 2026;
  public static final int IID_CELL_DATASTATE_SIM2 = 2027;
  public static final int IID_CELL_DATASTATE_SIM3 = 2028;

  public static final int IID_CELL_DATAACT_SIM0 = 2029;
  public static final int IID_CELL_DATAACT_SIM1 = 2030;
  public static final int IID_CELL_DATAACT_SIM2 = 2031;
  public static final int IID_CELL_DATAACT_SIM3 = 2032;

  public static final int IID_CELL_ROAMING_SIM0 = 2033;
  public static final int IID_CELL_ROAMING_SIM1 = 2034;
  public static final int IID_CELL_ROAMING_SIM2 = 2035;
  public static final int IID_CELL_ROAMING_SIM3 = 2036;

  /**
   * Items with the SSID, BSSID, IPv4 and IPv6 address IDs are among those whose values reportPage
   * replaces with "< private >" in a full report.
   */
  public static final int IID_WIFI_SSID = 2037;
  public static final int IID_WIFI_BSSID = 2038;
  public static final int IID_WIFI_HIDDEN_SSID = 2039;
  public static final int IID_WIFI_IPADDR = 2040;
  public static final int IID_WIFI_IPV4ADDR = 2040;
  public static final int IID_WIFI_IPV6ADDR = 2041;
  public static final int IID_WIFI_RSSI = 2041;
  public static final int IID_WIFI_LINKSPEED = 2042;
  public static final int IID_WIFI_FREQ = 2043;

  /**
   * reportPage expects an IID_APP item's value in the form name|||version and splits it at the
   * separator.
   */
  public static final int IID_APP = 2044;

  public static final int IID_GPU_UTIL = 2045;

  public static final int IID_CODEC = 2046;

  public static final int IID_SYSFILE = 2047;
  public static final int IID_GPU_VOLT = 2047;

  /**
   * These IDs lie below the 2000 block above, so they cannot overlap it.
   */
  public static final int IID_CPU_CLK_CORE0 = 1;

  public static final int IID_TEMPSENSOR_TZ0 = 1000;
  public static final int IID_TEMPSENSOR_HWMON0 = 1200;
  public static final int IID_TEMPSENSOR_CORETEMP = 1400;
  public static final int IID_TEMPSENSOR_BATT = 1401;

  // ---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public InfoPage(ArrayList<ListItem> theItemList)
  {
    // The list is kept by reference and not copied, so items added here also show up in the
    // caller's list. addListItem and reportPage need a non-null list, while pFindItem returns null
    // when the list is null.
    MyItemList = theItemList;
  }

  // ---------------------------------------------------------------------------

  /**
   * Adds a list item.
   */
  protected void addListItem(String field, String value, int id, int row)
  {
    // This item has no sensor, so calling pFindItem(Sensor) with null will match the first such
    // item in the list.
    MyItemList.add(new ListItem(field, value, id, row, null));
  }

  // ---------------------------------------------------------------------------

  /**
   * Adds a list item.
   */
  protected void addListItem(String field, String value, int id, int row, Sensor sensor)
  {
    // Items keep their insertion order, and reportPage prints them in that same order.
    MyItemList.add(new ListItem(field, value, id, row, sensor));
  }

  // ---------------------------------------------------------------------------

  /**
   * Tries to find an item with the specific id.
   */
  protected ListItem pFindItem(int id)
  {
    // The scan is linear and in list order, so when several items share an id the first one wins.
    // Null entries are skipped, and a null list or no match returns null.
    if (MyItemList != null)
    {
      for (ListItem item : MyItemList)
      {
        if ((item != null) && (item.id == id))
        {
          return item;
        }
      }
    }

    return null;
  }

  // ---------------------------------------------------------------------------

  /**
   * Tries to find an item with the specific sensor.
   */
  protected ListItem pFindItem(Sensor sensor)
  {
    if (MyItemList != null)
    {
      for (ListItem item : MyItemList)
      {
        // Sensors are compared by reference, not equals, so only the same Sensor instance that was
        // stored will match.
        if ((item != null) && (item.sensor == sensor))
        {
          return item;
        }
      }
    }

    return null;
  }

  // ---------------------------------------------------------------------------

  /**
   * Returns a string, or "< empty >" if the string is empty.
   */
  private String strOrEmpty(String s)
  {
    // Null and zero-length input both map to the placeholder, but a string made only of spaces is
    // returned unchanged.
    if ( (s != null) && (s.length() != 0) )
    {
      return s;

    }else
    {
      return "< empty >";
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Returns the string, or "< unknown >" if the string is empty or equal to
   * "UNKNOWN".
   */
  private String strOrUnknown(String s)
  {
    // Uppercasing with Locale.ENGLISH keeps the comparison stable under locales with special case
    // rules such as Turkish dotted and dotless i. So "unknown" and "Unknown" both become the
    // placeholder.
    if ( (s != null) && (s.length() != 0) && (!s.toUpperCase(Locale.ENGLISH).equals("UNKNOWN")) )
    {
      return s;

    }else
    {
      return "< unknown >";
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Formats a string to look like "*** abc ***", or returns "< Failed >"
   * if the string is empty.
   */
  private String strAsterisksOrFailed(String s)
  {
    // This is used for raw system-file reads. For example, a file reading 400000 becomes "***
    // 400000 ***", and a null or empty read shows "< Failed >".
    if ( (s != null) && (s.length() != 0) )
    {
      return "*** " + s + " ***";

    }else
    {
      return "< Failed >";
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Reports this MyItemList in a printable format.
   */
  public String reportPage(boolean fullReport)
  {
    // The text is built by string concatenation over the item list. When fullReport is true, the
    // values of the private and Wi-Fi identity items are replaced by "< private >"; otherwise
    // every value is printed as it is.
    String ret = "";

    for (ListItem item : MyItemList)
    {
      if (item != null)
      {
        // Divider items print only their field, as a section header. The first divider leaves out
        // the leading blank line so the page does not open with an empty line.
        if (item.id == IID_DIV_DEVICE_1ST)
        {
          ret += "<< " + item.field + " >>\n";
        }
        else if (item.id == IID_DIV_DEVICE)
        {
          ret += "\n<< " + item.field + " >>\n";
        }
        else if (item.id == IID_NO_SENSOR)
        {
          // An IID_NO_SENSOR item is a single message line with no value after it.
          ret += item.field + "\n";
        }
        else
        {
          ret += item.field;

          // A colon is added unless the label already ends with one: "Model" becomes "Model:", and
          // "Model:" is left alone. For an empty label both sides are -1, so no colon is added.
          if (item.field.lastIndexOf(":") != item.field.length() - 1)
          {
            ret += ":";
          }

          switch (item.id)
          {
            case IID_PRIVATE:
            case IID_WIFI_SSID:
            case IID_WIFI_BSSID:
            case IID_WIFI_IPV4ADDR:
            case IID_WIFI_IPV6ADDR:
              // Full reports hide these values and short reports show them. In sendReportInEmail,
              // a report is full whenever a destination address is given.
              if (fullReport)
              {
                ret += " < private >\n";
              }
              else
              {
                ret += " " + item.value + "\n";
              }
              break;
            case IID_APP:
              // The value is "<name>|||<version>"
              int sepindex = item.value.indexOf("|||");
              // The value is split at the first "|||": "Notes|||3" gives " Notes(v3)". At least
              // one character must come before the separator; otherwise nothing is added after the
              // label.
              if (sepindex > 0) {
                String versionName = item.value.substring(0, sepindex);
                String versionCode = item.value.substring(sepindex + 3);
                ret += " " + versionName + "(v" + versionCode + ")\n";
              }
              break;
            default:
              // A null value prints as "null" through string concatenation.
              ret += " " + item.value + "\n";
          }
        }
      }
    }

    return ret;
  }

  // ---------------------------------------------------------------------------

  /**
   * Generates a report for all the pages.
   * fullReport=True -> summary and extra system information are included
   * fullReport=False -> only the system page
   */
  public String generateReport(boolean fullReport, Activity activity, boolean scanClientOnly)
  {
    // The report is assembled in this order: a summary (full reports only), the system page, then
    // external directories, CPU and sysfs dumps and a comment footer (full reports only). activity
    // must be non-null on the full path, because its window manager, resources and services are
    // used directly.
    String report = "";
    // This local list shadows the MyItemList field. The system page is therefore built into a
    // fresh list, and this object's own list is neither read nor changed, which is why
    // sendReportInEmail can call this on an InfoPage created with null.
    ArrayList<ListItem> MyItemList = new ArrayList<ListItem>();

    // Get a reference of the SysInfoSingleTon object
    SysInfoSingleTon theSysInfo = SysInfoSingleTon.getInstance();

    //
    // Create a summary
    //
    if (fullReport)
    {
      report += "<<< Sysinfo Summary (English) >>>\n\n";

      //
      // Device information
      //
      if (theSysInfo.DB_Device_Model.length() == 0)
      {
        // Not yet set
        theSysInfo.DB_Device_Model = SysInfo.getDeviceModel();
      }

      // DB_Device_Model is stored on the shared singleton the first time it is found empty, so
      // later reports reuse that value.
      report += "DB Device Model: " + strOrUnknown(theSysInfo.DB_Device_Model) + "\n";
      // Each Build value is printed only when it differs from SysInfo.build_Unknown().
      // Manufacturer, hardware and bootloader are also guarded by SDK_INT checks.
      if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) &&
          (!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown()))) {
        report += "Manufacturer: " + SysInfo.build_Manufacturer() + "\n";
      }
      if (!Build.MODEL.equals(SysInfo.build_Unknown())) {
        report +=  "Model: " + Build.MODEL + "\n";
      }
      if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
        report += "Brand: " + Build.BRAND + "\n";
      }
      if (!Build.BOARD.equals(SysInfo.build_Unknown())) {
        report += "Board: " + Build.BOARD + "\n";
      }
      if (!Build.DEVICE.equals(SysInfo.build_Unknown())) {
        report += "Device: " + Build.DEVICE + "\n";
      }
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
        if (!SysInfo.build_Hardware().equals(SysInfo.build_Unknown())) {
          report += "Hardware: " + SysInfo.build_Hardware() + "\n";
        }
      }
      String platformStr = SysInfo.getBuildPropPlatform();
      if (platformStr != null && platformStr.length() > 0) {
        report += "Platform: " + platformStr + "\n";
      }
      if (!Build.PRODUCT.equals(SysInfo.build_Unknown())) {
        report += "Product: " + Build.PRODUCT + "\n";
      }
      // A null, empty or "unknown" SoC model prints as "< unknown >", while an empty core
      // architecture drops its line entirely.
      report += "\nSoC Model: " + strOrUnknown(SysInfo.getSoCModel_Str_New()) + "\n";
      String socArch = SysInfo.getCPUCoreArchitecture_Str_New();
      if (socArch != null && socArch.length() > 0) {
        report += "Core Architecture: " + socArch + "\n";
      }
      report += "CPU Cores: " + SysInfo.getCPUCoreCount() + "\n";
      report += "\n";
      // The ARM and x86 lines read CPU fields already held by the singleton. Each line appears
      // only when its field is non-null, and a non-null empty value prints as "< empty >".
      if (theSysInfo.CPUInfo_isARM)
      {
        if (theSysInfo.CPUInfo_ARM_CPUInfo.hardware != null) {
          report += "CPUInfo HW: " + strOrEmpty(theSysInfo.CPUInfo_ARM_CPUInfo.hardware) + "\n";
        }
        if (theSysInfo.CPUInfo_ARM_CPUInfo.chipName != null) {
          report += "CPUInfo ChipName: " + strOrEmpty(theSysInfo.CPUInfo_ARM_CPUInfo.chipName) + "\n";
        }
        if (theSysInfo.CPUInfo_ARM_CPUInfo.msmHardware != null) {
          report += "CPUInfo MSM HW: " + strOrEmpty(theSysInfo.CPUInfo_ARM_CPUInfo.msmHardware) + "\n";
        }
      }
      if ((theSysInfo.CPUInfo_isX86) && (theSysInfo.CPUInfo_x86_ModelName != null)) {
        report += "CPUInfo ModelName: " + strOrEmpty(theSysInfo.CPUInfo_x86_ModelName) + "\n";
      }
      report += "\n";

      // Retrieve the screen resolution
      final WindowManager wm = activity.getWindowManager();
      final Resources resources = activity.getResources();
      // The window manager and resources are null-checked, so if either is missing the resolution
      // line is simply dropped.
      final Display defDisplay = (wm != null) ? wm.getDefaultDisplay() : null;
      final DisplayMetrics displayMetrics = (resources != null) ? resources.getDisplayMetrics() : null;
      if (defDisplay != null && displayMetrics != null)
      {
        int displayW = 0;
        int displayH = 0;
        // From API 17, getRealSize gives the full physical size of the display, including areas
        // such as the navigation bar that DisplayMetrics can leave out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          Point screenResolution = new Point();
          defDisplay.getRealSize(screenResolution);
          displayW = screenResolution.x;
          displayH = screenResolution.y;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          try {
            // On API 14 to 16 the raw size is read through reflection. Any exception, such as a
            // missing method, falls back to the DisplayMetrics size.
            displayW = (Integer) Display.class.getMethod("getRawWidth").invoke(defDisplay);
            displayH = (Integer) Display.class.getMethod("getRawHeight").invoke(defDisplay);
          } catch (Exception e) {
            displayW = displayMetrics.widthPixels;
            displayH = displayMetrics.heightPixels;
          }
        } else {
          displayW = displayMetrics.widthPixels;
          displayH = displayMetrics.heightPixels;
        }
        report += "Screen Resolution: " + displayW + " x " + displayH + "\n";
      }

      if (theSysInfo.OGLES_Vendor != null && theSysInfo.OGLES_Vendor.length() > 0) {
        report += "OGLES Vendor: " + theSysInfo.OGLES_Vendor + "\n";
      }
      if (theSysInfo.OGLES_Renderer != null && theSysInfo.OGLES_Renderer.length() > 0) {
        report += "OGLES Renderer: " + theSysInfo.OGLES_Renderer + "\n";
      }
      if (theSysInfo.OGLES_Version != null && theSysInfo.OGLES_Version.length() > 0) {
        report += "OGLES Version: " + theSysInfo.OGLES_Version + "\n";
      }

      // The range is [min, max] in MHz: {200, 600} gives "200 - 600 MHz", and null prints as
      // unknown.
      final long[] gpuClockRange = SysInfo.getGPUClockRange_MHz();
      String gpuClockRangeStr = (gpuClockRange == null) ?
        "< unknown >" : gpuClockRange[0] + " - " + gpuClockRange[1] + " MHz";

      final Long gpuCurrClock = SysInfo.getCurrentGPUClock_MHz();
      // A clock of zero or less is treated as unknown.
      String gpuCurrClockStr = (gpuCurrClock > 0) ?
        gpuCurrClock + " MHz" : "< unknown >";

      final int gpuUsage = SysInfo.getGPUUtilization();
      // Only a negative utilization counts as unknown, so 0 % is a valid reading.
      String gpuUsageStr = (gpuUsage >= 0) ?
        gpuUsage + " %" : "< unknown >";

      report += "Current GPU Clock: " + gpuCurrClockStr +
                "\nGPU Clock Range: " + gpuClockRangeStr +
                "\nGPU Utilization: " + gpuUsageStr +
                "\n\n";

      // Get the battery status information
      SystemClock.sleep(500);
      // A null result drops the whole battery section, including the power source line.
      SysInfo.BatteryInfo batt = SysInfo.getBatteryInfo(activity, 1, true, true);
      if (batt != null)
      {
        String pwrSourceStr = "Battery";
        // Any powerSource value other than the AC, USB and wireless constants keeps the "Battery"
        // default.
        switch (batt.powerSource)
        {
          case BatteryManager.BATTERY_PLUGGED_AC:
            pwrSourceStr = "A/C Charger";
            break;
          case BatteryManager.BATTERY_PLUGGED_USB:
            pwrSourceStr = "USB Port";
            break;
          case BatteryManager.BATTERY_PLUGGED_WIRELESS:
            pwrSourceStr = "Wireless";
            break;
        }
        report += "Power Source: " + pwrSourceStr + "\n";

        if (batt.level.length() > 0)
        {
          report += "Level: " + batt.level + "\n";
        }

        String statusStr = "< unknown >";
        // Status values outside the listed constants also keep "< unknown >".
        switch (batt.status)
        {
          case BatteryManager.BATTERY_STATUS_UNKNOWN:
            statusStr = "< unknown >";
            break;
          case BatteryManager.BATTERY_STATUS_CHARGING:
            statusStr = "Charging";
            break;
          case BatteryManager.BATTERY_STATUS_DISCHARGING:
            statusStr = "Discharging";
            break;
          case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            statusStr = "Not Charging";
            break;
          case BatteryManager.BATTERY_STATUS_FULL:
            statusStr = "Full";
            break;
        }
        report += "Status: " + statusStr + "\n";

        if (batt.chargeRate_Str != null && batt.chargeRate_Str.length() > 0) {
          // The sign of chargeRate_uA picks the label: zero or more means "Charge Rate" and
          // negative means "Discharge Rate". The number printed is chargeRate_Str as given.
          String chargeOrDischarge = batt.chargeRate_uA >= 0 ?
            "Charge Rate" : "Discharge Rate";
          report += chargeOrDischarge + ": " + batt.chargeRate_Str + " mA" + "\n";
        }
        // Integer.MIN_VALUE marks a missing raw reading. The cast comes before the division, so
        // fractions are kept: -1250 uA prints as "-1.25 mA".
        if (batt.chargeRate_uA_Raw != Integer.MIN_VALUE) {
          float rateMA = (float) batt.chargeRate_uA_Raw / 1000;
          report += "Charge Rate (Raw): " + Float.toString(rateMA) + " mA" + "\n";
        }

      }

      //
      // Android information
      //
      report += "\n";
      String verName = Build.VERSION.RELEASE;
      // The code name is added in parentheses only when the decoder returns a non-empty string.
      String verCodeName = SysInfo.decodeAndroidRelease_New(Build.VERSION.RELEASE);
      if (verCodeName != null && verCodeName.length() > 0) {
        verName += " (" + verCodeName + ")";
      }
      report += "Android Version: " + verName + "\n";
      report += "API Level: " + Build.VERSION.SDK_INT + "\n";
      // The root check is skipped on emulators, so that line does not appear there.
      if (!SysInfo.isAndroidEmulator()) {
        report += "Rooted Device: " +
          (SysInfo.checkRootedDevice(activity) ? "Yes" : "No") + "\n";
      }
      if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) &&
          (!Build.BOOTLOADER.equals(SysInfo.build_Unknown()))) {
        report += "Bootloader: " + Build.BOOTLOADER + "\n";
      }
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
        report += "Build ID: " + Build.DISPLAY + "\n";
      }
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
        report += "Codename: " + Build.VERSION.CODENAME + "\n";
      }
      report += "Fingerprint: " + Build.FINGERPRINT + "\n";
      report += "ID: " + Build.ID + "\n";
      report += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";

      report += "\n";
    }

    // Generate the reports
    report += "<<< " + HelperClass.getPageTitle(activity, 0) + " >>>\n\n";
    // The system page is rebuilt for every report from the activity, then printed with the same
    // fullReport masking flag.
    InfoPage_System page = new InfoPage_System(MyItemList, activity);
    report += page.reportPage(fullReport);

    // Add extra information if it is a full report
    if (fullReport)
    {
      // Get the external directories
      String externDirs = "";

      // Get the external storage directory
      File externalStorageDir = Environment.getExternalStorageDirectory();
      // The storage path is listed only if the directory exists and its path is non-empty.
      if (externalStorageDir != null && externalStorageDir.exists()) {
        String externalStorageDirPath = externalStorageDir.getPath();
        if (externalStorageDirPath != null && externalStorageDirPath.length() > 0) {
          externDirs += "ExternalStorageDir = " + externalStorageDirPath + "\n";
        }
      }

      // Get the external files directories
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // From API 19 there is one directory per external volume. The label keeps the array index,
        // so a null or missing entry leaves a gap, for example [0] and [2] with no [1].
        File[] filesDirs = activity.getExternalFilesDirs(null);
        if ( (filesDirs != null) && (filesDirs.length > 0) ) {
          for (int i = 0; i < filesDirs.length; i++) {
            File theDir = filesDirs[i];
            if (theDir != null && theDir.exists()) {
              String theDirPath = theDir.getPath();
              if (theDirPath != null && theDirPath.length() > 0) {
                externDirs += String.format("ExternalFilesDirs[%d] = %s\n", i, theDirPath);
              }
            }
          }
        }
      } else {
        externDirs += "[ ExternalFilesDirs not supported below API Level 19 ]\n";
      }

      // Get all the SDCard mount points
      ArrayList<String> mountPoints = SysInfo.getSDCardMountPoints();
      if ( (mountPoints != null) && (mountPoints.size() > 0) ) {
        // i counts every mount point, including skipped empty ones, so printed indices match
        // positions in the returned list.
        int i = 0;
        for (String mountPoint : mountPoints) {
          if (mountPoint != null && mountPoint.length() > 0) {
            externDirs += String.format("SDCardMountPoint[%d] = %s\n", i, mountPoint);
          }
          i++;
        }
      }

      // Append the external directory information to the report
      report += "\n<<< External Dirs >>>\n\n" + externDirs;

      // Dump /proc/cpuinfo
      String procCPUInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
      if (procCPUInfo != null && procCPUInfo.length() > 0) {
        report += "\n<<< /proc/cpuinfo >>>\n\n" + procCPUInfo;
      }

      // Dump all the CPUID registers
      if (theSysInfo.CPUInfo_isX86) {
        // The CPUID dump is added only when the singleton marks the CPU as x86.
        String cpuid = SysInfo.dumpCPUIDRegisters();
        if (cpuid != null && cpuid.length() > 0) {
          report += "\n<<< CPUID Registers >>>\n\n" + cpuid;
        }
      }

      if (fullReport) {
        // Both library directories are listed with the same nine name keywords. The fixed
        // directory list below passes null in every keyword slot instead.
        String libStr = SysInfo.enumDirContent("/system/lib",
          "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");
        String vendorLibStr = SysInfo.enumDirContent("/system/vendor/lib",
          "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");
        if (libStr != null && libStr.length() > 0) {
          report += "\n<<< Directory /system/lib >>>\n\n" + libStr;
        }
        if (vendorLibStr != null && vendorLibStr.length() > 0) {
          report += "\n<<< Directory /system/vendor/lib >>>\n\n" + vendorLibStr;
        }
        for (String dirName : new String[] {
          "/system/vendor/lib/egl",
          "/sys/bus/i2c/drivers",
          "/sys/bus/platform/drivers",
          "/sys/bus/spi/drivers",
          "/sys/class/camera",
          "/sys/class/camera/front",
          "/sys/class/camera/rear",
          "/sys/class/fingerprint",
          "/sys/class/fingerprint/fingerprint",
          "/sys/class/graphics",
          "/sys/class/graphics/fb0",
          "/sys/devices/platform/host1x",
          "/sys/devices/platform/host1x/gk20a.0",
          "/sys/devices/platform/host1x/gm20b.0",
          "/sys/devices/virtual/camera",
          "/sys/devices/virtual/camera/front",
          "/sys/devices/virtual/camera/rear",
          "/sys/devices/virtual/fingerprint",
          "/sys/devices/virtual/fingerprint/fingerprint",
          "/sys/devices/virtual/graphics",
          "/sys/devices/virtual/graphics/fb0",
          "/sys/kernel",
          "/sys/kernel/tegra_cap",
          "/sys/kernel/tegra_emc",
          "/sys/kernel/tegra_gpu",
        }) {
          String dirReport = SysInfo.enumDirContent(dirName,
            null, null, null, null, null, null, null, null, null);
          // A directory gets a section only when enumDirContent returns non-empty text.
          if (dirReport != null && dirReport.length() > 0) {
            report += "\n<<< Directory " + dirName + " >>>\n\n" + dirReport;
          }
        }
        String[] gpuSysFsFiles = {
          "/sys/devices/platform/gpusysfs/gpu_clock",
          "/sys/devices/platform/gpusysfs/gpu_cores_config",
          "/sys/devices/platform/gpusysfs/gpu_freq_table",
          "/sys/devices/platform/gpusysfs/gpu_governor",
          "/sys/devices/platform/gpusysfs/gpu_max_clock",
          "/sys/devices/platform/gpusysfs/gpu_mem",
          "/sys/devices/platform/gpusysfs/gpu_min_clock",
          "/sys/devices/platform/gpusysfs/gpu_model",
          "/sys/devices/platform/gpusysfs/gpu_tmu",
          "/sys/devices/platform/gpusysfs/gpu_version",
          "/sys/devices/platform/gpusysfs/gpu_voltage",
        };
        // Unlike the directory sections, every listed GPU file always gets an entry, with "<
        // Failed >" when its read is null or empty. The same pattern is repeated for the Mali,
        // OMAP, PXA, Tegra and battery file lists below.
        report += "\n<<< GpuSysFs Files >>>\n\n";
        for (String s : gpuSysFsFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        String[] maliFiles = {
          "/sys/devices/platform/mali.0/clock",
          "/sys/class/misc/mali0/device/asv_table",
          "/sys/class/misc/mali0/device/available_frequencies",
          "/sys/class/misc/mali0/device/clock",
          "/sys/class/misc/mali0/device/core_mask",
          "/sys/class/misc/mali0/device/dvfs_governor",
          "/sys/class/misc/mali0/device/dvfs_table",
          "/sys/class/misc/mali0/device/norm_utilization",
          "/sys/class/misc/mali0/device/utilization",
          "/sys/class/misc/mali0/device/utilization_stats",
          "/sys/class/misc/mali0/device/vol",
        };
        report += "\n<<< Mali Files >>>\n\n";
        for (String s : maliFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        String[] omapFiles = {
          "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/rate",
          "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/flags",
        };
        report += "\n<<< OMAP Files >>>\n\n";
        for (String s : omapFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        String[] pxaFiles = {
          "/sys/kernel/debug/pxa/cp15",
          "/sys/devices/platform/pxa-ion/modalias",
          "/sys/devices/platform/pxa-ion/subsystem/devices/pxa1088-thermal/modalias",
        };
        report += "\n<<< PXA Files >>>\n\n";
        for (String s : pxaFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        String[] tegraFiles = {
          "/sys/devices/soc0/family",
          "/sys/devices/soc0/revision",
          "/sys/devices/soc0/soc_id",
        };
        report += "\n<<< Tegra Files >>>\n\n";
        for (String s : tegraFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        // The temperature, CPUFreq, DevFreq and /proc/mtkdev sections each appear only when their
        // text is non-empty.
        String tzTempsStr = SysInfo.enumTZTemps_New();
        if (tzTempsStr != null && tzTempsStr.length() > 0) {
          report += "\n<<< TZ Temperatures >>>\n\n" + tzTempsStr;
        }
        String hwMonTempsStr = SysInfo.enumHWMonTemps_New();
        if (hwMonTempsStr != null && hwMonTempsStr.length() > 0) {
          report += "\n<<< HWMon Temperatures >>>\n\n" + hwMonTempsStr;
        }
        String cpuFreqFolders = SysInfo.enumCPUFreqFolders_New();
        if (cpuFreqFolders != null && cpuFreqFolders.length() > 0) {
          report += "\n<<< CPUFreq >>>\n\n" + cpuFreqFolders;
        }
        String devFreqFolders = SysInfo.enumDevFreqFolders_New();
        if (devFreqFolders != null && devFreqFolders.length() > 0) {
          report += "\n<<< DevFreq >>>\n\n" + devFreqFolders;
        }
        String mtkDevStr = SysInfo.readSystemFile_Str_New("/proc/mtkdev");
        if (mtkDevStr != null && mtkDevStr.length() > 0) {
          report += "\n<<< /proc/mtkdev >>>\n\n" + mtkDevStr;
        }
        report += "\n<<< Battery Files >>>\n\n";
        String[] battFiles = {
          "/sys/class/power_supply/battery/batt_attr_text",
          "/sys/class/power_supply/battery/batt_current",
          "/sys/class/power_supply/battery/batt_current_now",
          "/sys/class/power_supply/battery/batt_current_ua_avg",
          "/sys/class/power_supply/battery/batt_current_ua_now",
          "/sys/class/power_supply/battery/batt_power_meter",
          "/sys/class/power_supply/battery/BatteryAverageCurrent",
          "/sys/class/power_supply/battery/charge_counter",
          "/sys/class/power_supply/battery/charge_counter_ext",
          "/sys/class/power_supply/battery/chg_current_adc",
          "/sys/class/power_supply/battery/chg_temp",
          "/sys/class/power_supply/battery/current_avg",
          "/sys/class/power_supply/battery/current_now",
          "/sys/class/power_supply/battery/usb_temp",
          "/sys/devices/platform/battery/power_supply/battery/BatteryAverageCurrent",
        };
        for (String s : battFiles) {
          report +=
            s + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s)) + "\n\n";
        }
        TelephonyManager telephonyManager =
          (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The TelephonyManager method list is added only when the service is available.
        if (telephonyManager != null) {
          String tmNamesStr = SysInfo.enumTelephonyManagerMethodNames_New(telephonyManager);
          if (tmNamesStr != null && tmNamesStr.length() > 0) {
            report += "\n<<< TelephonyManager Method Names >>>\n\n" + tmNamesStr;
          }
        }
        // The Ethernet manager and device-info method lists are gathered without the activity and
        // added only when non-empty.
        String emNamesStr = SysInfo.enumEthernetManagerMethodNames_New();
        if (emNamesStr != null && emNamesStr.length() > 0) {
          report += "\n<<< EthernetManager Method Names >>>\n\n" + emNamesStr;
        }
        String edimNamesStr = SysInfo.enumEthernetDevInfoMethodNames_New();
        if (edimNamesStr != null && edimNamesStr.length() > 0) {
          report += "\n<<< EthernetDevInfo Method Names >>>\n\n" + edimNamesStr;
        }
      }

      // Append a comment at the bottom
      report += "\n<<< Comment >>>\n\nEnter your comment here:\n\n";
    }

    return report;
  }

  // ---------------------------------------------------------------------------

  /**
   * Sends a report in e-mail.
   */
  public static void sendReportInEmail(String destAddr, String subject, Activity activity, boolean scanClientOnly)
  {
    // With a null activity the call does nothing. A non-empty destAddr switches on the full
    // report, so the e-mail gets the summary and dumps with private values masked. destAddr itself
    // must not be null.
    if (activity != null)
    {
      // Create an InfoPage object
      InfoPage page = new InfoPage(null);
      if (page != null)
      {
        // Show a progress dialog to the user regarding generating reports
        ProgressDialog reportProgressDialog = ProgressDialog.show(activity,
          "Creating report", "Please wait...", true);

        // Generate a text report
        String report = page.generateReport(destAddr.length() > 0, activity, scanClientOnly);

        // Hide the progress dialog
        if (reportProgressDialog != null)
        {
          // The dialog is shown and then cancelled around a synchronous generateReport call on the
          // same thread, which includes its 500 ms wait before reading the battery.
          reportProgressDialog.cancel();
        }

        // Get the email intent
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        if (intent != null)
        {
          Log.d("sendReportInEmail", "*** 1 ***");
          // The message/rfc822 type limits the chooser to apps that handle e-mail messages.
          // EXTRA_EMAIL takes an array of addresses, and here it holds one.
          intent.setType("message/rfc822");
          intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { destAddr });
          intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
          Log.d("sendReportInEmail", "*** 2 ***");
          intent.putExtra(android.content.Intent.EXTRA_TEXT, report);
          Log.d("sendReportInEmail", "*** 3 ***");

          // Start an activity to display this list of e-mail clients
          try
          {
            // createChooser shows the app picker every time instead of a remembered default. If no
            // app can take the intent, a toast tells the user, and the exception does not escape.
            activity.startActivity(Intent.createChooser(intent, "Sending e-mail..."));
          }
          catch (ActivityNotFoundException ex)
          {
            Toast.makeText(activity, "There are no e-mail clients installed.", Toast.LENGTH_LONG).show();
          }
        }
      }
    }

  }

  // ---------------------------------------------------------------------------

  /**
   * The ListItem class object stores information of an item in the ListView.
   */
  public class ListItem
  {
    /**
     * ListItem is an inner class, so each item belongs to the InfoPage that created it, as
     * addListItem does. field is the label reportPage prints, and it may already end with a colon.
     */
    public String field;
    public String value;
    /**
     * icon is not set by the constructor and stays null until it is assigned directly.
     */
    public Drawable icon = null;
    /**
     * id chooses how reportPage formats the item and is the key for pFindItem(int).
     */
    public int id;
    public int row;
    /**
     * sensor is null for items added without one, and pFindItem(Sensor) compares it by reference.
     */
    public Sensor sensor;

    /**
     * Constructor
     */
    public ListItem(String objField, String objValue, int objId, int objRow, Sensor objSensor)
    {
      field = objField;
      value = objValue;
      id = objId;
      row = objRow;
      sensor = objSensor;
    }
  }

  // ===========================================================================

}
