/*
 * Shows one list made of two sections: app users from mUsers first, then device contacts from
 * mAllContact, with getView turning each list position into an index into one of them. The first
 * entry of each section is a header whose title is carried in a model field rather than a person.
 * Tapping a user row hands that user to the onItemClickListener. Contact rows show either an SMS
 * invite button or a checkbox, depending on isNavigationPage, and ticked contacts are gathered by
 * getSelectedItems. Both sections start empty until clearAndAddAll fills them.
 */
package com.pritafen.app.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.Constants;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseListAdapter<UserOfflineListModel> {

    Context mContext;
    ArrayList<UserOfflineListModel> mUsers = new ArrayList<>();
    ArrayList<ContactListModel> mAllContact = new ArrayList<>();
    /**
     * One value shared by all rows, overwritten on each bind and on each user-row click.
     */
    private String imgUrl="";
    /**
     * True shows checkboxes on contact rows and on user rows without a picture; false shows the
     * invite button on contact rows.
     */
    private boolean isNavigationPage;
    onItemClickListener mListener;

    public ContactAdapter(Context acitivity,boolean isNavigationPage, onItemClickListener mListener) {
        super(acitivity);
        this.mContext = acitivity;
        mUsers = new ArrayList<>();
        mAllContact = new ArrayList<>();
        this.isNavigationPage =isNavigationPage;
        this.mListener = mListener;
    }

    /**
     * Both sections are replaced together, and their sizes decide where contacts start, e.g. 4
     * users put the contact header at position 4.
     */
    public void clearAndAddAll(ArrayList<UserOfflineListModel> temp, ArrayList<ContactListModel> tempContact) {
        mUsers.clear();
        mAllContact.clear();
        mUsers.addAll(temp);
        mAllContact.addAll(tempContact);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        super.getCount();
        // The row count is the sum of both sections; the base class count is not used.
        return mUsers.size() + mAllContact.size();

    }

    /**
     * Only device contacts can be returned here; ticks on user rows are stored through setAdded on
     * UserOfflineListModel instead.
     */
    public List<ContactListModel> getSelectedItems() {

        List<ContactListModel> itemSet = new ArrayList<>();
        for (int i = 0; i < mAllContact.size(); i++) {
            if (mAllContact.get(i).getIsChecked()) {
                itemSet.add(mAllContact.get(i));
            }
        }
        return itemSet;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder object is reused, but every view lookup below runs again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_contact_new, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        holder.llRowContent = (RelativeLayout) convertView.findViewById(R.id.llRowContent);
        holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.msgLayout);
        holder.imgProfileImage = (CircularImageView) convertView.findViewById(R.id.imgProfileImage);
        holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        holder.txtLastMessage = (TextView) convertView.findViewById(R.id.txtLastMessage);
        holder.txtInvite = (ImageView) convertView.findViewById(R.id.txtInvite);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.circle_fill);
        holder.checkBox.setTag(position);

        if (position < mUsers.size()) {

            // Entry 0 of mUsers is a header whose title sits in its image URL field. When it is
            // the only entry, both the header and the row are hidden.
            if (position == 0) {
                if(mUsers.size() == 1){
                    holder.txtHeader.setVisibility(View.GONE);
                    holder.llRowContent.setVisibility(View.GONE);
                }else {
                    holder.txtHeader.setVisibility(View.VISIBLE);
                    holder.llRowContent.setVisibility(View.GONE);
                    holder.txtHeader.setText(mUsers.get(position).getImgUrl());
                }
            } else {
                holder.txtHeader.setVisibility(View.GONE);
                holder.llRowContent.setVisibility(View.VISIBLE);
                holder.txtInvite.setVisibility(View.GONE);
                holder.txtName.setText(mUsers.get(position).getFullName());
                holder.txtLastMessage.setText(mUsers.get(position).getPhone());
                // A non-empty URL loads through Picasso at 50x50. An empty one cancels any pending
                // load on this view before setting the default image, so an earlier load cannot
                // overwrite it.
                if (!mUsers.get(position).getImgUrl().equals("")){
                    Picasso.with(mContext).load(mUsers.get(position).getImgUrl())
                            .placeholder(R.drawable.user_new).resize(50, 50).into(holder.imgProfileImage);
                    imgUrl=mUsers.get(position).getImgUrl();
                }else{
                    Picasso.with(mContext).cancelRequest(holder.imgProfileImage);
                    holder.imgProfileImage.setImageResource(R.drawable.user_new);
                    imgUrl="";
                    if(!isNavigationPage) {
                        holder.checkBox.setVisibility(View.GONE);
                    }else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                }
                // The tick is kept on this user's model, so a reused row neither shows another
                // row's tick nor keeps the listener of the contact row it showed before.
                holder.checkBox.setChecked(Boolean.TRUE.equals(mUsers.get(position).getAdded()));
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUsers.get(position).setAdded(((CheckBox) v).isChecked());
                    }
                });

            }
        } else {
            // Index into the device contacts, which follow the app users
            int contactPosition = position - mUsers.size();
            // Contact index 0 is that section's header, with its title carried in the contact
            // picture field.
            if (contactPosition == 0) {
                holder.txtHeader.setVisibility(View.VISIBLE);
                holder.llRowContent.setVisibility(View.GONE);
                holder.txtHeader.setText(mAllContact.get(contactPosition).getContactPic());
            } else {
                // On the navigation page contacts are picked with the checkbox; elsewhere the
                // invite button shows instead.
                if(isNavigationPage) {
                    holder.txtInvite.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else{
                    holder.txtInvite.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                }

                holder.txtHeader.setVisibility(View.GONE);
                holder.llRowContent.setVisibility(View.VISIBLE);

                holder.txtName.setText(mAllContact.get(contactPosition).getContactName());
                holder.txtLastMessage.setText(mAllContact.get(contactPosition).getContactNumber());
                // A Picasso load still pending from the user row this view showed before is
                // cancelled, so it cannot replace this contact's picture.
                Picasso.with(mContext).cancelRequest(holder.imgProfileImage);
                // A stored picture string is parsed as a URI and set directly, without Picasso.
                if (mAllContact.get(contactPosition).getContactPic() != null) {
                    holder.imgProfileImage.setImageURI(Uri.parse(mAllContact.get(contactPosition).getContactPic()));
                    imgUrl= String.valueOf(Uri.parse(mAllContact.get(contactPosition).getContactPic()));
                }else{
                    holder.imgProfileImage.setImageResource(R.drawable.user_new);
                    imgUrl="";
                }

                // The tick is bound from the contact's model. The listener writes to the contact
                // index captured at bind time, which getSelectedItems later reads.
                holder.checkBox.setChecked(mAllContact.get(contactPosition).getIsChecked());
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        int id = (int) cb.getTag();
                        if (cb.isChecked()) {
                            mAllContact.get(contactPosition).setChecked(true);
                        } else if (!cb.isChecked()) {
                            mAllContact.get(contactPosition).setChecked(false);
                        }
                    }
                });

            }
        }
        // Sends an SMS to the number currently shown in the row's second line, using the stored
        // full name in a fixed message. The new-task flag lets the activity start from a context
        // that may not be an activity.
        holder.txtInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fName= (String) App.getInstance().getValue(Constants.qbUserFullName, String.class);
                String data = fName+" wants you to come on Talkwave. " +
                        "To Download Talkwave app\u2026.\n http://get.talkwave.example/app";
                Uri uri = Uri.parse("smsto:" +  holder.txtLastMessage.getText().toString());
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                smsIntent.putExtra("sms_body", data);
                mContext.startActivity(smsIntent);
            }
        });

        // Taps on contact rows do nothing. For a user row, imgUrl is reset to that user's URL and
        // the listener receives the user, its position and the "SingleChat" type.
        holder.llRowContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(position < mUsers.size()) {
                        imgUrl = mUsers.get(position).getImgUrl();
                        mListener.onItemClicked(mUsers.get(position), position, imgUrl, "SingleChat");
                    }

            }
        });

        return convertView;
    }

    /**
     * Caches one row's views; getView fills all of them again on every call.
     */
    static class ViewHolder {
        CircularImageView imgProfileImage;
        TextView txtHeader;
        ImageView txtInvite;
        TextView txtName;
        TextView txtLastMessage;
        RelativeLayout llRowContent;
        LinearLayout msgLayout;
        CheckBox checkBox;
    }


    /**
     * Decodes a bitmap from the stream given at construction, not from the URL arguments, and
     * scales it to 80x80 off the main thread; onPostExecute sets the result on the image view. On
     * any exception the error is logged and outputImg is returned as it stands, which is null if
     * it was never set.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView bmImage;
        InputStream inputStream;
        Bitmap img;
        Bitmap outputImg;

        public DownloadImageTask(CircularImageView bmImage, InputStream inputStream) {
            this.inputStream = inputStream;
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {

            try {
                img = BitmapFactory.decodeStream(inputStream);
                outputImg = Bitmap.createScaledBitmap(img, 80, 80, true);

            } catch (Exception e) {
                Log.e("Error", "image download error");
                Log.e("Error", e.getMessage());
                e.printStackTrace();;
            }
            return outputImg;

        }

        @Override
        protected void onPreExecute() {

        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    /**
     * Receives taps on user rows with the model, its list position, its image URL and the chat
     * type.
     */
    public interface onItemClickListener {
        void onItemClicked(UserOfflineListModel item,int position,String imageUrl,String chatType );
    }
}
