/*
 * Shows the signed-in QuickBlox user's profile and lets them change their details and profile
 * picture. On create it loads the user by id, then fills the text views and loads the picture with
 * Picasso, resolving the picture's file id to a URL through QBContent when needed. editProfile and
 * onImagePicked both change the cached `_qbUser` and send it back with QBUsers.updateUser, so both
 * depend on the first load having succeeded. Each async call opens the shared progress dialog and
 * a callback closes it, and a local presence broadcast receiver is registered in onResume and
 * unregistered in onDestroy.
 */
package com.pritafen.app.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.pritafen.app.view.fragments.ShowImageFragment;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;

/**
 * The view fields below without a modifier are filled by ProfileNewActivity_ViewBinding, which is
 * why they are package-private.
 */
public class ProfileNewActivity extends AppCompatActivity implements OnImagePickedListener {
    private Unbinder unbinder;
    private QBHelper qbHelper;
    private DBHelper dbHelper;
    private App app;
    private TextView toolbar_title;
    private ImageView imgNavigate;
    /**
     * Stays null until QBUsers.getUser succeeds; editProfile and onImagePicked change and upload
     * this same object.
     */
    private QBUser _qbUser;
    LinearLayout lnrView;
    LinearLayout lnrEdit;
    TextView txtName;
    TextView txtEmail;
    TextView txtPhoneNo;
    TextView txtGender;
    ImageView imgAddProfilePic;
    CircularImageView imgProfilePic;
    EditText edtName;
    EditText edtEmail;
    EditText edtPhoneNo;
    EditText edtGender;
    private Bitmap img;
    /**
     * Holds the uploaded file's numeric id as text; only the numeric id is actually written to the
     * user, through setFileId.
     */
    private String profilePicId;
    private static final int REQUEST_CODE_ATTACHMENT = 721;
    /**
     * Zero means the id is not set yet, and the presence receiver ignores broadcasts while it is
     * zero.
     */
    private int viewProfileId=0;
    /**
     * Empty until the picture's private URL is resolved; showFullSizeImg passes whatever value it
     * holds to the viewer fragment.
     */
    private String viewProfileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);
        // This must follow setContentView, because the binding looks the views up in the layout
        // just inflated.
        ButterKnife.bind(this);

        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(this);
        app = App.getInstance();
        // setToolbar assigns imgNavigate, so it has to run before the click listener is set on
        // that view further down.
        setToolbar();
        viewProfileId = qbHelper.getCurrentUser().getId();
        viewProfileUrl = "";
        // Integer.parseInt throws NumberFormatException when the stored id is null or not numeric,
        // which stops onCreate.
        int currentUserId = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
        if(viewProfileId!=currentUserId){
            imgAddProfilePic.setVisibility(View.GONE);

        }else imgAddProfilePic.setVisibility(View.GONE);

        // Both callbacks close this dialog, so it is never left open whether the fetch succeeds or
        // fails.
        CommonUtils.showProgressDialog(this);
        QBUsers.getUser(viewProfileId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                // The fetched user is cached here because the later edit and picture upload change
                // this object instead of fetching it again.
                _qbUser = qbUser;
                showUserInfo(_qbUser);
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Log.e("profileError", e.toString());
            }
        });
        // Tapping the toolbar icon only makes the add-picture button visible.
        imgNavigate.setOnClickListener(view -> {

            diplayEditFields();
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Presence updates are heard only while this receiver is registered, that is, from
        // onResume until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(Constants.BR_INTENT_PRESENCE_STATUS));

    }

    /**
     * Acts only on presence broadcasts that name the profile being shown; the id extra defaults to
     * 0, which no loaded profile id matches here.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("intent.getAction() ", intent.getAction());
            if (intent.getAction().equals(Constants.BR_INTENT_PRESENCE_STATUS)&&viewProfileId!=0) {
                int userId = intent.getIntExtra("userId", 0);
                String userPresence = intent.getStringExtra("userPresence");

                if (viewProfileId == userId) {
                    userPresence.equalsIgnoreCase("online");
                    Log.e("UserPresence >>", "" + userId + " " + userPresence);
                }

            }

        }
    };

    /**
     * Runs on a tap on the profile picture, as wired in the view binding; the viewer replaces
     * whatever is in container_child and is added to the back stack, so Back returns to the
     * profile.
     */
    public void showFullSizeImg() {
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", viewProfileUrl);
        Fragment fragment = new ShowImageFragment();
        fragment.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder
                (fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(this);

    }

    /**
     * Up navigation is enabled only when an action bar exists; the toolbar's own icon and title
     * are looked up separately.
     */
    private void setToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_child);
        imgNavigate = (ImageView) toolbar.findViewById(R.id.imgNavigate);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Edit Profile");
    }

    /**
     * The Up arrow closes the activity instead of navigating to a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Gender is read from tag index 1, the same slot editProfile writes; with tags ["online",
     * "Female", a, b] the gender view shows "Female", while a user with fewer than two tags leaves
     * it unchanged.
     */
    private void showUserInfo(QBUser qbUser) {
        String fullName = dbHelper.getUserNameSaveInContact(qbUser.getId());
        if (fullName != null) {
            fullName.equals("");
        }
        txtName.setText(qbUser.getFullName());
        txtEmail.setText(qbUser.getEmail());
        txtPhoneNo.setText(qbUser.getPhone());
        if(qbUser.getTags().size()>1) {
            String gender = qbUser.getTags().get(1);
            txtGender.setText(gender);

            gender.equalsIgnoreCase("female");
        }
        // An already resolved URL is loaded directly; otherwise the file id is turned into a URL
        // first, and a null or non-positive id leaves the picture as it is.
        if(viewProfileUrl!=""){
            Picasso.with(this)
                    .load(viewProfileUrl)
                    .into(imgProfilePic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.e("img uploading err", "error");
                        }
                    });
        } else if (qbUser.getFileId() != null && qbUser.getFileId() > 0) {
            // Download file from QuickBlox Content module

            QBContent.getFile(qbUser.getFileId()).performAsync(new QBEntityCallback<QBFile>() {

                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    // The URL is cached so later refreshes and the full-size viewer skip the
                    // QBContent lookup.
                    viewProfileUrl = qbFile.getPrivateUrl();

                    Picasso.with(ProfileNewActivity.this)
                            .load(qbFile.getPrivateUrl())
                            .into(imgProfilePic, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    Log.e("img uploading err", "error");
                                }
                            });
                }

                @Override
                public void onError(QBResponseException e) {
                    CommonUtils.closeProgressDialog();
                    Log.e("get img img file err", "" + e);
                }
            });
        }
    }


    public void addProfilePic() {
    }



    /**
     * Sends name and email from the edit fields, and the gender from the text shown in txtGender
     * by way of the app preferences. The tag list is rebuilt in a fixed order (presence, gender,
     * private-chat flag, group-chat flag), and stored defaults fill any missing value, so tag
     * index 1 stays the gender. `_qbUser` must already be loaded.
     */
    public void editProfile(){
        CommonUtils.showProgressDialogWithMsg(this,"Updating Profile...");
        _qbUser.setFullName(edtName.getText().toString());
        _qbUser.setEmail(edtEmail.getText().toString());
        app.setValue(Constants.qbUserGender,txtGender.getText().toString(),String.class);
        // For example, with no stored notification flags and gender "Male", the tags become
        // ["online", "Male", PRIVATE_NOTIFICATION_FLAG_ON, GROUP_NOTIFICATION_FLAG_ON].
        StringifyArrayList<String> userTags = new StringifyArrayList<>();
        userTags.add("online");
        if(App.getInstance().getValue(Constants.qbUserGender, String.class)!=null) {
            userTags.add(App.getInstance().getValue(Constants.qbUserGender, String.class));
        }else userTags.add("Gender");
        if(App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class)!=null) {
            userTags.add(App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class));
        }else userTags.add(Constants.PRIVATE_NOTIFICATION_FLAG_ON);
        if(App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class)!=null) {
            userTags.add(App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class));
        }else userTags.add(Constants.GROUP_NOTIFICATION_FLAG_ON);
        _qbUser.setTags(userTags);
        QBUsers.updateUser(_qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                CommonUtils.closeProgressDialog();
                // The saved full name comes from the server's reply, not from the edit field.
                app.setValue(Constants.qbUserFullName,qbUser.getFullName(),String.class);
                // The screen is redrawn from the returned user, so it shows what the server
                // stored.
                showUserInfo(qbUser);
                diplayNonEditableFields();
                Toast.makeText(ProfileNewActivity.this,"Profile updated successfully",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
            }
        });
    }

    /**
     * Hides the add-picture button again after a successful save.
     */
    private void diplayNonEditableFields() {

        imgAddProfilePic.setVisibility(View.GONE);
    }

    private void diplayEditFields() {
        imgAddProfilePic.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.closeProgressDialog();
        // The receiver registered in onResume is removed here, and the dialog is closed in case a
        // callback is still pending.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onImagePicked(int requestCode, File file) {
        CommonUtils.showProgressDialog(this);
        QBContent.uploadFileTask(file, false, null, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int progress) {
                Log.e("onProgressUpdate :", "" + progress);
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                profilePicId = String.valueOf(qbFile.getId());
                Log.e(" profilePicId ", profilePicId);

                Picasso.with(ProfileNewActivity.this)
                        .load(qbFile.getPrivateUrl())
                        .into(imgProfilePic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                CommonUtils.closeProgressDialog();
                                Log.e("img uploading err", "error");
                            }
                        });
                // The user update starts right after the image load is queued; it does not wait
                // for Picasso to finish.
                _qbUser.setFileId(qbFile.getId());
                Log.e("userID",""+_qbUser.getId());
                QBUsers.updateUser(_qbUser).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle bundle) {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(ProfileNewActivity.this, "Profile picture updated successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        CommonUtils.closeProgressDialog();
                    }
                });

            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Log.e("error", e.toString());
            }
        });

    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    /**
     * Decodes a bitmap from the stream given to the constructor on a background thread, ignoring
     * the URL arguments, and shows it in the given view with the progress dialog around the work.
     * The result is also stored in the activity's img field.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        InputStream inputStream;
        public DownloadImageTask(CircularImageView userProfilePic, InputStream inputStream) {
            this.inputStream=inputStream;
            this.bmImage = userProfilePic;
        }
        @Override
        protected void onPreExecute(){
            CommonUtils.showProgressDialog(ProfileNewActivity.this);
        }
        protected Bitmap doInBackground(String... urls) {

            try {

                // decodeStream returns null for data it cannot decode, and then onPostExecute sets
                // a null bitmap, which clears the view.
                img = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e("Error", "image download error");
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return img;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            CommonUtils.closeProgressDialog();
        }
    }
}
