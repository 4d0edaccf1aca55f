package com.pritafen.app.view.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.data.InviteContactSelectListener;
import com.pritafen.app.model.AddFriendsToExistingGroupModel;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.util.GroupSelectUserListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Combined list: the first mMembers.size() rows are registered users, the rest are phone contacts
 * to invite, whose element 0 is the section header. Users already in the group show ticked and
 * can't be changed. User taps report the user index through GroupSelectUserListener, contact taps
 * the contact index through InviteContactSelectListener.
 */
public class AddFriendToExistingGroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddFriendsToExistingGroupModel> mMembers;
    private ArrayList<ContactListModel> mContacts;
    /**
     * Unfiltered snapshots; filter() refills the two lists above from them.
     */
    private ArrayList<AddFriendsToExistingGroupModel> filterMembers;
    private ArrayList<ContactListModel> filterContacts;
    private GroupSelectUserListener mListener;
    private InviteContactSelectListener mInviteListener;
    private LayoutInflater inflater;

    /**
     * Both lists are held, not copied, so filter() clears and refills the caller's lists and the
     * contact index reported to the caller indexes its own list.
     */
    public AddFriendToExistingGroupAdapter(Context context, ArrayList<AddFriendsToExistingGroupModel> members,
                                           ArrayList<ContactListModel> inviteContacts,
                                           GroupSelectUserListener mListener, InviteContactSelectListener mInviteListener) {
        this.context = context;
        this.mMembers = members;
        this.mContacts = inviteContacts;
        this.mListener = mListener;
        this.mInviteListener = mInviteListener;
        filterMembers = new ArrayList<AddFriendsToExistingGroupModel>(members);
        filterContacts = new ArrayList<ContactListModel>(inviteContacts);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mMembers.size() + mContacts.size();
    }

    /**
     * Valid only for position < the number of user rows.
     */
    @Override
    public AddFriendsToExistingGroupModel getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contact_new, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtInvite.setVisibility(View.GONE);
        // The checkbox only mirrors the state; the row tap toggles it.
        holder.chkAdd.setClickable(false);

        if (position < mMembers.size()) {
            final AddFriendsToExistingGroupModel member = mMembers.get(position);
            holder.txtHeader.setVisibility(View.GONE);
            holder.llRowContent.setVisibility(View.VISIBLE);
            holder.chkAdd.setVisibility(View.VISIBLE);
            holder.txtName.setText(member.getFullName());
            holder.txtLastMessage.setText(member.getPhone());
            if (member.getImgUrl() != null && !member.getImgUrl().equals("")) {
                Picasso.with(context).load(member.getImgUrl()).placeholder(R.drawable.user_new).resize(50, 50).into(holder.imgProfileImage);
            } else {
                holder.imgProfileImage.setImageResource(R.drawable.user_new);
            }
            final boolean isMember = Boolean.TRUE.equals(member.getIsMember());
            holder.chkAdd.setEnabled(!isMember);
            holder.chkAdd.setChecked(isMember || Boolean.TRUE.equals(member.getIsAdded()));
            holder.llRowContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMember) {
                        return;
                    }
                    member.setIsAdded(!Boolean.TRUE.equals(member.getIsAdded()));
                    notifyDataSetChanged();
                    mListener.userSelected(position, member.getIsAdded(), member.getUserID(), null);
                }
            });
        } else {
            final int contactPosition = position - mMembers.size();
            final ContactListModel contact = mContacts.get(contactPosition);
            if (contactPosition == 0) {
                // The header's title is kept in its picture field. With no contact under it, the
                // header is hidden too.
                holder.txtHeader.setVisibility(mContacts.size() > 1 ? View.VISIBLE : View.GONE);
                holder.txtHeader.setText(contact.getContactPic());
                holder.llRowContent.setVisibility(View.GONE);
            } else {
                holder.txtHeader.setVisibility(View.GONE);
                holder.llRowContent.setVisibility(View.VISIBLE);
                holder.chkAdd.setVisibility(View.VISIBLE);
                holder.chkAdd.setEnabled(true);
                holder.txtName.setText(contact.getContactName());
                holder.txtLastMessage.setText(contact.getContactNumber());
                if (contact.getContactPic() != null) {
                    holder.imgProfileImage.setImageURI(Uri.parse(contact.getContactPic()));
                } else {
                    holder.imgProfileImage.setImageResource(R.drawable.user_new);
                }
                holder.chkAdd.setChecked(contact.getIsChecked());
                holder.llRowContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contact.setChecked(!contact.getIsChecked());
                        notifyDataSetChanged();
                        mInviteListener.contactSelected(contactPosition, contact.getIsChecked());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Unticks the user with the same id, for a removal made from the selected-users strip. Returns
     * that user, or null when the list has none with this id.
     */
    public AddFriendsToExistingGroupModel removeItem(AddFriendsToExistingGroupModel user) {
        for (AddFriendsToExistingGroupModel model : filterMembers) {
            if (model.getUserID() == user.getUserID()) {
                model.setIsAdded(false);
                notifyDataSetChanged();
                return model;
            }
        }
        return null;
    }

    /**
     * Lower-cased substring match on user and contact names. The contact header stays first; an
     * empty constraint restores both full lists.
     */
    public void filter(String constraint) {
        String charText = constraint.toLowerCase(Locale.getDefault());
        mMembers.clear();
        mContacts.clear();
        if (charText.length() == 0) {
            mMembers.addAll(filterMembers);
            mContacts.addAll(filterContacts);
        } else {
            for (AddFriendsToExistingGroupModel wp : filterMembers) {
                if (wp.getFullName() != null && wp.getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mMembers.add(wp);
                }
            }
            mContacts.add(filterContacts.get(0));
            for (int i = 1; i < filterContacts.size(); i++) {
                ContactListModel wp = filterContacts.get(i);
                if (wp.getContactName() != null && wp.getContactName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mContacts.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        TextView txtHeader, txtName, txtLastMessage;
        View llRowContent;
        CircularImageView imgProfileImage;
        ImageView txtInvite;
        CheckBox chkAdd;

        ViewHolder(View v) {
            txtHeader = (TextView) v.findViewById(R.id.txtHeader);
            llRowContent = v.findViewById(R.id.llRowContent);
            imgProfileImage = (CircularImageView) v.findViewById(R.id.imgProfileImage);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtLastMessage = (TextView) v.findViewById(R.id.txtLastMessage);
            txtInvite = (ImageView) v.findViewById(R.id.txtInvite);
            chkAdd = (CheckBox) v.findViewById(R.id.circle_fill);
        }
    }
}
