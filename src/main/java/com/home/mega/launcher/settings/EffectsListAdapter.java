/*
 * Backs the grid of transition effects in the transition dialog. Names come from jazzy_effects and
 * icons from effect_icons, both indexed by the same position. A check mark shows on the row whose
 * name equals the effect passed to the constructor. HomeScreenSetFrag maps a clicked position back
 * into the same jazzy_effects array.
 */
package com.home.mega.launcher.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;

public class EffectsListAdapter extends BaseAdapter {
	
    Context ctx;
    LayoutInflater lInflater;
    String[] data;
    String effectSelected;
    int[] icons;
    int selected;

    public EffectsListAdapter(Context context,String effect) {
        ctx = context;
         // Each entry is turned into a drawable resource id, 0 where the entry is not a resource;
         // the array is recycled as soon as the ids are copied out.
         TypedArray imgs = context.getResources(). obtainTypedArray(R.array.effect_icons);
         
        // get the number of images
        int length = imgs.length();
        // initialize new array to hold image resource ids
        icons = new int[length];
        // extract each image into array
        for (int i = 0; i < length; ++i) 
        {
           icons[i] = imgs.getResourceId(i, 0);
        }
        // Important: recycle the TypedArray
        imgs.recycle(); 
        
        // getView indexes icons by the same position as these names, so effect_icons needs at
        // least as many entries as jazzy_effects.
        data = ctx.getResources().getStringArray(R.array.jazzy_effects);
        this.effectSelected=effect;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return data.length;
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return data[position];
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) 
        {
            view = lInflater.inflate(R.layout.grid_item_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.effect_name);
            viewHolder.icon = (ImageView) view.findViewById(R.id.effect_icon);
            viewHolder.showCheckedImage = (ImageView) view.findViewById(R.id.showCheckedImage);
            viewHolder.checkableRelativeLayout =(RelativeLayout) view.findViewById(R.id.checkableLayout);
            view.setTag(viewHolder);
        } 
        else 
        {
        	viewHolder = (ViewHolder) view.getTag();
        }
         viewHolder.name.setText(data[position]);
         viewHolder.icon.setImageResource(icons[position]);
		// Matching is by exact string; if effectSelected is null, or matches no name, no row is
		// checked.
		if(data[position].equals(effectSelected)){
        		viewHolder.showCheckedImage.setVisibility(View.VISIBLE);
        	                	}
        	else{
        		    // INVISIBLE keeps the mark's space and clears a check left on a recycled row.
        		    viewHolder.showCheckedImage.setVisibility(View.INVISIBLE);
        	}

        return view;
    }
    
    /**
     * Only stores the index; getView picks the checked row by effectSelected, not by this value.
     */
    public void setSelected(int selected) {
		this.selected = selected;
	}
    
    class ViewHolder{
    	
    	TextView name;
    	ImageView icon;
    	ImageView showCheckedImage;
    	RelativeLayout checkableRelativeLayout;
    }
}
