/*
 * Feeds a grid of images given as file-system paths, loading each one through the shared
 * ImageLoader as a file URI. The adapter keeps its own copy of the path list, and remove deletes
 * one entry by index and refreshes the grid. Views are recycled through a ViewHolder stored as the
 * tag. Tapping a thumbnail hands its position and path to the hosting MyPipActivity.
 */
package com.pelverio.pipcameraeffects.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelverio.pipcameraeffects.MyPipActivity;
import com.pelverio.pipcameraeffects.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MyPIPGallaryAdapter extends BaseAdapter {

    private class ViewHolder {
        ImageView ivThumb;

    }

    private final Context mContext;
    /**
     * Owned list of image paths, copied from the constructor argument; afterwards only remove
     * changes it.
     */
    ArrayList<String> data = new ArrayList<String>();
    private LayoutInflater infalter;
    int width = 0;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    String bucket;
    String id;

    public MyPIPGallaryAdapter(Context c, ArrayList<String> imgList, ImageLoader imgloader) {
        // Get the layout inflater
        this.mContext = c;
        this.infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data.addAll(imgList);
        this.imageLoader = imgloader;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Integer division drops any remainder, so three cells can fall a few pixels short of the
        // full width.
        width = screen_width / 3;
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory(true)
                .showImageOnLoading(R.color.trans)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The index must be in range or ArrayList.remove throws; notifyDataSetChanged then rebinds
     * cells so each listener captures its shifted position.
     */
    public void remove(int pos) {
        data.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder_v = null;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.mypip_row, null);
            holder_v = new ViewHolder();
            holder_v.ivThumb = (ImageView) convertView.findViewById(R.id.ivImageThumb);
            // Cells are 70 px taller than wide; for example, a 720 px wide screen gives 240 x 310
            // px.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, (width + 70)));

            convertView.setTag(holder_v);
        } else {
            // A recycled view already carries its holder, so no lookup by id is repeated.
            holder_v = (ViewHolder) convertView.getTag();
        }


        imageLoader.displayImage(Uri.parse("file://" + data.get(position)).toString(), holder_v.ivThumb);

        // Only the thumbnail takes the tap, not the whole cell; the path is read from data at
        // click time, and the cast needs the host context to be a MyPipActivity.
        holder_v.ivThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MyPipActivity) mContext).callIntent(position, data.get(position));

            }
        });
        return convertView;
    }
}
