/*
 * Supplies a list of strings to an AdapterView such as a Spinner, showing one spinner_item row per
 * string. addData replaces the whole list and notifies the view. getView reuses rows through a
 * ViewHolder kept in each row's tag.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritafen.app.R;

import java.util.ArrayList;

public class RememberMeTypeAdapter extends BaseAdapter {

    private ArrayList<String> mData = new ArrayList<String>();
    private LayoutInflater layoutInflater;


    private Context context;

    public RememberMeTypeAdapter(Context c){
        context = c;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The strings are copied into mData, so later changes to list do not reach the adapter until
     * addData is called again.
     */
    public void addData(ArrayList<String> list){
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across addData calls.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A new row is inflated and its TextView cached in the tag. A recycled row reuses the
        // cached holder and skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.spinner_item, null);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.textView.setText(mData.get(position));

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;

    }
}
