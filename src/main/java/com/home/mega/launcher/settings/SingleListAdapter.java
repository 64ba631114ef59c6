/*
 * Shows an array of strings as a single-choice list, with the radio button ticked only on the row
 * whose position equals selected. The radio button is made non-clickable, so taps go to the row or
 * the list. setSelectedItem moves the mark and redraws.
 */
package com.home.mega.launcher.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;
import com.rey.material.widget.RadioButton;

public class SingleListAdapter extends BaseAdapter {
    String TAG = "SingleListAdapter";
    Context ctx;
    LayoutInflater lInflater;
    String[] data;
    int selected;

    public SingleListAdapter(Context context, String[] data,int selected) {
        ctx = context;
        this.data = data;
        this.selected=selected;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null){
            view = lInflater.inflate(R.layout.single_choice_items, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.file_name_view);
            holder.inertCheckBox = (RadioButton) view.findViewById(R.id.singleitemCheckBox);
            holder.inertCheckBox.setTag(position);
            holder.checkableRelativeLayout = (RelativeLayout) view.findViewById(R.id.checkableLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(data[position]);
        // Every bind sets the button either way, so a recycled view never keeps a stale tick; a
        // selected value of -1 or past the end ticks no row.
        if(position == selected) {
            holder.inertCheckBox.setChecked(true);
        }else {
            holder.inertCheckBox.setChecked(false);
        }
        holder.inertCheckBox.setClickable(false);
        return view;
    }

    class ViewHolder {
        RelativeLayout checkableRelativeLayout;
        TextView name;
        RadioButton inertCheckBox;
    }

    /**
     * Changes only the index; the rows are redrawn by notifyDataSetChanged, and no listener is
     * told.
     */
    public void setSelectedItem(int selecedItem) {
        Log.d(TAG, "setSelectedItem: " +selecedItem);
        this.selected = selecedItem;
        this.notifyDataSetChanged();
        Log.d("SingleListAdapter","setSelectedItem called");
    }
}
