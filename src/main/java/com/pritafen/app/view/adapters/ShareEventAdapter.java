/*
 * Shows a mixed list of share targets typed as BaseShareModel: chat dialogs (ChatDialogModel) and
 * users (UserOfflineListModel). It uses the same row layout as NewGroupAdapter. onBindViewHolder
 * chooses the name and image source by the entry's runtime type. An entry of any other subtype
 * binds nothing and keeps the recycled row's content. removeItem matches dialogs by the dialog's
 * user id and users by phone number. A tap on img_checked or linear_layout1 runs onProfileClick,
 * which gives the entry and its position to the onShareEventClick listener and then removes it
 * from the list.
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
import com.pritafen.app.model.BaseShareModel;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShareEventAdapter extends RecyclerView.Adapter<ShareEventAdapter.SearchViewHolder> {

    /**
     * Holds both kinds of entry, in display order.
     */
    private List<BaseShareModel> mList;
    private onShareEventClick mClickListener;
    private Context context;

    public ShareEventAdapter(Context contex, ShareEventAdapter.onShareEventClick onShareEventClick) {
        mList = new ArrayList<>();
        this.mClickListener = onShareEventClick;
        this.context = contex;
    }

    /**
     * Replaces an existing entry, so position must be below the list size or set throws.
     */
    public void setData(BaseShareModel model, int position) {
        mList.set(position, model);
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

        BaseShareModel item = mList.get(position);
        if (item != null) {
            // Dialog rows take their text and image from getUserNameDB and getUrl. User rows take
            // them from getFullName and getImgUrl.
            if (item instanceof ChatDialogModel) {
                ChatDialogModel dialg = (ChatDialogModel) item;
                holder.lblName.setText(dialg.getUserNameDB());

                // A null or empty URL falls back to user_new, as in the user branch below.
                if (dialg.getUrl() != null && !dialg.getUrl().equals("")) {
                    Picasso.with(context).load(dialg.getUrl())
                            .placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
                } else {
                    holder.imgProfile.setImageResource(R.drawable.user_new);

                }

            } else if (item instanceof UserOfflineListModel) {
                UserOfflineListModel user = (UserOfflineListModel) item;
                holder.lblName.setText(user.getFullName());
                if (user.getImgUrl() != null && !user.getImgUrl().equals("")) {
                    Picasso.with(context).load(user.getImgUrl())
                            .placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
                } else {
                    holder.imgProfile.setImageResource(R.drawable.user_new);
                }
            }
        }
    }

    /**
     * Copies the given entries, so later changes to list do not show up here.
     */
    public void clearAndAddAll(List<BaseShareModel> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addExtraData(BaseShareModel model) {
        mList.add(model);
        notifyDataSetChanged();
    }

    /**
     * Returns mList itself, not a copy. Edits made through it reach the rows without a notify
     * call.
     */
    public List<BaseShareModel> getSelectedAddFriendsToExistingGroupModels() {
        return mList;
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(BaseShareModel item) {
        // Anything that is not a ChatDialogModel is cast to UserOfflineListModel. Any other
        // BaseShareModel subtype throws ClassCastException here.
        if (item instanceof ChatDialogModel) {
            ChatDialogModel chatDialog = (ChatDialogModel) item;
            for (int i = 0; i < mList.size(); i++) {
                // Only entries of the same type are compared, so a dialog never matches a user
                // even if their values line up.
                if (mList.get(i) instanceof ChatDialogModel) {
                    ChatDialogModel chat = (ChatDialogModel) mList.get(i);
                    if (chat.getDialog().getUserId() == chatDialog.getDialog().getUserId()) {
                        mList.remove(i);
                        notifyItemRemoved(i);
                        // Only the first match is removed, and later duplicates stay in the list.
                        break;
                    }
                }
            }
        } else {
            UserOfflineListModel user = (UserOfflineListModel) item;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) instanceof UserOfflineListModel) {
                    // The phone comparison ignores case. getPhone must be non-null on each user
                    // entry it reaches.
                    if (((UserOfflineListModel) mList.get(i)).getPhone().equalsIgnoreCase(user.getPhone())) {
                        mList.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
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
            // A click on the row itself is consumed with no effect. Only the views wired by the
            // binding respond.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        // Bound to img_checked and linear_layout1 by the view binding
        public void onProfileClick() {

            try {
                // The listener sees the entry and its position before removal. A row already being
                // removed gives position -1, so get throws, and the catch turns that tap into a
                // no-op.
                mClickListener.onNavigation(mList.get(this.getAdapterPosition()), this.getAdapterPosition());
                mList.remove(this.getAdapterPosition());
                // Redraws every row, so positions cached by other rows are refreshed.
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receives the tapped entry, a ChatDialogModel or UserOfflineListModel as stored in the list,
     * and the index it held before removal.
     */
    public interface onShareEventClick {
        void onNavigation(BaseShareModel eventModel, int i);
    }

}
