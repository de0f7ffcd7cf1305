package com.daltato.android.softwareupdate.info;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SysInfoSingleTon class holds the system information that is gathered
 * once per process and shared by the report pages.
 */

public class SysInfoSingleTon
{
  // ---------------------------------------------------------------------------

  // Fields

  private static SysInfoSingleTon instance = null;

  // The device model used in the report summary. Starts empty; InfoPage fills it on first use.
  public String DB_Device_Model = "";

  public boolean CPUInfo_isARM = false;
  public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
  public boolean CPUInfo_isX86 = false;
  public String CPUInfo_x86_ModelName = null;

  // This app opens no GL context, so these stay empty and the report leaves them out.
  public String OGLES_Vendor = "";
  public String OGLES_Renderer = "";
  public String OGLES_Version = "";

  // ---------------------------------------------------------------------------

  /**
   * Constructor: parses /proc/cpuinfo.
   */
  private SysInfoSingleTon()
  {
    String cpuInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
    if (cpuInfo != null)
    {
      // ARM kernels list "CPU implementer" for each core, x86 kernels "vendor_id".
      CPUInfo_isARM = SysInfo.cpuInfoValues(cpuInfo, "CPU implementer").size() > 0;
      CPUInfo_isX86 = SysInfo.cpuInfoValues(cpuInfo, "vendor_id").size() > 0;

      CPUInfo_ARM_CPUInfo.hardware = firstOrNull(SysInfo.cpuInfoValues(cpuInfo, "Hardware"));
      CPUInfo_ARM_CPUInfo.chipName = firstOrNull(SysInfo.cpuInfoValues(cpuInfo, "Chip name"));
      if (CPUInfo_ARM_CPUInfo.hardware != null)
      {
        // Qualcomm part number in the Hardware line, e.g. "MSM8996" in
        // "Qualcomm Technologies, Inc MSM8996".
        Matcher m = Pattern.compile("\\b(MSM|APQ|SDM|SM)\\d{4}\\w*", Pattern.CASE_INSENSITIVE)
          .matcher(CPUInfo_ARM_CPUInfo.hardware);
        if (m.find())
        {
          CPUInfo_ARM_CPUInfo.msmHardware = m.group();
        }
      }
      if (CPUInfo_isX86)
      {
        CPUInfo_x86_ModelName = firstOrNull(SysInfo.cpuInfoValues(cpuInfo, "model name"));
      }
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Returns the single instance, creating it on the first call.
   */
  public static synchronized SysInfoSingleTon getInstance()
  {
    if (instance == null)
    {
      instance = new SysInfoSingleTon();
    }

    return instance;
  }

  // ---------------------------------------------------------------------------

  private static String firstOrNull(ArrayList<String> values)
  {
    return (values.size() > 0) ? values.get(0) : null;
  }

  // ---------------------------------------------------------------------------

  /**
   * The lines of /proc/cpuinfo that name an ARM chip; null where the line is absent.
   */
  public static class ARMCPUInfo
  {
    public String hardware = null;
    public String chipName = null;
    public String msmHardware = null;
  }

  // ===========================================================================

}
