/*
 * Runs the home screen. onCreate places a smart banner ad in the adView container and sets up the
 * navigation drawer with the toolbar. It gives six ripple tiles handlers that open
 * AppUpdaterActivity, SystemAppActivity, ScanActivity or SystemDetailsActivity, the device info
 * settings, or a share chooser; five of them also call ShowFullAds, which loads an interstitial
 * and shows it once it has loaded. Drawer choices arrive in onNavigationDrawerItemSelected, where
 * position 1 calls listSystem to rebuild listAppSystem and bind ImageAdapterSystem to the list.
 * The adapters and onItemClick index listAppSystem by row position, and getView also relies on the
 * manager field that listSystem sets.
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
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity  implements AdapterView.OnItemClickListener{

    public static SharedPreferences preferences;
    public static boolean valueOfLaunchCountModified = false;

    String date;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;
    Context mContext;
    ListView lv;
    PackageManager manager;
    /**
     * Every installed application, as returned with GET_META_DATA; listSystem takes their package
     * names as its starting list.
     */
    List<ApplicationInfo> packages;
    /**
     * Installed packages fetched with no extra flags, used to find the non-system apps whose names
     * are dropped from listAppSystem.
     */
    List<PackageInfo> packs;
    /**
     * Each getView call writes it for the row being bound and reads it straight after, so it holds
     * only the package of the latest row.
     */
    PackageInfo info;
    /**
     * Package names in list order: row n of the adapter and position n in onItemClick both read
     * entry n.
     */
    List<String> listAppSystem = new ArrayList<String>();
    /**
     * Non-system packages with a non-empty label. Each is removed from listAppSystem, so what
     * remains is the system apps plus any user app whose label is empty.
     */
    List<String> listInstall = new ArrayList<String>();
    TextView textSubTitle;
    String listTitle;
    /**
     * Each ShowFullAds call replaces it with a new instance, and showInterstitial reads whichever
     * instance is current.
     */
    private InterstitialAd mInterstitialAd;
    RippleView riple_uninstall3;
    RippleView riple_uninstall4;
    RippleView riple_uninstall5;
    RippleView riple_uninstall6;
    RippleView riple_uninstall7;
    RippleView riple_uninstall2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The banner is built in code and added to the RelativeLayout with id adView; SMART_BANNER
        // makes it match the screen width.
        AdView bnr = new AdView(this);
        bnr.setAdSize(AdSize.SMART_BANNER);
        bnr.setAdUnitId(getString(R.string.admob_bnr));
        RelativeLayout ad = (RelativeLayout) findViewById(R.id.adView);
        ad.addView(bnr);
        AdRequest adRequest = new AdRequest.Builder().build();
        bnr.loadAd(adRequest);

        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mNavigationNavDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationNavDrawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);

        riple_uninstall2 = (RippleView) findViewById(R.id.riple_uninstall2);
        riple_uninstall2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(MainActivity.this, AppUpdaterActivity.class);
                // CLEAR_TOP reuses an AppUpdaterActivity already in the task and removes the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // loadAd returns at once and the interstitial appears only when onAdLoaded fires,
                // so starting the new screen does not wait for the ad.
                ShowFullAds();
            }
        });

        riple_uninstall3 = (RippleView) findViewById(R.id.riple_uninstall3);
        riple_uninstall3.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(MainActivity.this, SystemAppActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ShowFullAds();
                // Called after startActivity so that the slide animation applies to this
                // transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });

        riple_uninstall4 = (RippleView) findViewById(R.id.riple_uninstall4);
        riple_uninstall4.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {

                // There is no CLEAR_TOP here, so each tap starts a fresh ScanActivity, which
                // begins a new scan in its onCreate.
                Intent intent = new Intent(MainActivity.this,ScanActivity.class);

                startActivity(intent);
                ShowFullAds();

            }
        });


        riple_uninstall5 = (RippleView) findViewById(R.id.riple_uninstall5);
        riple_uninstall5.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {
                // NEW_TASK starts the system's device info screen in its own task instead of in
                // this app's task.
                startActivity(new Intent(
                        Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                ShowFullAds();

            }
        });

        riple_uninstall6 = (RippleView) findViewById(R.id.riple_uninstall6);
        riple_uninstall6.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(MainActivity.this,SystemDetailsActivity.class);


                // Here the ad request goes out before startActivity; because loading is
                // asynchronous, the order only changes when the request is sent.
                ShowFullAds();

                startActivity(intent);

            }
        });

        riple_uninstall7 = (RippleView) findViewById(R.id.riple_uninstall7);
        riple_uninstall7.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override

            public void onComplete(RippleView rippleView) {
                // This tile calls no ShowFullAds. createChooser makes the system ask for a target
                // app each time instead of using a saved default.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Your body here";
                String shareSub = "Your subject here";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

            }
        });
    }

    /**
     * Fills the list view with the system apps.
     */
    public void listSystem() {
        // Both lists are cleared first, so choosing the drawer item again rebuilds them instead of
        // appending duplicates.
        listAppSystem.clear();
        listInstall.clear();
        listTitle = "System List";
        textSubTitle = (TextView) findViewById(R.id.textSubView);
        textSubTitle.setText("System List By Example Dev Team");

        lv = (ListView) findViewById(R.id.placelist);
        manager = getPackageManager();
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);


        for (ApplicationInfo packageInfo : packages) {
            listAppSystem.add(packageInfo.packageName);
        }
        for (PackageInfo pk : packs) {
            // Keeps packages without FLAG_SYSTEM, so system apps are never added to listInstall
            // and stay in listAppSystem.
            if (pk != null && (pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                CharSequence appName = pk.applicationInfo.loadLabel(manager);
                Log.e("pkgMgr",""+appName.length());
                // A user app with an empty label is not added, so it stays in the list with the
                // system apps.
                if (appName != null && appName.toString().length() > 0) {
                    listInstall.add(pk.packageName);
                    Log.e("pkgMgr", pk.packageName);
                }
            }
        }
        // remove(Object) drops the first matching name. Example: 120 installed apps, 40 of them
        // labelled user apps, leave 80 rows.
        for (int i = 0; i < listInstall.size(); i++) {
            listAppSystem.remove(listInstall.get(i));
        }
        Log.e("pkgSize", "" + listAppSystem.size());
        // A new adapter is set on each call, so the list view picks up the rebuilt listAppSystem
        // and the manager assigned above.
        lv.setAdapter(new ImageAdapterSystem(this));
        lv.setOnItemClickListener(this);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes listAppSystem in the same order the adapter bound the rows, so the
        // extra names the package on the tapped row.
        Intent intent = new Intent(MainActivity.this, AppActivity.class);
        intent.putExtra("DetailAPK", listAppSystem.get(position));
        intent.putExtra("listTitle", listTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
    /**
     * Binds one row per listAppSystem entry, looking up the name, version and icon from
     * PackageManager each time a row is shown.
     */
    public class ImageAdapterSystem extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterSystem(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // The count follows listAppSystem; listSystem sets a new adapter after refilling that
            // list.
            return listAppSystem.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered. Its child views are looked
            // up once and kept in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();

                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtPackage = (TextView) convertView.findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView.findViewById(R.id.txtVersion);

                convertView.setTag(holder);
            } else {
                // A recycled row returns its ViewHolder, which saves the findViewById calls.
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Uses the manager field, so listSystem must have run before any row is bound.
                info = manager.getPackageInfo(listAppSystem.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }
            Drawable appIcon = null;
            try {
                // If the package is gone, appIcon stays null, and setImageDrawable(null) clears
                // any icon left over from the recycled row.
                appIcon = getPackageManager().getApplicationIcon(listAppSystem.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(appIcon);
            CharSequence applicationName = info == null ? "" : info.applicationInfo.loadLabel(getPackageManager());
            holder.txtName.setText("" + applicationName.toString());
            holder.txtPackage.setText("" + listAppSystem.get(position));
            holder.txtVersion.setText(info == null ? "" : "Version " + info.versionName);

            return convertView;
        }


        /**
         * Caches the four child views of one row; the holder is stored as the row view's tag.
         */
        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;
        }
    }
    /**
     * Binds rows the same way ImageAdapterSystem does, reading the same listAppSystem and shared
     * info field, with its own ViewHolder type.
     */
    public class ImageAdapterApplication extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterApplication(Context context) {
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
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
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
            Drawable appIcon = null;
            try {
                appIcon = getPackageManager().getApplicationIcon(listAppSystem.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(appIcon);
            CharSequence applicationName = info == null ? "" : info.applicationInfo.loadLabel(getPackageManager());
            holder.txtName.setText("" + applicationName.toString());
            holder.txtPackage.setText("" + listAppSystem.get(position));
            holder.txtVersion.setText(info == null ? "" : "Version " + info.versionName);

            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;

        }
    }

/* Navigation*/
    public void onNavigationDrawerItemSelected(int position) {

    // Positions 0 to 5 mean: close the drawer only, system list, ScanActivity, device info
    // settings, SystemDetailsActivity and share chooser; any other position does nothing.
    switch (position) {
        case 0:
            mNavigationNavDrawerFragment.closeDrawer();
            break;

        case 1:
            // Rebuilds listAppSystem and rebinds the list view inside this activity. Apart from 0,
            // this is the one choice that stays on this screen.
            listSystem();
            mNavigationNavDrawerFragment.closeDrawer();

            break;

        case 2:
            Intent scanIntent = new Intent(MainActivity.this, ScanActivity.class);
            startActivity(scanIntent);
            mNavigationNavDrawerFragment.closeDrawer();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            break;

        case 3:
            startActivity(new Intent(
                    Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            break;

        case 4:
            Intent detailsIntent = new Intent(MainActivity.this, SystemDetailsActivity.class);
            startActivity(detailsIntent);
            mNavigationNavDrawerFragment.closeDrawer();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            break;
        case 5:

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Your body here";
            String shareSub = "Your subject here";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
            break;
    }
}

    public void ShowFullAds() {
        // Each call creates a fresh InterstitialAd and replaces the field.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_int));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener shows the ad as soon as loading completes, with no further user action.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }
    private void showInterstitial() {
        // isLoaded guards show(), which needs an ad that has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
