/*
 * Feeds a staggered grid of trending themes from a list of ThemeDetails. Each cell shows the
 * theme's name and an image loaded by Picasso from the theme's source, with a placeholder until it
 * arrives. The image's aspect ratio is taken from the item's own width and height. getItem and
 * getItemId carry no data, so callers read the list field directly.
 */
package com.home.mega.launcher.themes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TrendingThemeAdapter extends BaseAdapter{

    LayoutInflater inflater;
    float widthPixels;
    List<String> installed;

    int i=0;
    Context context;
    TrendingThemeAdapter adapter;
    ListImageView listImgView;
    ArrayList<ThemeDetails>list;
    public TrendingThemeAdapter(Context context,ArrayList<ThemeDetails>list) {
        this.context=context;
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list=list;
        this.widthPixels=context.getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public int getCount() {

        // A null list shows an empty grid instead of throwing.
        if(list!=null)
            return list.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; TrendingThemeFragment's click handler reads
        // trendingThemeAdapter.list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;

        // A recycled view is reused as-is; name, ratio, scale type and image are all set again
        // below on every bind.
        if(v==null){
            v=inflater.inflate(R.layout.theme_griditem,parent,false);
        }
        ThemeDetails mthemeDetails=list.get(position);

        ListImageView img=(ListImageView) v.findViewById(R.id.item);
        TextView txt=(TextView) v.findViewById(R.id.themeName);
        txt.setText(mthemeDetails.getName());
        // Position 1 gets the item's height for both ratio sides, a square, with center crop.
        // Every other position keeps its own width-to-height ratio, stretched with FIT_XY.
        if(position==1){
            img.setmAspectRatioHeight(mthemeDetails.getHeight());
            img.setmAspectRatioWidth(mthemeDetails.getHeight());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }  else
        {
            img.setmAspectRatioHeight(mthemeDetails.getHeight());
            img.setmAspectRatioWidth(mthemeDetails.getWidth());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        img.setTag(list.get(position).getSource());
        img.requestLayout();
        v.requestLayout();
        // The placeholder shows until the image at getSource() is loaded into this view.
        Picasso.with().load(list.get(position).getSource()).placeholder(R.drawable.load_icon).into(img);
        return v;
    }

}
