/*
 * Lists the apps the user installed and opens a detail screen for the tapped one. onCreate asks
 * the PackageManager for every installed package and keeps, in the order returned, the names of
 * those without FLAG_SYSTEM whose label is not empty. It then hands that list to an inner adapter.
 * The adapter and the item-click handler both index listPk by row position, so row n shows and
 * opens listPk.get(n). Only package names are stored; label, version and icon are fetched again
 * each time a row is bound.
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

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener {

    TextView textTitle;
    ImageButton ib_back;
    ListView lv;

    String date;

    PackageManager manager;
    /**
     * Written only by getView, because the loop in onCreate declares its own local info. It holds
     * the package of the most recently bound row.
     */
    PackageInfo info;

    List<PackageInfo> packs;
    List<ApplicationInfo> packages;
    /**
     * Package names in display order, filled once in onCreate before the adapter is attached.
     * getCount, getView and onItemClick all read it by position.
     */
    List<String> listPk = new ArrayList<>();
    ArrayList<String> updateListPK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        SimpleDateFormat curFormat = new SimpleDateFormat("yyyy");
        date = curFormat.format(new Date());

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("Application List");

        lv = (ListView) findViewById(R.id.placelist);

        Intent intent = getIntent();
        updateListPK = intent.getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());

        manager = getPackageManager();
        // Flag 0 asks for basic PackageInfo records with no optional sections such as activities
        // or permissions.
        packs = manager.getInstalledPackages(0);

        for (PackageInfo info : packs) {

            // The masked value is non-zero exactly when FLAG_SYSTEM is set, so apps that are part
            // of the system image are skipped here.
            if (info == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

                continue;
            }
            CharSequence appName = info.applicationInfo.loadLabel(manager);

            Log.e("pkgMgr", appName.length() + "");
            // Packages with an empty label are dropped, so every listed row has a visible name.
            if (appName == null || appName.toString().length() <= 0) {
                //Don't add if there is no app name.
            } else {
                listPk.add(info.packageName);
                Log.e("pkgMgr", info.packageName);

            }

        }

        // The adapter keeps no copy of the names; it reads listPk through the enclosing activity
        // whenever a row is counted or bound.
        ImageAdapter imageAdpt = new ImageAdapter(this);
        lv.setAdapter(imageAdpt);

        lv.setOnItemClickListener(this);
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The exit animation is chosen by calling overridePendingTransition right after
            // finish, so the screen slides out to the right.
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

        Intent intent = new Intent(ListApplicationActivity.this, AppActivity.class);
        // The ListView position equals the index in listPk, because getCount returns its size and
        // getView binds row n to listPk.get(n). The title extra tells the detail screen which list
        // it came from.
        intent.putExtra("DetailAPK", listPk.get(position));
        intent.putExtra("listTitle", "Application List");
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listPk.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * A new row is inflated from list_update, and its four views are looked up once and cached
         * in a ViewHolder stored as the view's tag. A recycled row reuses that holder. Every field
         * is set again on each call, so no content from the row's previous position stays visible.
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
                info = manager.getPackageInfo(listPk.get(position), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }


            //get application Icon
            Drawable appIcon = null;
            try {
                // The icon lookup is separate; if it fails, appIcon stays null and
                // setImageDrawable(null) clears the image a recycled row was showing.
                appIcon = getPackageManager().getApplicationIcon(listPk.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(appIcon);
            holder.txtName.setText(info == null ? "" : info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtPackage.setText(listPk.get(position) + "");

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
