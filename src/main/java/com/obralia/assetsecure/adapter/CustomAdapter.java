/*
 * Supplies spinner rows from a list of strings, inflating a fresh row on every call rather than
 * reusing convertView. The drop-down list colors each row from al_cities_all when that list has
 * entries, and otherwise highlights only the first row. The closed spinner view picks its layout
 * and text size from flag, which defaults to 0.
 */
package com.obralia.assetsecure.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<String> {
    /**
     * When not empty, it must hold one entry per position in data, because getDropDownView indexes
     * it directly; for example, [true, false] paints row 0 red with white text and row 1 black.
     */
    ArrayList<Boolean > al_cities_all = new ArrayList<>();
    private Activity activity;
    private List<String> data;
    LayoutInflater inflater;
    /**
     * 0 selects spinner_rows and any other value selects spinner_rows_unreg; 2 also shrinks the
     * text to 14 sp.
     */
    int flag;
    public CustomAdapter(Activity activity, int textViewResourceId, List<String> objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.data = objects;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        /********** Inflate spinner_rows.xml file for each row ************/
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);
        AppCompatTextView views = row.findViewById(R.id.company);

        if (al_cities_all.size()!=0) {
            if (al_cities_all.get(position)) {
                views.setBackgroundColor(Color.parseColor("#cc0000"));
                views.setTextColor(Color.WHITE);
            } else {
                views.setTextColor(Color.BLACK);
            }
        }else
        {
            // With no per-row flags, only position 0 gets the red highlight; the other rows keep
            // the layout's background because each row is freshly inflated.
            if (position == 0) {
                views.setBackgroundColor(Color.parseColor("#cc0000"));
                views.setTextColor(Color.WHITE);
            } else {
                views.setTextColor(Color.BLACK);
            }
        }

        if(data.size() != 0) {
            views.setText(data.get(position));
        }
        return row;
    }

    // This funtion called for each row
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate spinner_rows.xml file for each row ************/
        View row;
        if (flag==0)
        {
            row = inflater.inflate(R.layout.spinner_rows, parent, false);
        }else
        {
            row = inflater.inflate(R.layout.spinner_rows_unreg, parent, false);
        }

        AppCompatTextView MySpinnerData = row.findViewById(R.id.company);
        if(data.size() != 0) {
            if (flag==2)
            {
                MySpinnerData.setTextSize(14);
            }
            MySpinnerData.setText(data.get(position));
        }

        return row;
    }
}
