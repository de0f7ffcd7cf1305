/*
 * Exercises InfoPage's report text, SystemDetailsActivity's mail sending and three SysInfo helpers
 * under Robolectric. InfoPage tests fill a page through addListItem and compare the output of
 * reportPage. Send tests click the send view and unwrap the chooser through sentMail. SysInfo
 * tests read files created in a per-test temporary folder.
 */
package com.daltato.android.softwareupdate.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daltato.android.softwareupdate.R;
import com.daltato.android.softwareupdate.SystemDetailsActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest
{
  /**
   * TemporaryFolder makes a new directory before each test and removes it afterwards, so file
   * names never clash between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void reportPagePrintsDividersColonsAndAppVersionOncePerItem()
  {
    InfoPage page = new InfoPage(new ArrayList<InfoPage.ListItem>());
    page.addListItem("Device", "", InfoPage.IID_DIV_DEVICE_1ST, 0);
    page.addListItem("Model", "Pixel", 0, 1);
    page.addListItem("Note:", "x", 0, 2);
    page.addListItem("Android", "", InfoPage.IID_DIV_DEVICE, 3);
    page.addListItem("App", "1.0|||7", InfoPage.IID_APP, 4);

    // The item types shape the output. The first-device divider prints only its heading, while the
    // later IID_DIV_DEVICE divider puts a blank line before its heading. "Note:", which already
    // ends in a colon, gets no second colon. The IID_APP value 1.0|||7 prints as 1.0(v7).
    assertEquals("<< Device >>\nModel: Pixel\nNote: x\n\n<< Android >>\nApp: 1.0(v7)\n",
      page.reportPage(false));
  }

  @Test
  public void reportPageHidesPrivateValueOnlyInFullReport()
  {
    InfoPage page = new InfoPage(new ArrayList<InfoPage.ListItem>());
    page.addListItem("Android ID", "abc123", InfoPage.IID_PRIVATE, 0);

    // The flag selects the full report: true masks an IID_PRIVATE value as < private >, and false
    // prints it as given.
    assertEquals("Android ID: < private >\n", page.reportPage(true));
    assertEquals("Android ID: abc123\n", page.reportPage(false));
  }

  @Test
  public void sendWithAddressMailsFullReport()
  {
    SystemDetailsActivity activity = Robolectric.buildActivity(SystemDetailsActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.report_email)).setText("dev@example.com");
    // With an address filled in, the mail must carry the summary header plus the System, External
    // Dirs, /proc/cpuinfo and Comment sections.
    activity.findViewById(R.id.report_send).performClick();

    Intent mail = sentMail(activity);
    assertArrayEquals(new String[] { "dev@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    String text = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.startsWith("<<< Sysinfo Summary (English) >>>\n"));
    for (String section : new String[] { "\n<<< System >>>\n\n<< Device >>\n",
      "\n<<< External Dirs >>>\n\n", "\n<<< /proc/cpuinfo >>>\n", "\n<<< Comment >>>\n" })
    {
      assertTrue(section, text.contains(section));
    }
    // Fails if any heading line ending in >>> is followed by a blank line and then text starting
    // with 1.1.
    assertFalse(text, text.contains(">>>\n\n1.1"));
  }

  @Test
  public void sendWithEmptyAddressMailsOnlySystemPage()
  {
    SystemDetailsActivity activity = Robolectric.buildActivity(SystemDetailsActivity.class).setup().get();
    activity.findViewById(R.id.report_send).performClick();

    String text = sentMail(activity).getStringExtra(Intent.EXTRA_TEXT);
    // With no address, the mail body must equal the on-screen report exactly, so no summary or
    // other section is added.
    assertEquals(((TextView) activity.findViewById(R.id.report_text)).getText().toString(), text);
    assertFalse(text, text.contains("Sysinfo Summary"));
  }

  private static Intent sentMail(Activity activity)
  {
    // The activity must start a chooser whose EXTRA_INTENT holds the mail intent, typed
    // message/rfc822; both failures show up here as assertion errors.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("message/rfc822", mail.getType());
    return mail;
  }

  @Test
  public void readSystemFileGivesWholeContentOrNull() throws IOException
  {
    File file = tmp.newFile("gpu_clock");
    try (FileWriter w = new FileWriter(file))
    {
      w.write("450\n");
    }

    // The trailing newline survives, so the content comes back unchanged. A missing path yields
    // null.
    assertEquals("450\n", SysInfo.readSystemFile_Str_New(file.getPath()));
    assertNull(SysInfo.readSystemFile_Str_New(tmp.getRoot() + "/missing"));
  }

  @Test
  public void enumDirContentKeepsNamesHoldingAnyPart() throws IOException
  {
    tmp.newFile("libOpenCL.so");
    tmp.newFile("libvulkan.so");
    tmp.newFile("libc.so");
    String dir = tmp.getRoot().getPath();

    // Filters are upper case while the names are mixed case, and the nulls are ignored, so libc.so
    // matches neither filter. Unfiltered, libOpenCL.so comes before libc.so, which fits plain
    // string order because upper-case O sorts before lower-case c. A missing directory gives an
    // empty string.
    assertEquals("libOpenCL.so\nlibvulkan.so\n",
      SysInfo.enumDirContent(dir, "OPENCL", null, "VULKAN", null, null, null, null, null, null));
    assertEquals("libOpenCL.so\nlibc.so\nlibvulkan.so\n",
      SysInfo.enumDirContent(dir, null, null, null, null, null, null, null, null, null));
    assertEquals("", SysInfo.enumDirContent(dir + "/missing", null, null, null, null, null, null, null, null, null));
  }

  @Test
  public void decodeAndroidReleaseNamesMajorAndMinorReleases()
  {
    // Releases come as two-part, three-part (4.4.2 still gives KitKat) or single-number forms like
    // 15. An unknown number gives an empty string.
    assertEquals("Jelly Bean", SysInfo.decodeAndroidRelease_New("4.1"));
    assertEquals("KitKat", SysInfo.decodeAndroidRelease_New("4.4.2"));
    assertEquals("Vanilla Ice Cream", SysInfo.decodeAndroidRelease_New("15"));
    assertEquals("", SysInfo.decodeAndroidRelease_New("99"));
  }
}
