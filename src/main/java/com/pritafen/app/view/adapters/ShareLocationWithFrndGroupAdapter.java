/*
 * A picker list with chat dialogs first and then contacts read from the local RegisterUser table.
 * Contacts who are already the other member of a private dialog are left out. Positions below the
 * number of dialogs address a dialog, and higher positions address a contact, offset by that
 * number. Tapping a row flips the item's added flag, redraws the list, and reports the choice to
 * GroupSelectUserListener. The checkbox only shows the flag. filter rebuilds both visible lists
 * from snapshots taken when the adapter is built, and updateItem, updateContactItem and removeItem
 * let outside code flip the flags.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.data.ChatMessageUtils;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.GroupSelectUserListener;
import com.quickblox.chat.model.QBDialogType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ShareLocationWithFrndGroupAdapter extends BaseAdapter {

    private Context context;
    private QBHelper qbHelper;
    private DBHelper dbHelper;
    /**
     * This is the caller's list by reference; filter clears it and refills it, so the caller's
     * list changes too.
     */
    private ArrayList<ChatDialogModel> mDialogs = null;
    /**
     * A copy of the dialogs as passed in, used by filter as the full set to filter from.
     */
    private ArrayList<ChatDialogModel> filterList = null;
    private LayoutInflater inflater = null;

    private GroupSelectUserListener mListener;

    private ArrayList<UserOfflineListModel> userOfflineListModel;
    /**
     * A snapshot of the contacts after the dialog partners are removed; it is filled by
     * getRemainingContacts.
     */
    private ArrayList<UserOfflineListModel> filterOfflineUserList;

    public ShareLocationWithFrndGroupAdapter(Context context, ArrayList<ChatDialogModel> dialogs, GroupSelectUserListener mListener) {

        this.context = context;
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(this.context);
        this.mDialogs = dialogs;

        this.mListener = mListener;

        inflater = LayoutInflater.from(this.context);

        userOfflineListModel = new ArrayList<UserOfflineListModel>();

        filterOfflineUserList = new ArrayList<UserOfflineListModel>();

        filterList = new ArrayList<ChatDialogModel>();

        filterList.addAll(dialogs);

        // This must run after filterList is filled, because it reads mDialogs to drop contacts who
        // already have a private dialog.
        getRemainingContacts();
    }

    /**
     * Flips the added flag of the first contact with the same phone, ignoring case, and returns
     * that contact. It returns null and does not redraw when no phone matches.
     */
    public UserOfflineListModel removeItem(UserOfflineListModel contact) {
        for (int i = 0; i < userOfflineListModel.size(); i++) {
            if (userOfflineListModel.get(i).getPhone().equalsIgnoreCase(contact.getPhone())) {
                userOfflineListModel.get(i).setAdded(!userOfflineListModel.get(i).getAdded());
                UserOfflineListModel offlineListModel = userOfflineListModel.get(i);
                notifyDataSetChanged();
                return offlineListModel;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Dialogs come first, then contacts; for example, 3 dialogs and 5 contacts give 8 rows.
        return mDialogs.size() + userOfflineListModel.size();
    }

    @Override
    public ChatDialogModel getItem(int position) {
        // Valid only for positions below mDialogs.size(); contact rows use getContactItem instead.
        return mDialogs.get(position);
    }

    public UserOfflineListModel getContactItem(int position) {
        // For example, with 3 dialogs, position 4 maps to contact index 1.
        int newPosition = position - mDialogs.size();
        return userOfflineListModel.get(newPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_contact, parent, false);
            holder = new ViewHolder(convertView);

            holder.imgProfileImage = (CircularImageView) convertView.findViewById(R.id.imgProfileImage);
            convertView.setTag(holder);
            holder.imgProfileImage.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < mDialogs.size()) {
            holder.txtLastMessage.setVisibility(View.VISIBLE);
            holder.txtName.setText(mDialogs.get(position).getUserNameDB());

            String lastMessage = "";
            if (mDialogs.get(position).getDialog().getLastMessage() != null) {
                // This one fixed stored value is shown as text saying the message was deleted.
                if ((mDialogs.get(position).getDialog().getLastMessage()).equals("@@@+++???###&&&***")) {
                    lastMessage = "You deleted this message...";
                } else {
                    lastMessage = mDialogs.get(position).getDialog().getLastMessage();
                }
            }

            Log.e("lastMsg before : ", lastMessage);
            // For a notification message, the marker constant is removed and ChatMessageUtils
            // builds the display text from what remains.
            if (lastMessage != null && lastMessage.contains(Constants.CHAT_NOTIFY_MSG)) {
                lastMessage = ChatMessageUtils.getChatNotifyMsg(lastMessage.replace(Constants.CHAT_NOTIFY_MSG, ""));
            }
            Log.e("lastMsg aftr : ", lastMessage);

            // Trims a trailing comma and space; for example, "Ann, Bob, " becomes "Ann, Bob".
            holder.txtLastMessage.setText(lastMessage.replaceAll(", $", ""));

            if (mDialogs.get(position).getUrl() != null && !mDialogs.get(position).getUrl().equals("")) {
                Picasso.with(context).load(mDialogs.get(position).getUrl()).resize(80, 80).into(holder.imgProfileImage);
            } else {
                holder.imgProfileImage.setImageResource(R.drawable.user_new);
            }

        } else {

            // INVISIBLE hides the second line but keeps its space, so contact rows line up with
            // dialog rows; the phone set just below is not shown.
            holder.txtLastMessage.setVisibility(View.INVISIBLE);

            int contactPos = position - mDialogs.size();
            holder.txtName.setText(userOfflineListModel.get(contactPos).getFullName());
            holder.txtLastMessage.setText(userOfflineListModel.get(contactPos).getPhone());

            if (userOfflineListModel.get(contactPos).getImgUrl() != null && !(userOfflineListModel.get(contactPos).getImgUrl().equals(""))) {
                Picasso.with(context).load(userOfflineListModel.get(contactPos).getImgUrl()).resize(80, 80).into(holder.imgProfileImage);
            } else {
                holder.imgProfileImage.setImageResource(R.drawable.user_new);
            }
        }

        // The checkbox mirrors the added flag, and both branches disable it, so tapping the row is
        // the only way to change the selection.
        if (position < mDialogs.size()) {
            if (getItem(position).getAdded()) {
                holder.chkAddMember.setChecked(true);
                holder.chkAddMember.setEnabled(false);
                holder.chkAddMember.setClickable(false);
            } else {
                holder.chkAddMember.setChecked(getItem(position).getAdded());
                holder.chkAddMember.setEnabled(false);
                holder.chkAddMember.setClickable(false);
            }
        } else {

            int contactPos = position - mDialogs.size();

            if (userOfflineListModel.get(contactPos).getAdded()) {
                holder.chkAddMember.setChecked(true);
                holder.chkAddMember.setEnabled(false);
                holder.chkAddMember.setClickable(false);
            } else {
                holder.chkAddMember.setChecked(userOfflineListModel.get(contactPos).getAdded());
                holder.chkAddMember.setEnabled(false);
                holder.chkAddMember.setClickable(false);
            }
        }

        // The listener is set again on every call, so a recycled row reports its current position
        // rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < mDialogs.size()) {
                    getItem(position).setAdded(!getItem(position).getAdded());
                    notifyDataSetChanged();
                    // The flag is flipped before the listener is called, so the listener gets the
                    // new state; dialog rows pass user id 0 and no contact.
                    mListener.userSelected(position, getItem(position).getAdded(), 0, null);
                } else {
                    int contactPos = position - mDialogs.size();
                    userOfflineListModel.get(contactPos).setAdded(!userOfflineListModel.get(contactPos).getAdded());
                    notifyDataSetChanged();
                    int userId = userOfflineListModel.get(contactPos).getUserID();
                    mListener.userSelected(position, userOfflineListModel.get(contactPos).getAdded(), userId, userOfflineListModel.get(contactPos));
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {

        CircularImageView imgProfileImage;
        TextView txtName, txtLastMessage;
        CheckBox chkAddMember;

        public ViewHolder(View v) {

            imgProfileImage = (CircularImageView) v.findViewById(R.id.imgProfileImage);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtLastMessage = (TextView) v.findViewById(R.id.txtLastMessage);
            chkAddMember = (CheckBox) v.findViewById(R.id.chkAddMember);

        }
    }

    /**
     * Flips the flag of every dialog whose user id matches, not just the first, and redraws once
     * for each match.
     */
    public void updateItem(ChatDialogModel selectedModel) {

        for (int i = 0; i < mDialogs.size(); i++) {
            if (selectedModel.getDialog().getUserId() == mDialogs.get(i).getDialog().getUserId()) {
                mDialogs.get(i).setAdded(!mDialogs.get(i).getAdded());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Like updateItem, but for contacts, which match on phone ignoring case.
     */
    public void updateContactItem(UserOfflineListModel selectedModel) {

        for (int i = 0; i < userOfflineListModel.size(); i++) {
            if (selectedModel.getPhone().equalsIgnoreCase(userOfflineListModel.get(i).getPhone())) {
                userOfflineListModel.get(i).setAdded(!userOfflineListModel.get(i).getAdded());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The match is a case-insensitive substring test on the name in the default locale; for
     * example, "an" matches both "Ann" and "Susan". An empty constraint restores both full
     * snapshots.
     */
    public void filter(String constraint) {

        String charText = constraint.toLowerCase(Locale.getDefault());
        mDialogs.clear();
        userOfflineListModel.clear();
        if (charText.length() == 0) {
            mDialogs.addAll(filterList);
            userOfflineListModel.addAll(filterOfflineUserList);
        } else {

            for (ChatDialogModel wp : filterList) {
                if (wp.getUserNameDB().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDialogs.add(wp);
                }
            }

            for (UserOfflineListModel wp : filterOfflineUserList) {
                if (wp.getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    userOfflineListModel.add(wp);
                }
            }
        }

        notifyDataSetChanged();

    }

    private void getRemainingContacts() {

        // Rows come back sorted by the name saved in contacts and then by full name; the column
        // order fixes the indexes 0 to 4 read below.
        Cursor User_Data = dbHelper.getData(" SELECT User_ID, FullName, Phone, ImageURL, UserNameSaveInContact From RegisterUser Order By UserNameSaveInContact, FullName ");
        Log.e("dbUserIds cursor ", User_Data + " size " + User_Data.getCount());

        if (User_Data.moveToFirst()) {

            do {
                UserOfflineListModel uModel = new UserOfflineListModel();
                uModel.setUserID(User_Data.getInt(0));

                // The name saved in the phone's contacts is preferred; an empty or null saved name
                // falls back to FullName.
                if (User_Data.getString(4) != null && !(User_Data.getString(4).equals(""))) {
                    uModel.setFullName(User_Data.getString(4));
                } else {
                    uModel.setFullName(User_Data.getString(1));
                }

                uModel.setPhone(User_Data.getString(2));
                uModel.setImgUrl(User_Data.getString(3));
                uModel.setAdded(false);
                Log.e("uModel ", uModel + "");
                userOfflineListModel.add(uModel);

            } while (User_Data.moveToNext());

        }

        // Removes every contact whose user id equals the opponent of a private dialog, so no
        // person appears as both a dialog and a contact.
        if (User_Data.getCount() > 0) {

            for (int i = 0; i < mDialogs.size(); i++) {
                if (mDialogs.get(i).getDialog().getType().equals(QBDialogType.PRIVATE)) {
                    int opponentId = qbHelper.getOpponentIDForPrivateDialog(mDialogs.get(i).getDialog(), context);
                    for (int j = 0; j < userOfflineListModel.size(); j++) {
                        if (userOfflineListModel.get(j).getUserID() == opponentId) {
                            userOfflineListModel.remove(j);
                        }
                    }
                }
            }

            // The snapshot is filled only when the table has rows; with no rows, both contact
            // lists stay empty.
            filterOfflineUserList.addAll(userOfflineListModel);
        }

    }

}
