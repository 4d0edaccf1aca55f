/*
 * Shows one user's profile loaded from QuickBlox and lets the signed-in user edit their own name,
 * email, gender and picture. onViewCreated reads the fragment arguments and compares the profile
 * id with the stored own user id to pick the editable or participant layout. It then fetches the
 * user asynchronously into _qbUser and fills the screen through showUserInfo and showUserPresence.
 * The toolbar edit icon switches to edit mode, submit sends the form through editProfile, and a
 * picked image goes through onImagePicked, which uploads it and attaches its file id to the user.
 * Live presence changes arrive by local broadcast while the receiver is registered, from onResume
 * until onDestroyView.
 */
package com.pritafen.app.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Implements OnImagePickedListener so ImagePickHelper can hand a picked file, an error or a cancel
 * back to this fragment.
 */
public class ProfileFragment extends BaseFragment implements OnImagePickedListener {

    CircularImageView imgProfilePic;
    TextView txtName;
    TextView txtEmail;
    TextView txtPhoneNo;
    TextView txtGender;
    TextView btnSubmit;
    TextView txt_name;
    TextView txtNumber;
    TextView txtOnlineOfflineStatus;
    ImageView imgCall, imgMsg, female_icon, male_icon;
    EditText edtName, edtEmail, edtPhoneNo, edtGender;
    RelativeLayout genderRelative, imgAddProfilePic;
    LinearLayout participantDetails, lnrView, lnrEdit;
    /**
     * Static, so it is shared by every instance of this fragment. It gates whether tapping the
     * picture opens the full-size view: Edit sets it true, and a successful save sets it false.
     */
    public static boolean showImage = false;
    /**
     * Passed to the picker and handed back in each picker callback; the callbacks here do not
     * check it.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 721;

    /**
     * Null until getUser succeeds. editProfile and onImagePicked change this object in place and
     * send it back whole.
     */
    private QBUser _qbUser;
    private ImageView imgEdit;
    private QBHelper qbHelper;
    private DBHelper dbHelper;
    private String profilePicId;
    /**
     * Starts as "VIEW" and becomes "Edit" when the edit icon is tapped; it is compared
     * case-insensitively.
     */
    private String displayMode = "VIEW";
    private App app;
    /**
     * Id of the user being shown, taken from the arguments. While it is 0 the presence receiver
     * ignores every broadcast.
     */
    private int viewProfileId = 0;
    /**
     * Picture URL from the arguments. It is replaced by the file's private URL when the picture
     * has to be fetched by file id, and it is what the full-size view opens.
     */
    private String viewProfileUrl = "";
    private boolean fromChat = false;
    private CircularImageView profileImage;
    private TextView txttNamenew;
    private TextView txtStatusNew;
    private LinearLayout primary;
    private LinearLayout secondary;
    private LinearLayout toolbar_llName;
    private LinearLayout menu_sub;
    private LinearLayout llBack;
    private LinearLayout llNext;
    private Unbinder unbinder;
    private TextView txtCreate;
    private TextView txtDone;
    private TextView txtStatus;
    private ImageView imgSearch;
    private ImageView imgNavigate;
    private ImageView imgAttach;
    private TextView toolbar_txtName;
    private Bitmap img;
    /**
     * Locally stored gender, used only when the user's second tag is neither male nor female.
     */
    private String savedGender = "";
    private TextView toolbar_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_profile_new, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Dismisses any soft keyboard open on the window that holds this view before the
            // profile loads.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // init must run before setToolbar, because setToolbar uses the toolbar views that init
        // looks up.
        init(view);
        setToolbar();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(getActivity());
        app = App.getInstance();
        // Read before the user is fetched so that showUserInfo can fall back to it.
        savedGender = app.getValue("Gender", String.class);
        Bundle bundle = getArguments();
        // getInt yields 0 when the key is absent, and the receiver treats a profile id of 0 as
        // nothing to track.
        viewProfileId = bundle.getInt("profileId");
        viewProfileUrl = bundle.getString("profileUrl");
        fromChat = bundle.getBoolean("FromChat");
        Log.d("ImgView", "Show :" + viewProfileUrl);
        // When opened from chat, the activity-level name, status and image are hidden, and the
        // static ChatFragment.fromChat flag is reset.
        if (fromChat) {
            txttNamenew.setVisibility(View.INVISIBLE);
            txtStatusNew.setVisibility(View.INVISIBLE);
            profileImage.setVisibility(View.INVISIBLE);
            ChatFragment.fromChat = false;
        }
        // The stored own id is a string and is parsed to int here. For another user the edit row
        // is hidden and the call and message details are shown. For yourself it is the other way
        // round. The add-picture control stays hidden in both cases until Edit is tapped.
        int id = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
        if (viewProfileId != id) {
            lnrEdit.setVisibility(View.GONE);
            imgAddProfilePic.setVisibility(View.GONE);
            participantDetails.setVisibility(View.VISIBLE);
        } else {
            lnrEdit.setVisibility(View.VISIBLE);
            imgAddProfilePic.setVisibility(View.GONE);
            participantDetails.setVisibility(View.GONE);
        }
        // Shown before the fetch and closed in both callbacks below.
        CommonUtils.showProgressDialog(getActivity());
        QBUsers.getUser(viewProfileId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                // The reply can arrive after the view is destroyed, so the fields are filled only
                // while it exists. The dialog is closed either way.
                if (getView() != null) {
                    _qbUser = result;
                    // Takes the presence state cached by QBHelper; later changes come through
                    // broadcastReceiver.
                    showUserPresence(viewProfileId);
                    showUserInfo(result);

                }
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Log.e("profileError", e.toString());
            }
        });
        imgProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size view opens only while showImage is true, that is, after Edit has
                // been tapped and before a save has succeeded.
                if (showImage) {
                    showFullSizeImg();
                }
            }
        });


        // Enters edit mode: it shows the submit button, enables the full-size picture tap, and
        // sets the toolbar title to "Edit Profile". The gender icons check for that exact title.
        imgEdit.setOnClickListener(v -> {
            btnSubmit.setVisibility(View.VISIBLE);
            showImage = true;
            displayMode = "Edit";
            toolbar_txtName.setText("Edit Profile");
            if (displayMode.equalsIgnoreCase("Edit")) {
                diplayEditFields();
            }
        });

        // Only connectivity is checked before saving. When offline a toast is shown and the form
        // stays in edit mode.
        btnSubmit.setOnClickListener(v -> {
            if (CommonUtils.isNetConnected(getActivity())) {
                editProfile();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

        // The gender icons react only while the toolbar title reads exactly "Edit Profile". A tap
        // writes the upper-case value that editProfile will save and turns the chosen icon green.
        male_icon.setOnClickListener(v -> {
            String txtedtGender = toolbar_txtName.getText().toString();
            if (txtedtGender.equals("Edit Profile")) {
                edtGender.setText("MALE");
                male_icon.setImageResource(R.drawable.ic_person_green);
                female_icon.setImageResource(R.drawable.ic_female);
            }
        });
        female_icon.setOnClickListener(v -> {
            String txtedtGender = toolbar_txtName.getText().toString();
            if (txtedtGender.equals("Edit Profile")) {
                edtGender.setText("FEMALE");
                female_icon.setImageResource(R.drawable.ic_female_green);
                male_icon.setImageResource(R.drawable.ic_person);

            }
        });
    }

    /**
     * ButterKnife binds this fragment's own views, and the Unbinder is kept for onDestroyView. The
     * other views are looked up in the host activity and its toolbar_child toolbar, so they belong
     * to the activity and outlive this fragment.
     */
    private void init(View view) {
        unbinder = ButterKnife.bind(this, view);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_child);
        llBack = toolbar.findViewById(R.id.llBack);
        primary = toolbar.findViewById(R.id.primary_toolbar);
        secondary = toolbar.findViewById(R.id.secondary_toolbar);
        txttNamenew = getActivity().findViewById(R.id.txtName_sec);
        txtStatusNew = getActivity().findViewById(R.id.txtStatus_sec);
        profileImage = getActivity().findViewById(R.id.imgProfileImage);
        toolbar_llName = toolbar.findViewById(R.id.llName);
        menu_sub = toolbar.findViewById(R.id.menu_sub);
        llNext = toolbar.findViewById(R.id.llNext);
        txtCreate = toolbar.findViewById(R.id.txtCreate);
        txtDone = toolbar.findViewById(R.id.txtDone);
        txtStatus = toolbar.findViewById(R.id.txtStatus);
        imgSearch = toolbar.findViewById(R.id.imgSearch);
        imgNavigate = toolbar.findViewById(R.id.imgNavigate);
        imgAttach = toolbar.findViewById(R.id.imgAttach);
        toolbar_txtName = toolbar.findViewById(R.id.txtName);
        imgEdit = toolbar.findViewById(R.id.imgEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only for presence-status broadcasts; broadcastReceiver filters them by user id.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(Constants.BR_INTENT_PRESENCE_STATUS));
    }

    /**
     * Replaces container_child with ShowImageFragment and adds it to the back stack, so Back
     * returns here. It passes the current viewProfileUrl and the page name "profile".
     */
    public void showFullSizeImg() {
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", viewProfileUrl);
        bundle.putString("page", "profile");
        Fragment fragment = new ShowImageFragment();
        fragment.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(getActivity());
    }

    public void addProfilePic() {
        // The picked file or the cancel comes back through this fragment's OnImagePickedListener
        // methods.
        new ImagePickHelper().pickAnImage("", this, REQUEST_CODE_ATTACHMENT);
    }

    /**
     * ACTION_DIAL opens the dialer with the number from txtNumber already filled in, which
     * showUserInfo sets from the user's phone. It does not place the call.
     */
    public void makeCall() {
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + (txtNumber.getText().toString())));
        Log.d("Number", "unread" + (txtNumber.getText().toString()));
        startActivity(call);
    }

    public void sentTextMsg() {
        // The sms: URI opens a messaging app addressed to the same number shown in txtNumber.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", (txtNumber.getText().toString()), null));
        startActivity(intent);

    }


    /**
     * Sets up the shared activity toolbar for this screen: the title "My Profile" and the edit
     * icon are shown, and the attach and create controls are hidden.
     */
    private void setToolbar() {
        toolbar_llName.setVisibility(View.VISIBLE);
        toolbar_txtName.setVisibility(View.VISIBLE);
        toolbar_txtName.setText("My Profile");
        menu_sub.setVisibility(View.VISIBLE);
        imgAttach.setVisibility(View.GONE);
        txtCreate.setVisibility(View.GONE);
        imgEdit.setVisibility(View.VISIBLE);
    }


    /**
     * Each broadcast carries userId and userPresence, and only one that matches viewProfileId
     * changes the label. For example, userId 42 with "ONLINE" while viewing 42 shows "Active Now".
     * Any other presence string shows "Inactive".
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.BR_INTENT_PRESENCE_STATUS) && viewProfileId != 0) {
                int userId = intent.getIntExtra("userId", 0);
                String userPresence = intent.getStringExtra("userPresence");
                if (viewProfileId == userId) {
                    if (userPresence.equalsIgnoreCase("online")) {
                        txtOnlineOfflineStatus.setText("Active Now");
                    } else {
                        txtOnlineOfflineStatus.setText("Inactive");
                    }
                }
            }

        }
    };

    /**
     * Fills both the editable fields and the read-only labels from the given user. It runs after
     * the first load and again with the server's reply after a successful update.
     */
    private void showUserInfo(QBUser result) {
        toolbar_llName.setVisibility(View.VISIBLE);
        toolbar_txtName.setVisibility(View.VISIBLE);
        toolbar_txtName.setText("My Profile");
        dbHelper.getUserNameSaveInContact(result.getId());
        edtName.setText(result.getFullName());
        txt_name.setText(result.getFullName());
        edtEmail.setText(result.getEmail());
        edtPhoneNo.setText(result.getPhone());
        txtNumber.setText(result.getPhone());
        // The second tag holds the gender; fall back to the locally saved one
        if (result.getTags().size() > 1) {
            String gender = result.getTags().get(1);
            edtGender.setText(gender);
            // For example, a tag "Female" takes the first branch. The placeholder tag "Gender",
            // which editProfile writes when no gender is stored, matches neither branch and falls
            // through to savedGender.
            if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("FEMALE")) {
                female_icon.setImageResource(R.drawable.ic_female_green);
                male_icon.setImageResource(R.drawable.ic_person);
            } else if (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("MALE")) {
                female_icon.setImageResource(R.drawable.ic_female);
                male_icon.setImageResource(R.drawable.ic_person_green);
            } else if (savedGender != null && !savedGender.equals("")) {
                if (savedGender.equals("MALE")) {
                    edtGender.setText("MALE");
                    female_icon.setImageResource(R.drawable.ic_female);
                    male_icon.setImageResource(R.drawable.ic_person_green);
                } else if (savedGender.equals("FEMALE")) {
                    edtGender.setText("FEMALE");
                    female_icon.setImageResource(R.drawable.ic_female_green);
                    male_icon.setImageResource(R.drawable.ic_person);
                }
            }
        }
        // The picture comes from the argument URL first. Failing that, a file id above 0 is
        // fetched to get its private URL. With neither, the current image is left as it is. Glide
        // shows the user drawable while loading and on failure.
        if (viewProfileUrl != null && !viewProfileUrl.isEmpty()) {
            if (getView() != null) {
                if (getActivity() != null) {
                    Glide.with(this.getActivity())
                            .load(viewProfileUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.user)
                                    .error(R.drawable.user)
                                    .skipMemoryCache(false))
                            .into(imgProfilePic);
                }
            }
        } else if (result.getFileId() != null && result.getFileId() > 0) {
            QBContent.getFile(result.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    // Stored before the view check, so the full-size view can use this URL later.
                    viewProfileUrl = qbFile.getPrivateUrl();
                    Log.d("ImgView", "Show :" + viewProfileUrl);
                    if (getView() != null) {
                        if (getActivity() != null) {
                            Glide.with(ProfileFragment.this.getActivity())
                                    .load(qbFile.getPrivateUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.user)
                                            .error(R.drawable.user)
                                            .skipMemoryCache(false))
                                    .into(imgProfilePic);
                        }
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    CommonUtils.closeProgressDialog();
                    Log.e("get img img file err", "" + e);
                }
            });
        }

    }


    /**
     * Any value other than "online", in any case, shows "Inactive".
     */
    private void showUserPresence(int userId) {
        String userPresence = qbHelper.getUserPresence(userId);
        if (userPresence.equalsIgnoreCase("online")) {
            txtOnlineOfflineStatus.setText("Active Now");
        } else {
            txtOnlineOfflineStatus.setText("Inactive");
        }
    }


    /**
     * Requires _qbUser from the initial load; before it has loaded there is no user to update. The
     * phone number is not written back because its field is never editable.
     */
    public void editProfile() {
        if (_qbUser == null) return;
        CommonUtils.showProgressDialogWithMsg(getActivity(), "Updating Profile...");
        _qbUser.setFullName(edtName.getText().toString());
        _qbUser.setEmail(edtEmail.getText().toString());
        // Saved locally first so that the read below returns the gender just chosen, unless the
        // store returns null.
        app.setValue(Constants.qbUserGender, edtGender.getText().toString(), String.class);
        // Tags: presence, gender, private and group notification flags
        StringifyArrayList<String> tags = new StringifyArrayList<>();
        // The order matters: showUserInfo reads the gender from index 1, so it must be the second
        // tag added.
        tags.add("online");
        if (App.getInstance().getValue(Constants.qbUserGender, String.class) != null)
            tags.add(App.getInstance().getValue(Constants.qbUserGender, String.class));
        else
            tags.add("Gender");
        // Each notification flag is copied from local storage, or defaults to ON, so that a
        // profile update keeps them.
        if (App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class) != null)
            tags.add(App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class));
        else
            tags.add(Constants.PRIVATE_NOTIFICATION_FLAG_ON);
        if (App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class) != null)
            tags.add(App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class));
        else
            tags.add(Constants.GROUP_NOTIFICATION_FLAG_ON);
        _qbUser.setTags(tags);
        // Sends the whole _qbUser, including the name, email and tags just set on it.
        QBUsers.updateUser(_qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                CommonUtils.closeProgressDialog();
                // The server's full name is stored before the view check, so it is kept even if
                // the view is gone.
                app.setValue(Constants.qbUserFullName, qbUser.getFullName(), String.class);
                // The reply can arrive after the view is gone.
                if (getView() == null) return;
                showUserInfo(qbUser);
                // This makes the picture and the gender icons unclickable. Their click listeners
                // stay, so the next Edit enables them again.
                diplayNonEditableFields();
                Toast.makeText(getActivity(), "Profile updated successfully", Toast.LENGTH_SHORT).show();
                btnSubmit.setVisibility(View.INVISIBLE);
                toolbar_txtName.setText("My Profile");
            }

            @Override
            public void onError(QBResponseException e) {
                // Only the dialog is closed. The form stays in edit mode, and _qbUser keeps the
                // values set above.
                CommonUtils.closeProgressDialog();
            }
        });
    }

    /**
     * Makes name, email and gender editable while the phone field stays non-focusable. It also
     * shows the add-picture control and hides the call and message details.
     */
    private void diplayEditFields() {
        imgAddProfilePic.setVisibility(View.VISIBLE);
        imgProfilePic.setClickable(true);
        showImage = true;
        edtName.setFocusable(true);
        edtName.setFocusableInTouchMode(true);
        edtName.setCursorVisible(true);
        edtEmail.setFocusable(true);
        edtEmail.setFocusableInTouchMode(true);
        edtEmail.setCursorVisible(true);
        edtPhoneNo.setFocusable(false);
        edtPhoneNo.setFocusableInTouchMode(false);
        edtPhoneNo.setCursorVisible(false);
        edtGender.setFocusable(true);
        edtPhoneNo.setFocusableInTouchMode(false);
        genderRelative.setClickable(true);
        male_icon.setClickable(true);
        female_icon.setClickable(true);
        participantDetails.setVisibility(View.GONE);

    }

    /**
     * Leaves edit mode after a save by hiding submit and the add-picture control. It clears
     * showImage and makes the picture and the gender controls unclickable.
     */
    private void diplayNonEditableFields() {
        btnSubmit.setVisibility(View.INVISIBLE);
        imgAddProfilePic.setVisibility(View.GONE);
        imgProfilePic.setClickable(false);
        imgProfilePic.setClickable(false);
        showImage = false;
        male_icon.setClickable(false);
        female_icon.setClickable(false);
        male_icon.setOnTouchListener(null);
        genderRelative.setClickable(false);
        participantDetails.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        // Unbinds the ButterKnife views, restores the toolbar menu, closes any open dialog and
        // stops presence updates. Callbacks still in flight check getView before they touch views.
        super.onDestroyView();
        unbinder.unbind();
        menu_sub.setVisibility(View.VISIBLE);
        CommonUtils.closeProgressDialog();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }


    /**
     * Uploads the picked file with the public flag off, then uses its private URL. The file id is
     * then saved on the user, and each callback closes the progress dialog. A pick made before the
     * user has loaded has no user to update and is dropped.
     */
    @Override
    public void onImagePicked(int requestCode, File file) {
        if (_qbUser == null) return;
        CommonUtils.showProgressDialog(getActivity());
        // Progress is ignored; the dialog stays open until one of the callbacks below closes it.
        QBContent.uploadFileTask(file, false, null, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int i) {
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {
                profilePicId = String.valueOf(qbFile.getId());
                Log.e(" profilePicId ", profilePicId);
                // The picture is only shown while the view exists; the user is updated either way.
                if (getView() != null)
                    Picasso.with(getActivity()).load(qbFile.getPrivateUrl()).into(imgProfilePic, new Callback() {
                        @Override
                        public void onSuccess() {
                            CommonUtils.closeProgressDialog();
                        }

                        @Override
                        public void onError() {
                            CommonUtils.closeProgressDialog();
                        }
                    });
                // Uses the _qbUser loaded in onViewCreated; onImagePicked returns early without it.
                _qbUser.setFileId(qbFile.getId());
                // Attaches the uploaded file to the user on the server so that later loads find it
                // through getFileId.
                QBUsers.updateUser(_qbUser).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle bundle) {
                        CommonUtils.closeProgressDialog();
                        // The toast needs an activity, which may be gone by the time the reply
                        // arrives.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Profile picture updated successfully", Toast.LENGTH_SHORT).show();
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
                // On upload failure the dialog closes, and neither the shown picture nor the user
                // changes.
                e.printStackTrace();
            }
        });
    }

    /**
     * Nothing needs closing here, because the progress dialog opens only once a file has been
     * picked.
     */
    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }


}
