/*
 * Feeds a grid of frame thumbnails. Each cell loads its FrameModel's FramePath through the shared
 * ImageLoader and shows a download badge while the frame is not available. The adapter holds its
 * own copy of the frame list, filled in the constructor and replaced as a whole by notifyData, so
 * edits to the caller's list stay unseen until notifyData runs. Views are recycled through a
 * ViewHolder kept as the view tag, and a tap passes the cell position to the hosting
 * ClassicGridAcivity.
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

import com.pelverio.pipcameraeffects.ClassicGridAcivity;
import com.pelverio.pipcameraeffects.R;
import com.pelverio.pipcameraeffects.model.FrameModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MagazineImageAdapter extends BaseAdapter {

    /**
     * Owned copy of the frames; getCount, getItem and getView all index into it, so a position is
     * only meaningful against its current contents.
     */
    ArrayList<FrameModel> magazineList = new ArrayList<FrameModel>();
    int width, height;
    private LayoutInflater mInflater;
    private Context mContext;
    ImageLoader imgLoader;
    DisplayImageOptions options;

    public MagazineImageAdapter(Context c, ArrayList<FrameModel> frameList, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(c);
        magazineList.addAll(frameList);
        mContext = c;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Three cells per screen row, each 70 px taller than wide; for example, a 1080 px wide
        // screen gives 360 x 430 px cells.
        width = screen_width / 3;
        height = width + 70;
        this.imgLoader = imgLoader;
        // back_img shows while loading or for an empty URI; the reset clears a recycled view's old
        // bitmap first; RGB_565 and power-of-two subsampling cut decoded memory; results are
        // cached in memory and on disk.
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
    }

    public int getCount() {
        return magazineList.size();
    }

    public Object getItem(int position) {
        return magazineList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever notifyData replaces the list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pip_img_raw, null);
            // The size is set once, at inflation; recycled views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoader.displayImage(magazineList.get(position).FramePath, holder.icon, options);
        // Both branches are needed because a recycled cell may still show the previous item's
        // badge state.
        if (magazineList.get(position).IsAvailable)
            holder.iv_download.setVisibility(View.GONE);
        else
            holder.iv_download.setVisibility(View.VISIBLE);

        // A fresh listener on each bind keeps the captured position in step with the item now
        // shown; the cast needs the context to be a ClassicGridAcivity, or the click throws
        // ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((ClassicGridAcivity) mContext).itemClickOnGrid(position);

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon, iv_download;
    }

    /**
     * Empties and refills the owned list, then makes the grid rebind every visible cell.
     */
    public void notifyData(ArrayList<FrameModel> updateframeList) {
        magazineList.clear();
        magazineList.addAll(updateframeList);
        notifyDataSetChanged();
    }

}
