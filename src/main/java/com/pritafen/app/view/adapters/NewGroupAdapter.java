/*
 * Shows a list of UserOfflineListModel users as rows, each with a name and a round profile image.
 * Callers fill the list with clearAndAddAll, addExtraData or setData. Each of these changes mList
 * first and then notifies the RecyclerView. A tap on a row's img_checked or linear_layout1 view
 * runs onProfileClick, which reports the user and its position to the onGroupClick listener and
 * then removes that row. getSelectedAddFriendsToExistingGroupModels returns mList itself rather
 * than a copy, so edits made through it send no notify call.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.model.UserOfflineListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewGroupAdapter extends RecyclerView.Adapter<NewGroupAdapter.SearchViewHolder> {

    /**
     * This is the backing list for every row. It starts empty, so nothing shows until data is
     * added.
     */
    private List<UserOfflineListModel> mList;
    private onGroupClick mClickListener;
    private Context context;

    public NewGroupAdapter(Context context, onGroupClick onGroupClick) {
        this.mList = new ArrayList<>();
        this.mClickListener = onGroupClick;
        this.context = context;
    }

    /**
     * position must already exist in mList, because set replaces an entry and does not append. For
     * example, on a list of 3 entries, position 3 throws IndexOutOfBoundsException.
     */
    public void setData(UserOfflineListModel user, int position) {
        mList.set(position, user);
        notifyItemChanged(position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_rt_visitor_list, parent, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        // A null entry binds nothing, so the recycled row keeps whatever it showed last.
        UserOfflineListModel user = mList.get(position);
        if (user != null) {
            holder.lblName.setText(user.getFullName());
            // A null or empty URL shows user_new directly. Otherwise Picasso loads the image
            // resized to 80x80 and shows user_new while it loads.
            if (user.getImgUrl() != null && !user.getImgUrl().equals("")) {
                Picasso.with(context).load(user.getImgUrl())
                        .placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
            } else {
                holder.imgProfile.setImageResource(R.drawable.user_new);
            }
        }
    }

    public void clearAndAddAll(List<UserOfflineListModel> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addExtraData(UserOfflineListModel user) {
        mList.add(user);
        notifyDataSetChanged();
    }

    public List<UserOfflineListModel> getSelectedAddFriendsToExistingGroupModels() {
        return mList;
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(UserOfflineListModel item) {
        // Entries are matched by phone number, ignoring case, and only the first match is removed.
        // getPhone must be non-null on each entry it reaches.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPhone().equalsIgnoreCase(item.getPhone())) {
                mList.remove(i);
                notifyItemRemoved(i);
                // This rebinds every row from i to the end, so the rows below see their shifted
                // positions.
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
            ButterKnife.bind(this, itemView);
            // A click on the row itself is consumed with no effect. Only img_checked and
            // linear_layout1 act on a tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        // Bound to img_checked and linear_layout1 by the view binding
        public void onProfileClick() {

            try {
                // The listener gets the user and the position it had before removal. For a row
                // already being removed, getAdapterPosition is -1, so get throws, and the catch
                // turns that tap into a no-op.
                mClickListener.onNavigation(mList.get(this.getAdapterPosition()), this.getAdapterPosition());
                mList.remove(this.getAdapterPosition());
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receives the tapped user and the index it held before it was removed.
     */
    public interface onGroupClick {
        void onNavigation(UserOfflineListModel user, int i);
    }

}
