/*
 * Lists the installed apps that are not system apps and opens AppActivity for the one tapped.
 * listApplication fills listApp with package names, keeping each package that lacks FLAG_SYSTEM
 * and has a non-empty label, and then attaches the adapter. The adapter holds only positions;
 * getView looks each package up again to draw its icon, label and version. A tap sends that row's
 * package name and the "Application List" title, which makes AppActivity show its launch and
 * uninstall cards. A banner ad is added at creation.
 */
package com.daltato.android.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltato.android.softwareupdate.navigation.NavigationDrawerFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppUpdaterActivity extends Activity implements AdapterView.OnItemClickListener {
    ListView lv;
    PackageManager manager;
    public static SharedPreferences preferences;
    public static boolean valueOfLaunchCountModified;
    ImageView ib_back;
    int launchCount;
    PackageInfo info;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    /**
     * Package names in the order getInstalledPackages returned them. Row positions index straight
     * into this list, both in getView and in onItemClick.
     */
    List<String> listApp = new ArrayList<String>();
    List<String> listInstall = new ArrayList<String>();
    TextView textSubTitle;
    String listTitle;
    String date;
    Context mContext;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        AdView adViewBanner = new AdView(this);
        adViewBanner.setAdSize(AdSize.SMART_BANNER);

        adViewBanner.setAdUnitId(getString(R.string.admob_bnr));
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
        layout.addView(adViewBanner);


        // instantiate an ad request object
        AdRequest request = new AdRequest.Builder().build();
        adViewBanner.loadAd(request);
        // The back image gets a listener only while this shared flag is true; otherwise tapping it
        // does nothing.
        if (TimepassVideoStatusClub_Const.isActive_Flag) {
            ib_back = (ImageView) findViewById(R.id.ib_back);

            ib_back.setOnClickListener(new BackClickListener());
        }


        listApplication();

    }

    public void listApplication() {
        // Both lists are cleared first, so a repeated call rebuilds them instead of appending
        // duplicates.
        listApp.clear();
        listInstall.clear();
        // Sent to AppActivity, where this exact title makes the launch and uninstall cards
        // visible.
        listTitle = "Application List";
        textSubTitle = (TextView) findViewById(R.id.textSubView);
        lv = (ListView) findViewById(R.id.placelist);
        manager = getPackageManager();
        packs = manager.getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if (pi != null) {
                // only user-installed (non-system) apps
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    CharSequence title = pi.applicationInfo.loadLabel(manager); // getting the title of the application
                    Log.e("pkgMgr", String.valueOf(title.length()));
                    // Packages whose label is empty are left out of the list.
                    if ((title != null) && (title.toString().length() > 0)) {
                        listApp.add(pi.packageName);
                        Log.e("pkgMgr", pi.packageName);
                    }
                }
            }

        }
        // The adapter reads listApp directly, so the list is filled before the adapter is
        // attached. Later changes need notifyDataSetChanged.
        lv.setAdapter(new ImageAdapterApplication(this));
        lv.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent i = new Intent(AppUpdaterActivity.this, AppActivity.class);
        // Row position indexes listApp, in the same order the adapter draws it.
        i.putExtra("DetailAPK", listApp.get(position));
        i.putExtra("listTitle", listTitle);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    public class ImageAdapterApplication extends BaseAdapter {
        private LayoutInflater mInflater;


        public ImageAdapterApplication(Context c) {
            mInflater = LayoutInflater.from(c);

        }

        @Override
        public int getCount() {
            return listApp.size();
        }

        /**
         * Rows are identified only by position; onItemClick reads listApp directly, so these stubs
         * are not consulted.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the tag, so the child views are found only
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_update, null);

                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtPackage = (TextView) convertView.findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView.findViewById(R.id.txtVersion);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Drawable appIcon = null;


            try {
                // info is a field shared by all rows and overwritten on each call; it is valid
                // only within this call.
                info = manager.getPackageInfo(listApp.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }


            // A failed icon lookup leaves appIcon null, which clears the icon left over from the
            // row this view showed before.
            try {
                appIcon = getPackageManager().getApplicationIcon(listApp.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(appIcon);
            holder.txtName.setText(info == null ? "" : "" + info.applicationInfo.loadLabel(getPackageManager()).toString());

            holder.txtPackage.setText("" + listApp.get(position));
            holder.txtVersion.setText(info == null ? "" : "Version " + info.versionName);
            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName, txtPackage, txtVersion;
        }
    }

    /**
     * Closes the list with the slide-right animation; no ad is requested on this path.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();

            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);


        }
    }
}
