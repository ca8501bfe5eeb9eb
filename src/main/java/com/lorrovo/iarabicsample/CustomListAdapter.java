/*
 * Shows the status of each ListModel as one TextView row inflated from list_row. It keeps the
 * caller's list rather than a copy, so the rows read whatever that list holds at the time they are
 * drawn.
 */
package com.lorrovo.iarabicsample;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ListModel> data;

    public CustomListAdapter(Activity a, ArrayList<ListModel> d, Resources resLocal) {
        activity = a;
        data = d;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; the cast needs the root of list_row
        // to be a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
        }
        row.setText(data.get(position).getStatus());
        return row;
    }
}
