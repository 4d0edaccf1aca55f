/*
 * Lists QuickBlox users as contact rows. The signed-in user is shown as "You", and others by the
 * name saved in the local contact database or else by their QuickBlox full name. Each profile
 * picture is fetched in two steps: first the file record from QuickBlox content, then the image by
 * Picasso from that file's private URL.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.util.Constants;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventUsersListAdapter extends ArrayAdapter<QBUser> {

    Context mContext;
    List<QBUser> mUsers;
    DBHelper dbHelper;
    /**
     * The signed-in user's ID, read once from app storage and compared with each row's user ID to
     * choose the "You" label.
     */
    int currentUserID = 0;

    public EventUsersListAdapter(Context context, List<QBUser> users) {
        super(context, 0, users);

        this.mContext = context;
        this.mUsers = users;
        dbHelper = new DBHelper(mContext);
        // The stored ID is text, so a missing or non-numeric value makes the constructor throw.
        currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
    }

    //=============== Custom Methods =================//

    @Override
    public int getCount() {
        super.getCount();

        // Counts the list given to the constructor, which is the same list passed to the
        // superclass.
        return mUsers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_contact, parent, false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder only carries references. The views are looked up again on every call, whether
        // the row is new or recycled.
        holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        holder.txtLastMessage = (TextView) convertView.findViewById(R.id.txtLastMessage);
        holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        holder.txtInvite = (TextView) convertView.findViewById(R.id.txtInvite);
        holder.txtIsAdmin = (TextView) convertView.findViewById(R.id.txtIsAdmin);
        holder.imgProfileImage = (CircularImageView) convertView.findViewById(R.id.imgProfileImage);

        // Time, invitation and last-message fields of the shared contact row are hidden; the admin
        // label is not touched by this adapter.
        holder.txtTime.setVisibility(View.GONE);
        holder.txtInvite.setVisibility(View.GONE);
        holder.txtLastMessage.setVisibility(View.GONE);

        if (currentUserID == mUsers.get(position).getId()) {
            holder.txtName.setText("You");
        } else {
            // A null or empty saved name counts as the user not being in contacts, so the full
            // name is shown instead.
            String userDBName = dbHelper.getUserNameSaveInContact(mUsers.get(position).getId());
            //if user in contact or not in contact
            if (userDBName != null && !userDBName.equals("")) {
                holder.txtName.setText(userDBName);
            } else {
                holder.txtName.setText(mUsers.get(position).getFullName());
            }
        }

        // The row is tagged with the file ID of the user it shows, and a load still pending for
        // the user it showed before is cancelled.
        holder.imgProfileImage.setTag(mUsers.get(position).getFileId());
        Picasso.with(mContext).cancelRequest(holder.imgProfileImage);
        if (mUsers.get(position).getFileId() != null) {
            // The file is fetched asynchronously. On error nothing is set, so the image is left as
            // it was. A reply for a row since reused for another user is dropped.
            final Integer fileId = mUsers.get(position).getFileId();
            QBContent.getFile(fileId).performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    if (!fileId.equals(holder.imgProfileImage.getTag())) return;
                    // Picasso scales the picture to 80 by 80 and shows the default user picture
                    // while loading and if the load fails.
                    Picasso.with(mContext).load(qbFile.getPrivateUrl()).resize(80, 80).
                            error(R.drawable.user_new).placeholder(R.drawable.user_new).into(holder.imgProfileImage);
                }

                @Override
                public void onError(QBResponseException errors) {
                }
            });
        } else {
            // Without a file ID the default picture is set directly, replacing any image left from
            // the user the recycled row showed before.
            holder.imgProfileImage.setImageResource(R.drawable.user_new);
        }

        return convertView;
    }

    ////////////// ROW MODEL /////////////
    static class ViewHolder {
        TextView txtName;
        TextView txtLastMessage;
        TextView txtTime;
        TextView txtInvite;
        TextView txtIsAdmin;

        CircularImageView imgProfileImage;
    }
}
