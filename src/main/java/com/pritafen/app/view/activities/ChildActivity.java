/*
 * Hosts a chain of secondary screens in one fragment container, picking the first one from the
 * "which" intent extra and reshaping a shared custom toolbar for whatever fragment is showing.
 * Each goto method does nothing when that fragment type is already shown; otherwise it commits a
 * new fragment through FragmentUtils and then calls setToolbar. Back presses pop the support back
 * stack and resync the toolbar, or finish the activity when no entries are left. Toolbar actions
 * branch on the fragment in the container and read the selections held statically by the group and
 * member fragments to create or extend QuickBlox group dialogs. The chat popup blocks, unblocks or
 * reports the opponent: each path fetches the opponent's user for its login, calls DataManager
 * with the stored auth key on RxJava schedulers, and block or unblock then rewrites the chat
 * privacy list named after the current user's id.
 */
package com.pritafen.app.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBChatDialogImpl;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.data.gcm.SendNotificationUtils;
import com.pritafen.app.model.BlockUserRequestModel;
import com.pritafen.app.model.BlockUserResponseModel;
import com.pritafen.app.model.ReportSpamUserRequestModel;
import com.pritafen.app.model.ReportSpamUserResponseModel;
import com.pritafen.app.model.UnBlockedUserRequestModel;
import com.pritafen.app.model.UnBlockedUserResponseModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DoneClickListener;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.ManageBackpressInMyEventsListener;
import com.pritafen.app.util.ShareEventLocationOnSelectListener;
import com.pritafen.app.view.fragments.AddEventFragment;
import com.pritafen.app.view.fragments.AddFriendsToExistingGroupFragment;
import com.pritafen.app.view.fragments.AddFriendsToGroupFragment;
import com.pritafen.app.view.fragments.ChatFragment;
import com.pritafen.app.view.fragments.CreateNewGoyoFragment;
import com.pritafen.app.view.fragments.EditGroupNameFragment;
import com.pritafen.app.view.fragments.EditProfileFragment;
import com.pritafen.app.view.fragments.EventDetailsFragment;
import com.pritafen.app.view.fragments.ForwardSelectedMessages;
import com.pritafen.app.view.fragments.GroupInfoFragment;
import com.pritafen.app.view.fragments.LiveCctvFragment;
import com.pritafen.app.view.fragments.MyEventNewFragment;
import com.pritafen.app.view.fragments.ProfileFragment;
import com.pritafen.app.view.fragments.SettingsFragment;
import com.pritafen.app.view.fragments.ShareEventWithFrndGroupFragment;
import com.pritafen.app.view.fragments.ShareLocationFragment;
import com.pritafen.app.view.fragments.ShareLocationWithFrndGroupFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Acts as the popup's item listener, a back-stack listener, the callback target for the location
 * and event share screens, and a listener for privacy-list updates from the chat service.
 */
public class ChildActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, FragmentManager.OnBackStackChangedListener, ShareEventLocationOnSelectListener, QBPrivacyListListener {

    @BindView(R.id.llUploadImage)
    LinearLayout llUploadImage;

    @BindView(R.id.llUploadVideo)
    LinearLayout llUploadVideo;

    @BindView(R.id.llUploadAudio)
    LinearLayout llUploadAudio;
    @BindView(R.id.llShare)
    LinearLayout llShare;

    /**
     * Bundle from the "dialog" extra, given as arguments to the group info, chat and group-name
     * screens; createNewGoyoDialog replaces it with a bundle for the new group, updateGroupDialog
     * reads its "chatDialog" entry as the group to extend, and gotoChatFragment writes extra keys
     * into it.
     */
    Bundle bundleDialog;
    /**
     * Key from the "which" extra that loadFragment maps to a first screen; when it is null
     * onCreate loads nothing.
     */
    String which;
    /**
     * Set true when the reveal starts and false only when the hide animation ends, so showAttach
     * can tell which way to animate.
     */
    boolean attachVisible = false;
    DoneClickListener shareLocationListener, shareEventListener;
    ManageBackpressInMyEventsListener backpressMyEventsListener;

    String OpponentID;
    QBUser currentUser;
    QBHelper qbHelper;
    /**
     * Back-stack flag read by most goto methods. loadFragment sets it before the first screen,
     * false for every key except "groupinfo", and nothing else here changes it, so screens opened
     * later from toolbar actions inherit that same value.
     */
    boolean addtoBackStack = true;
    /**
     * Sent as "GroupUrl" to AddFriendsToGroupFragment; this class never assigns it after its
     * initializer.
     */
    String groupUrl = "";
    ActionBar actionBar;
    private ImageView imgBack, imgMenuitem;
    ImageView imgNavigate,imgSearch,imgShare;
    CircularImageView imgProfileImage;
    TextView txtName, txtStatus, txtEventTime;
    LinearLayout llBack, llName, llNext;
    private LinearLayout lName_new,llBack_sec;
    TextView txtCreate, txtDone;
    /**
     * Context for toasts, progress dialogs, alert dialogs and permission checks; reassigned on
     * each resume.
     */
    Context context;
    private Unbinder unbinder;
    /**
     * Id of the opened dialog, from the "dialogId" extra; when present it is forwarded to the chat
     * and forward screens.
     */
    String selectedDialogId = "";
    /**
     * blockedId is the opponent's id from the same "opponentID" extra as OpponentID and is parsed
     * to an int before every user fetch. blockerId and blockerNumber are the current user's id and
     * mobile number from App storage, and blockerId also names the privacy list. chat_type and
     * name are forwarded to the chat screen under "Chat_type" and "name".
     */
    String chat_type,name,blockedId,blockerId,blockerNumber,chatType;
    private Toolbar toolbar;
    private LinearLayout secondary_toolbar,primary_toolbar;
    /**
     * isUserBlock comes from the "isCheckUSer" extra and picks block or unblock when the popup is
     * built; block and unblock adjust the open popup directly and leave this field unchanged.
     * isAcceptUser, isCheckUser and fromSearch are passed on to the chat screen, and fromSearch
     * also picks which entries go with it.
     */
    boolean isUserBlock,isAcceptUser,isCheckUser,fromSearch;
    /**
     * Number saved in local contacts for blockedId, looked up in onCreate; the block, unblock and
     * report requests send the fetched user's login as the number instead.
     */
    String blockedNumber;
    DBHelper dbHelper;
    App app;
    /**
     * Created anew on each menu-icon click; userBlocked and userunBlocked reuse the most recent
     * instance to swap items and show it again.
     */
    private PopupMenu popup;
    private ImageView imgEdit,arrow;
    ImageView imgAttach;
    TextView txtName_sec,txtStatus_sec;

