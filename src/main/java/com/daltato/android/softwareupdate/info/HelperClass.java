package com.daltato.android.softwareupdate.info;

import android.content.Context;

import com.daltato.android.softwareupdate.R;

/**
 * The HelperClass class holds helpers shared by the information pages.
 */

public class HelperClass
{
  // ---------------------------------------------------------------------------

  /**
   * Returns the title of a page; index 0 is the System page.
   */
  public static String getPageTitle(Context context, int index)
  {
    return context.getResources().getStringArray(R.array.page_titles)[index];
  }

  // ===========================================================================

}
