/*
 * Lists the packages on the device that count as system apps and opens a details screen for the
 * tapped one. onCreate adds a smart banner ad, wires the back button when a flag is set, and calls
 * listSystem. listSystem builds listAppSystem from PackageManager and sets the adapter.
 * ImageAdapterSystem reads listAppSystem by position and looks up each row's icon, label and
 * version name when the row is bound, while onItemClick passes the package name at the same
 * position on to AppActivity. Both index the same list, so any change to it needs the adapter to
 * be refreshed.
 */
package com.daltato.android.softwareupdate;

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

public class SystemAppActivity extends Activity implements AdapterView.OnItemClickListener
{
    String listTitle;
    TextView textSubTitle;
    ListView lv;
    PackageManager manager;
    /**
     * info is overwritten each time getView binds a row, so it only holds data for the row bound
     * last.
     */
    PackageInfo info;
    List<PackageInfo> packs;
    List<ApplicationInfo> packages;
    /**
     * Package names shown in the list, in the order getInstalledApplications returned them, minus
     * those removed in listSystem.
     */
    List<String> listAppSystem = new ArrayList<String>();
    /**
     * Scratch list of non-system packages that have a non-empty label. listSystem rebuilds it and
     * uses it only to filter listAppSystem.
     */
    List<String> listInstall = new ArrayList<String>();
    Context mContext;
    int launchCount;
    String date;
    public static boolean valueOfLaunchCountModified;
    public static SharedPreferences preferences;
    ImageView ib_back;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        // The banner is created in code and added to the layout's adView container before the ad
        // request is made. SMART_BANNER sizes it to the screen width, and the unit id comes from
        // the admob_bnr string resource.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(this.getString(R.string.admob_bnr));
        final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
        adLayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The back button gets its listener only while this flag is true; otherwise tapping it
        // does nothing.
        if (TimepassVideoStatusClub_Const.isActive_Flag)
        {
            ib_back = (ImageView) findViewById(R.id.ib_back);
            ib_back.setOnClickListener(new BackClickListener());
        }

        listSystem();
    }

    /**
     * Row adapter over listAppSystem. getItem and getItemId return placeholders, so callers index
     * listAppSystem by position directly, as onItemClick does.
     */
    public class ImageAdapterSystem extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterSystem(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listAppSystem.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: a row layout is inflated only when no recycled view is
         * offered, and its child views are cached in the tag so recycled rows skip findViewById.
         * Package data is looked up again on every bind, not cached.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtPackage = (TextView) convertView.findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView.findViewById(R.id.txtVersion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                info = manager.getPackageInfo(listAppSystem.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }
            Drawable drawable = null;
            try {
                // A failed lookup leaves drawable null, which clears any icon left on a recycled
                // row.
                drawable = getPackageManager().getApplicationIcon(listAppSystem.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            holder.imgIcon.setImageDrawable(drawable);
            holder.txtName.setText(info == null ? "" : info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtPackage.setText(listAppSystem.get(position) + "");
            holder.txtVersion.setText(info == null ? "" : "Version " + info.versionName);
            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName, txtPackage, txtVersion;
        }
    }

    /**
     * Same back behaviour as in SystemActivity: finish, then a slide-to-the-right exit animation.
     */
    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Rebuilds both lists from scratch and clears them first, so a repeated call does not append
     * duplicates. A package stays in the list when it is not in listInstall.
     */
    public void listSystem() {
        listAppSystem.clear();
        listInstall.clear();
        listTitle = "System List";
        textSubTitle = (TextView) findViewById(R.id.textSubView);
        lv = (ListView) findViewById(R.id.placelist);
        manager = getPackageManager();
        // Only packageName is taken from each entry here.
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);
        for (ApplicationInfo packageInfo : packages)
        {
            listAppSystem.add(packageInfo.packageName);
        }
        // This second pass collects the packages to drop: those without FLAG_SYSTEM whose label is
        // non-empty. For example, with a (system), b (not system, label "B") and c (not system,
        // empty label), listInstall becomes [b] and listAppSystem ends as [a, c]. The list
        // therefore holds system packages plus any non-system ones without a label.
        for (PackageInfo inf : packs)
        {
            if (inf != null)
            {
                if ((inf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                {
                    // third-party application
                    CharSequence appName = inf.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr", "" + appName.length());
                    if (appName != null && appName.toString().length() > 0) {
                        listInstall.add(inf.packageName);
                        Log.e("pkgMgr", inf.packageName);
                    }
                }
            }
        }
        // remove(Object) drops the first equal string. Installed package names are unique, so one
        // call per name is enough.
        for (int i = 0; i < listInstall.size(); i++) {
            listAppSystem.remove(listInstall.get(i));
        }
        Log.e("pkgSize", "" + listAppSystem.size());
        // A new adapter is set each time, after the list is final, so the ListView sees the
        // filtered list.
        lv.setAdapter(new ImageAdapterSystem(this));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AppActivity.class);
        intent.putExtra("DetailAPK", listAppSystem.get(position));
        intent.putExtra("listTitle", listTitle);
        startActivity(intent);
        // Called right after startActivity so that the slide-in-from-left animation replaces the
        // default transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
