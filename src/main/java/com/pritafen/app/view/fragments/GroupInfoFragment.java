/*
 * Shows the details of one group chat dialog: its name, a "Created by" line, its picture, and its
 * members ordered by how many messages each has in the dialog. onViewCreated takes the dialog from
 * the arguments, swapping in the app's cached copy when there is one. initView then fills the
 * header, starts the picture fetch and asks for one message count per occupant; when every count
 * is in, sortList orders the ids and setAdapter loads the users into the list. The fragment
 * borrows the activity's toolbar, hiding it while shown and restoring parts of it on the way out.
 * A single progress dialog from CommonUtils is shared by the async steps and is also closed in
 * onDestroyView and onDestroy.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBChatDialogImpl;
import com.pritafen.app.data.QBContentUtils;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.UserDialogModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DrawableClickListener;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.adapters.GroupMemberAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnImagePickedListener so that ImagePickHelper, started from addProfilePic with this
 * fragment as the listener, hands the chosen file to onImagePicked.
 */
public class GroupInfoFragment extends BaseFragment implements OnImagePickedListener {
    String TAG = "groupInfoFragment";
    private Unbinder unbinder;
    Bitmap img = null;

    Context fContext;
    QBHelper qbHelper;

    List<UserDialogModel> groupUsers;
    GroupMemberAdapter adapter;

    private Toolbar toolbar;
    LinearLayout primaryToolbar;
    LinearLayout secondaryToolbar;
    ImageView imgSearch;
    ImageView imgAttach;
    ImageView imgNavigate;
    TextView txtName;
    LinearLayout llName;
    LinearLayout lName;
    TextView txtStatus;
    ImageView imgBack;
    LinearLayout menu_sub;
    EditText edtSearch;
    TextView txtGroupName,
            txtGrpCreatedAt, txtParticipantts, txtNoOfMembers,
            txtAddPart;
    private LinearLayout llSearchBar;
    private boolean searchVisible = false;

    RelativeLayout addParticipantsLayout;
    /**
     * Static, so every instance shares it; onImagePicked sets it to "GroupInfo" once a new group
     * picture has uploaded.
     */
    public static String page = "";
    ImageView imgEditGroupName,
            imgAddParticipants,
            imgSearchParticipants;
    RelativeLayout imgAddProfilePicLayout;
    View line2;

    /**
     * Read once when the fragment is constructed, by parsing the QuickBlox user id stored as a
     * String in App; a missing or non-numeric value makes construction throw.
     */
    int currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
    private int opponentIDForPrivateDialog = 0;

    @BindView(R.id.imgGroupPic)
    ImageView imgGroupPic;

    /**
     * QuickBlox content file id parsed from the dialog's photo field in initView, then used to
     * look up the file's URL.
     */
    int userProfilePictureID;

    ListView listGroupMemebers;

    TextView btnLeaveGroup, btnDeleteGroup;

    QBChatDialog groupUsersDialog;
    /**
     * Profile image URLs keyed by user id, taken from the arguments; it may be null, and
     * setAdapter checks for that before using it.
     */
    HashMap<Integer, String> mapSenderImg;

    /**
     * Passed to pickAnImage; the OnImagePickedListener callbacks receive it back as requestCode.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 721;

    BufferedInputStream buf;
    BufferedOutputStream out;
    /**
     * Set in initView to "you" for the owner or to the contact-book name otherwise; setAdapter
     * fills it from the fetched users only while it is still empty.
     */
    String ownerName = "";
    /**
     * Starts empty and is replaced in initView with the dialog's occupant ids; deleteDialog passes
     * this list on.
     */
    List<Integer> userIds;
    /**
     * Holds just the dialog creator's id, added in initView, and is passed to the adapter with the
     * member list.
     */
    ArrayList<Integer> grpAdminList;

    /**
     * Private URL of the current group picture; imgGroupPic's click handler passes it to
     * ShowImageFragment, so it stays empty until the fetch in initView or an upload succeeds.
     */
    String groupImageUrl = "";

    DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on the host activity's window, so the layout resizes when the keyboard opens, for
        // example while typing in the member search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_group_info_new, null);
        unbinder = ButterKnife.bind(this, v);
        fContext = getActivity();

        imgGroupPic = (ImageView) v.findViewById(R.id.imgGroupPic);
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(fContext);

