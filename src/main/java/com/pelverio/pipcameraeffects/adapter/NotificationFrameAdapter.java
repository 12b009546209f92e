/*
 * Shows notification frames as a grid of thumbnails, each loaded from its FrameModel's FramePath
 * by the shared ImageLoader. A download badge marks frames whose IsAvailable flag is false. The
 * adapter owns a copy of the list made in the constructor, which notifyData swaps wholesale. Row
 * views are recycled through a tagged ViewHolder. A tap sends the cell position to the hosting
 * NotificationfPIPGridAcivity.
 */
package com.pelverio.pipcameraeffects.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverio.pipcameraeffects.NotificationfPIPGridAcivity;
import com.pelverio.pipcameraeffects.R;
import com.pelverio.pipcameraeffects.model.FrameModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class NotificationFrameAdapter extends BaseAdapter {

    /**
     * Adapter-owned frames; positions passed to getItem and getView are indexes into this list as
     * it stands now.
     */
    ArrayList<FrameModel> notificationList = new ArrayList<FrameModel>();
    int width;
    DisplayImageOptions options;
    ImageLoader imgLoader;
    private LayoutInflater mInflater;
    private Context mContext;

    public NotificationFrameAdapter(Context c, ArrayList<FrameModel> frameList, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(c);
        notificationList.addAll(frameList);
        mContext = c;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // One third of the screen width per cell; integer division drops the remainder, so 1081 px
        // still gives 360 px.
        width = screen_width / 3;
        // back_img covers both the loading state and an empty URI; the view is reset before
        // loading so a recycled cell drops its previous picture.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.back_img)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.back_img)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        this.imgLoader = imgLoader;
    }

    public int getCount() {
        return notificationList.size();
    }

    public Object getItem(int position) {
        return notificationList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pip_img_raw, null);
            // The height adds 70 px to the width, so a 360 px wide cell is 430 px tall; it is
            // applied only when a view is first inflated.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, (width + 70)));
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

        imgLoader.displayImage(notificationList.get(position).FramePath, holder.icon, options);
        // The badge visibility is set in both branches because recycled cells keep whatever the
        // last bound item left.
        if (notificationList.get(position).IsAvailable)
            holder.iv_download.setVisibility(View.GONE);
        else
            holder.iv_download.setVisibility(View.VISIBLE);
        // The position is captured per bind; the cast requires the host context to be a
        // NotificationfPIPGridAcivity, or the click throws ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((NotificationfPIPGridAcivity) mContext).itemClickOnGrid(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon, iv_download;
    }

    /**
     * Clearing before adding replaces the whole list rather than appending, then the grid is told
     * to redraw.
     */
    public void notifyData(ArrayList<FrameModel> updateframeList) {
        notificationList.clear();
        notificationList.addAll(updateframeList);
        notifyDataSetChanged();
    }

}
