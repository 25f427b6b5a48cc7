/*
 * Shows a list of Datum items by name, one item_text_data row per position, and maps a position
 * back to that item's id or name. Rows are reused when Android passes a convertView. The lookup
 * helpers fall back to 0 or "" when there is no item.
 */
package com.lannotro.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.entity.designationlist.Datum;

import java.util.ArrayList;
import java.util.List;

public class AutoTextAdapter extends ArrayAdapter<Datum> {

    private Context mContext;
    private List<Datum> data;

    public AutoTextAdapter(Context context, int textViewResourceId, ArrayList<Datum> data) {
        super(context, textViewResourceId, data);
        this.mContext = context;
        this.data = data;
    }

    /**
     * Only the item_text TextView is set, so a reused row simply shows the new item's name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_data, parent, false);
        }

        Datum datum = getItem(position);

        TextView text = convertView.findViewById(R.id.item_text);
        text.setText(datum.getName());

        return convertView;
    }

    /**
     * Returns 0 when the list or the item at that position is null. A position outside the list
     * makes getItem throw rather than fall back.
     */
    public int getPositionId(int position){

        if(data!=null && getItem(position)!=null) return getItem(position).getId();

        return 0;
    }

    public String getPositionText(int position){

        if(data!=null && getItem(position)!=null) return getItem(position).getName();

        return "";
    }
}
