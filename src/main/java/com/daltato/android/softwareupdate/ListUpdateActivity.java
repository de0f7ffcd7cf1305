/*
 * Shows the package names passed in the "PkListUpdate" intent extra, in the order given, and opens
 * AppActivity for the tapped one. Unlike the other lists, it does no filtering of its own; the
 * caller decides the contents. updateListPK is the single source for both the adapter and the
 * click handler, so row n always refers to updateListPK.get(n). Label, version and icon are looked
 * up from the PackageManager when each row is bound.
 */
package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class ListUpdateActivity extends Activity implements AdapterView.OnItemClickListener {

    TextView textTitle;
    ImageButton ib_back;
    ListView lv;

    String date;

    PackageManager manager;
    /**
     * Written by getView on every bind, so it holds only the package of the latest row.
     */
    PackageInfo info;


    /**
     * getStringArrayListExtra returns null when the extra is absent, and getCount calls size on
     * this list, so the caller must supply "PkListUpdate".
     */
    ArrayList<String> updateListPK;
    /**
     * Holds the same text as the on-screen title, so onItemClick can pass it to the detail screen
     * as "listTitle".
     */
    String listTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        SimpleDateFormat curFormat = new SimpleDateFormat("yyyy");
        date = curFormat.format(new Date());

        String title = "Update List";

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(title);
        listTitle = title;

        lv = (ListView) findViewById(R.id.placelist);

        Intent intent = getIntent();
        updateListPK = intent.getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());

        // The adapter uses this manager for each row's package lookup, so it must be set before
        // the adapter is attached.
        manager = getPackageManager();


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

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

        Intent intent = new Intent(ListUpdateActivity.this, AppActivity.class);
        // The row position indexes the caller-supplied list directly, matching the row that
        // getView bound.
        intent.putExtra("DetailAPK", updateListPK.get(position));
        intent.putExtra("listTitle", listTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return updateListPK.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Rows are inflated once, with their views cached in a ViewHolder tag that recycled rows
         * reuse. Every view is set on each call, so nothing from an earlier position stays
         * visible.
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
                // The names come from the caller and may not be installed; a lookup failure leaves
                // info null.
                info = manager.getPackageInfo(updateListPK.get(position), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Removed after the list was built: the row shows no name or version, rather than
                // those of the row bound before.
                info = null;
            }


            //get application Icon
            Drawable appIcon = null;
            try {
                // If the icon lookup fails, appIcon stays null and the row's image is cleared.
                appIcon = getPackageManager().getApplicationIcon(updateListPK.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            holder.imgIcon.setImageDrawable(appIcon);
            holder.txtName.setText(info == null ? "" : info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtPackage.setText(updateListPK.get(position) + "");
            // For example, versionName "2.1" shows as "Version 2.1". An unresolved package shows
            // empty text rather than the bare prefix.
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
}
