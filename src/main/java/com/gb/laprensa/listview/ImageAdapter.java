/*
 * Supplies six fixed mipmap images to an AdapterView, one per position in the order of mThumbIds;
 * getItem returns the resource id.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gb.laprensa.R;

public class ImageAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * The position in this array is the item position, so reordering it changes what each cell
     * shows.
     */
    public Integer[] mThumbIds = {
            R.mipmap.gastronomia, R.mipmap.turismoviajes, R.mipmap.compras,R.mipmap.entretenimiento, R.mipmap.saludbelleza,R.mipmap.regalos};

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(mThumbIds[position]);
            // CENTER draws the image at its own size in the middle of the view, cropping it if it
            // is larger.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }


}
