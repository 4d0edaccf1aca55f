/*
 * Lists group members as contact rows. Each row shows "You" for the signed-in user, or else the
 * saved contact name or the QuickBlox full name, plus an admin label when the member's ID is in
 * the admin list and a Picasso-loaded picture. clearAndAddAll loads both the members and the admin
 * IDs. filter narrows the visible rows by a name search over a second copy of the members, so that
 * copy must be filled by clearAndAddAll before filtering.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.model.UserDialogModel;
import com.pritafen.app.util.Constants;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupMemberAdapter extends ArrayAdapter<UserDialogModel> {

    Context mContext;
    /**
     * The rows currently shown. filter rebuilds this list only from entries taken from filterList.
     */
    List<UserDialogModel> mUsers;
    /**
     * The full member set, which filter leaves unchanged, so clearing the search can restore every
     * row.
     */
    ArrayList<UserDialogModel> filterList = new ArrayList<>();
    ArrayList<UserDialogModel> dbUserList = new ArrayList<>();
    UserDialogModel dbUsersModel = new UserDialogModel();
    private String userDBName = "";
    int currentUserID = 0;
    /**
     * QuickBlox user IDs of the group admins, checked for each row with contains.
     */
    ArrayList<Integer> mGrpAdminList;
    DBHelper dbHelper;

    public GroupMemberAdapter(Context context) {
        super(context, 0);

        this.mContext = context;
        this.mUsers = new ArrayList<UserDialogModel>();
        this.mGrpAdminList = new ArrayList<Integer>();
        this.filterList = new ArrayList<UserDialogModel>();

        dbHelper = new DBHelper(mContext);
        // The stored ID is text, so a missing or non-numeric value makes the constructor throw.
        currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
    }

    //=============== Custom Methods =================//
    public void clearAndAddAll(List<UserDialogModel> users, ArrayList<Integer> grpAdminList) {
        // All three lists are cleared and refilled together. The caller's lists are copied rather
        // than kept.
        mUsers.clear();
        filterList.clear();
        mGrpAdminList.clear();

        mUsers.addAll(users);
        filterList.addAll(users);
        mGrpAdminList.addAll(grpAdminList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        super.getCount();

        return mUsers.size();
    }

    @Override
    public UserDialogModel getItem(int position) {
        // Reads from the filtered list, so positions match the rows getView shows.
        return mUsers.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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

        holder.txtIsAdmin.setVisibility(View.VISIBLE);
        holder.txtTime.setVisibility(View.GONE);
        holder.txtInvite.setVisibility(View.GONE);

        // Shows "You" for the signed-in user; otherwise a non-empty saved contact name, else the
        // QuickBlox full name. userDBName is a field overwritten for each row.
        if (currentUserID == mUsers.get(position).getQbUser().getId()) {
            holder.txtName.setText("You");
        } else {
            userDBName = dbHelper.getUserNameSaveInContact(mUsers.get(position).getQbUser().getId());
            if (userDBName != null && !userDBName.equals("")) {
                holder.txtName.setText(userDBName);
            } else {
                holder.txtName.setText(mUsers.get(position).getQbUser().getFullName());
            }
        }


        holder.txtLastMessage.setVisibility(View.GONE);

        Log.e("mGrpAdminList", mGrpAdminList.toString());
        Log.e("user_add id", mUsers.get(position).getQbUser().getId().toString());

        // The admin label follows whether the user's ID is in mGrpAdminList, overriding the
        // visibility set earlier in this method.
        if (mGrpAdminList.contains(mUsers.get(position).getQbUser().getId())) {
            holder.txtIsAdmin.setVisibility(View.VISIBLE);
        } else {
            holder.txtIsAdmin.setVisibility(View.GONE);
        }

        // An empty URL sets the default picture directly. Otherwise Picasso loads the URL resized
        // to 80 by 80, with the default picture as placeholder and error image.
        if (mUsers.get(position).getImgUrl().equals("")) {
            holder.imgProfileImage.setImageResource(R.drawable.user_new);

        } else {
            Picasso.with(mContext).load(mUsers.get(position).getImgUrl()).resize(80, 80).
                    error(R.drawable.user_new).placeholder(R.drawable.user_new).into(holder.imgProfileImage);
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

    /**
     * Matches a case-insensitive substring of full names in the default locale, so "ann" keeps
     * "Joanne" and "Anna" but drops "Bob". Empty text restores every member. Each search starts
     * again from filterList rather than from the previous result.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mUsers.clear();

        if (charText.length() == 0) {
            mUsers.addAll(filterList);
        } else {
            for (UserDialogModel wp : filterList) {
                if (wp.getQbUser().getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mUsers.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Decodes a bitmap from the given stream in the background and sets it on the image view only
     * when decoding succeeded; the URL arguments are not read.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap img = null;
        InputStream inputStream;
        private ImageView bmImage;

        public DownloadImageTask(CircularImageView imageView, InputStream inputStream) {
            this.inputStream = inputStream;
            this.bmImage = imageView;
        }

        protected Bitmap doInBackground(String... urls) {
            try {
                img = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e("Error", "image download error");
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return img;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final Bitmap result) {
            if (result != null) {
                bmImage.setImageBitmap(result);
            }
        }
    }
}
