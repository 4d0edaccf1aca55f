package com.pritafen.app.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.GroupSelectUserListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered users to pick for a new group. A row tap toggles the user's added flag and reports
 * it through GroupSelectUserListener with the row's position in the current (filtered) list.
 */
public class AddFriendToGroupAdapter extends BaseListAdapter<UserOfflineListModel> {

    /**
     * The unfiltered snapshot; filter() refills objects from it.
     */
    private ArrayList<UserOfflineListModel> filterList;
    private GroupSelectUserListener mListener;
    private LayoutInflater inflater;

    /**
     * users is held, not copied, so filter() clears and refills the caller's list.
     */
    public AddFriendToGroupAdapter(Context context, ArrayList<UserOfflineListModel> users, GroupSelectUserListener mListener) {
        super(context);
        this.objects = users;
        this.mListener = mListener;
        filterList = new ArrayList<UserOfflineListModel>(users);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_contact, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserOfflineListModel user = objects.get(position);
        holder.txtName.setText(user.getFullName());
        holder.txtLastMessage.setText(user.getPhone());
        if (user.getImgUrl() != null && !user.getImgUrl().equals("")) {
            Picasso.with(context).load(user.getImgUrl()).placeholder(R.drawable.user_new).resize(80, 80).into(holder.imgProfileImage);
        } else {
            holder.imgProfileImage.setImageResource(R.drawable.user_new);
        }
        // The checkbox only mirrors the flag; the row tap below toggles it.
        holder.chkAddMember.setChecked(Boolean.TRUE.equals(user.getAdded()));
        holder.chkAddMember.setClickable(false);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user.setAdded(!Boolean.TRUE.equals(user.getAdded()));
                notifyDataSetChanged();
                mListener.userSelected(position, user.getAdded(), user.getUserID(), user);
            }
        });
        return convertView;
    }

    /**
     * Unticks the user with the same id, for a removal made from the selected-users strip. Returns
     * that user, or null when the list has none with this id.
     */
    public UserOfflineListModel removeItem(UserOfflineListModel user) {
        for (UserOfflineListModel model : filterList) {
            if (model.getUserID() == user.getUserID()) {
                model.setAdded(false);
                notifyDataSetChanged();
                return model;
            }
        }
        return null;
    }

    /**
     * Lower-cased substring match on the name; an empty constraint restores the full list.
     */
    public void filter(String constraint) {
        String charText = constraint.toLowerCase(Locale.getDefault());
        objects.clear();
        if (charText.length() == 0) {
            objects.addAll(filterList);
        } else {
            for (UserOfflineListModel wp : filterList) {
                if (wp.getFullName() != null && wp.getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    objects.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        CircularImageView imgProfileImage;
        TextView txtName, txtLastMessage;
        CheckBox chkAddMember;

        ViewHolder(View v) {
            imgProfileImage = (CircularImageView) v.findViewById(R.id.imgProfileImage);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtLastMessage = (TextView) v.findViewById(R.id.txtLastMessage);
            chkAddMember = (CheckBox) v.findViewById(R.id.chkAddMember);
        }
    }
}
