/*
 * Shows a list of events, one row per MyEventsModel, with the event's name and a date and time
 * derived from its timestamp. Rows come either from the constructor list or from addData, which
 * replaces the contents and refreshes the list. getView reuses row views through a ViewHolder
 * stored in each view's tag.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritafen.app.R;
import com.pritafen.app.model.MyEventsModel;
import com.pritafen.app.util.CommonUtils;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter{

    Context context = null;
    /**
     * Holds the rows. The two-argument constructor replaces this with the caller's own list, so
     * later addData calls clear and refill that same object.
     */
    ArrayList<MyEventsModel> mEvents = new ArrayList<>();

    LayoutInflater inflater = null;

    public EventListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public EventListAdapter(Context context, ArrayList<MyEventsModel> listDatas) {
        super();
        this.context = context;
        this.mEvents = listDatas;
        this.inflater = LayoutInflater.from(this.context);
    }

    //=============== Custom Methods =================//
    public void addData(ArrayList<MyEventsModel> events) {
        // Clearing first makes the rows match the given events exactly. Passing mEvents itself
        // would therefore leave the list empty.
        mEvents.clear();
        mEvents.addAll(events);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mEvents is null only if the second constructor received null; the list then shows no
        // rows.
        if (mEvents != null) {
            return mEvents.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the event's ID rather than the model, so callers of getItem receive that ID
        // object.
        return mEvents.get(position).getEventID();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_event_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtEventTitle.setText(mEvents.get(position).getEventName());
        // The event date is stored as text. It is parsed as a double and truncated to long, and
        // getEventDateTime turns it into an array whose first two entries are the date text and
        // the time text shown below. A non-numeric date throws NumberFormatException here.
        String[] temp=CommonUtils.getEventDateTime((long)Double.parseDouble(mEvents.get(position).getEventDate()));
        viewHolder.txtEventDate.setText(temp[0]);
        viewHolder.txtEventTime.setText(temp[1]);
        return convertView;
    }

    /**
     * Caches the three text views, found once per inflated row, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView txtEventTitle;
        TextView txtEventDate;
        TextView txtEventTime;

        public ViewHolder(View view) {
            txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);
            txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
            txtEventTime = (TextView) view.findViewById(R.id.txtEventTime);
        }
    }
}
