/*
 * Drives a RecyclerView of group chats, where each ChatDialogModel wraps a QuickBlox chat dialog
 * plus an optional image URL. onBindViewHolder fills the name, a last-message preview, the sent
 * time, an unread badge and a Glide-loaded picture. A row tap opens ChildActivity in chat mode,
 * passing the dialog and its image in a bundle. clearAndAddAll replaces the whole list, while
 * notifyNewMsg moves or inserts the dialog of a new message at the top so the latest conversation
 * comes first.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.ChatMessageUtils;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.fragments.GroupInfoFragment;
import com.quickblox.chat.model.QBChatDialog;

import java.io.InputStream;
import java.util.ArrayList;

public class GoyoListAdapter extends RecyclerView.Adapter<GoyoListAdapter.SearchViewHolder> {

    Context context = null;
    /**
     * The list shown by the adapter. The constructor replaces it with a new empty list, and
     * clearAndAddAll copies entries into it rather than keeping the caller's list.
     */
    ArrayList<ChatDialogModel> mDialogs = new ArrayList<>();

    LayoutInflater inflater = null;
    QBHelper qbHelper;
    DBHelper dbHelper;

    public GoyoListAdapter(Context context) {
        super();
        this.context = context;
        this.mDialogs = new ArrayList<>();

        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(context);
        this.inflater = LayoutInflater.from(this.context);
    }

    //=============== Custom Methods =================//
    public void clearAndAddAll(ArrayList<ChatDialogModel> dialogs) {
        mDialogs.clear();
        mDialogs.addAll(dialogs);
        notifyDataSetChanged();
    }

    /////////////// ROW MODEL ///////////////
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        CircularImageView imgProfileImage;

        TextView txtName;
        TextView txtLastMessage;
        TextView txtTime;
        TextView txtUnreadCount;
        RelativeLayout rowRelative;

        public SearchViewHolder(View itemView) {
            super(itemView);

            imgProfileImage = itemView.findViewById(R.id.imgProfileImage);
            txtName = itemView.findViewById(R.id.txtName);
            txtLastMessage = itemView.findViewById(R.id.txtLastMessage);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtUnreadCount = itemView.findViewById(R.id.txtUnreadCount);

            this.rowRelative = itemView.findViewById(R.id.rowRelative);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attachToRoot false, because RecyclerView
        // attaches the item view itself.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_goyo, parent, false);

        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {

        final ChatDialogModel qbChatDialog = mDialogs.get(position);
        // A null entry leaves the row's texts and picture as the recycled view had them, though
        // the click listener below is still set.
        if (qbChatDialog != null) {
            holder.txtName.setText(mDialogs.get(position).getDialog().getName());

            if (mDialogs.get(position).getDialog().getLastMessage() != null) {
                //if last msg deleted show this
                if (mDialogs.get(position).getDialog().getLastMessage().equals("@@@+++???###&&&***")) {
                    holder.txtLastMessage.setText("You deleted this message...");
                    holder.txtLastMessage.setTypeface(null, Typeface.ITALIC);
                    holder.txtLastMessage.setTextSize(13);
                } else {
                    String chatMsg = mDialogs.get(position).getDialog().getLastMessage();

                    // Messages containing Constants.CHAT_NOTIFY_MSG have that marker removed, and
                    // the rest is turned into readable text by ChatMessageUtils, with "goyo"
                    // replaced by "group".
                    if (chatMsg != null && chatMsg.contains(Constants.CHAT_NOTIFY_MSG)) {
                        chatMsg = chatMsg.replace(Constants.CHAT_NOTIFY_MSG, "");
                        chatMsg = ChatMessageUtils.getChatNotifyMsg(chatMsg).replace("goyo", "group");
                    }

                    // Removes one trailing comma and space, so "Ann, Bob, " is shown as "Ann,
                    // Bob".
                    holder.txtLastMessage.setText(chatMsg.replaceAll(", $", ""));
                }
            } else {
                holder.txtLastMessage.setText("");
            }

            String strTime = CommonUtils.getTimeText(mDialogs.get(position).getDialog().getLastMessageDateSent(), "");

            // When the formatted time equals this fixed text, the time is left blank. Otherwise
            // the same time is formatted a second time with the same arguments and shown.
            if (strTime.equals("01-01-1970")) {
                holder.txtTime.setText("");
            } else {
                holder.txtTime.setText(CommonUtils.getTimeText(mDialogs.get(position).getDialog().getLastMessageDateSent(), ""));
            }

            // A null or zero unread count hides the badge. Otherwise the count is shown as text,
            // so 3 appears as "3".
            if (mDialogs.get(position).getDialog().getUnreadMessageCount() != null &&
                    mDialogs.get(position).getDialog().getUnreadMessageCount() != 0) {
                holder.txtUnreadCount.setVisibility(View.VISIBLE);
                holder.txtUnreadCount.setText("" + mDialogs.get(position).getDialog().getUnreadMessageCount());
            } else {
                holder.txtUnreadCount.setVisibility(View.GONE);
            }

            // Both branches use the default user picture as placeholder and error image. Without a
            // URL a literal string is loaded instead, so the row still goes through the same Glide
            // request.
            if (mDialogs.get(position).getUrl() != null) {
                Glide.with(context)
                        .load(mDialogs.get(position).getUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.user_new)
                                .error(R.drawable.user_new)
                                .skipMemoryCache(false))
                        .into(holder.imgProfileImage);
            } else {
                Glide.with(context)
                        .load("test")
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.user_new)
                                .error(R.drawable.user_new)
                                .skipMemoryCache(false))
                        .into(holder.imgProfileImage);
            }
        }

        // The listener reads the entry at the position bound here. A tap therefore opens whichever
        // dialog held that position when the row was bound.
        holder.rowRelative.setOnClickListener(view -> {
            QBChatDialog qbDialog=mDialogs.get(position).getDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatDialog", qbDialog);
            bundle.putString("image", mDialogs.get(position).getUrl());
            bundle.putString("Chat_type", "GroupChat");
            Intent intent=new Intent(context, ChildActivity.class);
            intent.putExtra("which", "chat");
            intent.putExtra("dialog", bundle);
            // Clears the stored "image" value and GroupInfoFragment.page before starting the chat
            // screen.
            App.getInstance().setValue("image","",String.class);
            GroupInfoFragment.page=null;
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mDialogs.size();
    }


    /**
     * Looks up the dialog by ID. If it is found, its model gets the new dialog and moves to the
     * front, keeping its image URL; otherwise a new model with no URL is put at the front. For
     * example, [A, B, C] with a message for C becomes [C, A, B].
     */
    public void notifyNewMsg(QBChatDialog qbDialog) {

        boolean groupAlreadyAdded = false;

        for (int i = 0; i < mDialogs.size(); i++) {
            String dialogId = qbDialog.getDialogId();
            if (mDialogs.get(i).getDialog().getDialogId().equals(dialogId)) {
                Log.e(">> noti grp check 2", " test");
                groupAlreadyAdded = true;

                ChatDialogModel qbChatDialog = mDialogs.get(i);
                // Removing before inserting at index 0 keeps one entry per dialog. The break is
                // needed because indices shift after the move.
                mDialogs.remove(i);
                qbChatDialog.setDialog(qbDialog);
                mDialogs.add(0, qbChatDialog);
                notifyDataSetChanged();
                break;
            }
        }
        if (!groupAlreadyAdded) {
            ChatDialogModel qbChatDialog = new ChatDialogModel();
            qbChatDialog.setDialog(qbDialog);
            mDialogs.add(0, qbChatDialog);
            notifyDataSetChanged();
        }
    }

    /**
     * Decodes a bitmap from the given stream on a background thread, scales it to 80 by 80, and
     * sets it on the image view on the main thread; the URL arguments are not read.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap img;
        Bitmap outputImg;
        InputStream inputStream;
        private ImageView bmImage;

        public DownloadImageTask(CircularImageView imageView, InputStream inputStream) {
            this.inputStream = inputStream;
            this.bmImage = imageView;
        }

        protected Bitmap doInBackground(String... urls) {
            try {
                img = BitmapFactory.decodeStream(inputStream);
                // If decoding yields null or throws, the exception is logged and outputImg stays
                // null, so onPostExecute sets a null bitmap.
                outputImg = Bitmap.createScaledBitmap(img, 80, 80, true);
            } catch (Exception e) {
                Log.e("Error", "image download error");
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return outputImg;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