        View footerView = inflater.inflate(R.layout.layout_footer, null, false);
        // Added with isSelectable false, so tapping the leave or delete footer never reaches the
        // item click listener below.
        listGroupMemebers.addFooterView(footerView, null, false);
        btnLeaveGroup = (TextView) footerView.findViewById(R.id.btnLeaveGroup);
        btnDeleteGroup = (TextView) footerView.findViewById(R.id.btnDeleteGroup);

        // The toolbar belongs to the activity, not to this fragment's view, so changes to it
        // outlast this fragment; the back, remove and edit paths set it again themselves.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        primaryToolbar = toolbar.findViewById(R.id.primary_toolbar);
        secondaryToolbar = toolbar.findViewById(R.id.secondary_toolbar);
        llName = toolbar.findViewById(R.id.llName);
        lName = toolbar.findViewById(R.id.llName);
        txtName = toolbar.findViewById(R.id.txtName);
        txtStatus = toolbar.findViewById(R.id.txtStatus);
        menu_sub = toolbar.findViewById(R.id.menu_sub);
        imgNavigate = toolbar.findViewById(R.id.imgNavigate);
        imgSearch = toolbar.findViewById(R.id.imgSearch);
        imgAttach = toolbar.findViewById(R.id.imgAttach);
        llSearchBar = v.findViewById(R.id.llSearchBar);
        // Called again from onViewCreated; both calls hide the same views.
        setToolbar();
        adapter = new GroupMemberAdapter(fContext);
        listGroupMemebers.setAdapter(adapter);

