/*
 * Keeps the adapter's own list of picked users, which starts empty, grows through addExtraData and
 * shrinks through removeItem or a tap on an entry. onCreateViewHolder inflates an entry and
 * onBindViewHolder fills its name and picture from the list at that position. Each holder's click
 * listener hands its entry and position to the onProfileClick passed to the constructor, then
 * drops it from the list. Since the list is private, every change goes through these paths, and
 * each one sends the matching RecyclerView notification.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.model.AddFriendsToExistingGroupModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of the users picked to join an existing group. Tapping an entry reports it
 * through onProfileClick and removes it from the strip.
 */
public class VisitorSearchAdapter extends RecyclerView.Adapter<VisitorSearchAdapter.SearchViewHolder> {

    /**
     * Starts empty; adapter positions index into it directly.
     */
    private List<AddFriendsToExistingGroupModel> mList;
    private onProfileClick mClickListener;
    private Context context;

    public VisitorSearchAdapter(Context context, onProfileClick onProfileClick) {
        this.mList = new ArrayList<>();
        this.mClickListener = onProfileClick;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_rt_visitor_list, parent, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        AddFriendsToExistingGroupModel user = mList.get(position);
        holder.lblName.setText(user.getFullName());
        // A null or empty url sets the default picture directly, so a recycled row does not keep
        // the previous user's photo; otherwise Picasso shows that same drawable until an 80 by 80
        // pixel copy of the image loads.
        if (user.getImgUrl() != null && !user.getImgUrl().equals("")) {
            Picasso.with(context).load(user.getImgUrl())
                    .placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
        } else {
            holder.imgProfile.setImageResource(R.drawable.user_new);
        }
    }

    /**
     * Appends without checking for a user already in the strip, then rebinds every row.
     */
    public void addExtraData(AddFriendsToExistingGroupModel user) {
        mList.add(user);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry with the same user id, if any.
     */
    public void removeItem(AddFriendsToExistingGroupModel user) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getUserID() == user.getUserID()) {
                mList.remove(i);
                // Rows from i to the end are rebound so they show their new positions; the break
                // leaves any later entry with the same id in place.
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getItemCount());
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView lblName;
        CircularImageView imgProfile;

        public SearchViewHolder(View itemView) {
            super(itemView);
            lblName = (TextView) itemView.findViewById(R.id.lbl_name);
            imgProfile = (CircularImageView) itemView.findViewById(R.id.img_profile);
            // The whole entry (linear_layout1) takes the tap, the img_checked cross included.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the entry is being removed or is not laid out yet, so a
                    // second tap on a vanishing entry is ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener gets the entry before it leaves the strip.
                    mClickListener.onProfileNavigation(mList.get(pos), pos);
                    mList.remove(pos);
                    notifyItemRemoved(pos);
                }
            });
        }
    }

    public interface onProfileClick {
        void onProfileNavigation(AddFriendsToExistingGroupModel user, int pos);
    }
}
