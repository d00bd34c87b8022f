/*
 * Turns a list of package-name strings into clickable rows that show each app's label and icon.
 * getView recycles rows through a ViewHolder kept in the row's tag and looks up package info
 * through GetAppInfo on every bind. It wires taps on the row background and on the icon to
 * MainActivity.startApplication with that position's package name. getCount treats a null list as
 * empty, while getItem and getView index the list directly.
 */
package com.zenvotix.awlauncher.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotix.awlauncher.MainActivity;
import com.zenvotix.awlauncher.R;
import com.zenvotix.awlauncher.log.KHLog;
import com.zenvotix.awlauncher.util.GetAppInfo;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> list;

    public ItemAdapter(Context mContext, List<String> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the hosting view shows nothing instead of calling size
        // on null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        LinearLayout linearLayout;
        // A recycled row already carries its ViewHolder in its tag, set in the else branch, so the
        // child views need no new findViewById lookups.
        if (contentView != null) {
            linearLayout = (LinearLayout) contentView;
            holder = (ViewHolder) contentView.getTag();
        } else {
            holder = new ViewHolder();
            linearLayout = (LinearLayout) inflater.inflate(
                    R.layout.item, null);
            holder.imageView = linearLayout.findViewById(R.id.imageView1);
            holder.textView = linearLayout.findViewById(R.id.textView);
            holder.linear_bgLayout = linearLayout.findViewById(R.id.linear_item);
            // Storing the holder in the tag is what lets the recycled branch above recover it.
            linearLayout.setTag(holder);
        }
        Log.d("hu", "***********pkgName=" + list.get(position));
        String packName = list.get(position);
        // The settings package shows the same text and icon as the settings shortcut.
        if (!packName.equals("com.bluestacks.appsettings")) {
            // When no package info is found, the row shows the literal text "null", and the image
            // view keeps whatever icon it last held.
            GetAppInfo appInfo = new GetAppInfo(mContext);
            PackageInfo mPackageInfo = appInfo.getAppInfoByPkg(packName);
            if (mPackageInfo != null) {
                holder.textView.setText(mPackageInfo
                        .applicationInfo.loadLabel(
                                mContext.getPackageManager()).toString());
                holder.imageView.setImageDrawable(mPackageInfo.applicationInfo
                        .loadIcon(mContext.getPackageManager()));
            } else {
                holder.textView.setText("null");
            }
        } else {
            holder.textView.setText(R.string.set_text);
            holder.imageView.setImageResource(R.drawable.set_icon);
        }
        // Listeners are reattached on every bind because a recycled row may now stand for another
        // position. Each listener captures the final position and reads the list at click time, so
        // it launches whatever name then sits at that index.
        holder.linear_bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KHLog.KHLog("MainActivity", "baoming===" + list.get(position));
                MainActivity.startApplication(mContext, list.get(position));
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KHLog.KHLog("MainActivity", "baoming===" + list.get(position));
                MainActivity.startApplication(mContext, list.get(position));
            }
        });
        return linearLayout;
    }

    /**
     * Holds one row's three child views, so they are looked up once per inflated row.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public LinearLayout linear_bgLayout;
    }
}