        // Filters the member list on every keystroke, so clearing the text also resets the filter
        // to show everyone.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On API 21 and up, AppCompatResources loads the search and clear icons; older versions
        // build them through VectorDrawableCompat instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable leftDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_gray);
            Drawable rightDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_cancel_gray);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        } else {
            VectorDrawableCompat leftIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_search_gray, null);
            VectorDrawableCompat rightIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_gray, null);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
        }

        // A tap on the right-hand clear icon empties the box, and the TextWatcher above then calls
        // adapter.filter with "".
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");
                return true;
            }

        });

        btnDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while this fragment is the one shown in container_child, so a tap that
                // arrives after another fragment has replaced it does nothing.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof GroupInfoFragment) {
                    deleteDialog();
                }
            }
        });
        // Toggles the search bar. Closing it also resets the filter and the text, so the full list
        // comes back.
        imgSearchParticipants.setOnClickListener((v1)->{
            if (searchVisible) {
                hideSearchBar();
                searchVisible = false;
                adapter.filter("");
                edtSearch.setText("");

            } else {
                showSearchBar();
                searchVisible = true;
            }
        });


        // Both the toolbar icon and the add-participants row open
        // AddFriendsToExistingGroupFragment with the current dialog in the "chatDialog" argument.
        imgNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof GroupInfoFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatDialog", groupUsersDialog);
                    gotoAddFriendsToExistingGroupFragment(bundle);
                }
            }
        });

        addParticipantsLayout.setOnClickListener((v1 -> {
            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof GroupInfoFragment) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatDialog", groupUsersDialog);
                gotoAddFriendsToExistingGroupFragment(bundle);
            }
        }));

        // Any member can leave; the leave button's visibility is never changed here, unlike the
        // delete button.
        btnLeaveGroup.setOnClickListener((v1) -> leaveGroup());

        listGroupMemebers.setOnItemClickListener((parent, view, position, id) -> {

            // Tapping your own row does nothing. The footer was added as non-selectable, so list
            // positions map straight onto the adapter's shown rows.
            if (currentUserID != adapter.getItem(position).getQbUser().getId()) {
                ArrayList<Integer> list = new ArrayList<>();

                list.add(adapter.getItem(position).getQbUser().getId());
                // Only the group owner gets the "Remove" option
                if (groupUsersDialog.getUserId() == currentUserID) {

                    showDialog("",list, adapter.getItem(position).getQbUser().getFullName(),
                            adapter.getItem(position).getQbUser().getId());

                } else {
                    showDialog("IsAdmin",list, adapter.getItem(position).getQbUser().getFullName(),
                            adapter.getItem(position).getQbUser().getId());
                }
            }
        });


        // popBackStackImmediate runs the pop before returning, then the toolbar is restored with
        // the secondary bar showing in place of the primary one.
        imgBack.setOnClickListener((v1)->{
            getFragmentManager().popBackStackImmediate();
            toolbar.setVisibility(View.VISIBLE);
            primaryToolbar.setVisibility(View.GONE);
            secondaryToolbar.setVisibility(View.VISIBLE);
        });



        // Opens the full-size picture viewer with whatever URL is held at tap time; it is an empty
        // string if no picture has loaded yet.
        imgGroupPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("imageUrl", groupImageUrl);
                Fragment fragment = new ShowImageFragment();
                fragment.setArguments(args);
                new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)

                        .setTag(fragment.getClass().getSimpleName())

                        .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)

                        .shouldAddToBackstack(true)

                        .commit(getActivity());
            }
        });

        return v;
    }

    /**
     * Slides the bar down from one bar-height above its place while fading it in over 300 ms, both
     * animators running together.
     */
    public void showSearchBar() {
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(llSearchBar, "translationY", -llSearchBar.getHeight(), 0);
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(llSearchBar, "alpha", 0f, 1f);
            animatorSet.playTogether(slideInAnimator, fadeInAnimator);
            animatorSet.setDuration(300);
            // Made visible before the animation starts, so the slide-in can be seen from its first
            // frame.
            llSearchBar.setVisibility(View.VISIBLE);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showSearchBar, moving up by the bar's height while fading out over 300 ms.
     */
    public void hideSearchBar() {
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(llSearchBar, "translationY", 0, -llSearchBar.getHeight());
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(llSearchBar, "alpha", 1f, 0f);
            animatorSet.playTogether(slideOutAnimator, fadeOutAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only when the animation ends, so the bar stays on screen while it
                    // fades; GONE also frees its space in the layout.
                    llSearchBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.setDuration(300);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, reads the arguments and runs initView. The lists are created before
     * initView, because initView and the async callbacks it starts add to them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) fContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            setToolbar();
        }

        userIds = new ArrayList<>();
        groupUsers = new ArrayList<>();
        grpAdminList = new ArrayList<>();

        Bundle extras = getArguments();
        // The "chatDialog" argument is required; without arguments or that key, the loop below
        // fails on a null.
        groupUsersDialog = (QBChatDialog) extras.getSerializable("chatDialog");
        mapSenderImg = (HashMap<Integer, String>) extras.getSerializable("mapSenderImg");

        // Prefer the cached instance of this dialog if the app already holds one
        for(int i=0;i<App.getInstance().getGroupChatDialogs().size();i++){

            // Matches by dialog id and keeps the first match, so later steps work on the app-wide
            // instance rather than on the deserialized copy from the arguments.
            if(App.getInstance().getGroupChatDialogs().get(i).getDialogId().equals(groupUsersDialog.getDialogId())){
                groupUsersDialog = App.getInstance().getGroupChatDialogs().get(i);
                break;
            }
        }

        initView();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, because the toasts, dialogs and loaders below read fContext
        // instead of calling getActivity.
        fContext = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also closed in onDestroyView; the repeat covers a progress dialog opened by a callback
        // that finishes between the two.
        CommonUtils.closeProgressDialog();
    }

    /**
     * INVISIBLE keeps the name block's space in the layout, while GONE on the toolbar and attach
     * icon removes them.
     */
    private void setToolbar() {
        toolbar.setVisibility(View.GONE);
        imgAttach.setVisibility(View.GONE);
        llName.setVisibility(View.INVISIBLE);

    }


    /**
     * Hands the full occupant list to qbHelper.updateDialogUsers in "remove" mode and finishes the
     * host activity on success, as long as the fragment is still attached. Failures show the
     * exception text in a long toast.
     */
    private void deleteDialog() {
        qbHelper.updateDialogUsers(groupUsersDialog, userIds, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(fContext, e.toString(), Toast.LENGTH_LONG).show();
            }
        }, "remove");
    }

    /**
     * Builds the member action dialog with profile, message and remove rows. A role of "IsAdmin"
     * hides the remove row and its divider; any other value, such as the "" passed when the
     * current user owns the group, keeps them.
     */
    public void showDialog(String role, final ArrayList<Integer> list, String userName, final int userId) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView txtProfileInfo, txtMessage, txtRemove, txtName;
        View removeLine;
        Button btnCancel;

        txtProfileInfo = (TextView) dialog.findViewById(R.id.txtProfileInfo);
        txtRemove = (TextView) dialog.findViewById(R.id.txtRemove);
        removeLine = dialog.findViewById(R.id.removeLine);
        txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        txtName = (TextView) dialog.findViewById(R.id.txtName);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        txtName.setText(userName);
        txtProfileInfo.setText("Profile Info");
        txtMessage.setText("Message " + userName);
        txtRemove.setText("Remove " + userName);
        // The role check is case-sensitive, so only the exact string "IsAdmin" hides the row.
        if (role.equals("IsAdmin")) {
            txtRemove.setVisibility(View.GONE);
            removeLine.setVisibility(View.GONE);
        }
        dialog.show();

        txtProfileInfo.setOnClickListener(v -> {
            dialog.dismiss();
            gotoProfileFragment(userId);
        });

        txtMessage.setOnClickListener(v -> {
            dialog.dismiss();
            gotoChatDialog(list, userName);
        });

        txtRemove.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The notice joins two Constants strings around the removed member's id,
                    // followed by their name, and is sent to the group after the removal succeeds.
                    String notifyMsg = Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER + userId + Constants.CHAT_NOTIFY_MSG_ADDED_USER + userName;
                    removeUserFromGroup(userId, notifyMsg);
                }
        );

        btnCancel.setOnClickListener((v -> dialog.dismiss()));

    }

    /**
     * Sends the member's id and their image URL from mapSenderImg; when the map has no entry for
     * that id, "profileUrl" is null.
     */
    private void gotoProfileFragment(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("profileId", userId);
        bundle.putString("profileUrl", mapSenderImg.get(userId));
        Fragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())

                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)

                .shouldAddToBackstack(true)

                .commit(getActivity());
    }

    /**
     * Asks qbHelper.leaveDialog to take the given user out of the group. On success it updates the
     * cached group list, adopts the returned dialog, posts the notice, hides the owner's toolbar
     * icons and leaves this screen.
     */
    private void removeUserFromGroup(int id, String notifyMsg) {
        qbHelper.leaveDialog(groupUsersDialog, id, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                Log.e("removeDialog : ", "" + chatDialog);
                // The cache is updated and the field replaced before the notice is sent, so the
                // message goes out through the dialog returned by the server.
                qbHelper.updateGroupDialogsList(chatDialog);
                groupUsersDialog = chatDialog;

                QBChatDialogImpl.sendNotifyMsgInGroup(groupUsersDialog,notifyMsg , null, null, "");
                // Both icons are shown only to the owner in initView; they are hidden here before
                // the back-stack pop, while the shared toolbar is still in use.
                imgNavigate.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                // popBackStack is asynchronous, so the toolbar changes below are made before the
                // pop is carried out. A fragment no longer attached has nothing to pop.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                toolbar.setVisibility(View.VISIBLE);
                primaryToolbar.setVisibility(View.GONE);
                secondaryToolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(fContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a private dialog with the tapped member as its only listed occupant and named after
     * them, then opens it in ChildActivity. The progress dialog is closed on both outcomes.
     */
    private  void gotoChatDialog(ArrayList<Integer> userList, String name) {
        CommonUtils.showProgressDialog(fContext);

        QBChatDialog chatDialog = new QBChatDialog();
        chatDialog.setName(name);
        chatDialog.setType(QBDialogType.PRIVATE);
        chatDialog.setOccupantsIds(userList);
        QBRestChatService.createChatDialog(chatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                CommonUtils.closeProgressDialog();
                qbHelper.updatePrivateDialogsList(qbChatDialog);
                startSingleChat(qbChatDialog);
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                String errMsg = e.toString();
                // The error text is cut at its first colon and every colon is dropped; for example
                // "QBResponseException: Forbidden" becomes "Forbidden".
                int colonIndex = errMsg.indexOf(":");
                errMsg = errMsg.substring(colonIndex).replace(":", "").trim();
                CommonUtils.showAlertMsg("dialog creation errors: \n" + errMsg, fContext);
            }
        });
    }

    /**
     * Opens a new ChildActivity with "which" set to "chat" and the dialog wrapped in a Bundle
     * under "dialog"; this fragment stays where it is.
     */
    private void startSingleChat(QBChatDialog qbChatDialog) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", qbChatDialog);
        Intent intent = new Intent(fContext, ChildActivity.class);
        intent.putExtra("which", "chat");
        intent.putExtra("dialog", bundle);
        fContext.startActivity(intent);
    }

    /**
     * No tag is set on this transaction, unlike the other REPLACE transactions here; it still goes
     * on the back stack.
     */
    public void gotoAddFriendsToExistingGroupFragment(Bundle bundle) {
        Fragment fragment = new AddFriendsToExistingGroupFragment();
        fragment.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(getActivity());
    }

    /**
     * Does nothing if the dialog is null. Otherwise the owner check decides which controls show,
     * then the header is filled, the picture fetch starts and the member load begins.
     */
    private void initView() {
        if (groupUsersDialog != null) {
            if (groupUsersDialog.getUserId() == currentUserID) {
                menu_sub.setVisibility(View.VISIBLE);
                imgNavigate.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.VISIBLE);
                // For the owner, the toolbar search icon is reused to show the delete drawable.
                imgSearch.setImageResource(R.drawable.delete);
                btnDeleteGroup.setVisibility(View.VISIBLE);
                addParticipantsLayout.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                ownerName = "you";
            } else {
                btnDeleteGroup.setVisibility(View.GONE);
                addParticipantsLayout.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                imgNavigate.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                // For a non-owner, the creator's name comes from the local contact table by user
                // id; setAdapter can fill it later if it is still empty.
                ownerName = dbHelper.getUserNameSaveInContact(groupUsersDialog.getUserId());

            }

            // Written now with the name known so far, and written again in setAdapter once the
            // member list may have supplied the owner's name.
            txtGrpCreatedAt.setText("Created by "+ownerName+", "+CommonUtils.getCreatedDate(groupUsersDialog.getCreatedAt().toString()));

            // Because this runs inside initView, every call adds the creator id again;
            // onViewCreated creates a fresh list just before calling it.
            grpAdminList.add(groupUsersDialog.getUserId());

            txtGroupName.setText(groupUsersDialog.getName());
            // A null photo or the literal text "null" in any case means no picture, so the default
            // image stays.
            if (groupUsersDialog.getPhoto() != null && !groupUsersDialog.getPhoto().equalsIgnoreCase("null")) {

                // The photo field must hold a numeric content file id, which QBContent.getFile
                // then uses to look up the file.
                userProfilePictureID = Integer.parseInt(groupUsersDialog.getPhoto());

                QBContent.getFile(userProfilePictureID).performAsync(new QBEntityCallback<QBFile>() {
                    @Override
                    public void onSuccess(QBFile qbFile, Bundle bundle) {
                        // Kept so a tap on the picture can open it full size; the view is cleared
                        // first so no older image shows while Glide loads.
                        groupImageUrl = qbFile.getPrivateUrl();
                        imgGroupPic.invalidate();
                        imgGroupPic.setImageDrawable(null);
                        try {
                            Glide.with(fContext)
                                    .load(groupImageUrl)
                                    .apply(RequestOptions.centerCropTransform())
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            CommonUtils.closeProgressDialog();
                                            // Both listener methods only close the shared progress
                                            // dialog and return false, so Glide still sets the
                                            // image, or its failure drawable, on the view as
                                            // usual.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            CommonUtils.closeProgressDialog();
                                            return false;
                                        }
                                    })
                                    .into(imgGroupPic);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(QBResponseException e) {
                        e.printStackTrace();
                    }


                });


            }
            // The occupant list drives both the message-count step below and deleteDialog.
            userIds = groupUsersDialog.getOccupants();

            occupantListFromMsgCount(userIds);
        }
    }

    /**
     * Opens the progress dialog and fires one message-count request per occupant, each writing
     * into userMsgCount under that occupant's id. Completion is detected by comparing the map size
     * with the list size, which assumes each id appears only once; with an empty list no request
     * is made and sortList is never reached.
     */
    private void occupantListFromMsgCount(List<Integer> occupntsList) {
        CommonUtils.showProgressDialog(fContext);
        userMsgCount = new HashMap<>();
        for (int id : occupntsList) {

            // The callbacks can return in any order; the map only stores counts by id, and
            // ordering happens later in sortList.
            qbHelper.getUsersMsgsCount(groupUsersDialog.getDialogId(), String.valueOf(id),
                    new QBEntityCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer count, Bundle bundle) {
                            userMsgCount.put(id, count);
                            // Sort only once every occupant's count has arrived
                            if (occupntsList.size() == userMsgCount.size()) {
                                CommonUtils.closeProgressDialog();
                                sortList();
                            }
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            e.printStackTrace();
                            // A failed count counts as 0, so the list is still built.
                            onSuccess(0, null);
                        }
                    });
        }
    }

    /**
     * Message count per occupant id, filled by the callbacks in occupantListFromMsgCount and read
     * once by sortList.
     */
    HashMap<Integer, Integer> userMsgCount;

    /**
     * Orders occupant ids by message count, highest first, and passes them to setAdapter.
     * Collections.sort is stable, so tied counts keep the map's iteration order.
     */
    private void sortList() {

        ArrayList<Integer> occupnts = new ArrayList<>();

        List<Map.Entry<Integer, Integer>> entryList = new ArrayList<Map.Entry<Integer, Integer>>(
                userMsgCount.entrySet());

        // Most active members (highest message count) first
        Collections.sort(entryList, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                Map.Entry entry1 = (Map.Entry) object1;
                Map.Entry entry2 = (Map.Entry) object2;

                Integer first = (Integer) entry1.getValue();
                Integer second = (Integer) entry2.getValue();
                // Comparing second to first gives descending order; for example counts {5=3, 7=10,
                // 9=0} give the ids 7, 5, 9.
                return second.compareTo(first);
            }
        });

        for (int i = 0; i < entryList.size(); i++) {
            Map.Entry<Integer, Integer> entryMap = entryList.get(i);
            occupnts.add(entryMap.getKey());
        }
        setAdapter(occupnts);
    }

    /**
     * Fetches every listed user in one page, with the page size set to the list length, and builds
     * the adapter rows in the order of occupntIds. Users the server does not return are left out.
     */
    private void setAdapter(ArrayList<Integer> occupntIds) {
        QBUsers.getUsersByIDs(occupntIds, new QBPagedRequestBuilder(occupntIds.size(), 1)).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> qbUserList, Bundle bundle) {

                if (listGroupMemebers != null) {
                    // The outer loop runs over the sorted ids and the inner one looks up the
                    // matching QBUser, so the rows keep the sort order whatever order the server
                    // returns them in.
                    for (int i = 0; i < occupntIds.size(); i++) {
                        for (int j = 0; j < qbUserList.size(); j++) {
                            int usrId = qbUserList.get(j).getId();
                            if (occupntIds.get(i).equals(usrId)) {
                                UserDialogModel usrDlgModel = new UserDialogModel();
                                usrDlgModel.setQbUser(qbUserList.get(j));
                                // Falls back to an empty URL when the map is missing or has no
                                // usable entry for this user.
                                if (mapSenderImg != null && !TextUtils.isEmpty(mapSenderImg.get(usrId))) {
                                    usrDlgModel.setImgUrl(mapSenderImg.get(usrId));

                                } else {
                                    usrDlgModel.setImgUrl("");
                                }
                                // Rows are appended to groupUsers, which onViewCreated creates
                                // fresh before each load.
                                groupUsers.add(usrDlgModel);
                            }

                            // Fills the creator's name from the fetched users only if neither the
                            // owner check nor the contact lookup supplied one.
                            if (ownerName.equals("") && usrId == (groupUsersDialog.getUserId())) {
                                ownerName = qbUserList.get(j).getFullName();
                            }
                        }
                    }

                    txtGrpCreatedAt.setText("Created by "+ownerName+", "+CommonUtils.getCreatedDate(groupUsersDialog.getCreatedAt().toString()));

                    // The admin list goes with the rows; the participant count shows only the
                    // users that were actually fetched.
                    adapter.clearAndAddAll(groupUsers, grpAdminList);
                    txtParticipantts.setText(groupUsers.size()+"  PARTICIPANTS");
                }
            }

            @Override
            public void onError(QBResponseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs in three steps: show progress, send the " left" notice on a background thread, then
     * call leaveDialog for the current user back on the main thread. On success the host activity
     * finishes; on failure the error is logged and shown in a toast.
     */
    public void leaveGroup() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CommonUtils.showProgressDialog(fContext);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The notice is sent before leaveDialog runs, so it is posted while the current
                // user is still in the dialog.
                QBChatDialogImpl.sendNotifyMsgInGroup(groupUsersDialog, " left", null, null, "");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                qbHelper.leaveDialog(groupUsersDialog, currentUserID, new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                        CommonUtils.closeProgressDialog();
                        if (getActivity() != null)
                            getActivity().finish();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        CommonUtils.closeProgressDialog();
                        Log.e("leaveGroup", e.toString());
                        Toast.makeText(fContext, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        task.execute();
    }

    /**
     * Asks Dexter for camera and both storage permissions at once and opens the image picker only
     * if all three are granted; otherwise a denial toast is shown.
     */
    public void addProfilePic() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                List<String> list = new ArrayList<>();

                // Collects the distinct granted permission names; the picker opens only when all
                // three are present.
                for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                    if (!list.contains(response.getPermissionName())) {
                        list.add(response.getPermissionName());
                    }

                }
                if (list.size() == 0) {
                    Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
                } else {
                    if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && list.contains(Manifest.permission.CAMERA) && list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        try {
                            new ImagePickHelper().pickAnImage("", GroupInfoFragment.this, REQUEST_CODE_ATTACHMENT);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing any explanation first.
                token.continuePermissionRequest();
            }
        })
                .check();


    }


    /**
     * Opens EditGroupNameFragment with the current dialog and sets up the shared toolbar for it:
     * primary bar shown with the title "Enter Group Name", status and secondary bar hidden.
     */
    public void editGroupName() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", groupUsersDialog);
        Fragment fragment = new EditGroupNameFragment();
        fragment.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())

                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)

                .shouldAddToBackstack(true)

                .commit(getActivity());
        toolbar.setVisibility(View.VISIBLE);
        primaryToolbar.setVisibility(View.VISIBLE);
        lName.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        txtName.setText("Enter Group Name");
        txtStatus.setVisibility(View.GONE);
        secondaryToolbar.setVisibility(View.GONE);
    }

    /**
     * Uploads the picked file to QuickBlox content, shows it in imgGroupPic, stores its URL in App
     * under "image" and sets its file id as the dialog's photo. The progress dialog closes when
     * the dialog update finishes, whether it succeeds or fails, or when the upload itself fails.
     */
    @Override
    public void onImagePicked(int requestCode, final File file) {
        try {


            CommonUtils.showProgressDialog(fContext);
            QBContent.uploadFileTask(file, false, null, new QBProgressCallback() {
                @Override
                public void onProgressUpdate(int i) {
                    Log.e("uploadFileTask progress", i + "");
                }
            }).performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    // The dialog keeps the content file id as a String, the same form initView
                    // parses back with Integer.parseInt.
                    final String fId = String.valueOf(qbFile.getId());
                    groupImageUrl = qbFile.getPrivateUrl();
                    // Records in the shared static field that the picture was changed from this
                    // screen.
                    page = "GroupInfo";
                    App.getInstance().setValue("image", groupImageUrl, String.class);
                    imgGroupPic.invalidate();
                    imgGroupPic.setImageDrawable(null);
                    Picasso.with(fContext).load(QBContentUtils.getUrl(qbFile)).into(imgGroupPic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Log.e("img uploading err", "error");

                        }
                    });
                    // Only the photo id is passed; the null in the next position leaves that value
                    // out of the update.
                    qbHelper.updateGroupDialogInfo(groupUsersDialog, fId, null, new QBEntityCallback() {
                        @Override
                        public void onSuccess(Object o, Bundle bundle) {
                            CommonUtils.closeProgressDialog();
                        }

                        @Override
                        public void onError(QBResponseException e) {

                            CommonUtils.closeProgressDialog();
                        }
                    });
                }

                @Override
                public void onError(QBResponseException e) {
                    // A failed upload only closes the progress dialog, so the old picture and the
                    // dialog's photo stay as they were.
                    CommonUtils.closeProgressDialog();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    /**
     * Releases the ButterKnife bindings and puts back menu_sub, which initView may have shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Done here because menu_sub is in the activity's toolbar, which outlives this fragment's
        // view.
        menu_sub.setVisibility(View.VISIBLE);
        CommonUtils.closeProgressDialog();
    }
}