    /**
     * Animator of the last reveal; the hide path reverses it, so hiding needs a reveal to have run
     * first.
     */
    SupportAnimator mAnimator;
    private int opponentIDForPrivateDialog;
    private QBChatDialog qbChatDialog;

    /**
     * Reads the intent extras into fields, looks up the toolbar views, wires the click handlers
     * and finally loads the first screen. The screen load comes last because the goto methods call
     * setToolbar, which needs the toolbar views already found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        ButterKnife.bind(this);
        context = this;

        // The listener is registered on the shared chat service's manager. It is added again in
        // privacyListOfUnBlockUser, and removed in onDestroy.
        QBChatService.getInstance().getPrivacyListsManager().addPrivacyListListener(this);

        // Any of these extras may be absent: strings then come back null and booleans take the
        // false default, and each screen path checks only the ones it uses.
        OpponentID = getIntent().getStringExtra("opponentID");
        which = getIntent().getStringExtra("which"); // opening childActivity with object
        bundleDialog = getIntent().getBundleExtra("dialog");
        selectedDialogId = getIntent().getStringExtra("dialogId");
        chat_type = getIntent().getStringExtra("chat_type");
        name = getIntent().getStringExtra("name");
        blockedId = getIntent().getStringExtra("opponentID");
        isUserBlock = getIntent().getBooleanExtra("isCheckUSer", false);
        fromSearch = getIntent().getBooleanExtra("fromSearch",false);
        isAcceptUser = getIntent().getBooleanExtra("isAcceptUser", false);
        isCheckUser = getIntent().getBooleanExtra("isCheckUser", false);

        qbHelper = QBHelper.getInstance();
        app = App.getInstance();
        dbHelper = new DBHelper(this);
        // currentUser is the QuickBlox user held by QBHelper; the "profile" path asks QBHelper
        // again for the id.
        currentUser = qbHelper.getCurrentUser();
        // These two stored values identify the current user as blocker or reporter in every
        // request below, and blockerId is the name of the privacy list.
        blockerId = App.getInstance().getValue(Constants.qbUserId, String.class);
        blockerNumber = App.getInstance().getValue("MOBILE_NO", String.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar_child);
        // The layout's toolbar becomes the support action bar; actionBar is configured further
        // down, inside the try.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();


        // primary_toolbar holds the back, title, action and icon views used by most screens, while
        // secondary_toolbar is the chat header; setToolbar shows one or the other.
        primary_toolbar=(LinearLayout)toolbar.findViewById(R.id.primary_toolbar);
        secondary_toolbar=(LinearLayout)toolbar.findViewById(R.id.secondary_toolbar);
        imgProfileImage = (CircularImageView) toolbar.findViewById(R.id.imgProfileImage);
        llBack = (LinearLayout) toolbar.findViewById(R.id.llBack);
        imgShare = (ImageView) toolbar.findViewById(R.id.imgShare);
        lName_new=(LinearLayout)toolbar.findViewById(R.id.lName_new);
        llBack_sec=(LinearLayout)toolbar.findViewById(R.id.llBack_sec);
        txtName_sec=(TextView)toolbar.findViewById(R.id.txtName_sec);
        txtStatus_sec=(TextView)toolbar.findViewById(R.id.txtStatus_sec);


        llName = (LinearLayout) toolbar.findViewById(R.id.llName);
        llNext = (LinearLayout) toolbar.findViewById(R.id.llNext);
        arrow=(ImageView)toolbar.findViewById(R.id.arrow);
        txtCreate = (TextView) toolbar.findViewById(R.id.txtCreate);
        txtDone = (TextView) toolbar.findViewById(R.id.txtDone);
        txtStatus = (TextView) toolbar.findViewById(R.id.txtStatus);
        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        imgNavigate = (ImageView) toolbar.findViewById(R.id.imgNavigate);
        imgAttach=(ImageView)toolbar.findViewById(R.id.imgAttach);
        txtName = (TextView) toolbar.findViewById(R.id.txtName);
        txtEventTime = (TextView) toolbar.findViewById(R.id.txtEventTime);
        imgEdit = (ImageView) toolbar.findViewById(R.id.imgEdit);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);
        imgMenuitem = (ImageView) toolbar.findViewById(R.id.imgMenuitem);



        // The contact lookup takes an int id, so the string from the extra is parsed first; for
        // example "42" looks up the number saved for user 42. Without the extra only a log line is
        // written and blockedNumber stays null.
        if (blockedId != null) {
            int blockedIdint = Integer.parseInt(blockedId);
            blockedNumber = dbHelper.getUserNumberSaveInContact(blockedIdint);


        } else
            Log.d("opp", "blockedId is null");
        // Exceptions from here to the first screen load are caught and printed, and any steps
        // after the failing one are skipped.
        try {

            // llBack, llBack_sec and imgBack all route to onBackPressed, so every back control
            // follows the same back-stack rules.
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            llBack_sec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // The menu icon builds a fresh popup on each click, so the block and unblock items
            // reflect isUserBlock every time the menu opens.
            imgMenuitem.setOnClickListener(new View.OnClickListener()
                                           {
                                               public void onClick(View v)
                                               {
                                                   //creating a popup menu
                                                   popup = new PopupMenu(ChildActivity.this, v);

                                                   //inflating menu from xml resource
                                                   popup.setOnMenuItemClickListener(ChildActivity.this::onMenuItemClick);
                                                   popup.getMenuInflater()
                                                           .inflate(R.menu.menu_items, popup.getMenu());
                                                   // Exactly one of block and unblock is shown: unblock
                                                   // when isUserBlock is true, block otherwise. The
                                                   // report item keeps the visibility from the menu
                                                   // resource.
                                                   if (isUserBlock) {
                                                       popup.getMenu().findItem(R.id.block_user).setVisible(false);
                                                       popup.getMenu().findItem(R.id.unblock_user).setVisible(true);
                                                   } else {
                                                       popup.getMenu().findItem(R.id.block_user).setVisible(true);
                                                       popup.getMenu().findItem(R.id.unblock_user).setVisible(false);
                                                   }
                                                   //displaying the popup
                                                   popup.show();
                                               }
                                           }

            );

            // Next acts only while CreateNewGoyoFragment fills the container. The name comes from
            // that fragment's static getter: a non-empty name moves on to the member picker, and
            // an empty one shows a toast and stays.
            llNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof CreateNewGoyoFragment) {
                        if (!CreateNewGoyoFragment.getsGroupName().equals("")) {
                            gotoAddFriendsToGroupFragment();
                        } else {
                            Toast.makeText(ChildActivity.this, "Please enter Group name.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            });


            // The create action serves three screens, picked by the fragment now in the container:
            // creating a group from the selected friends, adding new members to an existing group,
            // or opening a new event from the events list. Selections come from static getters on
            // those fragments, and on any other screen the click does nothing.
            txtCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof AddFriendsToGroupFragment) {
                        // A selection with at least one id is passed, together with its pictures
                        // list, to createNewGoyoDialog; with none the user gets a toast and stays
                        // on the picker.
                        if (AddFriendsToGroupFragment.getSelectedMembers().size() > 0) {
                            createNewGoyoDialog(AddFriendsToGroupFragment.getSelectedMembers(), AddFriendsToGroupFragment.getSelectedMembersPic());
                        } else
                            Toast.makeText(ChildActivity.this, "Select at least one user", Toast.LENGTH_SHORT).show();


                    } else if (getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof AddFriendsToExistingGroupFragment) {
                        // Only the members newly picked on this screen count; with none selected
                        // the toast asks for a new user and the group is left as it is.
                        if (AddFriendsToExistingGroupFragment.getSelectedNewMembers().size() > 0) {
                            updateGroupDialog(AddFriendsToExistingGroupFragment.getSelectedNewMembers());
                        } else
                            Toast.makeText(ChildActivity.this, "Select at least one new user", Toast.LENGTH_SHORT).show();


                    } else if (getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof MyEventNewFragment) {
                        // The events list has no selection to check, so the create action here
                        // always opens a new event form.
                        gotoAddEventFragment();
                    }
                }
            });
            // The attach panel opens only when storage read permission is already held; otherwise
            // the request uses code 100, which onRequestPermissionsResult recognises.
            imgAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showAttach();
                    } else {
                        ActivityCompat.requestPermissions(ChildActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    }
                }
            });


            // Title and home display are turned off so only the custom views inside the toolbar
            // show.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Without a "which" extra the container stays empty and the toolbar keeps its layout
            // defaults.
            if (which != null) {
                loadFragment();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    /**
     * Removing the listener here matches the add in onCreate, so the shared manager stops calling
     * back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        QBChatService.getInstance().getPrivacyListsManager().removePrivacyListListener(this);
        super.onDestroy();
    }

    /**
     * Handles only code 100 from the attach button. An empty grantResults, which a cancelled
     * request returns, is ignored. When the permission is now held, the activity does not open the
     * panel itself. If a ChatFragment is in the container, it asks that fragment to request the
     * same permission, so the fragment's own result handler receives the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_child);
                if(fragment instanceof ChatFragment) {
                    ChatFragment chatFragment=((ChatFragment)fragment);
                    chatFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                }
            }
        }
    }

    /**
     * Toggles the attach panel. When hidden, it reveals llShare in 300 ms with a circle that grows
     * from radius zero; when shown, it plays the same animation backwards and hides the panel at
     * the end.
     */
    public void showAttach() {
        if (!attachVisible) {
            attachVisible = true;
            // get the center for the clipping circle
            int cx = (llShare.getRight());
            // The circle is centred on the panel's right edge and top, both in its parent's
            // coordinates, and grows to the larger side; a 600 by 200 panel, for example, reaches
            // radius 600.
            int cy = llShare.getTop();

            // get the final radius for the clipping circle
            int finalRadius = Math.max(llShare.getWidth(), llShare.getHeight());

            // create the animator for this view (the start radius is zero)
            mAnimator =
                    ViewAnimationUtils.createCircularReveal(llShare, cx, cy, 0, finalRadius);
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimator.setDuration(300);

            // make the view visible and start the animation
            llShare.setVisibility(View.VISIBLE);
            mAnimator.start();
        } else {

            // A tap while the reveal or hide is still running does nothing, since the animator is
            // running. reverse() returns a new animator going from full radius back to zero, and
            // that one is stored so the next reveal and tap checks use it.
            if (null != mAnimator && !mAnimator.isRunning()) {

                mAnimator = mAnimator.reverse();


                mAnimator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        // INVISIBLE rather than GONE keeps the panel laid out, so its right, top,
                        // width and height still hold real values on the next reveal.
                        llShare.setVisibility(View.INVISIBLE);
                        attachVisible = false;
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });

                mAnimator.start();

            }

        }

    }

    /**
     * Opens the first screen for the which key. onCreate calls it only when which is non-null,
     * which matters because a switch on a null String throws NullPointerException. Keys must match
     * exactly, including "myevets" as written, and an unknown key matches no case and opens
     * nothing.
     */
    public void loadFragment() {
        switch (which) {

            case "addevent":
                addtoBackStack = false;
                gotoAddEventFragment();
                break;
            case "editprofile":
                addtoBackStack = false;
                gotoEditProfileFragment();
                break;
            case "eventdetails":
                addtoBackStack = false;
                gotoEventDetailFragment();
                break;
            case "groupinfo":
                // This is the only key that sets the flag true, and gotoGroupInfoFragment adds a
                // back-stack entry regardless.
                addtoBackStack = true;
                gotoGroupInfoFragment(bundleDialog);
                break;
            case "profile":
                addtoBackStack = false;
                // Opens the current user's own profile, using the id from QBHelper.
                gotoProfileFragment(qbHelper.getCurrentUser().getId());
                break;
            case "settings":
                addtoBackStack = false;
                gotoSettingsFragment();
                break;
            case "sharelocation":
                addtoBackStack = false;
                gotoShareLocationFragment();
                break;
            case "chat":
                addtoBackStack = false;
                gotoChatFragment(bundleDialog);
                break;
            case "createnewgoyo":
                addtoBackStack = false;
                gotoCreateNewGoyoFragment();
                break;
            case "editgroupname":
                addtoBackStack = false;
                gotoEditGroupNameFragment(bundleDialog);
                break;
            case "myevets":
                addtoBackStack = false;
                gotoMyEventsFragment();
                break;
            case "forwardselectedmsgs":
                addtoBackStack = false;
                gotoForwardSelectedMessages();
                break;
            case "livecctv":
                addtoBackStack = false;
                gotoLiveCCTV();
                break;
        }
    }

    /**
     * With back-stack entries it pops one and resyncs the toolbar. With none, it passes the press
     * to the events list through backpressMyEventsListener when that screen is showing, and
     * otherwise finishes the activity. The loop only logs the entry ids.
     */
    @Override
    public void onBackPressed() {
        android.support.v4.app.FragmentManager fmgr = getSupportFragmentManager();
        int count = fmgr.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            Log.e("Backstack Frag ** ", fmgr.getBackStackEntryAt(i).getId() + "");
        }
        if (count == 0) {

            // backpressMyEventsListener is assigned in gotoMyEventsFragment, the one place here
            // that creates or finds MyEventNewFragment.
            if (getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof MyEventNewFragment) {
                backpressMyEventsListener.backButtonPressed();
            } else {
                finish();
            }

        } else {

            // popBackStackImmediate finishes the pop before returning, so the lookup on the next
            // line gets the fragment now revealed rather than the one being removed.
            getSupportFragmentManager().popBackStackImmediate();
            setToolbar(getSupportFragmentManager().findFragmentById(R.id.container_child));

        }
    }

    /**
     * Follows the pattern of every goto method. If the same fragment type already fills the
     * container it returns, so repeated taps do not stack copies. Otherwise it replaces the
     * container's content, adds a back-stack entry as addtoBackStack says, and calls setToolbar
     * with the new instance, so the toolbar does not depend on when the transaction runs.
     */
    public void gotoEventDetailFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof EventDetailsFragment) {
            return;
        }

        f = new EventDetailsFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);

    }

    /**
     * Same pattern as gotoEventDetailFragment, with no arguments and no tag.
     */
    public void gotoEditProfileFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof EditProfileFragment) {
            return;
        }
        f = new EditProfileFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }


    /**
     * Tagged with its simple class name, here "AddEventFragment". Besides loadFragment, the create
     * action on the events list calls it; on that path addtoBackStack still holds the false set
     * for "myevets", so the events list is replaced without a back-stack entry.
     */
    public void gotoAddEventFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof AddEventFragment) {
            return;
        }
        f = new AddEventFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }


    /**
     * Opened through onSendEventClicked. The "whichFragListener" argument names AddEventFragment,
     * and the transaction never adds a back-stack entry, whatever addtoBackStack holds.
     */
    public void gotoShareEventWithFrndGroupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ShareEventWithFrndGroupFragment) {
            return;
        }


        Bundle b = new Bundle();
        b.putString("whichFragListener", "AddEventFragment" );

        f = new ShareEventWithFrndGroupFragment();

        f.setArguments(b);

        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(false)
                .commit(ChildActivity.this);

        setToolbar(f);
    }


    /**
     * Always adds a back-stack entry; addtoBackStack only appears in the log line. When group info
     * is the first screen, the replace ran on an empty container. One back press then pops to an
     * empty container, and a second press, finding no entries, finishes the activity.
     */
    public void gotoGroupInfoFragment(Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof GroupInfoFragment) {
            return;
        }
        Log.e("gotoGroupInfoFragment ", addtoBackStack + "");
        f = new GroupInfoFragment();
        f.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    /**
     * The caller's bundle, usually bundleDialog, becomes the screen's arguments unchanged.
     */
    public void gotoEditGroupNameFragment(Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof EditGroupNameFragment) {
            return;
        }
        f = new EditGroupNameFragment();
        f.setArguments(bundle);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }

    /**
     * Arguments carry the int "profileId" and a "profileUrl" set to an empty string.
     */
    public void gotoProfileFragment(int profileId) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ProfileFragment) {
            return;
        }
        Bundle b = new Bundle();
        b.putInt("profileId", profileId);
        b.putString("profileUrl", "");
        f = new ProfileFragment();
        f.setArguments(b);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    public void gotoSettingsFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof SettingsFragment) {
            return;
        }
        f = new SettingsFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    /**
     * Opened from loadFragment for "sharelocation"; a plain replace with no arguments.
     */
    public void gotoShareLocationFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ShareLocationFragment) {
            return;
        }


        f = new ShareLocationFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    /**
     * Opened through onSelectLocationClicked when the location screen reports a chosen place.
     */
    public void gotoShareLocationWithFrndGroupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ShareLocationWithFrndGroupFragment) {
            return;
        }


        f = new ShareLocationWithFrndGroupFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);
    }


    /**
     * Arguments tell the forward screen that messages come from "DisplayAttachedImageActivity"
     * through "getQBMsgFrm", and "dialogId" is added only when the intent supplied one.
     */
    public void gotoForwardSelectedMessages() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ForwardSelectedMessages) {
            return;
        }

        Bundle b = new Bundle();
        b.putString("getQBMsgFrm", "DisplayAttachedImageActivity");

        if (selectedDialogId != null)
            b.putString("dialogId", selectedDialogId);

        f = new ForwardSelectedMessages();
        f.setArguments(b);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);

        setToolbar(f);
    }


    /**
     * Opens the chat for the given bundle, which must be non-null because keys are written into it
     * here and the dialog is read back from it. Unlike the other goto methods, a chat already
     * showing still gets its toolbar refreshed before returning. The chat is added over the
     * container's content with ADD and no back-stack entry.
     */
    public void gotoChatFragment(Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof ChatFragment) {
            setToolbar(f);
            return;
        }


        f = new ChatFragment();


        // From search, five entries go in without a dialog id: fromSearch, "Chat_type", name,
        // isUserBlock and isCheckUser. Otherwise ten entries, among them the dialog id, the
        // blocker and blocked ids and the blocker number, go in only when selectedDialogId is
        // non-null; without it the bundle is passed as received. The type is stored under
        // "Chat_type", not under the extra's "chat_type".
        if (fromSearch) {
            Log.d("childKP", String.valueOf(fromSearch));
            bundle.putBoolean("fromSearch", fromSearch);
            bundle.putString("Chat_type", chat_type);
            bundle.putString("name", name);
            bundle.putBoolean("isUserBlock", isUserBlock);
            bundle.putBoolean("isCheckUser", isCheckUser);
        } else {
            Log.d("childKP", String.valueOf(fromSearch));

            if (selectedDialogId != null) {
                bundle.putString("dialogId", selectedDialogId);
                bundle.putBoolean("isUserBlock", isUserBlock);
                bundle.putBoolean("fromSearch", fromSearch);
                Log.d("FromSearchLog", "Selecteddialog" + selectedDialogId);
                bundle.putBoolean("isAcceptUser", isAcceptUser);
                bundle.putString("Chat_type", chat_type);
                bundle.putString("name", name);
                bundle.putBoolean("isCheckUser", isCheckUser);
                bundle.putString("blockerId",blockerId);
                bundle.putString("blockedId",blockedId);
                bundle.putString("blockerNumber",blockerNumber);
            }
        }
        f.setArguments(bundle);
        Log.e("gotoChatFragment ", addtoBackStack + "");
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.ADD)
                .shouldAddToBackstack(false)
                .commit(ChildActivity.this);
        // The header name comes from the dialog serialized under "chatDialog"; without that entry
        // txtName keeps its previous text, and the menu icon is left as it was until setToolbar
        // runs below.
        QBChatDialog dialog = (QBChatDialog) bundle.getSerializable("chatDialog");
        if (dialog != null) {
            txtName.setText(dialog.getName());
        }

        if(dialog != null && dialog.getType() == QBDialogType.GROUP) {
            imgMenuitem.setVisibility(View.GONE);
        } else  if(dialog != null && dialog.getType() == QBDialogType.PRIVATE) {

            Log.d("IDD", "UID" + dialog.getUserId());

        }
        setToolbar(f);
    }


    /**
     * Added with ADD, not REPLACE, with a back-stack entry only if addtoBackStack allows it;
     * loadFragment sets that flag false for "createnewgoyo".
     */
    public void gotoCreateNewGoyoFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof CreateNewGoyoFragment) {
            return;
        }
        f = new CreateNewGoyoFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.ADD)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }

    /**
     * Always adds a back-stack entry, so createNewGoyoDialog can pop back from this picker to the
     * group-name screen. The group URL travels as "GroupUrl".
     */
    public void gotoAddFriendsToGroupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof AddFriendsToGroupFragment) {
            return;
        }

        f = new AddFriendsToGroupFragment();
        Bundle b = new Bundle();
        b.putString("GroupUrl", groupUrl);
        f.setArguments(b);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    /**
     * Always adds a back-stack entry, which updateGroupDialog pops after the new members are
     * saved; the caller's bundle becomes the arguments as it is.
     */
    public void gotoAddFriendsToExistingGroupFragment(Bundle bnd) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof AddFriendsToExistingGroupFragment) {
            return;
        }

        f = new AddFriendsToExistingGroupFragment();

        f.setArguments(bnd);
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(ChildActivity.this);

        setToolbar(f);
    }

    /**
     * Besides opening the events list, this is where backpressMyEventsListener is set; the cast
     * means the fragment must implement ManageBackpressInMyEventsListener.
     */
    public void gotoMyEventsFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof MyEventNewFragment) {
            // A screen restored after the activity was recreated still takes the back presses.
            backpressMyEventsListener = (ManageBackpressInMyEventsListener) f;
            return;
        }

        f = new MyEventNewFragment();
        backpressMyEventsListener = (ManageBackpressInMyEventsListener) f;
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }

    /**
     * A plain replace with a tag; the toolbar branch for this screen only hides the chat header
     * and sets the title.
     */
    public void gotoLiveCCTV() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
        if (f instanceof LiveCctvFragment) {
            return;
        }

        f = new LiveCctvFragment();
        new FragmentUtils.FragmentTransactionBuilder(f, R.id.container_child)
                .setTag(f.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(addtoBackStack)
                .commit(ChildActivity.this);


        setToolbar(f);
    }


    /**
     * If the change left the container empty, it runs the back-press logic, which pops again,
     * hands off to the events list, or finishes. The toolbar is then resynced for whatever
     * fragment remains, and a null fragment changes nothing in setToolbar.
     */
    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().findFragmentById(R.id.container_child) == null) {
            onBackPressed();
        }
        setToolbar(getSupportFragmentManager().findFragmentById(R.id.container_child));

    }


    /**
     * Shows the toolbar layout for the fragment type. Each branch sets only the views it names, so
     * views a branch leaves out keep their state from the previous screen: the profile branch does
     * not touch txtCreate, and the LiveCctvFragment branch touches only three views. A null or
     * unmatched fragment changes nothing. Only the event details, group name and existing-group
     * branches turn primary_toolbar back on after the chat branch hides it.
     */
    public void setToolbar(Fragment f) {

        // New event: back and title are shown with the new-event string, and every action and icon
        // is hidden.
        if (f instanceof AddEventFragment) {
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.new_event);

        } else if (f instanceof ShareEventWithFrndGroupFragment) {
            // Share event picker: like the new-event layout, but with txtDone shown and the
            // share-event title.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.menu_share_event);

        } else if (f instanceof EditProfileFragment) {
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.edit_profile);


        } else if (f instanceof EventDetailsFragment) {
            // Event details also force the whole toolbar and the primary bar visible, and use a
            // literal title instead of a string resource.
            toolbar.setVisibility(View.VISIBLE);
            secondary_toolbar.setVisibility(View.GONE);
            primary_toolbar.setVisibility(View.VISIBLE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtName.setText("Event Details");
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);




        } else if (f instanceof GroupInfoFragment) {
            // Group info hides every primary-toolbar view it names, back included; imgSearch gets
            // the delete image but stays hidden.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.GONE);
            llName.setVisibility(View.GONE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            imgSearch.setImageResource(R.drawable.delete);


        } else if (f instanceof ProfileFragment) {
            // Profile shows only the back control from the primary bar.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.GONE);
            llNext.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);



        } else if (f instanceof SettingsFragment) {
            // Settings shows back and the settings title.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.settings);
        } else if (f instanceof ShareLocationFragment) {
            // Share location shows back and the title with Done hidden, unlike the picker that
            // follows it.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.menu_share_location);
            txtDone.setVisibility(View.GONE);
        } else if (f instanceof ShareLocationWithFrndGroupFragment) {
            // The location friend and group picker shows Done next to the same title as the
            // share-location screen.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.menu_share_location);
        } else if (f instanceof ChatFragment) {
            toolbar.setVisibility(View.VISIBLE);
            // Block and report act on a private chat's opponent, so a group chat has no menu.
            QBChatDialog chatDialog = (QBChatDialog) f.getArguments().getSerializable("chatDialog");
            imgMenuitem.setVisibility(chatDialog != null && chatDialog.getType() == QBDialogType.GROUP ? View.GONE : View.VISIBLE);
            // Chat swaps to the secondary bar and hides the primary one entirely.
            primary_toolbar.setVisibility(View.GONE);
            secondary_toolbar.setVisibility(View.VISIBLE);


        } else if (f instanceof CreateNewGoyoFragment) {
            // New group uses a literal "New Group" title at text size 18 and shows Next. No other
            // branch resets the text size, so later screens keep 18.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            txtName.setTextSize(18);
            txtName.setText("New Group");
            llNext.setVisibility(View.VISIBLE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);


        } else if (f instanceof AddFriendsToGroupFragment) {
            // The member picker for a new group shows txtCreate without setting its text, so the
            // label keeps whatever the previous screen wrote.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            txtCreate.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.VISIBLE);
            txtName.setText(R.string.new_goyo);
            llNext.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);


        } else if (f instanceof EditGroupNameFragment) {
            // The group name editor, like event details, forces the toolbar and primary bar
            // visible and uses the set-group-name title.
            toolbar.setVisibility(View.VISIBLE);
            secondary_toolbar.setVisibility(View.GONE);
            primary_toolbar.setVisibility(View.VISIBLE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtName.setText(R.string.set_group_name);
            imgEdit.setVisibility(View.GONE);




        } else if (f instanceof AddFriendsToExistingGroupFragment) {
            // The existing-group picker relabels txtCreate to "Done", the control the create
            // handler acts on for this screen.
            secondary_toolbar.setVisibility(View.GONE);
            primary_toolbar.setVisibility(View.VISIBLE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.VISIBLE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtName.setText(R.string.add_participants);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            txtCreate.setText("Done");

        } else if (f instanceof MyEventNewFragment) {
            // The events list relabels txtCreate to the new-event string and hides imgShare, which
            // no other branch touches.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            imgShare.setVisibility(View.GONE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.VISIBLE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            txtName.setText(R.string.my_events);
            txtCreate.setText(R.string.new_event);

        } else if (f instanceof ForwardSelectedMessages) {
            // The forward screen shows back and txtName but sets no title, so the previous text
            // stays.
            secondary_toolbar.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.GONE);
            txtCreate.setVisibility(View.GONE);
            txtDone.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
            txtEventTime.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgNavigate.setVisibility(View.GONE);
            imgAttach.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);


        } else if (f instanceof LiveCctvFragment) {
            // LiveCctvFragment hides the chat header and shows the title; all other views keep
            // their previous state.
            secondary_toolbar.setVisibility(View.GONE);
            llName.setVisibility(View.VISIBLE);
            txtName.setText(R.string.menu_live_cctv);


        }

    }


    /**
     * Creates a group dialog for the selected user ids through QBHelper while a progress dialog
     * shows. On success it notifies the members by push and by a chat message, then unwinds the
     * creation screens and opens the new group chat. On error it closes the progress dialog and
     * shows the exception in a toast.
     */
    private void createNewGoyoDialog(ArrayList<Integer> selectedUsers, List<String> selectedNames) {
        CommonUtils.showProgressDialog(context);

        QBHelper.getInstance().createDialogWithSelectedUsers(selectedUsers, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(final QBChatDialog dialog, Bundle bundle) {
                CommonUtils.closeProgressDialog();
                SendNotificationUtils.sendNotificationToUserIDs(" created group ", dialog, null);
                qbHelper.sendChatMsgToNotifyGroupChatCreation(dialog, null);

                // In the flow from "createnewgoyo", the name screen was added without an entry and
                // the picker replaced it with one. Popping that entry brings the name screen back,
                // the remove takes it out, and the chat is then added to an empty container.
                getSupportFragmentManager().popBackStackImmediate();
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
                Log.e("frag remove ", f + "");
                getSupportFragmentManager().beginTransaction().remove(f).commit();


                // A fresh bundle describes the new group chat and becomes bundleDialog, so later
                // group actions in this activity act on this dialog; gotoChatFragment may add
                // intent-based entries to it.
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("chatDialog", dialog);
                bundle2.putString("Chat_type", "GroupChat");
                bundle2.putString("image", "");
                bundle2.putString("dialog_type", String.valueOf(QBDialogType.GROUP));
                bundleDialog = bundle2;
                gotoChatFragment(bundleDialog);

            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(context, "dialog creation errors: " + e, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Adds the picked users to the group stored under "chatDialog" in bundleDialog, with "add" as
     * the update mode. On success it announces the new members in the group, messages them,
     * refreshes the stored group list and sends a push. It then pops back two screens and offers
     * an SMS invitation for any invite contacts that were picked as well. On error it logs the
     * exception and shows it in a toast.
     */
    private void updateGroupDialog(final ArrayList<Integer> newMembers) {
        CommonUtils.showProgressDialog(context);
        QBChatDialog groupDialog = (QBChatDialog) bundleDialog.getSerializable("chatDialog");

        qbHelper.updateDialogUsers(groupDialog, newMembers, new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                        // The invite contacts on the next line are copied out of the picker's
                        // static list, so the later invitation uses the selection as it stood when
                        // the update succeeded.
                        CommonUtils.closeProgressDialog();
                        // NON-Pritafen users to add
                        final ArrayList<String> selectedInviteContacts = new ArrayList<String>(AddFriendsToExistingGroupFragment.getSelectedInviteContacts());
                        Log.e("mem added", " success :" + qbChatDialog);


                        // The trailing comma and space are cut from the joined names: names "A, B,
                        // " make the notice the prefix constant followed by "A, B".
                        QBChatDialogImpl.sendNotifyMsgInGroup(qbChatDialog, (Constants.CHAT_NOTIFY_MSG_INFO_ADD_USER + AddFriendsToExistingGroupFragment.getSelectedNewMembersName()).replaceAll(", $", ""), null, null, "");
                        qbHelper.sendChatMsgToNotifyGroupChatCreation(qbChatDialog, newMembers);
                        qbHelper.updateGroupDialogsList(qbChatDialog);
                        SendNotificationUtils.sendNotificationToUserIDs("added new member", qbChatDialog, null);

                        // Two pops drop the last two back-stack entries, the member picker and the
                        // entry beneath it. A pop with nothing left returns false and changes
                        // nothing, and the toolbar is then synced to what remains.
                        getSupportFragmentManager().popBackStackImmediate();
                        getSupportFragmentManager().popBackStackImmediate();

                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_child);
                        setToolbar(f);
                        // The prompt appears only when invite contacts were selected; Yes opens
                        // the SMS composer for them, and No just closes the prompt.
                        if (selectedInviteContacts.size() > 0) {
                            new AlertDialog.Builder(context)
                                    .setMessage("Pritafen user_add has been successfully added.Do you want to sent invitation to non Pritafen selected user_add?")
                                    .setTitle(null)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            sendGOYOInvitation(selectedInviteContacts);
                                        }
                                    })

                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    })

                                    .show();
                        }
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        CommonUtils.closeProgressDialog();
                        Log.e("mem added err ", e.toString());
                        Toast.makeText(ChildActivity.this, e.toString(), Toast.LENGTH_LONG).show();

                    }
                }

                , "add");
    }

    /**
     * Opens the messaging app with ACTION_SENDTO, an smsto: URI listing every number followed by a
     * semicolon, and the invitation text under "sms_body", which begins with the user's full name
     * from App storage. Numbers 111 and 222, for example, give "smsto:111;222;".
     */
    private void sendGOYOInvitation(ArrayList<String> mobNumbers) {
        String msg = App.getInstance().getValue(Constants.qbUserFullName, String.class) + " wants you to come on Pritafen. To Download Pritafen app\u2026.\n http://download.example/app";
        String recipients = "";
        for (String toNumber : mobNumbers) {
            recipients = recipients + toNumber + ";";
        }
        Uri uri = Uri.parse("smsto:" + recipients);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        startActivity(intent);
    }

    /**
     * Fetches a user by id and shows the first of its tags as the status text, after clearing any
     * compound drawables on txtStatus; a user without tags, or a failed fetch, leaves the status
     * empty.
     */
    private void getUserStatusFromTag(final int userId) {

        QBUsers.getUser(userId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (qbUser.getTags().size() > 0) {
                    txtStatus.setText(qbUser.getTags().get(0));
                    Log.e("uStatus " + userId, qbUser.getTags().get(0));
                } else {
                    txtStatus.setText("");
                }


            }

            @Override
            public void onError(QBResponseException e) {
                txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtStatus.setText("");
                Log.e("set offline status err ", e.toString());
            }
        });
    }

    /**
     * Called by the location screen through ShareEventLocationOnSelectListener; opens the friend
     * and group picker for sharing a location.
     */
    @Override
    public void onSelectLocationClicked() {

        gotoShareLocationWithFrndGroupFragment();
    }

    /**
     * Called when an event is ready to send; opens the friend and group picker for events.
     */
    @Override
    public void onSendEventClicked() {
        gotoShareEventWithFrndGroupFragment();
    }

    /**
     * Routes the popup's three items to their network actions. Block and unblock return true,
     * marking the click handled; report and any other id return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.block_user:
                blockChatOfUser(item.getItemId());
                return true;
            case R.id.report_user:
                reportSpamUser(item.getItemId());
                return false;
            case R.id.unblock_user:
                unblockChatOfUser(item.getItemId());
                return true;
        }
        return false;
    }

    /**
     * Checks connectivity before any request; when offline, the user only gets a long toast and
     * nothing is sent.
     */
    public void blockChatOfUser(final int itemId) {

        if (CommonUtils.isNetConnected(this)) {
            callBlockUserApi(itemId);
        } else {

            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs in two steps. It first fetches the opponent's QuickBlox user, because that user's login
     * is sent as the blocked number, and then posts the block request with the auth key from App
     * storage. A 200 or a 400 status goes to userBlocked, which shows the server's message and
     * updates the chat privacy list and the popup. A failed user fetch or request closes the
     * progress dialog and shows the generic problem toast.
     */
    private void callBlockUserApi(int itemId) {
        CommonUtils.showProgressDialog(ChildActivity.this);
        DataManager dataManager = new DataManager();
        BlockUserRequestModel userRequest = new BlockUserRequestModel();

        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser1, Bundle bundle) {
                // The request is filled inside this callback because one field, the blocked
                // number, exists only after the fetch.
                userRequest.setBlockerId(blockerId);
                userRequest.setBlockerNumber(blockerNumber);
                userRequest.setBlockedId(blockedId);
                userRequest.setBlockedNumber(qbUser1.getLogin());
                Log.i("BUSER", "Blocked user req: " + blockerId);
                Log.i("BUSER", "Blocked user req: " + blockerNumber);
                Log.i("BUSER", "Blocked user req: " + blockedId);
                Log.i("BUSER", "Blocked user req: " + qbUser1.getLogin());

                // subscribeOn applies to the source wherever it sits in the chain, so the call
                // runs on the io scheduler while both consumers run on the main thread and can
                // touch views.
                dataManager.blockedUser(app.getValue(Constants.authKey, String.class), userRequest).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<BlockUserResponseModel>() {
                    @Override
                    public void accept(BlockUserResponseModel blockUserResponseModel) throws Exception {
                        if (blockUserResponseModel != null && blockUserResponseModel.getStatus() == 200) {
                            CommonUtils.closeProgressDialog();
                            Log.d("BUSER", "StatusCode: " + blockUserResponseModel.getStatus());
                            userBlocked(blockUserResponseModel, itemId);

                        } else if (blockUserResponseModel == null || blockUserResponseModel.getStatus() == 400) {
                            CommonUtils.closeProgressDialog();
                            userBlocked(blockUserResponseModel, itemId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.e("err>>", throwable.toString());
                        Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Shows the response message and applies the chat-side block. It then hides the tapped item
     * and shows unblock before reopening the popup, so the change is visible. The privacy-list
     * calls run here on the main thread, before the popup reappears.
     */
    private void userBlocked(BlockUserResponseModel blockUserResponseModel, int itemId) {
        CommonUtils.closeProgressDialog();
        Toast.makeText(ChildActivity.this, blockUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
        privacyListOfBlockUser();
        popup.getMenu().findItem(itemId).setVisible(false);
        popup.getMenu().findItem(R.id.unblock_user).setVisible(true);
        popup.show();
    }


    /**
     * Same connectivity gate as blocking, leading to the unblock request.
     */
    public void unblockChatOfUser(final int itemId) {
        if (CommonUtils.isNetConnected(this)) {
            callunBlockUserApi(itemId);
        } else {

            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Mirrors callBlockUserApi with the unblock request model and endpoint; a 200 or 400 status
     * goes to userunBlocked.
     */
    public void callunBlockUserApi(int itemid) {

        CommonUtils.showProgressDialog(ChildActivity.this);
        DataManager dataManager = new DataManager();
        UnBlockedUserRequestModel userRequest = new UnBlockedUserRequestModel();

        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser1, Bundle bundle) {
                userRequest.setBlockerId(blockerId);
                userRequest.setBlockerNumber(blockerNumber);
                userRequest.setBlockedId(blockedId);
                userRequest.setBlockedNumber(qbUser1.getLogin());
                Log.i("BUSER11", "Blocked user req: " + blockerId);
                Log.i("BUSER11", "Blocked user req: " + blockerNumber);
                Log.i("BUSER11", "Blocked user req: " + blockedId);
                Log.i("BUSER11", "Blocked user req: " + qbUser1.getLogin());

                dataManager.unblockedUser(app.getValue(Constants.authKey, String.class), userRequest).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<UnBlockedUserResponseModel>() {
                    @Override
                    public void accept(UnBlockedUserResponseModel unBlockedUserResponseModel) throws Exception {

                        if (unBlockedUserResponseModel != null && unBlockedUserResponseModel.getStatus() == 200) {
                            CommonUtils.closeProgressDialog();
                            Toast.makeText(ChildActivity.this, unBlockedUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.d("BUSER", "StatusCode: " + unBlockedUserResponseModel.getStatus());
                            userunBlocked(unBlockedUserResponseModel, itemid);

                        } else if (unBlockedUserResponseModel == null || unBlockedUserResponseModel.getStatus() == 400) {
                            CommonUtils.closeProgressDialog();
                            userunBlocked(unBlockedUserResponseModel, itemid);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.e("err>>", throwable.toString());
                        Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Shows the message and removes the opponent from the privacy list. It then hides the tapped
     * unblock item, shows block and reopens the popup.
     */
    private void userunBlocked(UnBlockedUserResponseModel unBlockedUserResponseModel, int itemId) {
        CommonUtils.closeProgressDialog();
        Toast.makeText(ChildActivity.this, unBlockedUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
        Log.i("BUSER", "Blocked user req accet test2: ");
        privacyListOfUnBlockUser();
        popup.getMenu().findItem(itemId).setVisible(false);
        popup.getMenu().findItem(R.id.block_user).setVisible(true);
        popup.show();
    }


    /**
     * Same connectivity gate, leading to the spam report.
     */
    private void reportSpamUser(final int ItemId) {

        if (CommonUtils.isNetConnected(this)) {
            callReportSpamUserApi(ItemId);
        } else {

            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same two-step shape as blocking: the current user is the reporter, and blockedId, with its
     * fetched login as number, is the reported user. Any response closes the progress dialog and
     * shows its message, and nothing about the popup or the privacy list changes.
     */
    private void callReportSpamUserApi(int itemId) {
        CommonUtils.showProgressDialog(ChildActivity.this);
        DataManager dataManager = new DataManager();
        ReportSpamUserRequestModel reportSpam = new ReportSpamUserRequestModel();

        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser1, Bundle bundle) {
                reportSpam.setSpammer_id(blockerId);
                reportSpam.setSpammer_number(blockerNumber);
                reportSpam.setSpammed_id(blockedId);
                reportSpam.setSpammed_number(qbUser1.getLogin());
                Log.i("BUSER", "Blocked user req: " + blockerId);
                Log.i("BUSER", "Blocked user req: " + blockerNumber);
                Log.i("BUSER", "Blocked user req: " + blockedId);
                Log.i("BUSER", "Blocked user req: " + qbUser1.getLogin());

                dataManager.reportSpamUser(app.getValue(Constants.authKey, String.class), reportSpam).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReportSpamUserResponseModel>() {
                    @Override
                    public void accept(ReportSpamUserResponseModel reportSpamUserResponseModel) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(ChildActivity.this, reportSpamUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(ChildActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Blocks on the chat side with a privacy list named after the current user's id. It keeps the
     * entries already saved in that list for other users and adds a deny entry for blockedId. The
     * calls run synchronously on the calling thread, and any failure is only printed.
     */
    private void privacyListOfBlockUser() {
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();

        QBPrivacyList blockPrivacyList = new QBPrivacyList();
        // The list is named after the current user's id, so the unblock path can fetch it back by
        // that name.
        blockPrivacyList.setName(blockerId);

        ArrayList<QBPrivacyListItem> blockItems = new ArrayList<>();
        try {
            // If fetching the list fails, the catch keeps whatever was copied before the failure,
            // and the deny entry below is still added. Example: with saved entries for 5 and 9,
            // blocking 9 gives the entry for 5 followed by a new entry for 9.
            for (QBPrivacyListItem item : privacyListsManager.getPrivacyList(blockerId).getItems()) {
                if (!item.getValueForType().equals(blockedId)) {
                    blockItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QBPrivacyListItem itemBlock = new QBPrivacyListItem();
        itemBlock.setAllow(false);
        itemBlock.setType(QBPrivacyListItem.Type.USER_ID);
        itemBlock.setValueForType(blockedId);
        // setMutualBlock(true) marks the entry as a block in both directions rather than one way.
        itemBlock.setMutualBlock(true);

        blockItems.add(itemBlock);

        blockPrivacyList.setItems(blockItems);

        try {
            // The list is saved under its name first and then made the active one by that name. A
            // failure in either step is printed, and the steps above are not undone.
            privacyListsManager.createPrivacyList(blockPrivacyList);
            privacyListsManager.applyPrivacyList(blockPrivacyList);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Undoes a block on the chat side. It fetches the list named after the current user's id and
     * drops the item for blockedId from the local copy. It then declines the active list, and
     * deletes the list on the server once no items remain, or else saves and applies the rest.
     */
    private void privacyListOfUnBlockUser() {
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        List<QBPrivacyList> privacyLists = null;
        privacyListsManager.addPrivacyListListener(this);

        QBPrivacyList privacyList2 = null;
        try {
            // The full set of lists is fetched only for the log line below.
            privacyLists = privacyListsManager.getPrivacyLists();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "PrivacyList1 " + privacyLists);
        try {
            // Each call catches the three Smack failures separately and only prints them, so a
            // failed fetch leaves privacyList2 null.
            privacyList2 = privacyListsManager.getPrivacyList(blockerId);
            Log.d("TAG", "PrivacyList2 " + privacyList2);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }

        List<QBPrivacyListItem> blockedList = new ArrayList<>();

        if (privacyList2 != null) {
            // With privacyList2 null, blockedList stays empty and the code below takes the delete
            // branch.
            blockedList.addAll(privacyList2.getItems());
        }

        // Example: with entries for 5, 9 and 12, unblocking 9 leaves 5 and 12.
        for (int i = 0; i < blockedList.size(); i++) {
            // Only the first match is removed, because of the break.
            if (blockedList.get(i).getValueForType().equals(String.valueOf(blockedId))) {
                blockedList.remove(i);
                break;
            }
        }

        if (privacyList2 != null) {
            privacyList2.setItems(blockedList);
        }
        try {


            // Declining turns privacy-list filtering off for this session; the users left in the
            // list are blocked again below.
            privacyListsManager.declinePrivacyList();
            // Example: if only 9 was blocked, unblocking 9 leaves no items, so the list named
            // blockerId is deleted on the server. With items left, the trimmed list is saved again
            // under the same name and reapplied.
            if (blockedList.isEmpty()) {
                privacyListsManager.deletePrivacyList(blockerId);
            } else {
                privacyListsManager.createPrivacyList(privacyList2);
                privacyListsManager.applyPrivacyList(privacyList2);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }



    }

    /**
     * Chat-service callback when a privacy list is set; it only logs the name and the items.
     */
    @Override
    public void setPrivacyList(String listName, List<QBPrivacyListItem> privacyListItem) {
        Log.d("TAG", "PrivacyList " + privacyListItem);
        Log.d("TAG", "PrivacyList " + listName);
    }

    /**
     * Chat-service callback when a privacy list is updated; it only logs the value received.
     */
    @Override
    public void updatedPrivacyList(String jid) {
        Log.d("TAG", "PrivacyList " + jid);

    }
}
