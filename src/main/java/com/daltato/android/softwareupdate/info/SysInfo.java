package com.daltato.android.softwareupdate.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The SysInfo class reads the system information from the device's files,
 * Build fields, system properties and services.
 */

public class SysInfo
{
  // ---------------------------------------------------------------------------

  // ARM core part numbers ("CPU part" in /proc/cpuinfo, less "0x") and Cortex names, as pairs.
  private static final String[] ARM_CORES = ("c05 A5 c07 A7 c08 A8 c09 A9 c0e A17 c0f A15 d03 A53 " +
    "d04 A35 d05 A55 d07 A57 d08 A72 d09 A73 d0a A75 d0b A76 d0d A77 d41 A78 d44 X1 d46 A510 " +
    "d47 A710 d48 X2 d4d A715 d4e X3 d80 A520 d81 A720 d82 X4").split(" ");

  // Codenames of releases 3 to 16; 1, 2 and 4 depend on the minor version.
  private static final String[] CODENAMES = {
    "Honeycomb", "", "Lollipop", "Marshmallow", "Nougat", "Oreo", "Pie", "Quince Tart",
    "Red Velvet Cake", "Snow Cone", "Tiramisu", "Upside Down Cake", "Vanilla Ice Cream", "Baklava",
  };

  // ---------------------------------------------------------------------------

  // The model, led by the manufacturer unless the model already names it
  public static String getDeviceModel()
  {
    boolean named = Build.MODEL.regionMatches(true, 0, Build.MANUFACTURER, 0, Build.MANUFACTURER.length());

    return named ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
  }

  public static String build_Manufacturer()
  {
    return Build.MANUFACTURER;
  }

  public static String build_Hardware()
  {
    return Build.HARDWARE;
  }

  // What Build gives for a field the device does not set
  public static String build_Unknown()
  {
    return Build.UNKNOWN;
  }

  // ro.board.platform, or "" if it is not set
  public static String getBuildPropPlatform()
  {
    return getSystemProperty("ro.board.platform");
  }

