/*
 * Shows plain strings in item_text_data rows, reusing a passed-in convertView. It returns the
 * string at a position, or "" when the list or that entry is null.
 */
package com.lannotro.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.nutrition.R;

import java.util.ArrayList;

public class AutoTextSimpleAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> data;

    public AutoTextSimpleAdapter(Context context, int textViewResourceId, ArrayList<String> data) {
        super(context, textViewResourceId, data);
        this.mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_data, parent, false);
        }

        String datum = getItem(position);

        TextView text = convertView.findViewById(R.id.item_text);
        text.setText(datum);

        return convertView;
    }

    /**
     * Gives "" instead of null, so callers can compare or display the result without their own
     * null check. A position outside the list still makes getItem throw.
     */
    public String getPositionText(int position){

        if(data!=null && getItem(position)!=null) return getItem(position);

        return "";
    }
}
