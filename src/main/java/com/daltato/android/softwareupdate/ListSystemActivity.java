/*
 * Lists the installed packages that are left out of the user-app list and opens SystemActivity for
 * the tapped one. onCreate first collects the package name of every installed application. It then
 * builds the user-app set with the same rule as the application list: no FLAG_SYSTEM and a
 * non-empty label. Finally it removes each of those names from the full list. What remains is
 * mostly system-image packages, plus any non-system package whose label is empty. The adapter and
 * the click handler index listSystem by row position, and each row's details are fetched from the
 * PackageManager when it is bound.
 */
package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListSystemActivity extends Activity implements AdapterView.OnItemClickListener {

    TextView textTitle;
    ImageButton ib_back;
    ListView lv;

    String date;

    PackageManager manager;
    PackageInfo info;

    List<PackageInfo> packs;
    List<ApplicationInfo> packages;

    ArrayList<String> updateListPK;
    List<String> listInstall = new ArrayList<>();
    /**
     * Starts as every installed application and ends as that set minus listInstall. The order is
     * that of getInstalledApplications.
     */
    List<String> listSystem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        SimpleDateFormat curFormat = new SimpleDateFormat("yyyy");
        date = curFormat.format(new Date());

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("System List");

        lv = (ListView) findViewById(R.id.placelist);

        Intent intent = getIntent();
        updateListPK = intent.getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());

        manager = getPackageManager();
        // GET_META_DATA makes each ApplicationInfo carry its metaData bundle; only packageName is
        // read from it here.
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);

        for (ApplicationInfo packageInfo : packages) {
            listSystem.add(packageInfo.packageName);
        }


        // Packages skipped by this filter are never added to listInstall, so they are not
        // subtracted and stay in listSystem.
        for (PackageInfo info : packs) {

            if (info == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // FLAG_SYSTEM: This application is installed as part of a system
                //image
                continue;
            }
            CharSequence appName = info.applicationInfo.loadLabel(manager);

            Log.e("pkgMgr", appName.length() + "");
            // A non-system package with an empty label is not added to listInstall, so it also
            // stays in listSystem.
            if (appName == null || appName.toString().length() <= 0) {
                //Don't add if there is no app name.
            } else {
                listInstall.add(info.packageName);
                Log.e("pkgMgr", info.packageName);
            }
        }

        // List.remove(Object) deletes the first element equal by equals and leaves the list
        // unchanged when the name is absent. Each pass scans the list. For example, listSystem [a,
        // b, c] with listInstall [b] becomes [a, c].
        for (int i = 0; i < listInstall.size(); i++) {
            listSystem.remove(listInstall.get(i));
        }

        Log.e("pkgSize", listSystem.size() + "");

        // The adapter is attached only after the subtraction, so the first layout already counts
        // the final listSystem.
        ImageAdapter imageAdpt = new ImageAdapter(this);
        lv.setAdapter(imageAdpt);


        lv.setOnItemClickListener(this);


    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {

        Intent intent = new Intent(ListSystemActivity.this, SystemActivity.class);
        // The row position indexes listSystem directly, matching how getView bound that row.
        intent.putExtra("DetailAPK", listSystem.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listSystem.size();
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * A new row is inflated once and its views are cached in a ViewHolder kept as the view's
         * tag, which recycled rows reuse. All four views are set on every call, so a recycled row
         * shows only the current package.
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
                info = manager.getPackageInfo(listSystem.get(position), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }


            //get application Icon
            Drawable appIcon = null;
            try {
                // If the icon lookup fails, appIcon stays null, and setting null clears any icon a
                // recycled row still holds.
                appIcon = getPackageManager().getApplicationIcon(listSystem.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            holder.imgIcon.setImageDrawable(appIcon);
            holder.txtName.setText(info == null ? "" : info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtPackage.setText(listSystem.get(position) + "");
            holder.txtVersion.setText(info == null ? "" : info.versionName + "");


            return convertView;
        }

        class ViewHolder {

            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;
        }
    }
}
