/*
 * Backs a single-choice list of fonts. Each name from font_names is drawn in its own typeface,
 * loaded from the asset path in font_files. The radio button is on only for the row whose position
 * equals selected. setSelectedItem moves that choice and redraws the rows.
 */
package com.home.mega.launcher.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;
import com.rey.material.widget.RadioButton;

public class FontFileAdapter extends BaseAdapter{
	
	Context ctx;
    LayoutInflater lInflater;
    String[] fontNames;
    int selected;
    String[] fontfiles;

    /**
     * selected is a row position into font_names, with 0 meaning the default typeface.
     */
    public FontFileAdapter(Context context,int selected) {
        ctx = context;
        this.selected=selected;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                fontNames = ctx.getResources().getStringArray(R.array.font_names);
                fontfiles =  ctx.getResources().getStringArray(R.array.font_files);
    }



    // кол-во элементов
    @Override
    public int getCount() {
        return fontNames.length;
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return fontNames[position];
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
            view = lInflater.inflate(R.layout.single_choice_items, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.file_name_view);
            viewHolder.inertCheckBox = (RadioButton) view.findViewById(R.id.singleitemCheckBox);
            viewHolder.inertCheckBox.setTag(position);
            viewHolder.checkableRelativeLayout =(RelativeLayout) view.findViewById(R.id.checkableLayout);
            view.setTag(viewHolder);
        } 
        else 
        {
        	viewHolder = (ViewHolder) view.getTag();
        }
        

        
        
         viewHolder.name.setText(fontNames[position]);
         
         // Position 0 is the entry with no file, so file names are offset by one. For example,
         // position 3 loads fontfiles[2]. This means font_files needs one fewer entry than
         // font_names. Position 0 is drawn in the default typeface, also in a recycled row.
         if(position>0){
        	 // A new Typeface is built from the asset on every bind of a row.
        	 Typeface face=Typeface.createFromAsset(ctx.getAssets(),fontfiles[position-1]);
             viewHolder.name.setTypeface(face);
         }
         else
        	 viewHolder.name.setTypeface(Typeface.DEFAULT);
         
         // Both branches set the state, so a recycled row never keeps an old check.
         if(position==selected)
        	 viewHolder.inertCheckBox.setChecked(true);
         else
        	 viewHolder.inertCheckBox.setChecked(false);
			
        
        // Logs each bound row's name and whether its radio button is on.
        Log.d("SingleListAdapter", fontNames[position]+": "+viewHolder.inertCheckBox.isChecked());
        return view;
    }
    
    /**
     * notifyDataSetChanged rebinds visible rows so the radio button moves at once.
     */
    public void setSelectedItem(int pos){
    	selected=pos;
    	this.notifyDataSetChanged();
    	
    }
    
    class ViewHolder{
    	
    	TextView name;	
    	RadioButton inertCheckBox;
    	RelativeLayout checkableRelativeLayout;
    
    	
    	
    }
}