  // The SoC: Build.SOC_* from API 31, else the chip named by /proc/cpuinfo, else the board
  // platform.
  public static String getSoCModel_Str_New()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (!Build.SOC_MODEL.equals(Build.UNKNOWN)))
    {
      return Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
    }
    SysInfoSingleTon theSysInfo = SysInfoSingleTon.getInstance();
    if (theSysInfo.CPUInfo_isARM && (theSysInfo.CPUInfo_ARM_CPUInfo.hardware != null))
    {
      return theSysInfo.CPUInfo_ARM_CPUInfo.hardware;
    }
    if (theSysInfo.CPUInfo_isX86 && (theSysInfo.CPUInfo_x86_ModelName != null))
    {
      return theSysInfo.CPUInfo_x86_ModelName;
    }

    return getBuildPropPlatform();
  }

  // The cores by type, e.g. "4x Cortex-A55 + 4x Cortex-A76", from the "CPU part" lines of
  // /proc/cpuinfo; "" where there are none (x86).
  public static String getCPUCoreArchitecture_Str_New()
  {
    String cpuInfo = readSystemFile_Str_New("/proc/cpuinfo");
    LinkedHashMap<String, Integer> cores = new LinkedHashMap<String, Integer>();
    for (String part : (cpuInfo != null) ? cpuInfoValues(cpuInfo, "CPU part") : new ArrayList<String>())
    {
      String name = "CPU part " + part;
      for (int j = 0; j < ARM_CORES.length; j += 2)
      {
        if (("0x" + ARM_CORES[j]).equalsIgnoreCase(part))
        {
          name = "Cortex-" + ARM_CORES[j + 1];
        }
      }
      cores.put(name, cores.containsKey(name) ? cores.get(name) + 1 : 1);
    }
    String ret = "";
    for (Map.Entry<String, Integer> core : cores.entrySet())
    {
      ret += (ret.length() > 0 ? " + " : "") + core.getValue() + "x " + core.getKey();
    }

    return ret;
  }

  // All cores, online or not
  public static int getCPUCoreCount()
  {
    int count = listSorted("/sys/devices/system/cpu", "cpu\\d+").size();

    return (count > 0) ? count : Runtime.getRuntime().availableProcessors();
  }

  // { min, max } of the GPU's devfreq clock in MHz, or null
  public static long[] getGPUClockRange_MHz()
  {
    File dir = findGPUDevFreqDir();
    long min = (dir != null) ? readLong(dir + "/min_freq") : -1;
    long max = (dir != null) ? readLong(dir + "/max_freq") : -1;

    // devfreq counts in Hz
    return ((min >= 0) && (max > 0)) ? new long[] { min / 1000000, max / 1000000 } : null;
  }

  // The GPU clock in MHz, or -1 if it is unknown
  public static Long getCurrentGPUClock_MHz()
  {
    File dir = findGPUDevFreqDir();
    long hz = (dir != null) ? readLong(dir + "/cur_freq") : -1;
    if (hz < 0)
    {
      hz = readLong("/sys/class/kgsl/kgsl-3d0/gpuclk");
    }

    return (hz < 0) ? Long.valueOf(-1) : Long.valueOf(hz / 1000000);
  }

  // The GPU load in percent (Adreno, else Mali), or -1 if it is unknown
  public static int getGPUUtilization()
  {
    long load = readLong("/sys/class/kgsl/kgsl-3d0/gpu_busy_percentage");

    return (int) ((load >= 0) ? load : readLong("/sys/class/misc/mali0/device/utilization"));
  }

  // The battery from the sticky ACTION_BATTERY_CHANGED intent; with chargeRate the BatteryManager
  // current averaged over samples readings, with rawChargeRate the sysfs current. Null if there is
  // no battery intent.
  public static BatteryInfo getBatteryInfo(Context context, int samples, boolean chargeRate, boolean rawChargeRate)
  {
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (intent == null)
    {
      return null;
    }

    BatteryInfo batt = new BatteryInfo();
    batt.powerSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    batt.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    if ((level >= 0) && (scale > 0))
    {
      batt.level = (level * 100 / scale) + " %";
    }

    BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    long sum = 0;
    int count = 0;
    for (int i = 0; chargeRate && (bm != null) && (i < samples); i++)
    {
      if (i > 0)
      {
        SystemClock.sleep(100);
      }
      // In µA, positive while charging; Integer.MIN_VALUE where it is not supported
      int uA = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
      if (uA != Integer.MIN_VALUE)
      {
        sum += uA;
        count++;
      }
    }
    if (count > 0)
    {
      batt.chargeRate_uA = (int) (sum / count);
      batt.chargeRate_Str = String.format(Locale.ENGLISH, "%.1f", batt.chargeRate_uA / 1000f);
    }

    String raw = rawChargeRate ? readTrimmed("/sys/class/power_supply/battery/current_now") : null;
    if ((raw != null) && raw.matches("-?\\d{1,9}"))
    {
      batt.chargeRate_uA_Raw = Integer.parseInt(raw);
    }

    return batt;
  }

  // The codename of a release such as "4.4.2", or ""
  public static String decodeAndroidRelease_New(String release)
  {
    String[] v = (release + ".0").split("\\.");
    try
    {
      int major = Integer.parseInt(v[0]);
      int minor = Integer.parseInt(v[1]);
      switch (major)
      {
        case 1:
          return (minor == 5) ? "Cupcake" : (minor == 6) ? "Donut" : "";
        case 2:
          return (minor <= 1) ? "Eclair" : (minor == 2) ? "Froyo" : "Gingerbread";
        case 4:
          return (minor == 0) ? "Ice Cream Sandwich" : (minor <= 3) ? "Jelly Bean" : "KitKat";
        default:
          return ((major >= 3) && (major < 3 + CODENAMES.length)) ? CODENAMES[major - 3] : "";
      }
    }
    catch (NumberFormatException e)
    {
      return "";
    }
  }

  public static boolean isAndroidEmulator()
  {
    return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") ||
      Build.HARDWARE.contains("ranchu") || getSystemProperty("ro.kernel.qemu").equals("1");
  }

  // Rooted: a test-keys build, an su binary, or a root manager app
  public static boolean checkRootedDevice(Context context)
  {
    boolean rooted = (Build.TAGS != null) && Build.TAGS.contains("test-keys");
    for (String dir : new String[] { "/sbin", "/su/bin", "/system/bin", "/system/xbin" })
    {
      rooted |= new File(dir, "su").exists();
    }
    for (String pkg : new String[] { "com.topjohnwu.magisk", "eu.chainfire.supersu" })
    {
      try
      {
        context.getPackageManager().getPackageInfo(pkg, 0);
        rooted = true;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        // Not installed
      }
    }

    return rooted;
  }

  // The mount points in /proc/mounts that hold user or SD card storage
  public static ArrayList<String> getSDCardMountPoints()
  {
    ArrayList<String> ret = new ArrayList<String>();
    String mounts = readSystemFile_Str_New("/proc/mounts");
    // Each line is "device mountpoint fstype options dump pass".
    for (String line : (mounts != null) ? mounts.split("\n") : new String[0])
    {
      String[] f = line.split("\\s+");
      if ((f.length > 1) && (!ret.contains(f[1])) &&
          (f[1].startsWith("/storage/") || f[1].startsWith("/mnt/media_rw/") || f[1].contains("sdcard")))
      {
        ret.add(f[1]);
      }
    }

    return ret;
  }

  // The whole content of a file, or null if it cannot be read
  public static String readSystemFile_Str_New(String path)
  {
    // Files under /proc and /sys report a size of 0, so read until the end.
    try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8"))
    {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[4096];
      for (int n; (n = reader.read(buf)) > 0; )
      {
        sb.append(buf, 0, n);
      }
      return sb.toString();
    }
    catch (IOException e)
    {
      return null;
    }
  }

  // The CPUID leaves from the Linux cpuid device (x86, needs root), or "". Reading 16 bytes at
  // offset N gives EAX, EBX, ECX and EDX of leaf N.
  public static String dumpCPUIDRegisters()
  {
    String ret = "";
    try (RandomAccessFile cpuid = new RandomAccessFile("/dev/cpu/0/cpuid", "r"))
    {
      for (long base : new long[] { 0, 0x80000000L })
      {
        // Leaf "base" gives the last leaf of its range; the bound keeps a bad value short.
        for (long leaf = base, max = base; (leaf <= max) && (leaf < base + 64); leaf++)
        {
          byte[] b = new byte[16];
          cpuid.seek(leaf);
          cpuid.readFully(b);
          ByteBuffer r = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
          int eax = r.getInt(), ebx = r.getInt(), ecx = r.getInt(), edx = r.getInt();
          max = (leaf == base) ? (eax & 0xFFFFFFFFL) : max;
          ret += String.format(Locale.ENGLISH, "%08X: EAX=%08X EBX=%08X ECX=%08X EDX=%08X\n",
            leaf, eax, ebx, ecx, edx);
        }
      }
    }
    catch (IOException e)
    {
      // No cpuid device, or no access to it
    }

    return ret;
  }

  // ---------------------------------------------------------------------------

  // A folder's entries, one a line; when any part is non-null, only the names holding one of the
  // parts (ignoring case). "" if the folder cannot be read.
  public static String enumDirContent(String dirName, String... parts)
  {
    String ret = "";
    for (File f : listSorted(dirName, ".*"))
    {
      String name = f.getName().toUpperCase(Locale.ENGLISH);
      boolean anyPart = false;
      boolean match = false;
      for (String part : parts)
      {
        anyPart |= (part != null);
        match |= (part != null) && name.contains(part.toUpperCase(Locale.ENGLISH));
      }
      ret += (match || !anyPart) ? f.getName() + "\n" : "";
    }

    return ret;
  }

  // Each thermal zone's type and temperature
  public static String enumTZTemps_New()
  {
    String ret = "";
    for (File zone : listSorted("/sys/class/thermal", "thermal_zone\\d+"))
    {
      String temp = readTrimmed(zone + "/temp");
      ret += (temp != null) ? zone.getName() + " [" + readTrimmed(zone + "/type") + "]: " + temp + "\n" : "";
    }

    return ret;
  }

  // Each hwmon temperature input with its sensor's name
  public static String enumHWMonTemps_New()
  {
    String ret = "";
    for (File hwmon : listSorted("/sys/class/hwmon", "hwmon\\d+"))
    {
      String name = readTrimmed(hwmon + "/name");
      for (File input : listSorted(hwmon.getPath(), "temp\\d+_input"))
      {
        String temp = readTrimmed(input.getPath());
        ret += (temp != null) ? hwmon.getName() + " [" + name + "] " + input.getName() + ": " + temp + "\n" : "";
      }
    }

    return ret;
  }

  // The files of each CPU's cpufreq folder
  public static String enumCPUFreqFolders_New()
  {
    String ret = "";
    for (File cpu : listSorted("/sys/devices/system/cpu", "cpu\\d+"))
    {
      String files = dumpFolderFiles(cpu + "/cpufreq");
      ret += (files.length() > 0) ? cpu.getName() + ":\n" + files + "\n" : "";
    }

    return ret;
  }

  // The files of each devfreq device (GPU, buses, ...)
  public static String enumDevFreqFolders_New()
  {
    String ret = "";
    for (File dev : listSorted("/sys/class/devfreq", ".*"))
    {
      String files = dumpFolderFiles(dev.getPath());
      ret += (files.length() > 0) ? dev.getName() + ":\n" + files + "\n" : "";
    }

    return ret;
  }

  public static String enumTelephonyManagerMethodNames_New(TelephonyManager telephonyManager)
  {
    return enumMethodNames(telephonyManager.getClass().getName());
  }

  public static String enumEthernetManagerMethodNames_New()
  {
    return enumMethodNames("android.net.EthernetManager");
  }

  public static String enumEthernetDevInfoMethodNames_New()
  {
    return enumMethodNames("android.net.ethernet.EthernetDevInfo");
  }

  // ---------------------------------------------------------------------------

  // The values of every "key : value" line of /proc/cpuinfo text
  static ArrayList<String> cpuInfoValues(String cpuInfo, String key)
  {
    ArrayList<String> ret = new ArrayList<String>();
    for (String line : cpuInfo.split("\n"))
    {
      int colon = line.indexOf(':');
      if ((colon > 0) && line.substring(0, colon).trim().equalsIgnoreCase(key))
      {
        ret.add(line.substring(colon + 1).trim());
      }
    }

    return ret;
  }

  private static String getSystemProperty(String key)
  {
    // android.os.SystemProperties is hidden from the SDK, so it is reached through reflection.
    try
    {
      Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
      return (String) get.invoke(null, key);
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static String readTrimmed(String path)
  {
    String s = readSystemFile_Str_New(path);

    return (s != null) ? s.trim() : null;
  }

  // The first number in a file, or -1
  private static long readLong(String path)
  {
    String s = readTrimmed(path);
    try
    {
      return (s != null) ? Long.parseLong(s.split("\\s+")[0]) : -1;
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  // A folder's entries matching the regex, by name; empty if the folder cannot be read
  private static ArrayList<File> listSorted(String dirName, String regex)
  {
    ArrayList<File> ret = new ArrayList<File>();
    File[] files = new File(dirName).listFiles();
    for (File f : (files != null) ? files : new File[0])
    {
      if (f.getName().matches(regex))
      {
        ret.add(f);
      }
    }
    Collections.sort(ret);

    return ret;
  }

  private static File findGPUDevFreqDir()
  {
    for (File dev : listSorted("/sys/class/devfreq", ".*"))
    {
      String name = dev.getName().toLowerCase(Locale.ENGLISH);
      if (name.contains("kgsl-3d0") || name.contains("mali") || name.endsWith("gpu"))
      {
        return dev;
      }
    }

    return null;
  }

  // "name: content" for each readable file in a folder
  private static String dumpFolderFiles(String dirName)
  {
    String ret = "";
    for (File f : listSorted(dirName, ".*"))
    {
      String value = f.isFile() ? readTrimmed(f.getPath()) : null;
      ret += (value != null) ? f.getName() + ": " + value + "\n" : "";
    }

    return ret;
  }

  // The sorted names of a class's own public methods, one a line; "" if the class is absent
  private static String enumMethodNames(String className)
  {
    TreeSet<String> names = new TreeSet<String>();
    try
    {
      for (Method m : Class.forName(className).getDeclaredMethods())
      {
        if (Modifier.isPublic(m.getModifiers()))
        {
          names.add(m.getName());
        }
      }
    }
    catch (ClassNotFoundException e)
    {
      return "";
    }

    return names.isEmpty() ? "" : TextUtils.join("\n", names) + "\n";
  }

  // The battery state that the report prints.
  public static class BatteryInfo
  {
    public int powerSource = 0; // BATTERY_PLUGGED_*, 0 on battery
    public String level = ""; // e.g. "85 %", "" if unknown
    public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public String chargeRate_Str = ""; // mA as text, "" if unknown
    public int chargeRate_uA = 0;
    public int chargeRate_uA_Raw = Integer.MIN_VALUE; // sysfs µA; MIN_VALUE if none
  }

  // ===========================================================================

}
