/*
 * Lists picture-in-picture frames as grid thumbnails, each loaded from its FrameModel's FramePath
 * through the shared ImageLoader. A download icon stays visible for frames not yet available. The
 * adapter holds its own copy of the frames, set in the constructor and replaced only by
 * notifyData. Cells are reused through a ViewHolder kept in the view tag. A tap reports the cell's
 * position to the hosting PIPGridAcivity.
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

import com.pelverio.pipcameraeffects.PIPGridAcivity;
import com.pelverio.pipcameraeffects.R;
import com.pelverio.pipcameraeffects.model.FrameModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class PIPFrameAdapter extends BaseAdapter {

    /**
     * Private copy of the frames; every position this adapter hands out or receives indexes into
     * it.
     */
    ArrayList<FrameModel> pipList = new ArrayList<FrameModel>();
    int width;
    DisplayImageOptions options;
    ImageLoader imgLoader;
    private LayoutInflater mInflater;
    private Context mContext;

    public PIPFrameAdapter(Context c, ArrayList<FrameModel> frameList, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(c);
        pipList.addAll(frameList);
        mContext = c;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Three cells fit across the screen; for example, a 720 px width gives 240 px cells, 310
        // px tall once 70 is added.
        width = screen_width / 3;
        // Images are decoded as RGB_565 with power-of-two subsampling to save memory, kept in
        // memory and disk caches, and start loading after a 100 ms delay.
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
        return pipList.size();
    }

    public Object getItem(int position) {
        return pipList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it is not stable across notifyData.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pip_img_raw, null);
            // The cell size is applied once per inflated view; reused views keep it.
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

        imgLoader.displayImage(pipList.get(position).FramePath, holder.icon, options);
        // Setting visibility on both paths is required since a reused cell may carry the previous
        // frame's icon state.
        if (pipList.get(position).IsAvailable)
            holder.iv_download.setVisibility(View.GONE);
        else
            holder.iv_download.setVisibility(View.VISIBLE);
        // Binding again attaches a new listener holding the current position; the host context
        // must be a PIPGridAcivity for the cast to succeed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((PIPGridAcivity) mContext).itemClickOnGrid(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon, iv_download;
    }

    /**
     * Replaces every element of the owned list with the given frames and asks the grid to rebind.
     */
    public void notifyData(ArrayList<FrameModel> updateframeList) {
        pipList.clear();
        pipList.addAll(updateframeList);
        notifyDataSetChanged();
    }

}
