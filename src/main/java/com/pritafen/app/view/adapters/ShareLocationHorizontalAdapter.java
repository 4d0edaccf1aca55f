/*
 * A horizontal RecyclerView adapter for the people picked for sharing. Its list mixes chat dialogs
 * and plain contacts, and each entry is drawn with a name and an 80×80 profile image. Callers fill
 * and change the list through setData, clearAndAddAll, addExtraData, clearList and removeItem.
 * Tapping a row's checked icon or layout passes that entry and its position to the click listener,
 * and then removes the entry from the list.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.model.BaseShareModel;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShareLocationHorizontalAdapter extends RecyclerView.Adapter<ShareLocationHorizontalAdapter.SearchViewHolder> {

    private OnShareLocattionClick mClickListener;

    /**
     * Holds ChatDialogModel and UserOfflineListModel entries; a null entry, or one of any other
     * type, is skipped when the row is bound.
     */
    private List<BaseShareModel> mList = new ArrayList<>();
    private Context context;

    public ShareLocationHorizontalAdapter(Context context, OnShareLocattionClick mClickListener) {
        this.mClickListener = mClickListener;
        this.context = context;
    }

    /**
     * Replaces the entry at an existing index; the position must be between 0 and size minus 1, or
     * set throws.
     */
    public void setData(BaseShareModel model, int position) {
        mList.set(position, model);
        notifyItemChanged(position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_rt_visitor_list, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        BaseShareModel baseShareModel = mList.get(position);
        // For a skipped entry the row keeps whatever a previous binding left in its views.
        if (baseShareModel != null) {
            if (baseShareModel instanceof ChatDialogModel) {
                ChatDialogModel offlineChatModel = (ChatDialogModel) baseShareModel;

                holder.lblName.setText(offlineChatModel.getUserNameDB());

                // A null or empty url falls back to the default image, as in the contact branch
                // below.
                if (offlineChatModel.getUrl() != null && !offlineChatModel.getUrl().equals("")) {
                    Picasso.with(context).load(offlineChatModel.getUrl()).placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
                } else {
                    holder.imgProfile.setImageResource(R.drawable.user_new);
                }

            } else if (baseShareModel instanceof UserOfflineListModel) {
                UserOfflineListModel offlineListModel = (UserOfflineListModel) baseShareModel;

                holder.lblName.setText(offlineListModel.getFullName());

                if (offlineListModel.getImgUrl() != null && !(offlineListModel.getImgUrl().equals(""))) {
                    Picasso.with(context).load(offlineListModel.getImgUrl()).placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfile);
                } else {
                    holder.imgProfile.setImageResource(R.drawable.user_new);
                }
            }
        }
    }

    /**
     * Copies the elements of newData into this adapter's own list, so later changes to newData do
     * not reach the adapter.
     */
    public void clearAndAddAll(List<BaseShareModel> newData) {
        mList.clear();
        mList.addAll(newData);
        notifyDataSetChanged();
    }


    public void addExtraData(BaseShareModel extraUsers) {
        mList.add(extraUsers);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so any change the caller makes to it
     * alters what is shown.
     */
    public List<BaseShareModel> getSelectedAddFriendsToExistingGroupModels() {
        return mList;
    }


    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first matching entry is removed. Dialogs match on the dialog's user id and contacts
     * match on phone, ignoring case. For example, a contact with phone "+1ABC" removes a listed
     * contact with "+1abc". Any argument that is not a ChatDialogModel is cast to
     * UserOfflineListModel.
     */
    public void removeItem(BaseShareModel baseShareModel) {

        if (baseShareModel instanceof ChatDialogModel) {
            ChatDialogModel dialogModel = (ChatDialogModel) baseShareModel;

            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) instanceof ChatDialogModel) {
                    if (((ChatDialogModel) mList.get(i)).getDialog().getUserId() == dialogModel.getDialog().getUserId()) {
                        mList.remove(i);
                        // notifyItemRemoved lets the RecyclerView animate only this slot, instead
                        // of redrawing every row.
                        notifyItemRemoved(i);
                        break;
                    }
                }
            }

        } else {

            UserOfflineListModel listModel = (UserOfflineListModel) baseShareModel;

            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) instanceof UserOfflineListModel) {
                    if (((UserOfflineListModel) mList.get(i)).getPhone().equalsIgnoreCase(listModel.getPhone())) {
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

        @BindView(R.id.lbl_name)
        TextView lblName;
        @BindView(R.id.img_profile)
        CircularImageView imgProfile;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        /**
         * The listener reads the entry before it is removed, so it gets the item and its old
         * position. If the holder has no adapter position, the lookup throws and the catch block
         * drops the click with no change.
         */
        @OnClick({R.id.img_checked, R.id.linear_layout1})
        public void onProfileClick() {

            try {
                mClickListener.onNavigation(mList.get(getAdapterPosition()), getAdapterPosition());
                mList.remove(getAdapterPosition());
                notifyDataSetChanged();
            } catch (Exception e) {

            }

        }

    }


    /**
     * Called with the tapped entry and its position just before the adapter removes it.
     */
    public interface OnShareLocattionClick {
        void onNavigation(BaseShareModel contact, int position);
    }
}
