/*
 * Feeds a swipeable chat list in which each row shows one ChatDialogModel's name, last message or
 * typing state, send time, unread badge and avatar. A row tap opens ChildActivity with block,
 * accept and contact flags, and the delete button removes the dialog after a confirmation dialog.
 * mDialogs is what the list shows, while filterList holds the full set that filter rebuilds
 * mDialogs from; the clearAndAddAll methods fill both. notifyNewMsg moves or inserts a dialog at
 * the top of mDialogs, and deleteDialogChat removes one only after the server call succeeds.
 */
package com.pritafen.app.view.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.fragments.GroupInfoFragment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatListAdapter extends BaseSwipeAdapter {
    /**
     * Rows as displayed. Every position argument in getItem, fillValues and the click handlers
     * indexes this list, so filter, notifyNewMsg and delete all change which dialog a given
     * position points at.
     */
    ArrayList<ChatDialogModel> mDialogs=new ArrayList<ChatDialogModel>();
    Context mCtx=null;
    /**
     * Unfiltered copy that filter reads from; only the two clearAndAddAll methods write to it.
     */
    ArrayList<ChatDialogModel> filterList= new ArrayList<ChatDialogModel>();
    QBHelper qbHelper;
    DBHelper dbHelper;
    /**
     * Opponent ID lists are kept by reference from the caller, so later changes the caller makes
     * to them show up in checkIsAccepted and checkIsBlock.
     */
    private List<String> acceptTempUserList;
    private List<String> blockTempUserList;
    private App app;
    /**
     * Device contacts, read once when the adapter is built; checkContactUser scans them on every
     * row tap.
     */
    private ArrayList<ContactListModel> allContacts=new ArrayList<>();

    public ChatListAdapter(Context mCtx, List<String> blackList, List<String> acceptAutoList) {
        this.mCtx = mCtx;
        filterList = new ArrayList<>();
        mDialogs = new ArrayList<>();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(mCtx);
        app = App.getInstance();
        this.blockTempUserList = blackList;
        this.acceptTempUserList = acceptAutoList;
        allContacts = AccessContacts.getAllContact(mCtx);
    }

    /**
     * Replaces both lists with the same entries, so any filter in effect before is dropped and the
     * full set shows.
     */
    public void clearAndAddAllForResume(ArrayList<ChatDialogModel> temp) {
        mDialogs.clear();
        filterList.clear();
        mDialogs.addAll(temp);
        filterList.addAll(temp);
        notifyDataSetChanged();
    }

    /**
     * Same steps as clearAndAddAllForResume.
     */
    public void clearAndAddAll(final ArrayList<ChatDialogModel> temp) {
        mDialogs.clear();
        filterList.clear();
        mDialogs.addAll(temp);
        filterList.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated without a parent; fillValues binds the data into this view separately each time
        // the swipe adapter asks for a row.
        View v = LayoutInflater.from(mCtx).inflate(R.layout.list_item_chat_new, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        RelativeLayout rowRelative = (RelativeLayout) v.findViewById(R.id.rowRelative);

        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        RelativeLayout rowRelative = (RelativeLayout) convertView.findViewById(R.id.rowRelative);
        CircularImageView mImageView = ((CircularImageView) convertView.findViewById(R.id.imgProfileImage));
        TextView txtUser = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtMessage = (TextView) convertView.findViewById(R.id.txtLastMessage);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txtUnreadCount);
        LinearLayout btnSilent = (LinearLayout) convertView.findViewById(R.id.btnSilent);
        LinearLayout btnDelete = (LinearLayout) convertView.findViewById(R.id.btnDelete);

        // The click listeners below capture this position, so they act on whatever dialog sits at
        // that index of mDialogs when the tap happens.
        txtUser.setText(mDialogs.get(position).getUserNameDB());
        Log.d("UserNo","check " + mDialogs.get(position).getUserNameDB());
        // An exception while reading the dialog here is printed and leaves the message text as it
        // was.
        try {
            // The typing indicator takes priority over the last message. A null last message
            // shows none.
            if (!mDialogs.get(position).getIsTyping()) {
                if (mDialogs.get(position).getDialog().getLastMessage() != null) {
                    // Marker text stored as the last message of a deleted message
                    if (mDialogs.get(position).getDialog().getLastMessage().equals("@@@+++???###&&&***")) {
                        txtMessage.setText("You deleted this message...");
                        txtMessage.setTypeface(null, Typeface.ITALIC);
                        txtMessage.setTextSize(13f);
                    } else {
                        txtMessage.setText(mDialogs.get(position).getDialog().getLastMessage());
                        txtMessage.setTypeface(null, Typeface.NORMAL);

                    }

                } else {
                    txtMessage.setText("");
                }
            } else
                txtMessage.setText("typing...");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The formatted send time is compared against a fixed text; on a match the time cell is
        // blanked, otherwise the same formatting call runs again for display.
        if (CommonUtils.getTimeText(mDialogs.get(position).getDialog().getLastMessageDateSent(), "").equals("01-01-1970")) {
            txtTime.setText("");
        } else {
            txtTime.setText(CommonUtils.getTimeText(mDialogs.get(position).getDialog().getLastMessageDateSent(), ""));
        }

        // The badge shows only for a non-null, non-zero count, e.g. a count of 3 shows "3", while
        // null or 0 hides it.
        if(mDialogs.get(position).getDialog().getUnreadMessageCount()!=null && mDialogs.get(position).getDialog().getUnreadMessageCount()!=0) {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(mDialogs.get(position).getDialog().getUnreadMessageCount() + "");
        }else{
            txtCount.setVisibility(View.GONE);
        }

        // With a URL the image is cached on disk for all variants; without one a fixed string is
        // loaded, and the user_new drawable serves as placeholder and error image.
        if (mDialogs.get(position).getUrl() != null) {
             Glide.with(mCtx)
                    .load(mDialogs.get(position).getUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.user_new)
                            .error(R.drawable.user_new)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(mImageView);
        } else {
            Glide.with(mCtx)
                    .load("test")
                    .apply(new RequestOptions().placeholder(R.drawable.user_new)
                            .error(R.drawable.user_new)
                            .skipMemoryCache(false))
                    .into(mImageView);
        }
        rowRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("ADAPTERTAGA","countCheck " + mDialogs.get(position).getDialog().getUnreadMessageCount());
                // Computed before the chat opens and passed on as a boolean in the bundle.
                Boolean isUserContactexist = checkContactUser(mDialogs.get(position).getUserNumber());
                Log.e("ADAPTERTAGA","isUserContactexist " + isUserContactexist);
                // getItem returns the wrapped QBChatDialog, not the model.
                QBChatDialog mChatDailog = (QBChatDialog) getItem(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("image",mDialogs.get(position).getUrl());
                mBundle.putString("Chat_type","SingleChat");                
                mBundle.putSerializable("chatDialog", mChatDailog);
                mBundle.putBoolean("isUserContactexist",isUserContactexist);
                // The "isOutgoing" key carries the unread message count. A null count leaves it
                // out, which reads as 0.
                if (mDialogs.get(position).getDialog().getUnreadMessageCount() != null)
                    mBundle.putInt("isOutgoing",mDialogs.get(position).getDialog().getUnreadMessageCount());
                Log.d("tag","dialogShow");
                // The opponent ID is turned into a string so it can be matched as a substring
                // against the block and accept lists.
                String getOpponentID = String.valueOf(qbHelper.getOpponentIDForPrivateDialog(mChatDailog, mCtx));
                Log.e("ADAPTERTAGA", "blockTempUserList " + blockTempUserList.toString());
                Boolean isCheckUser = checkIsBlock(getOpponentID);
                Boolean isAcceptUser = checkIsAccepted(getOpponentID);
                Log.d("tag","dialogShow" + isAcceptUser);
                // ChildActivity gets the "chat" mode, the bundle, the dialog ID, the dialog's user
                // ID, the block and accept flags and the opponent ID, which is computed again for
                // its own extra.
                final Intent mIntent = new Intent(mCtx, ChildActivity.class);
                mIntent.putExtra("which", "chat");
                mIntent.putExtra("dialog", mBundle);
                mIntent.putExtra("dialogId",mChatDailog.getDialogId());
                mIntent.putExtra("contactUserId",mChatDailog.getUserId());
                mIntent.putExtra("isCheckUSer",isCheckUser);
                mIntent.putExtra("opponentID", ""+qbHelper.getOpponentIDForPrivateDialog(mChatDailog, mCtx));
                Log.d("cccc","dialogShow" + qbHelper.getOpponentIDForPrivateDialog(mChatDailog, mCtx));
                mIntent.putExtra("isAcceptUser",isAcceptUser);
                mCtx.startActivity(mIntent);
                App.getInstance().setValue("image", "", String.class);
                GroupInfoFragment.page=null;
                Log.d("getOpponentID", String.valueOf(qbHelper.getOpponentIDForPrivateDialog(mChatDailog, mCtx)));
            }
        });
        // Deletion needs confirmation: only the positive button calls deleteDialogChat, with the
        // dialog and position captured when the row was bound.
        btnDelete.setOnClickListener(v -> {
            QBChatDialog dialog = mDialogs.get(position).getDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCtx);
            alertDialogBuilder.setMessage("Delete chat with \"" + dialog.getName() + "\"? ").setTitle(null).
                    setCancelable(false)
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            ChatListAdapter.this.deleteDialogChat(dialog, position);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        });
    }

    /**
     * Returns true on the first contact whose number occurs anywhere inside the user's number, so
     * a number with a country prefix still matches a contact saved without it; a null or empty
     * contact list gives false.
     */
    private Boolean checkContactUser(String userNumber) {
        Boolean isContactUserexist=false;
        if (allContacts != null) {
            for (int i = 0; i < allContacts.size(); i++) {
                Log.d("ContactNumber","Check" + allContacts.get(i).getContactNumber());
                Log.d("ContactNumber","CheckSize" + String.valueOf(allContacts.size()));
                Log.d("ContactNumber","CheckUserNo" + userNumber);
                if((userNumber).contains(allContacts.get(i).getContactNumber())) {
                    return true;
                }

            }
        }
        return isContactUserexist;
    }

    /**
     * Returns true on the first entry that contains the opponent ID as a substring, and false when
     * none does or the list is empty.
     */
    private Boolean checkIsAccepted(String getOpponentID) {
        for (int i = 0; i < acceptTempUserList.size(); i++) {
            if(acceptTempUserList.get(i).contains(getOpponentID)){
                Log.d("tagAcceptedList","list" + acceptTempUserList.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Same substring test as checkIsAccepted, run against the block list.
     */
    private Boolean checkIsBlock(String getOpponentID) {
        for (int i = 0; i < blockTempUserList.size(); i++) {
            if(blockTempUserList.get(i).contains(getOpponentID)){
               return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (mDialogs != null)
            return mDialogs.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The row click casts this result back to QBChatDialog.
        return mDialogs.get(position).getDialog();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change whenever notifyNewMsg or filter reorders
        // the rows.
        return position;
    }

    /**
     * The row is removed only in onSuccess; on error a log line is written and the list stays
     * unchanged. Open swipe items are closed before the removal and refresh.
     */
    final void deleteDialogChat(final QBChatDialog qbDialog, final int position) {

        qbHelper.deleteDialog(qbDialog, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle args) {
                Toast.makeText(mCtx, qbDialog.getName().toString() + " chat deleted", Toast.LENGTH_SHORT).show();
                Log.e("delete chat msgs", qbDialog.getName().toString() + "Chat msgs deleted");
                closeItem(position);
                closeAllItems();
                // Removal uses the position captured when the row was bound and touches mDialogs
                // only.
                mDialogs.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("delete chat msgs err : ", e.toString());
            }
        });

    }

    // Filters dialogs by user name
    public void filter(String charText) {
        // Matching is case-insensitive under the default locale, e.g. the query "an" keeps a
        // dialog named "Anna"; an empty query restores all of filterList into mDialogs.
        charText = charText.toLowerCase(Locale.getDefault());
        mDialogs.clear();
        if (charText.length() == 0) {
            mDialogs.addAll(filterList);
        } else {
            for (ChatDialogModel wp : filterList) {
                if (wp.getUserNameDB()
                        .toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    mDialogs.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks the dialog up by ID in mDialogs. A match gets its QBChatDialog replaced and moves to
     * position 0, keeping its name and avatar URL. With no match a new model is built from the
     * dialog's name with typing off and placed first. filterList is not touched.
     */
    public void notifyNewMsg(QBChatDialog dialog) {
        boolean match = false;
        for (int i = 0; i < mDialogs.size(); i++) {
            String dialogId = dialog.getDialogId();
            if (mDialogs.get(i).getDialog().getDialogId().equals(dialogId)) {
                match = true;
                Log.e(">> noti check 2", " test");
                ChatDialogModel msgItem = mDialogs.get(i);
                mDialogs.remove(i);
                msgItem.setDialog(dialog);
                mDialogs.add(0, msgItem);
                notifyDataSetChanged();

                break;
            }
        }
        if (!(match)) {
            ChatDialogModel msgItem = new ChatDialogModel();
            msgItem.setDialog(dialog);
            msgItem.setUserNameDB(dialog.getName());
            msgItem.setIsTyping(false);
            mDialogs.add(0, msgItem);
            notifyDataSetChanged();
        }
    }
}
