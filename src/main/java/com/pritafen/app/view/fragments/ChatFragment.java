/*
 * Drives one chat screen for a QuickBlox dialog, private or group, from opening to teardown.
 * onViewCreated reads the dialog and flags from the arguments and swaps in the cached dialog
 * instance. It attaches the message, typing and privacy listeners, then calls initChat and
 * setClick; for a group, initChat joins, loads the occupants and then the history, and for a
 * private dialog it resolves the opponent, shows presence and loads the history. Rows live in the
 * shared list field behind one ChatAdapter: history pages and live messages reach it through
 * chatReceive and updateChatList, and skipPagination counts the messages already requested. Text
 * goes out through sendChatMessage, while pictures, videos, audio and documents are first uploaded
 * through DataManager and then sent as a QBAttachment by processUploadMedia; audio rows play
 * through one MediaPlayer, with pos, mp and mHandler tracking the row, the player and the
 * repeating progress task.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.AudioDataUpdateListener;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBChatDialogImpl;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.data.gcm.NotificationUtils;
import com.pritafen.app.model.AcceptUserRequestModel;
import com.pritafen.app.model.AcceptUserResponseModel;
import com.pritafen.app.model.BlockUserRequestModel;
import com.pritafen.app.model.BlockUserResponseModel;
import com.pritafen.app.model.ChatMessage;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.model.UnBlockedUserRequestModel;
import com.pritafen.app.model.UnBlockedUserResponseModel;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FileUtils;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.Utilities;
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.pritafen.app.util.videocompresslib.video.MediaController;
import com.pritafen.app.view.adapters.ChatAdapter;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.json.JSONObject;

/**
 * Receives dialog messages, typing events, image picker results, the adapter's audio callbacks and
 * privacy list events, so every event for the open dialog ends up in this one object. The dialog
 * and privacy listeners are added in onViewCreated and removed in onDestroyView.
 */
public class ChatFragment extends BaseFragment implements QBChatDialogMessageListener, QBChatDialogTypingListener, OnImagePickedListener, AudioDataUpdateListener, QBPrivacyListListener {
    /**
     * Request codes that route results. The video, audio and document codes are matched in
     * onActivityResult, and REQUEST_CODE_ATTACHMENT1 comes back through onImagePicked. Each value
     * must differ from the others, or one picker's result would be handled as another's.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 123;
    private static final int REQUEST_TAKE_GALLERY_AUDIO = 456;
    private static final int REQUEST_CODE_ATTACHMENT1 = 721;
    private static final int REQUEST_TAKE_DOCUMENT = 757;
    /**
     * Page size for history requests. Each page that arrives adds it to skipPagination: the first
     * load asks for the newest 25 with skip 0, the next pull-to-refresh asks with skip 25 for
     * messages 26 to 50 counted from the newest, and so on.
     */
    private static final int CHAT_HISTORY_ITEMS_PER_PAGE = 25;
    /**
     * Static, so the screen opened by the forward button can read the selection through
     * getSelectedQBMessages after this fragment is replaced; only the dialog id travels in that
     * bundle. It is re-created in onViewCreated, filled and emptied by selectMsgs and cleared by
     * unselectAllMsgs.
     */
    public static ArrayList<QBChatMessage> selectedMsgs;
    /**
     * Set to true by gotoProfileFragment and passed to ProfileFragment as "FromChat". Being
     * static, it keeps that value for the rest of the process, and nothing in this class sets it
     * back to false.
     */
    public static boolean fromChat;
    /**
     * Player for the audio row at index pos. Each playSong call creates a new one, and it is
     * released by updateList, stopAllAudio and onDestroy; the progress ticks read it through
     * mUpdateTimeTask.
     */
    private MediaPlayer mp;
    private QBHelper qbHelper;
    private DBHelper dbHelper;
    Context fContext;
    ChatAdapter adapter;
    private LinearLayout llchoose;
    private TextView btnAccept, btnBlock, btnUnblock;
    private static final String DIALOG_EXTRA = "chatDialog";
    LinearLayout lnrSend;
    private String imageUrl = "", imageFrom = "";
    private String TAG = "chatFragment";
    EditText edtMessage;
    ImageView llUpLoaddoc, llUploadImage, llUploadVideo, llUploadAudio;
    ImageView btnSend;
    LinearLayout llSend;

    CircularImageView profileImage;
    /**
     * Opponent's user id in a private dialog, 0 until initChat fills it. The header click opens a
     * profile only when it is non-zero, and the presence receiver compares incoming user ids with
     * it.
     */
    private int opponentIDForPrivateDialog;
    /**
     * Maps a group occupant's id, as a string, to the name shown in "... typing...", with the
     * contact-book name preferred over the full name. Built by setCurreDialogUNameList and read by
     * isTyping.
     */
    private HashMap<String, String> mapGrpOccupntName;
    /**
     * Prefix put in front of every push text, set by initChat. It is the user's full name plus " :
     * " for private dialogs, or the name followed by @ and the quoted group name for groups.
     */
    private String pushNotificationMsgString;
    private QBChatMessage qbChatMessage;
    /**
     * Ids of group occupants currently typing, oldest first; isTyping shows the last entry. It is
     * null until setCurreDialogUNameList runs, and isTyping checks for null before every use.
     */
    private ArrayList<String> typingUserLst;
    private QBChatDialog dialog;
    private List<Integer> id;
    private ArrayList<ContactListModel> allContacts = new ArrayList<>();
    /**
     * Every outgoing message carries this property set to "1" so the server keeps it in the dialog
     * history, which loadChatHistory later reads back.
     */
    private final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
    /**
     * Video picked for sending: file_copy names the source path and tempFile the temporary copy.
     * onActivityResult sets both before starting VideoCompressor, which reads them.
     */
    private File tempFile;
    private File file_copy;
    private Unbinder unbinder;
    private TextView txtName, txtStatus, txtNameNew, txtStatusNew;
    private Utilities utils;
    /**
     * Index in list of the row whose audio was last started or paused, or -1 before any. Set by
     * updateList and read by the progress task, the completion listener, stopAllAudio and the seek
     * bar callbacks.
     */
    private int pos = -1;
    /**
     * Rows behind the adapter. loadChatHistory replaces it with a fresh list on each first-page
     * load, loadOlderChatHistory inserts older rows at index 0, and the audio callbacks change
     * rows in place before handing the list to adapter.setListChatMessages.
     */
    ArrayList<ChatMessage> list = new ArrayList<>();
    /**
     * User id to profile image URL, with "" meaning none or not fetched yet. The same map is
     * handed to ChatAdapter, gotoProfileFragment and gotoGroupInfoFragment, and asynchronous
     * QBContent lookups fill in its entries later.
     */
    private HashMap<Integer, String> mapSenderImg;
    private String name;
    /**
     * Read when the fragment is constructed. The stored qbUserId must be a decimal integer string,
     * or Integer.parseInt throws NumberFormatException and the fragment cannot be created. It is
     * used to recognise the user's own typing events and whether this user created the group.
     */
    private int currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));
    ImageView imgMenuitem;
    private Toolbar toolbar;
    /**
     * Number of history messages already requested. It is reset to 0 in onViewCreated, after a
     * delete and on a first-page error, and raised by CHAT_HISTORY_ITEMS_PER_PAGE after each page
     * that arrives.
     */
    private int skipPagination;
    LinearLayout menu_chat, menu_all;
    private LinearLayout llName, secondary_toolbar, lName_new;
    private ImageView imgAttach, imgNavigate, imgAdd;
    private LinearLayout chatPopUpMenu;
    /**
     * True while the attachment pop-up is shown; the four attach handlers hide it and clear the
     * flag before opening their picker.
     */
    boolean popUpMenuVisible = false;
    private ImageView btnCopySelectMsgs, btnDeleteSelectMsgs, btnForwardSelectMsgs, btnCancelSelectMsgs;
    private String Chat_type = "";
    private FragmentActivity activity;
    private Handler mHandler;
    private ListView listView;
    /**
     * Push notification targets: the single opponent in a private dialog, or every occupant
     * returned by loadDialogUsers in a group. While it is null or empty, sendPushNotification does
     * nothing.
     */
    private StringifyArrayList<Integer> recipientsId;
    private String selectedDialogId = "";
    private String auth = "";
    private ProgressBar pgBar;
    /**
     * Selection state that selectMsgs keeps in step: the ids for the delete call, the positions,
     * and the messages in selectedMsgs. The ids are a set, so the same message never counts twice.
     */
    Set<String> selectedMsgIds;
    ArrayList<Integer> selectedMsgPositions;
    private LinearLayout llShare;
    private App app;
    /**
     * Position of the last row clicked or long-clicked while selecting.
     */
    int selectedMsgPosition = -1;
    /**
     * Paging flags. isLastMsg is set when a request for older history returns no messages, and
     * both flags are cleared after a page arrives or fails.
     */
    private boolean isLoading;
    private boolean isLastMsg;
    /**
     * Read from the "isOutgoing" argument. In a private dialog with someone who is outside the
     * contacts and not accepted yet, a non-zero value shows the accept/block strip instead of the
     * send bar.
     */
    private int isOutgoing;
    private SwipeRefreshLayout swipeView;
    private Boolean fromSearch;

    /**
     * Ids and phone numbers for block, unblock and accept. blockerId and blockerNumber default to
     * the logged-in user's stored values, and outside the search path all four are replaced from
     * the arguments. blockedId is parsed with Integer.parseInt before each API call.
     */
    private String blockerId, blockedId, blockerNumber, blockedNumber;
    private Boolean isAcceptUser, isUserBlock, isUserContactexist;
    /**
     * Cleared by processError and set to true just after each sendMessage call. The check 500 ms
     * later in sendChatMessage sends the push only while this is still true.
     */
    public boolean isSendMsg = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Soft input settings for the host window, applied once when the fragment is created.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is bound with ButterKnife, and the Unbinder is released in onDestroyView.
        View view = inflater.inflate(R.layout.frag_chat, null);
        unbinder = ButterKnife.bind(this, view);
        app = App.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle arg = getArguments();

        fContext = getActivity();
        activity = getActivity();
        // Paging restarts from the newest page whenever the view is created again.
        isLoading = false;
        isLastMsg = false;
        skipPagination = 0;

        // Registered so that privacy list changes reach this object; it is removed again in
        // onDestroyView.
        QBChatService.getInstance().getPrivacyListsManager().addPrivacyListListener(ChatFragment.this);

        // Auth key sent with every media upload in sendAttachmentToServer.
        auth = app.getValue(Constants.authKey, String.class);
        // A fresh selection each time the view is built. Because selectedMsgs is static, this also
        // drops any selection left over from an earlier chat screen.
        selectedMsgIds = new HashSet<>();
        selectedMsgPositions = new ArrayList<>();
        selectedMsgs = new ArrayList<>();
        mapSenderImg = new HashMap<>();
        utils = new Utilities();

        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(fContext);
        qbChatMessage = new QBChatMessage();
        allContacts = AccessContacts.getAllContact(fContext);

        // Defaults for the blocking fields, used as they are when the screen is opened from
        // search.
        blockerId = App.getInstance().getValue(Constants.qbUserId, String.class);
        blockerNumber = App.getInstance().getValue("MOBILE_NO", String.class);


        // These toolbar views belong to the host activity, not to this fragment's layout, so they
        // keep their state after this fragment is gone. onDestroyView puts menu_all and menu_chat
        // back.
        toolbar = getActivity().findViewById(R.id.toolbar_child);
        imgAdd = v.findViewById(R.id.imgAdd);
        chatPopUpMenu = v.findViewById(R.id.chatPopUpMenu);
        llShare = getActivity().findViewById(R.id.llShare);

        secondary_toolbar = getActivity().findViewById(R.id.secondary_toolbar);
        lName_new = getActivity().findViewById(R.id.lName_new);

        listView = v.findViewById(R.id.listView);
        swipeView = v.findViewById(R.id.swipe);

        txtNameNew = getActivity().findViewById(R.id.txtName_sec);
        txtStatusNew = getActivity().findViewById(R.id.txtStatus_sec);

        profileImage = getActivity().findViewById(R.id.imgProfileImage);

        menu_all = toolbar.findViewById(R.id.menu_all);
        menu_chat = toolbar.findViewById(R.id.menu_chat);
        imgMenuitem = getActivity().findViewById(R.id.imgMenuitem);
        llSend = getActivity().findViewById(R.id.llSend);

        btnCancelSelectMsgs = toolbar.findViewById(R.id.btnCancelSelectMsgs);
        btnDeleteSelectMsgs = toolbar.findViewById(R.id.btnDeleteSelectMsgs);
        btnCopySelectMsgs = toolbar.findViewById(R.id.btnCopySelectMsgs);
        btnForwardSelectMsgs = toolbar.findViewById(R.id.btnForwardSelectMsgs);
        llName = toolbar.findViewById(R.id.llName);
        txtStatus = toolbar.findViewById(R.id.txtStatus);
        txtName = toolbar.findViewById(R.id.txtName);

        imgAttach = toolbar.findViewById(R.id.imgAttach);
        imgNavigate = toolbar.findViewById(R.id.imgNavigate);

        pgBar = v.findViewById(R.id.pgBar);

        llchoose = v.findViewById(R.id.ll_choose);
        btnAccept = v.findViewById(R.id.btn_accept);
        btnBlock = v.findViewById(R.id.btn_block);
        btnUnblock = v.findViewById(R.id.btn_unblock);


        // The chat header shows the attach icon and the secondary toolbar with the name, status
        // and picture, and hides the navigate icon.
        imgAttach.setVisibility(View.VISIBLE);
        imgNavigate.setVisibility(View.GONE);
        secondary_toolbar.setVisibility(View.VISIBLE);
        txtNameNew.setVisibility(View.VISIBLE);
        txtStatusNew.setVisibility(View.VISIBLE);
        profileImage.setVisibility(View.VISIBLE);

        isOutgoing = arg.getInt("isOutgoing");
        fromSearch = arg.getBoolean("fromSearch");
        Log.d("chat", String.valueOf(fromSearch));
        Log.d("chat", "isoutgoing" + isOutgoing);

        isUserBlock = arg.getBoolean("isUserBlock");
        Log.d("chat", "Block Zone" + isUserBlock);
        // A blocked user gets the unblock button in place of the block button; setClick wires
        // both.
        if (isUserBlock) {
            Log.d("chat", "Block Zone" + isUserBlock);
            btnBlock.setVisibility(View.GONE);
            btnUnblock.setVisibility(View.VISIBLE);
        }


        // From search, only the dialog, type, name and block flag are read, and the send bar is
        // shown. selectedDialogId stays empty and the blocking fields keep the defaults set above.
        if (fromSearch == true) {
            llchoose.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            dialog = (QBChatDialog) arg.getSerializable(DIALOG_EXTRA);
            Chat_type = arg.getString("Chat_type");
            name = arg.getString("name");
            isUserBlock = arg.getBoolean("isUserBlock");
        } else {
            // The full path: the dialog, image, type, name, the contact, accept and block flags,
            // and all four blocking fields come from the arguments.
            dialog = (QBChatDialog) arg.getSerializable(DIALOG_EXTRA);
            selectedDialogId = dialog.getDialogId();
            imageUrl = arg.getString("image");
            Chat_type = arg.getString("Chat_type");
            name = arg.getString("name");
            isUserBlock = arg.getBoolean("isUserBlock");
            isUserContactexist = arg.getBoolean("isUserContactexist");
            isAcceptUser = arg.getBoolean("isAcceptUser");
            Log.d("aceptUser", "Count" + isAcceptUser);

            blockerId = arg.getString("blockerId");
            blockedId = arg.getString("blockedId");
            blockerNumber = arg.getString("blockerNumber");
            blockedNumber = arg.getString("blockedNumber");
            Log.d("UserData", "forBlock " + blockedNumber + "  " + blockedId + "  " + blockerId + "  " + blockerNumber);

            // Groups never show the accept/block strip or the menu icon.
            if (dialog.getType() == QBDialogType.GROUP) {
                llchoose.setVisibility(View.GONE);
                imgMenuitem.setVisibility(View.GONE);

            } else if ((dialog.getType() == QBDialogType.PRIVATE) && (!isUserContactexist)) {
                if ((!isAcceptUser) && (isOutgoing != 0)) {
                    imgMenuitem.setVisibility(View.GONE);
                    llchoose.setVisibility(View.VISIBLE);
                    llSend.setVisibility(View.GONE);
                }
                Log.d("aceptUser", "showFromSearch");

            }
        }

        // Picture choice: when GroupInfoFragment.page is "GroupInfo" in any letter case, the
        // stored "image" value wins. Otherwise a stored non-empty image fills an empty imageUrl
        // only when Chat_type is not "SingleChat".
        if (GroupInfoFragment.page != null && GroupInfoFragment.page.equalsIgnoreCase("GroupInfo")) {
            imageUrl = App.getInstance().getValue("image", String.class);
        } else if (imageUrl == null || imageUrl.equals("")) {
            String img = App.getInstance().getValue("image", String.class);
            if (img != null && !img.equals("")) {
                if (Chat_type != null && !Chat_type.equals("SingleChat")) {
                    imageUrl = App.getInstance().getValue("image", String.class);
                }
            }
        }

        // If App's private or group list holds a dialog with the same id, that instance replaces
        // the one from the arguments, so the listeners below and later sends use it. With no
        // match, the dialog from the arguments is kept.
        ArrayList<QBChatDialog> dialogsList = new ArrayList<>();
        if (dialog != null) {
            if (dialog.getType().equals(QBDialogType.PRIVATE)) {
                if (App.getInstance().getPriavteChatDialogs() != null && App.getInstance().getPriavteChatDialogs().size() != 0) {
                    dialogsList.addAll(App.getInstance().getPriavteChatDialogs());
                }
            } else if (dialog.getType().equals(QBDialogType.GROUP)) {
                if (App.getInstance().getGroupChatDialogs() != null && App.getInstance().getGroupChatDialogs().size() != 0) {
                    dialogsList.addAll(App.getInstance().getGroupChatDialogs());
                }
            }
            for (int i = 0; i < dialogsList.size(); i++) {
                if (dialogsList.get(i).getDialogId().equals(dialog.getDialogId())) {
                    dialog = dialogsList.get(i);
                    break;
                }
            }

            // A failure to register the listeners is only logged, and the chat still opens.
            try {
                dialog.addMessageListener(this);
                dialog.addIsTypingListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Occupant ids. Their count becomes the member text, e.g. 4 ids give "4 members",
            // which the header shows for groups and isTyping restores when nobody is typing.
            id = dialog.getOccupants();
        }
        noOfOccupants = String.valueOf(id.size()) + " members";
        opponentIDForPrivateDialog = 0;

        // Stores the open dialog's id under CurrentChatDialogId in App's values.
        app.setValue(Constants.CurrentChatDialogId, dialog.getDialogId(), String.class);
        initChat();
        setClick();

    }

    /**
     * Wires every button, list and text listener; called once from onViewCreated after initChat.
     */
    private void setClick() {
        // Block, accept and unblock each look up the QuickBlox user first and then make the REST
        // call; accept is refused while the user is blocked.
        btnBlock.setOnClickListener(view -> {
            callBlockApi();
            Log.i("BUSER", "call blockApi ");
        });

        btnAccept.setOnClickListener(v -> {
            if (!isUserBlock)
                callAcceptApi();
            else
                Toast.makeText(fContext, "User is Blocked,unblock user to accept", Toast.LENGTH_SHORT).show();
        });

        btnUnblock.setOnClickListener(view -> {
            Log.i("BUSER", "call unblockApi ");
            callUnblockApi();
        });

        // The attach pop-up opens only when camera, storage and location permissions are all
        // granted; any denial shows a toast and nothing opens.
        imgAdd.setOnClickListener(v -> {
            Dexter.withActivity(getActivity())
                    .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        popUpMenuVisible = true;
                        showPopUpMenu();
                    } else {
                        Toast.makeText(getActivity(), "Can not access", Toast.LENGTH_SHORT).show();
                    }
                }

                // Left empty: no rationale is shown, and the token is neither continued nor
                // cancelled.
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                }
            }).check();

        });

        // Typing indicator. Every text change sends "typing" while the field has text and "stop"
        // when it is empty, and cancels the pending idle check. afterTextChanged then starts a 0.7
        // s timer, and if the length is still the one onTextChanged saw, "stop" is sent. Example:
        // typing "hi" and pausing leaves both lengths at 2, so "stop" goes out 700 ms later.
        edtMessage.addTextChangedListener(new TextWatcher() {
            Timer typingTimer;
            int onTextChangedLength, afterTextChangedLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChangedLength = s.length();
                if (!edtMessage.getText().toString().equalsIgnoreCase("")) {
                    sendIsTyping();
                } else {
                    sendStopTyping();
                }
                // Cancelling here means only the timer from the latest keystroke can fire.
                if (typingTimer != null)
                    typingTimer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                typingTimer = new Timer();
                // Timer tasks run on the timer's own thread, so sendStopTyping is called off the
                // main thread here.
                typingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        afterTextChangedLength = s.length();

                        if (onTextChangedLength == afterTextChangedLength) {
                            sendStopTyping();
                        }
                    }
                }, (int) (0.7 * 1000));
            }
        });

        // Header tap: the attach panel is closed first. Private dialogs then open the opponent's
        // profile once its id is known, and groups open group info.
        lName_new.setOnClickListener(view -> {
            hideAttach();
            if (dialog.getType() == QBDialogType.PRIVATE) {
                if (opponentIDForPrivateDialog != 0) {
                    gotoProfileFragment(opponentIDForPrivateDialog);
                }
            } else {
                gotoGroupInfoFragment();
            }
        });

        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            Log.e("Click : ", "Normal");
            // Plain clicks toggle rows only once selection has started, that is, with at least one
            // id selected. Rows whose body contains CHAT_NOTIFY_MSG can never be selected.
            if ((selectedMsgIds != null) && (selectedMsgIds.size() > 0) && (!list.get(position).getQbChatMessage().getBody().contains(Constants.CHAT_NOTIFY_MSG))) {
                selectedMsgPosition = position;
                selectMsgs(view, list.get(position), position);
            }
        });

        // A long click starts or extends the selection and is consumed by returning true, so the
        // plain click does not fire as well.
        listView.setOnItemLongClickListener((adapterView, view, position, l) -> {
            Log.e("Click : ", "Long");
            hideAttach();
            if (!list.get(position).getQbChatMessage().getBody().contains(Constants.CHAT_NOTIFY_MSG)) {
                selectedMsgPosition = position;
                selectMsgs(view, list.get(position), position);
            }
            return true;
        });

        // Pull-to-refresh waits 200 ms and then asks for the next older page;
        // loadOlderChatHistory's callbacks stop the spinner.
        swipeView.setOnRefreshListener(() -> {
            swipeView.setRefreshing(true);
            new Handler().postDelayed(() -> {
                loadOlderChatHistory();
                Log.e("isLoading", "" + isLoading);
                Log.e("isLastMsg", "" + isLastMsg);
                if (!isLoading && !isLastMsg) {
                    isLoading = false;
                }
            }, 200);

        });

        // Joins the bodies, each preceded by " \n ", so "a" and "b" become " \n a \n b". It puts
        // that text on the clipboard, clears the selection and brings back the normal menu.
        btnCopySelectMsgs.setOnClickListener(v -> {
                    String selectMsg = "";
                    for (QBChatMessage msg : selectedMsgs) {
                        selectMsg = selectMsg + " \n " + msg.getBody();
                    }
                    ClipboardManager clipboard = (ClipboardManager) fContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", selectMsg);
                    clipboard.setPrimaryClip(clip);
                    unselectAllMsgs();
                    menu_chat.setVisibility(View.GONE);
                    imgMenuitem.setVisibility(View.VISIBLE);
                }
        );

        // After the server deletes the selected ids, the whole chat is reloaded through initChat,
        // from the newest page again.
        btnDeleteSelectMsgs.setOnClickListener(v -> qbHelper.deleteMsgsByIds(selectedMsgIds, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle b) {
                // Paging restarts so that the reload fetches the newest page again.
                skipPagination = 0;
                initChat();
            }

            @Override
            public void onError(QBResponseException e) {
                // Any failure shows a generic alert, and the selection and the selection menu stay
                // as they were.
                String errorText = e.toString();
                errorText.substring(errorText.indexOf(":")).replace(":", "").trim();
                CommonUtils.showAlertMsg("Something wen't wrong.Please try after some time", fContext);
            }
        }));


        // Only the source tag and the dialog id are passed. The messages themselves are read from
        // the static selectedMsgs, so the selection is not cleared here.
        btnForwardSelectMsgs.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("getQBMsgFrm", "ChatFragment");
            bundle.putString("dialogId", selectedDialogId);

            Fragment fragment = new ForwardSelectedMessages();
            fragment.setArguments(bundle);
            new FragmentUtils.FragmentTransactionBuilder(fragment,
                    R.id.container_child).setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE).shouldAddToBackstack(true).commit(activity);

            menu_chat.setVisibility(View.GONE);
            imgMenuitem.setVisibility(View.VISIBLE);
        });

        // Leaves selection mode without changing any message.
        btnCancelSelectMsgs.setOnClickListener(v -> {
            unselectAllMsgs();
            menu_chat.setVisibility(View.GONE);
            imgMenuitem.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Fetches the blocked user first, because the API needs its login as the blocked number. On
     * API success the buttons swap back, isUserBlock is cleared and the privacy list entry is
     * removed. Every path closes the progress dialog.
     */
    private void callUnblockApi() {
        CommonUtils.showProgressDialog(fContext);
        DataManager dataManager = new DataManager();
        final UnBlockedUserRequestModel unblockUserRequestModel = new UnBlockedUserRequestModel();
        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                unblockUserRequestModel.setBlockerId(blockerId);
                unblockUserRequestModel.setBlockerNumber(blockerNumber);
                unblockUserRequestModel.setBlockedId(blockedId);
                unblockUserRequestModel.setBlockedNumber(user.getLogin());
                dataManager.unblockedUser(app.getValue(Constants.authKey, String.class),
                        unblockUserRequestModel)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<UnBlockedUserResponseModel>() {
                            @Override
                            public void accept(UnBlockedUserResponseModel unblockUserResponseModel) throws Exception {
                                CommonUtils.closeProgressDialog();

                                Toast.makeText(fContext, unblockUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                                btnBlock.setVisibility(View.VISIBLE);
                                btnUnblock.setVisibility(View.GONE);
                                isUserBlock = false;
                                // Runs only after the server has confirmed the unblock, so a
                                // failed API call leaves the privacy list unchanged.
                                privacyListOfUnBlockUser();

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CommonUtils.closeProgressDialog();
                                Log.e("err>>", throwable.toString());
                                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Accepting records the opponent (blockedId) as the requester and the current user (blockerId)
     * as the target, with the opponent's login as the requester's number. On success the send bar
     * replaces the accept/block strip.
     */
    private void callAcceptApi() {
        CommonUtils.showProgressDialog(fContext);
        DataManager dataManager = new DataManager();
        AcceptUserRequestModel acceptUserRequestModel = new AcceptUserRequestModel();
        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                acceptUserRequestModel.setRequested_by_id(blockedId);
                acceptUserRequestModel.setRequested_by_number(user.getLogin());
                acceptUserRequestModel.setRequest_to_id(blockerId);
                acceptUserRequestModel.setRequest_to_number(blockerNumber);
                Log.i("BUSER", "Blocked user req: " + blockerId);
                dataManager.acceptUser(app.getValue(Constants.authKey, String.class),
                        acceptUserRequestModel)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<AcceptUserResponseModel>() {
                            @Override
                            public void accept(AcceptUserResponseModel acceptUserResponseModel) throws Exception {
                                CommonUtils.closeProgressDialog();

                                Toast.makeText(fContext, acceptUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                                llSend.setVisibility(View.VISIBLE);
                                llchoose.setVisibility(View.GONE);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CommonUtils.closeProgressDialog();
                                Log.e("err>>", throwable.toString());
                                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As with unblocking, the opponent's login is fetched first. Only a response with status 200
     * counts as a block: the buttons swap, isUserBlock is set and the privacy list gains a deny
     * entry. Any other status just shows the server's message.
     */
    private void callBlockApi() {
        CommonUtils.showProgressDialog(fContext);
        DataManager dataManager = new DataManager();
        final BlockUserRequestModel blockUserRequestModel = new BlockUserRequestModel();
        QBUsers.getUser(Integer.parseInt(blockedId)).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                blockUserRequestModel.setBlockerId(blockerId);
                blockUserRequestModel.setBlockerNumber(blockerNumber);
                blockUserRequestModel.setBlockedId(blockedId);
                blockUserRequestModel.setBlockedNumber(user.getLogin());

                dataManager.blockedUser(app.getValue(Constants.authKey, String.class),
                        blockUserRequestModel)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<BlockUserResponseModel>() {
                            @Override
                            public void accept(BlockUserResponseModel blockUserResponseModel) throws Exception {
                                if (blockUserResponseModel != null && blockUserResponseModel.getStatus() == 200) {
                                    CommonUtils.closeProgressDialog();
                                    Toast.makeText(fContext, blockUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                                    btnBlock.setVisibility(View.GONE);
                                    btnUnblock.setVisibility(View.VISIBLE);
                                    isUserBlock = true;

                                    privacyListOfBlockUser();

                                } else {
                                    CommonUtils.closeProgressDialog();
                                    Log.i("BUSER", "Blocked user res2: " + blockUserResponseModel + " message: " + blockUserResponseModel.getMessage());
                                    Toast.makeText(fContext, blockUserResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CommonUtils.closeProgressDialog();
                                Log.e("err>>", throwable.toString());
                                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(fContext, R.string.problem, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Rebuilds the current user's privacy list, named by blockerId, with a deny entry for
     * blockedId that also blocks in the other direction, then creates and applies it. Example:
     * with saved entries for users 7 and 9, blocking 9 keeps 7, drops the old 9 entry and adds the
     * new deny entry for 9. If the saved list cannot be read, the new list holds only the deny
     * entry.
     */
    private void privacyListOfBlockUser() {
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        QBPrivacyList privacyList = new QBPrivacyList();
        privacyList.setName(blockerId);

        ArrayList<QBPrivacyListItem> privacyListItems = new ArrayList<QBPrivacyListItem>();
        // The entries already saved in the list for other users are kept.
        try {
            for (QBPrivacyListItem item : privacyListsManager.getPrivacyList(blockerId).getItems()) {
                if (!item.getValueForType().equals(blockedId)) {
                    privacyListItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QBPrivacyListItem blockUserItem = new QBPrivacyListItem();
        blockUserItem.setAllow(false);
        blockUserItem.setType(QBPrivacyListItem.Type.USER_ID);
        blockUserItem.setValueForType(blockedId);
        blockUserItem.setMutualBlock(true);

        privacyListItems.add(blockUserItem);
        privacyList.setItems(privacyListItems);
        try {
            // Creating stores the list on the server and applying makes it the active one, so both
            // calls are made. Failures are only logged.
            privacyListsManager.createPrivacyList(privacyList);
            privacyListsManager.applyPrivacyList(privacyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses privacyListOfBlockUser. It reads the list named by blockerId and drops the entry
     * for blockedId. It then deletes the list if it is empty, or saves and applies what remains.
     */
    private void privacyListOfUnBlockUser() {
        List<QBPrivacyList> privacyList = null;
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        privacyListsManager.addPrivacyListListener(this);

        try {
            // The list of all privacy lists is only logged; the work below uses the one named by
            // blockerId.
            privacyList = privacyListsManager.getPrivacyLists();
            Log.d("TAG", "PRIVACYLIST  " + privacyList);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "PrivacyList1 " + privacyList);

        QBPrivacyList privacyList2 = null;
        try {
            privacyList2 = privacyListsManager.getPrivacyList(blockerId);
            Log.d("TAG", "PrivacyList2 " + privacyList2);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }

        // If that list could not be read, this stays empty and the delete branch below runs.
        List<QBPrivacyListItem> privacyListItems = new ArrayList<>();

        if (privacyList2 != null) {
            privacyListItems.addAll(privacyList2.getItems());
        }

        for (int i = 0; i < privacyListItems.size(); i++) {
            // Removes only the first item whose value is the blocked id.
            if (privacyListItems.get(i).getValueForType().equals(String.valueOf(blockedId))) {
                privacyListItems.remove(i);
                break;
            }
        }

        // privacyList2 is null only when the item list is empty, and that case leads to the delete
        // branch, so the null list is never saved.
        if (privacyList2 != null) {
            privacyList2.setItems(privacyListItems);
        }
        try {
            // The active list is declined first. A list left with no items is then deleted under
            // the blocker's id; else the users left in it are blocked again.
            privacyListsManager.declinePrivacyList();
            if (privacyListItems.isEmpty()) {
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
     * Sends the body as it is, with save-to-history and the current time in seconds. Unlike
     * sendChatMessage, it adds no row to the list, sends no push and leaves the text field alone.
     * Send failures show one of three toasts.
     */
    final void sendChatDummyMessage(String message, QBAttachment attachment) {

        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody(message);

        chatMessage.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
        chatMessage.setDateSent(System.currentTimeMillis() / 1000);

        try {
            dialog.sendMessage(chatMessage);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Toast.makeText(fContext, "Can't send a message, You are not connected to chat", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(fContext, "You are still joining a group chat, please wait a bit", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fContext, "Please wait a bit", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Refreshes the context references and clears any system notification for this dialog. It also
     * starts listening for presence broadcasts, which the receiver below turns into header status
     * text.
     */
    @Override
    public void onResume() {
        super.onResume();

        fContext = getActivity();
        activity = getActivity();
        if (dialog != null)
            NotificationUtils.removeNotification(fContext, dialog.getDialogId());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastReceiver, new IntentFilter(Constants.BR_INTENT_PRESENCE_STATUS));
    }

    /**
     * Undoes what onViewCreated and onResume set up and hands the dialog to
     * qbHelper.setMsgListenerToGroupDialog. All steps share one try block, so an exception in one
     * step skips the steps after it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        try {
            dialog.removeMessageListrener(ChatFragment.this);
            dialog.removeIsTypingListener(ChatFragment.this);
            QBChatService.getInstance().getPrivacyListsManager().removePrivacyListListener(ChatFragment.this);

            qbHelper.setMsgListenerToGroupDialog(dialog);

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

            menu_all.setVisibility(View.VISIBLE);
            menu_chat.setVisibility(View.GONE);
            CommonUtils.closeProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private dialogs send the trimmed text without an emptiness check; group dialogs send only
     * non-empty text.
     */
    public void sendMessage() {

        if (dialog.getType().equals(QBDialogType.PRIVATE)) {
            sendChatMessage(edtMessage.getText().toString().trim(), null);
        } else {
            if (!TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
                sendChatMessage(edtMessage.getText().toString().trim(), null);
            }
        }

    }

    // QBChatDialogMessageListener

    @Override
    public void processMessage(final String dialogID, final QBChatMessage chatMessage, Integer senderID) {

        // Every incoming message for the dialog goes through the same row-building path as
        // history.
        Log.w(TAG, "new incoming message: " + chatMessage);
        chatReceive(chatMessage);

    }

    @Override
    public void processError(String dialogId, QBChatException error, QBChatMessage chatMessage, Integer senderId) {
        // Marks the last send as failed. If this arrives within the 500 ms window in
        // sendChatMessage, the push notification for that message is not sent.
        Log.w(TAG, "msg processError: " + error + ", " + chatMessage);
        isSendMsg = false;

    }


    // QBChatDialogTypingListener

    @Override
    public void processUserIsTyping(final String dialogID, Integer senderID) {
        // Passes this dialog's own id rather than dialogID, so the dialog check in isTyping passes
        // for every event from the registered dialog.
        Log.e("IsTyping : ", String.valueOf(senderID));
        isTyping(true, senderID, dialog.getDialogId());

    }

    @Override
    public void processUserStopTyping(final String dialogID, Integer senderID) {
        Log.e("StopTyping : ", String.valueOf(senderID));
        isTyping(false, senderID, dialog.getDialogId());

    }

    /**
     * Errors while sending the typing state are only logged; the indicator is best effort.
     */
    private void sendIsTyping() {
        try {
            dialog.sendIsTypingNotification();
        } catch (SmackException.NotConnectedException e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        } catch (XMPPException e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        } catch (Exception e) {
            Log.e("send typing error: ", e.getClass().getSimpleName());
        }
    }

    private void sendStopTyping() {
        try {
            dialog.sendStopTypingNotification();
        } catch (SmackException.NotConnectedException e) {
            Log.e("sendStopTyping err:", e.getClass().getSimpleName());
        } catch (XMPPException e) {
            Log.e("sendStopTyping err:", e.getClass().getSimpleName());
        } catch (Exception e) {
            Log.e("sendStopTyping err:", e.getClass().getSimpleName());
        }

    }

    /**
     * Clears the highlight on every row and empties all three selection collections, so they stay
     * in step.
     */
    private void unselectAllMsgs() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelectedMsg(false);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        selectedMsgIds.clear();
        selectedMsgPositions.clear();
        selectedMsgs.clear();
    }

    /**
     * Toggles one row: its highlight flag, id, position and message change together. While
     * anything is still selected, the selection menu then replaces the menu icon, and the copy
     * button shows only if no selected message has an attachment. When the last row is unselected,
     * the menus are not changed here.
     */
    private void selectMsgs(View view, ChatMessage msg, int position) {
        QBChatMessage qbChatMessage = msg.getQbChatMessage();
        if (selectedMsgIds.contains(qbChatMessage.getId())) {
            msg.setSelectedMsg(false);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            selectedMsgIds.remove(qbChatMessage.getId());
            // Integer.valueOf makes remove match the stored value; remove with a plain int would
            // delete by index instead.
            selectedMsgPositions.remove(Integer.valueOf(position));
            selectedMsgs.remove(qbChatMessage);
        } else {
            msg.setSelectedMsg(true);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            selectedMsgIds.add(qbChatMessage.getId());
            selectedMsgPositions.add(position);
            selectedMsgs.add(qbChatMessage);
        }

        if ((selectedMsgIds != null) && (selectedMsgIds.size() > 0)) {
            menu_chat.setVisibility(View.VISIBLE);
            imgMenuitem.setVisibility(View.GONE);
            // Returns at the first selected message with an attachment, leaving copy hidden, so
            // copy stays visible only when every selected message has been checked without one.
            for (QBChatMessage qbMsg : selectedMsgs) {
                if (hasAttachments(qbMsg)) {
                    btnCopySelectMsgs.setVisibility(View.GONE);
                    return;
                }
                btnCopySelectMsgs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the live static list itself, so later changes to the selection show through to the
     * caller.
     */
    public static ArrayList<QBChatMessage> getSelectedQBMessages() {
        return selectedMsgs;
    }


    /**
     * Builds one outgoing message. An attachment message uses the attachment type as its body and,
     * for photo or video, carries thumbnailString under the matching custom property; otherwise
     * the text is the body. A push goes out 500 ms after sending unless processError fired in the
     * meantime, and private dialogs also show the message at once through chatReceive. The input
     * is then cleared and "stop typing" is sent.
     */
    private void sendChatMessage(String body, QBAttachment attachment) {

        QBChatMessage chatMessage = new QBChatMessage();
        if (attachment != null) {
            chatMessage.addAttachment(attachment);
            chatMessage.setBody(attachment.getType());
            if (attachment.getType().toString().equals("photo")) {
                // thumbnailString holds whatever compressImage or VideoCompressor stored last, so
                // it must be set before the upload that leads here.
                chatMessage.setProperty(Constants.QB_COSTOM_IMAGE_PARAM, thumbnailString);
            } else if (attachment.getType().toString().equals("video")) {
                chatMessage.setProperty(Constants.QB_COSTOM_VIDEO_PARAM, thumbnailString);
            }
        } else {
            chatMessage.setBody(body);
        }
        chatMessage.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
        // Date sent in whole seconds, e.g. 12,345 ms gives 12.
        chatMessage.setDateSent(System.currentTimeMillis() / 1000);


        try {
            dialog.sendMessage(chatMessage);
            new Handler().postDelayed(() -> {
                if (!isSendMsg) {
                    Log.d("Msg not Send", "check");
                } else {
                    String msgDataToSend = pushNotificationMsgString + chatMessage.getBody();
                    sendPushNotification(msgDataToSend);
                }
            }, 500);
            // Runs right after sendMessage returns and before the 500 ms check, so only an error
            // reported in between stops the push.
            isSendMsg = true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Toast.makeText(fContext, "Can't send a message, You are not connected to chat", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(fContext, "You are still joining a group chat, please wait a bit", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fContext, "Please wait a bit", Toast.LENGTH_LONG).show();
        }

        // Only private dialogs add their own message here; in groups, rows come from
        // processMessage.
        if (dialog.getType() == QBDialogType.PRIVATE) {
            Log.e("chatReceive", "private");
            chatReceive(chatMessage);
        }

        edtMessage.setText("");
        sendStopTyping();
    }

    /**
     * Does nothing until recipientsId holds at least one id. The JSON object only feeds the log
     * line; qbHelper.sendPushNotification receives the recipient list and the prefixed text.
     */
    private void sendPushNotification(String messageSend) {
        if (recipientsId != null && (recipientsId.size() > 0)) {
            Log.e("recipientsIdFr noti", recipientsId.toString());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", messageSend);
                jsonObject.put("message_text", messageSend);
                jsonObject.put("user_id", App.getInstance().getValue(Constants.qbUserId, String.class));
                jsonObject.put("dialogs_id", dialog.getDialogId());
                jsonObject.put("dialogs_type", dialog.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("send notification ", recipientsId.toString() + "msg " + jsonObject.toString());
            qbHelper.sendPushNotification(recipientsId, messageSend);
        }
    }

    /**
     * Fills the header and starts loading. Groups show the name, picture and member count, set the
     * push prefix with the group name and then join. Private dialogs resolve the opponent, prefer
     * the contact-book name, and set the opponent as the only push recipient. They then add the
     * opponent to the roster, show the cached presence, and load the history before fetching the
     * profile image.
     */
    private void initChat() {

        if (dialog.getType() == QBDialogType.GROUP) {

            txtNameNew.setText(dialog.getName());
            Glide
                    .with(fContext)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user_new)
                            .error(R.drawable.user_new)
                            .skipMemoryCache(true))
                    .into(profileImage);

            txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtStatusNew.setText(noOfOccupants);
            pushNotificationMsgString = app.getValue(Constants.qbUserFullName, String.class) + " @ \"" + dialog.getName() + "\" : ";

            // For groups, the history loads only after the join and the occupant lookup succeed.
            joinGroupChat();
        } else if (dialog.getType() == QBDialogType.PRIVATE) {
            opponentIDForPrivateDialog = qbHelper.getOpponentIDForPrivateDialog(dialog, fContext);
            String userName = dbHelper.getUserNameSaveInContact(opponentIDForPrivateDialog);
            dbHelper.getUserNumberSaveInContact(opponentIDForPrivateDialog);

            Log.d("blockUsr", "C " + opponentIDForPrivateDialog);
            // The "" entry must exist before getUserStatusFromTag runs, since that method calls
            // equals on this value.
            mapSenderImg.put(opponentIDForPrivateDialog, "");

            if (userName != null && !userName.equals("")) {
                txtNameNew.setText(userName);
                Log.d("blockUsr", "CC " + userName);
            } else {
                txtNameNew.setText(dialog.getName());
            }
            Glide
                    .with(fContext)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user_new)
                            .error(R.drawable.user_new)
                            .skipMemoryCache(true))
                    .into(profileImage);

            txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtStatusNew.setText("");
            pushNotificationMsgString = app.getValue(Constants.qbUserFullName, String.class) + " : ";
            recipientsId = new StringifyArrayList<>();
            recipientsId.add(opponentIDForPrivateDialog);

            qbHelper.addUserToRoster(opponentIDForPrivateDialog);
            getUStatus(opponentIDForPrivateDialog);

            loadChatHistory();
            getUserStatusFromTag(opponentIDForPrivateDialog);

        }

    }

    /**
     * Loads the newest page and rebuilds the list. A fresh list and adapter are set first, and
     * since messages arrive newest first they are fed to chatReceive from the end: a page with
     * times 30 down to 6 is added as 6, 7, ... 30, each one appended and the list scrolled to the
     * bottom. On success skipPagination grows by the page size; on error it goes back to 0 and an
     * alert is shown.
     */
    private void loadChatHistory() {
        pgBar.setVisibility(View.VISIBLE);
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
        customObjectRequestBuilder.setSkip(skipPagination);
        customObjectRequestBuilder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        customObjectRequestBuilder.sortDesc("date_sent");

        QBRestChatService.getDialogMessages(dialog, customObjectRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                pgBar.setVisibility(View.GONE);
                Log.e("QB Chat messages", "" + messages);
                list = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    // Messages whose body is exactly this marker string are dropped before
                    // display; updateChatList filters the same string.
                    if (messages.get(i).getBody().equals("@@@+++???###&&&***")) {
                        messages.remove(i);
                    }
                }

                // The adapter is built over the new empty list, and the rows come in through
                // chatReceive below.
                adapter = new ChatAdapter(fContext, list, ChatFragment.this, dialog.getDialogId(), mapSenderImg, imageUrl, Chat_type);
                listView.setAdapter(adapter);
                for (int i = messages.size() - 1; i >= 0; --i) {
                    Log.e("chatReceive", "Load history");
                    QBChatMessage msg = messages.get(i);
                    chatReceive(msg);
                }

                skipPagination = skipPagination + CHAT_HISTORY_ITEMS_PER_PAGE;

                if (pgBar != null && pgBar.getVisibility() == View.VISIBLE) {
                    pgBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                skipPagination = 0;
                try {
                    if (pgBar != null && pgBar.getVisibility() == View.VISIBLE) {
                        pgBar.setVisibility(View.GONE);
                    }
                } catch (Exception someException) {
                    someException.printStackTrace();
                }

                String errorText = e.toString();
                String errorMsg = "Load chat history error: \n" + errorText.substring(errorText.indexOf(":")).replace(":", "").trim();
                CommonUtils.showAlertMsg("Something wen't wrong.Please try after some time", fContext);
            }
        });
    }

    /**
     * Fetches the next older page with the current skip. Each message is inserted at index 0 in
     * the page's newest-first order, so the page ends up oldest on top, above the rows already
     * shown: a page with times 30 down to 6 leaves 6 first and 30 just above the old first row. An
     * empty page sets isLastMsg and stops the spinner; an error stops it and shows an alert.
     */
    private void loadOlderChatHistory() {
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
        customObjectRequestBuilder.setSkip(skipPagination);
        customObjectRequestBuilder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        customObjectRequestBuilder.sortDesc("date_sent");

        try {
            QBRestChatService.getDialogMessages(dialog, customObjectRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
                @Override
                public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                    if (messages.size() > 0) {
                        String totalDuration = "0.0", path = "";
                        boolean isFileExists = false;
                        for (int i = 0; i < messages.size(); i++) {
                            QBChatMessage msg = messages.get(i);
                            // Audio attachments get a local path and duration when the file is
                            // already saved on the device, using the same path formula as
                            // chatReceive.
                            if (hasAttachments(msg)) {
                                QBAttachment attachment = msg.getAttachments().iterator().next();
                                try {
                                    String fileNameExt = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                                    String fileName = fileNameExt.substring(0, fileNameExt.lastIndexOf('.'));
                                    if (attachment.getType().equals("audio")) {
                                        path = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/" + fileName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                                        isFileExists = (new File(path)).exists();
                                        if (isFileExists)
                                            totalDuration = getTotalDuration(path);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ChatMessage chatMessage = new ChatMessage(path, false, false, isFileExists, totalDuration, "0.0", 0, msg);
                            list.add(0, chatMessage);
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        // Advanced only when the page was not empty, so repeated pulls after the
                        // last page keep asking with the same skip.
                        skipPagination = skipPagination + CHAT_HISTORY_ITEMS_PER_PAGE;
                        isLoading = false;
                        isLastMsg = false;
                        scrollToLoadedChat();
                    } else {
                        swipeView.setRefreshing(false);
                        Log.e("messages.size()", "" + messages);
                        isLastMsg = true;

                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    swipeView.setRefreshing(false);
                    isLoading = false;
                    isLastMsg = false;
                    String errorText = e.toString();
                    String errorMsg = "Load chat history error: \n" + errorText.substring(errorText.indexOf(":")).replace(":", "").trim();
                    CommonUtils.showAlertMsg("Something wen't wrong.Please try after some time", fContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner and, once the list has laid out, jumps it to a fixed row index.
     */
    private void scrollToLoadedChat() {
        swipeView.setRefreshing(false);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(23);

            }
        });
    }

    /**
     * A group must be joined before its messages and occupants are used. An already joined dialog
     * goes straight to loadDialogUsers; otherwise it joins with zero history stanzas, so the
     * message listener replays no room history and history comes only from the REST page. A join
     * failure shows an alert.
     */
    private void joinGroupChat() {
        try {
            if (dialog.isJoined()) {
                loadDialogUsers();
            } else {
                pgBar.setVisibility(View.VISIBLE);
                DiscussionHistory history = new DiscussionHistory();
                history.setMaxStanzas(0);

                dialog.join(history, new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, Bundle b) {
                        Log.e("Chat", "Join successful" + currentUserID);
                        // A newly created group that has no last message and is owned by this user
                        // gets one notify message announcing its creation, right after the first
                        // join.
                        if ((dialog.getLastMessage() == null) && (dialog.getUserId() == currentUserID)) {
                            QBChatDialogImpl.sendNotifyMsgInGroup(dialog, (" created group " + dialog.getName()), null, null, "");
                        }

                        loadDialogUsers();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        try {
                            if (pgBar != null && pgBar.getVisibility() == View.VISIBLE) {
                                pgBar.setVisibility(View.GONE);
                            }
                        } catch (Exception someException) {
                            someException.printStackTrace();
                        }
                        Log.e("Could not join chat:", e.getErrors().toString());
                        String errorText = e.toString();
                        String errorMsg = errorText.substring(errorText.indexOf(":")).replace(":", "").trim();
                        CommonUtils.showAlertMsg("Something wen't wrong.Please try after some time", fContext);
                    }
                });
            }
        } catch (Exception someException) {
            Toast.makeText(getActivity(), "Problem in joining a group chat", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the occupants, then the history, then the name map. The history starts before
     * setCurreDialogUNameList, so early rows can appear before names and images are known.
     */
    private void loadDialogUsers() {
        pgBar.setVisibility(View.VISIBLE);
        qbHelper.getUsersFromDialog(dialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle b) {
                if (pgBar != null && pgBar.getVisibility() == View.VISIBLE) {
                    pgBar.setVisibility(View.GONE);
                }
                loadChatHistory();
                setCurreDialogUNameList(users);
            }

            @Override
            public void onError(QBResponseException e) {
                try {
                    if (pgBar != null && pgBar.getVisibility() == View.VISIBLE) {
                        pgBar.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception someException) {
                    someException.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the group's name map, typing list and push recipients from the occupants,
     * preferring contact-book names over full names. Profile images are fetched only for ids
     * without a known URL, and each result lands later in mapSenderImg.
     */
    private void setCurreDialogUNameList(ArrayList<QBUser> users) {
        mapGrpOccupntName = new HashMap<>();
        typingUserLst = new ArrayList<>();
        recipientsId = new StringifyArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            final int userId = users.get(i).getId();
            String iD = String
                    .valueOf(userId);
            String name = users.get(i).getFullName();

            String contactName = dbHelper.getUserNameSaveInContact(userId);
            if (contactName != null && !contactName.equals("")) {
                name = contactName;
            }
            mapGrpOccupntName.put(iD, name);
            recipientsId.add(userId);

            // Ids that already hold a non-empty URL are skipped, so a second call does not repeat
            // those lookups.
            if (mapSenderImg.get(userId) == null || (mapSenderImg.get(userId).equals(""))) {
                if (users.get(i).getFileId() != null && (users.get(i).getFileId() > 0)) {
                    QBContent.getFile(users.get(i).getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                        @Override
                        public void onSuccess(QBFile file, Bundle params) {
                            mapSenderImg.put(userId, file.getPrivateUrl());
                        }

                        @Override
                        public void onError(QBResponseException errors) {
                            mapSenderImg.put(userId, "");
                        }
                    });
                } else {
                    mapSenderImg.put(userId, "");
                }
            }
        }
    }

    /**
     * Builds a row for one message. For audio, the local path comes from the URL's file name.
     * Example: ".../ab12.mp3" maps to ".../app_PritafenDir/Audio/ab12" plus
     * SAVE_AUDIOS_FILE_EXTENSION. The duration is read only when that file exists.
     */
    public void chatReceive(QBChatMessage chatMessage) {
        boolean isFileExists = false;
        String totalDuration = "0.0", path = "";
        // Only the first attachment of a message is considered.
        if (hasAttachments(chatMessage)) {
            QBAttachment attachment = chatMessage.getAttachments().iterator().next();
            try {
                String fileNameExt = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                String fileName = fileNameExt.substring(0, fileNameExt.lastIndexOf('.'));
                if (attachment.getType().equals("audio")) {
                    path = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/" + fileName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                    isFileExists = (new File(path)).exists();
                    if (isFileExists)
                        totalDuration = getTotalDuration(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("chatReceive notify", "" + chatMessage);
        // A new row starts not playing, not started, at "0.0" with progress 0. Its path and
        // duration stay "" and "0.0" unless a local audio file was found.
        ChatMessage chatMessageNew = new ChatMessage(path, false, false, isFileExists, totalDuration, "0.0", 0, chatMessage);
        updateChatList(chatMessageNew);
    }

    /**
     * Adds one row on the UI thread. If no adapter exists yet, a fresh list and adapter are
     * created; each added row is followed by notifyDataSetChanged and a jump to the last row.
     */
    private void updateChatList(ChatMessage message) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (adapter == null) {
                    list = new ArrayList<>();
                    adapter = new ChatAdapter(fContext, list, ChatFragment.this, dialog.getDialogId(), mapSenderImg, imageUrl, Chat_type);
                }

                if (!message.getQbChatMessage().getBody().equalsIgnoreCase("@@@+++???###&&&***")) {
                    adapter.add(message);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });
    }


    /**
     * Closes the pop-up and opens the image picker only when online; the chosen file comes back in
     * onImagePicked.
     */
    public void onImageClickedNew() {
        if (popUpMenuVisible) {
            hidePopUpMenu();
            popUpMenuVisible = false;
        }
        if (CommonUtils.isNetConnected(getActivity())) {
            new ImagePickHelper().pickAnImage("", this, REQUEST_CODE_ATTACHMENT1);
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    // Video compressor

    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        /**
         * VideoCompressor shows a progress dialog and compresses tempFile in the background
         * through MediaController. On success it reads the result from the compressor's output
         * folder under file_copy's name, builds a thumbnail and uploads it as "video". tempFile
         * and file_copy must be set before execute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonUtils.showProgressDialogWithMsg(fContext, "Compressing file please wait ... ");
            Log.d(TAG, "Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... paths) {
            return MediaController.getInstance().convertVideo(tempFile.getPath(), tempFile.getName());
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed) {
                try {
                    CommonUtils.closeProgressDialog();
                    Log.d(TAG, "Compression successfully!");
                    // The output is looked up by file_copy's name in the compressor's output
                    // folder on external storage.
                    String outputPath = Environment.getExternalStorageDirectory() + "/VideoCompressor/CompressedVideos/" + file_copy.getName();
                    Log.e("compress video path ", outputPath);
                    File file = new File(outputPath);
                    // The thumbnail is kept in thumbnailString and sent with the message under the
                    // video property.
                    Bitmap vThumbnail = ThumbnailUtils.createVideoThumbnail(outputPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    thumbnailString = CommonUtils.encodeImage(vThumbnail);
                    Log.e("", "getPath **** " + file.getPath());
                    Log.e("", "getAbsolutePath **** " + file.getAbsolutePath());
                    Uri.fromFile(file);
                    MediaPostRequestModel model = new MediaPostRequestModel(outputPath);
                    if (CommonUtils.isNetConnected(getActivity())) {
                        sendAttachmentToServer(auth, model, "video", file);
                    } else {
                        Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // On failure the progress dialog is closed and nothing is uploaded.
                CommonUtils.closeProgressDialog();
                Toast.makeText(fContext, "file could not compressed, try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system chooser for any video; the result arrives in onActivityResult under
     * REQUEST_TAKE_GALLERY_VIDEO.
     */
    public void OnVideoClickedNew() {
        if (popUpMenuVisible) {
            hidePopUpMenu();
            popUpMenuVisible = false;
        }
        if (CommonUtils.isNetConnected(getActivity())) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void OnAudioClickedNew() {
        if (popUpMenuVisible) {
            hidePopUpMenu();
            popUpMenuVisible = false;
        }
        if (CommonUtils.isNetConnected(getActivity())) {
            // Playback is stopped before the audio picker opens.
            stopAllAudio();
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Audio"), REQUEST_TAKE_GALLERY_AUDIO);

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    public void OnDocClickedNew() {
        if (popUpMenuVisible) {
            hidePopUpMenu();
            popUpMenuVisible = false;
        }
        if (CommonUtils.isNetConnected(getActivity())) {
            browseDocuments();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void browseDocuments() {
        String[] mimeTypes =
                {"application/msword", "text/plain", "application/pdf", "application/zip",
                        "application/vnd.ms-powerpoint", "application/vnd.ms-excel"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }

        } else {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }


            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }


        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_TAKE_DOCUMENT);
    }


    /**
     * Handles the three chooser results. Each first checks the MIME type, then turns the URI into
     * a file path in one of three ways. Pre-KitKat content URIs not matching SCHEME_CONTENT_GOOGLE
     * are read from the MediaStore DATA column, file URIs use their path, and everything else is
     * copied into an app folder with saveUriToFile. Files over 16 MB are refused; videos then go
     * to VideoCompressor, while audio and documents go straight to sendAttachmentToServer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            String fPath = null;
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                if (resultCode == Activity.RESULT_CANCELED) {

                } else {
                    if (data != null) {
                        Uri selectedVideoUri = data.getData();
                        String Mtype = "";
                        if (selectedVideoUri != null) {
                            try {
                                Mtype = FileUtils.getMime_Type(fContext, selectedVideoUri);
                                Log.e("MimeType", Mtype);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a MIME type containing "video" continues. A failed lookup leaves
                        // Mtype empty, which ends in the invalid-format toast.
                        if (Mtype.contains("video")) {
                            try {
                                Log.e("uri ", selectedVideoUri.toString());
                                String scheme = selectedVideoUri.getScheme();
                                boolean isGooglePhotosUri = selectedVideoUri.toString().startsWith(Constants.SCHEME_CONTENT_GOOGLE);
                                boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                                if (Constants.SCHEME_CONTENT.equalsIgnoreCase(scheme) && !isGooglePhotosUri && !isKitKat) {
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    Cursor cursor = fContext.getContentResolver().query(selectedVideoUri, proj, null, null, null);
                                    String fPath1 = null;
                                    if (cursor != null) {
                                        Log.e("cursor", "not null");
                                        Log.e("cursor", cursor.toString());
                                        Log.e("cursor size ", cursor.getCount() + "");
                                        int column_index = cursor.getColumnIndex(proj[0]);
                                        Log.e("columnIndex ", String.valueOf(column_index));
                                        if (cursor.moveToFirst()) {
                                            fPath1 = cursor.getString(column_index);
                                        }
                                    }
                                    cursor.close();
                                    fPath = fPath1;
                                } else if (Constants.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                                    fPath = selectedVideoUri.getPath();
                                } else {
                                    try {
                                        fPath = CommonUtils.saveUriToFile(selectedVideoUri, Constants.FOLDER_VIDEOS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "The file is corrupted or not found. Please check and try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The size comes from the compressor library's FileUtils; above 16
                                // the method returns here after a toast, and nothing is sent.
                                double megaByte = com.pritafen.app.util.videocompresslib.file.FileUtils.getFileSize(fPath);
                                if (megaByte > 16) { // check for 16MB filesize limit
                                    Toast.makeText(getActivity(), "Video should less than 16MB", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    Log.e("", "videoFilePath ***** " + fPath);

                                    // file_copy keeps the resolved source path and tempFile a
                                    // temporary copy made from the URI; both must be set before
                                    // VideoCompressor runs, because it reads them.
                                    file_copy = new File(fPath);
                                    Log.e("", "videoFilePath ***** " + fPath);
                                    Log.e("columnIndex_display ", "columnIndex_display **** " + file_copy.getName());
                                    tempFile = com.pritafen.app.util.videocompresslib.file.FileUtils.saveTempFile(file_copy.getName(), getActivity(), selectedVideoUri);
                                    new VideoCompressor().execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(fContext, "Invalid video format", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == REQUEST_TAKE_GALLERY_AUDIO) {
                if (resultCode == Activity.RESULT_CANCELED) {

                } else {
                    if (data != null) {
                        Uri selectedVideoUri = data.getData();
                        String Mtype = "";
                        if (selectedVideoUri != null) {
                            try {
                                Mtype = FileUtils.getMime_Type(fContext, selectedVideoUri);
                                Log.e("MimeType", Mtype);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (Mtype.contains("audio")) {
                            try {
                                if (selectedVideoUri != null) {
                                    String scheme = selectedVideoUri.getScheme();
                                    boolean isGooglePhotosUri = selectedVideoUri.toString().startsWith(Constants.SCHEME_CONTENT_GOOGLE);
                                    boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                                    if (Constants.SCHEME_CONTENT.equalsIgnoreCase(scheme) && !isGooglePhotosUri && !isKitKat) {
                                        Log.e(">>", "Condition 1");
                                        String[] proj = {MediaStore.Images.Media.DATA};
                                        Cursor cursor = fContext.getContentResolver().query(selectedVideoUri, proj, null, null, null);
                                        if (cursor != null) {
                                            Log.e("cursor", "not null");
                                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                            cursor.moveToFirst();
                                            fPath = cursor.getString(columnIndex);
                                        }
                                        cursor.close();
                                    } else if (Constants.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                                        Log.e(">>", "Condition 2");
                                        fPath = selectedVideoUri.getPath();
                                    } else {
                                        Log.e(">>", "Condition 3");
                                        Log.e("uri ", selectedVideoUri.toString());
                                        Log.e("uri.getPath() ", selectedVideoUri.getPath());
                                        try {
                                            fPath = CommonUtils.saveUriToFile(selectedVideoUri, Constants.FOLDER_AUDIOS);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), "Something wen't wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    double megaByte = com.pritafen.app.util.videocompresslib.file.FileUtils.getFileSize(fPath);
                                    if (megaByte > 16) { // check for 16MB filesize limit
                                        Toast.makeText(getActivity(), "Audio should less than 16MB", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    try {
                                        File videoFile = new File(fPath);
                                        MediaPostRequestModel model;
                                        // From Android N on, the resolved path is uploaded; older
                                        // versions ask FileUtils.getRealPathFromURI for a path
                                        // instead.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            model = new MediaPostRequestModel(fPath);
                                        } else {
                                            model = new MediaPostRequestModel(FileUtils.getRealPathFromURI(getActivity(), selectedVideoUri));
                                        }

                                        if (CommonUtils.isNetConnected(getActivity())) {
                                            sendAttachmentToServer(auth, model, "audio", videoFile);
                                        } else {
                                            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Please check selected file and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(fContext, "Invalid audio format", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == REQUEST_TAKE_DOCUMENT) {
                if (resultCode == Activity.RESULT_CANCELED) {

                } else {
                    if (data != null) {
                        Uri selectedVideoUri = data.getData();
                        String folderName = "";
                        String Mtype = "";
                        if (selectedVideoUri != null) {
                            try {
                                Mtype = FileUtils.getMime_Type(fContext, selectedVideoUri);
                                Log.e("MimeType", Mtype);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The folder name also serves as the upload type passed on to
                        // processUploadMedia, which picks the saved file's extension from it. The
                        // checks run in order, so a type containing "pdf" is taken as a PDF before
                        // anything else is tried.
                        if (Mtype.contains("pdf")) {
                            folderName = Constants.FOLDER_PDF;
                            Log.d("mimetype2", folderName);
                        } else if (Mtype.contains("msword")) {
                            folderName = Constants.FOLDER_DOC;
                        } else if (Mtype.contains("application/zip")) {
                            folderName = Constants.FOLDER_ZIP;
                            Log.d("mimetype1", folderName);
                        } else if (Mtype.contains("application/vnd.ms-powerpoint")) {
                            folderName = Constants.FOLDER_PPT;
                            Log.d("mimetype1", folderName);
                        } else if (Mtype.contains("application/vnd.ms-excel")) {
                            folderName = Constants.FOLDER_XLS;
                            Log.d("mimetype1", folderName);
                        } else {
                            // Unknown types close the progress dialog, show a toast and are
                            // not uploaded.
                            CommonUtils.closeProgressDialog();
                            Toast.makeText(fContext, "Invalid document format", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            if (selectedVideoUri != null) {
                                String scheme = selectedVideoUri.getScheme();
                                boolean isGooglePhotosUri = selectedVideoUri.toString().startsWith(Constants.SCHEME_CONTENT_GOOGLE);
                                boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                                if (Constants.SCHEME_CONTENT.equalsIgnoreCase(scheme) && !isGooglePhotosUri && !isKitKat) {
                                    Log.e(">>", "Condition 1");
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    Cursor cursor = fContext.getContentResolver().query(selectedVideoUri, proj, null, null, null);
                                    if (cursor != null) {
                                        Log.e("cursor", "not null");
                                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                        cursor.moveToFirst();
                                        fPath = cursor.getString(columnIndex);
                                    }
                                    cursor.close();
                                } else if (Constants.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                                    Log.e(">>", "Condition 2");
                                    fPath = selectedVideoUri.getPath();
                                } else {
                                    Log.e(">>", "Condition 3");
                                    Log.e("uri ", selectedVideoUri.toString());
                                    Log.e("uri.getPath() ", selectedVideoUri.getPath());
                                    try {
                                        fPath = CommonUtils.saveUriToFile(selectedVideoUri, folderName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Something wen't wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                double megaByte = com.pritafen.app.util.videocompresslib.file.FileUtils.getFileSize(fPath);
                                if (megaByte > 16) { // check for 16MB filesize limit
                                    Toast.makeText(getActivity(), "Document should less than 16MB", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    File docFile = new File(fPath);
                                    MediaPostRequestModel model;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        model = new MediaPostRequestModel(fPath);
                                    } else {
                                        model = new MediaPostRequestModel(FileUtils.getRealPathFromURI(getActivity(), selectedVideoUri));
                                    }
                                    // The type is worked out again here with shorter patterns; for
                                    // the five types accepted above it gives the same folder.
                                    if (CommonUtils.isNetConnected(getActivity())) {
                                        if (Mtype.contains("pdf")) {
                                            folderName = Constants.FOLDER_PDF;
                                        } else if (Mtype.contains("msword")) {
                                            folderName = Constants.FOLDER_DOC;
                                        } else if (Mtype.contains("zip")) {
                                            folderName = Constants.FOLDER_ZIP;
                                        } else if (Mtype.contains("vnd.ms-powerpoint")) {
                                            folderName = Constants.FOLDER_PPT;
                                        } else if (Mtype.contains("vnd.ms-excel")) {
                                            folderName = Constants.FOLDER_XLS;
                                        } else {
                                            CommonUtils.closeProgressDialog();
                                            Toast.makeText(fContext, "Invalid document format", Toast.LENGTH_SHORT).show();
                                        }
                                        sendAttachmentToServer(auth, model, folderName, docFile);
                                    } else {
                                        Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Please check selected file and try again.", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row for the URI, or null when the query
     * gives no cursor.
     */
    public String getPath(Uri uri) {
        Log.e("getPath", "called");
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            Log.e("cursor", "not null");
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Accepts only image MIME types up to 10 MB, then compresses and uploads them. The size is
     * bytes / 1024 / 1024, so 12,582,912 bytes is 12.0 MB and is refused with a toast.
     */
    @Override
    public void onImagePicked(int requestCode, File file) {
        Log.e("onImagePicked1", "" + requestCode);
        if (requestCode == REQUEST_CODE_ATTACHMENT1) {
            switch (requestCode) {
                case REQUEST_CODE_ATTACHMENT1: {
                    String mimeType = FileUtils.getMimeType(file);
                    if (mimeType.contains("image")) {
                        double bytes = file.length();
                        double kilobytes = (bytes / 1024);
                        double megabytes = (kilobytes / 1024);
                        if (megabytes > 10) {
                            Toast.makeText(getActivity(), "Image should less than 10MB", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        compressImage(file); //compress the selected file
                    } else {
                        Toast.makeText(fContext, "Invalid image format", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onImagePickClosed(int requestCode) {
    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {
        e.printStackTrace();
    }

    /**
     * Treats a null and an empty attachment collection alike as no attachment.
     */
    private boolean hasAttachments(QBChatMessage msg) {
        Collection<QBAttachment> attachments = msg.getAttachments();
        return attachments != null && !attachments.isEmpty();
    }

    /**
     * Schedules the first progress tick after the track's length in seconds, used as milliseconds,
     * so a 180,000 ms track waits 180 ms. Later ticks come every 1000 ms from mUpdateTimeTask. mp
     * and mHandler must be set first.
     */
    public void updateProgressBar() {
        long totalDuration = mp.getDuration() / 1000;
        mHandler.postDelayed(mUpdateTimeTask, totalDuration);
    }

    /**
     * Returns the length formatted by milliSecondsToTimer, or "0.0" if the file cannot be
     * prepared. It uses a player of its own, released again, so the one playing stays in mp.
     */
    String getTotalDuration(String path) {
        long totalDuration;
        Log.e("Path", "path =" + path);
        MediaPlayer player = new MediaPlayer();
        try {

            // prepare() is synchronous, so reading a duration waits for the file to be parsed; the
            // player made here is released in finally on every path.
            player.reset();
            player.setDataSource(path);
            player.prepare();

            totalDuration = player.getDuration();

            return "" + utils.milliSecondsToTimer(totalDuration);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return "0.0";
    }

    /**
     * Plays the saved file of the row at position. updateList sets pos and creates mHandler before
     * calling this. The completion listener resets row pos, not the parameter, to its idle state.
     */
    public void playSong(int position) {
        try {
            String path = list.get(position).getMusicPath();
            Log.e("Path", "path =" + path);
            mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }
            });

            mp.reset();
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
            // On completion the ticks stop and row pos goes back to not started, not playing,
            // "0.0" and progress 0.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    if (mHandler != null)
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    list.get(pos).setIsStart(false);
                    list.get(pos).setIsPlay(false);
                    list.get(pos).setCurrentDuration("0.0");
                    list.get(pos).setProgress(0);
                    adapter.setListChatMessages(list);
                }
            });
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress tick: reads the position and length, stores the percentage from
     * utils.getProgressPercentage and the formatted time in row pos, pushes the list to the
     * adapter and posts itself again 1000 ms later. Any exception is logged, and since the repost
     * is then skipped, the ticks stop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            try {
                int totalDuration = mp.getDuration() / 1000;
                long totalDuration1 = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                int progress = utils.getProgressPercentage(currentDuration, totalDuration1);
                ChatMessage msg = list.get(pos);

                msg.setCurrentDuration("" + utils.milliSecondsToTimer(currentDuration));
                msg.setProgress(progress);
                list.set(pos, msg);
                adapter.setListChatMessages(list);
                // Running this thread again after 1 second
                mHandler.postDelayed(this, 1000);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drops the progress task and releases the player when the fragment is destroyed; stop is
     * called only while it is playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.closeProgressDialog();
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateTimeTask);
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the ticks, releases the player when a handler exists, and resets row pos to idle
     * before handing the list to the adapter. Any exception is only logged.
     */
    @Override
    public void stopAllAudio() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mp != null)
                    mp.release();
            }
            if (pos != -1) {
                list.get(pos).setIsStart(false);
                list.get(pos).setIsPlay(false);
                list.get(pos).setProgress(0);
                list.get(pos).setCurrentDuration("0.0");
            }
            adapter.setListChatMessages(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter for audio rows. With isPause, the current player toggles between pause
     * and play and the row shows the new state. Otherwise playback starts over at position: every
     * other row is reset and only this row is marked started. The old ticks and player are then
     * dropped, a new Handler is made and playSong runs; playing row 3 and then tapping play on row
     * 5 leaves row 3 at "0.0" and starts row 5.
     */
    @Override
    public void updateList(int position, boolean isPause) {
        pos = position;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsPlay(false);
            if (position != i) {
                list.get(i).setProgress(0);
                list.get(i).setCurrentDuration("0.0");
            }
        }
        if (isPause) {
            if (mp.isPlaying()) {
                if (mp != null) {
                    mp.pause();
                }
            } else {
                if (mp != null) {
                    mp.start();
                }
            }
            list.get(position).setIsPlay(mp.isPlaying());
            adapter.setListChatMessages(list);
        } else {
            list.get(position).setIsPlay(true);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsStart((i == position) ? true : false);
            }
            adapter.setListChatMessages(list);
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mp != null)
                    mp.release();
            }
            mHandler = new Handler();
            playSong(position);
        }
    }

    /**
     * Seek bars are tagged with their row index, so only the playing row's bar, whose tag equals
     * pos as an Integer, pauses the ticks while being dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mHandler != null && seekBar.getTag().equals(pos))
            mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When the playing row's bar is released, its progress is turned into a time with
     * utils.progressToTimer and the player seeks there. The row's progress and time are then
     * refreshed from the real position, and the ticks restart.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getTag().equals(pos)) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mp.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            mp.seekTo(currentPosition);
            long currentPosition1 = mp.getCurrentPosition();
            list.get(pos).setProgress(utils.getProgressPercentage(currentPosition1, totalDuration));
            list.get(pos).setCurrentDuration("" + utils.milliSecondsToTimer(currentPosition1));
            adapter.setListChatMessages(list);
            updateProgressBar();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Works out a row's local audio path and duration again, then resets the row to not playing.
     * For audio attachments the flag passed in is replaced by a real existence check; for other
     * rows it is kept. The default duration here is "0", not "0.0".
     */
    @Override
    public void updateIsFileExists(int position, boolean isFileExists) {
        String totalDuration = "0";
        String path = "";
        try {
            QBChatMessage qbChatMessage = list.get(position).getQbChatMessage();
            if (hasAttachments(qbChatMessage)) {
                QBAttachment attachment = qbChatMessage.getAttachments().iterator().next();
                try {
                    String fileNameExt = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                    String fileName = fileNameExt.substring(0, fileNameExt.lastIndexOf('.'));
                    if (attachment.getType().equals("audio")) {
                        path = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/" + fileName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                        isFileExists = (new File(path)).exists();
                        if (isFileExists)
                            totalDuration = getTotalDuration(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            list.get(position).setIsFileExists(isFileExists);
            list.get(position).setIsPlay(false);
            list.get(position).setIsStart(false);
            list.get(position).setTotalDuration(totalDuration);
            list.get(position).setMusicPath(path);
            adapter.setListChatMessages(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Presence broadcasts update the header only in a private dialog, and only for the opponent's
     * id. A missing "userId" extra reads as 0, which matches only while the opponent id is still
     * 0.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {

            Log.e("intent.getAction() ", intent.getAction());

            if (intent.getAction().equals(Constants.BR_INTENT_PRESENCE_STATUS)) {

                if (dialog.getType() == QBDialogType.PRIVATE) {

                    int userId = intent.getIntExtra("userId", 0);
                    String userStatus = intent.getStringExtra("userPresence");
                    if (opponentIDForPrivateDialog == userId) {
                        txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        txtStatusNew.setText(userStatus);
                        Log.e("UserPresence >>", userId + " " + userStatus);
                    }
                }

            }

        }

    };


    /**
     * Works out the header text for a typing event. In a private dialog it is "typing..." or
     * "online" when the sender is not the current user. In a group, a starting sender moves to the
     * end of typingUserLst, a stopping one leaves it, and the header names the last entry: A
     * starts and B starts gives [A, B] and "B typing...", B stops shows "A typing...", and A stops
     * shows the member count. Text containing "null", such as a name missing from
     * mapGrpOccupntName, is not shown.
     */
    public void isTyping(Boolean isTyping, int senderID, String dialogID) {

        String mQBChatDialogId = dialog.getDialogId();
        String strProfileName = "";

        if (dialog.getType() == QBDialogType.PRIVATE) {
            if (dialogID.equals(mQBChatDialogId) && (senderID != currentUserID)) {
                if (isTyping) {
                    strProfileName = "typing...";
                } else {
                    strProfileName = "online";
                }
            }
        } else {
            if (dialogID.equals(mQBChatDialogId)) {
                if (senderID != qbHelper.getCurrentUser().getId()) {
                    String iD = String
                            .valueOf(senderID);
                    if (isTyping) {
                        if (typingUserLst != null) {
                            // Removing and then adding moves a repeat typer to the end, so that
                            // name is the one shown.
                            if (typingUserLst.contains(iD)) {
                                typingUserLst.remove(iD);
                                typingUserLst.add(iD);
                            } else {
                                typingUserLst.add(iD);
                            }
                            strProfileName = mapGrpOccupntName
                                    .get(typingUserLst
                                            .get(typingUserLst.size() - 1)) + " " + "typing...";
                            Log.e("mapGrpOccupntName", "" + mapGrpOccupntName);
                        }
                    } else {
                        if (typingUserLst != null && typingUserLst.contains(iD)) {
                            typingUserLst.remove(iD);
                            Log.e("typingUserLst.size()", String.valueOf(typingUserLst.size()));
                        }
                        if (typingUserLst != null && typingUserLst.size() != 0) {
                            strProfileName = mapGrpOccupntName
                                    .get(typingUserLst
                                            .get(typingUserLst.size() - 1)) + " " + "typing...";
                        } else {
                            strProfileName = noOfOccupants;
                        }
                    }
                } else {
                    if (typingUserLst != null && typingUserLst.size() != 0) {
                        strProfileName = mapGrpOccupntName
                                .get(typingUserLst.get(typingUserLst.size() - 1)) + " " + "typing...";
                    } else {
                        strProfileName = noOfOccupants;
                    }
                }

            }
        }
        if (!strProfileName.contains("null")) {
            updateTypingStatus(strProfileName);
        }

    }

    /**
     * To update the last seen status on action bar when the occupant is typing.
     */
    private void updateTypingStatus(final String sStatus) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtStatusNew.setText(sStatus);
            }
        });
    }

    /**
     * Shows the presence text qbHelper already holds for the opponent, without a network call.
     */
    private void getUStatus(int opponentID) {
        String userStatus = qbHelper.getUserPresence(opponentID);
        txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtStatusNew.setText(userStatus);
    }

    /**
     * Fetches the opponent's QuickBlox user and, if the image entry is still "", resolves the
     * avatar file into mapSenderImg. The status text is only emptied on error.
     */
    private void getUserStatusFromTag(final int opponentID) {
        QBUsers.getUser(opponentID).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(final QBUser user, Bundle bundle) {
                txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (mapSenderImg.get(opponentID).equals("")) {

                    if(user.getFileId()!=null && user.getFileId()>0) {
                        QBContent.getFile(user.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                            @Override
                            public void onSuccess(QBFile file, Bundle params) {
                                mapSenderImg.put(opponentID, file.getPrivateUrl());
                            }

                            @Override
                            public void onError(QBResponseException errors) {
                                mapSenderImg.put(opponentID, "");
                            }
                        });
                    } else {
                        mapSenderImg.put(opponentID, "");
                    }
                }

            }

            @Override
            public void onError(QBResponseException e) {
                txtStatusNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtStatusNew.setText("");
                Log.e("getUserStatus err ", e.toString());
            }
        });
    }

    /**
     * Last thumbnail made by compressImage or VideoCompressor; sendChatMessage attaches it to
     * photo and video messages.
     */
    private String thumbnailString = "";
    /**
     * Member text such as "4 members", set in onViewCreated and shown for groups.
     */
    private String noOfOccupants = "";


    /**
     * Prepares a picture for upload. It decodes the file, scales it to a width of 512 and writes
     * it as JPEG at quality 100, under the same file name, into the app's folder on external
     * storage. It then builds a 64x64 thumbnail from that copy into thumbnailString and uploads
     * the copy as "photo"; processUploadMedia later deletes the copy.
     */
    private void compressImage(File file) {
        Bitmap scaledBitmap = null;
        Bitmap bmp = null;
        MediaPostRequestModel imageModel = null;
        File imgCopy = null;
        String fPath = "";
        try {
            bmp = BitmapFactory.decodeFile(file.getPath());
            if (bmp != null) {
                try {
                    double actualHeight = bmp.getHeight();
                    double actualWidth = bmp.getWidth();
                    // scale to a width of 512 while keeping the aspect ratio
                    int scaledHeight = (int) (actualHeight * (512.0 / actualWidth));
                    // Example: 2048x1536 gives 1536 × (512 / 2048) = 384, so the result is
                    // 512x384; a picture 256 wide is enlarged to 512.
                    scaledBitmap = Bitmap.createScaledBitmap(bmp, 512, scaledHeight, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream out = null;

            imgCopy = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName() + "/Files" + File.separator + file.getName());
            imgCopy.getParentFile().mkdirs();
            Log.e("compres img path ", imgCopy.getPath());

            try {
                out = new FileOutputStream(imgCopy);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            }


            fPath = imgCopy.getPath();

            // The thumbnail is cut from the written copy, so it shows what is actually uploaded.
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(fPath), 64, 64);
            thumbnailString = CommonUtils.encodeImage(ThumbImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fPath != null && !fPath.equals("")) {
            imageModel = new MediaPostRequestModel(fPath);
            Log.e("Uri model", imageModel.toString());
        }

        if (CommonUtils.isNetConnected(getActivity())) {
            sendAttachmentToServer(auth, imageModel, "photo", imgCopy);
        } else {
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or less, then closes both streams.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Decodes a bitmap from the given stream in the background and sets it on the view when
     * decoding produced one.
     */
    private class DownloadSenderImageTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap img = null;
        InputStream inputStream;
        private ImageView bmImage;

        public DownloadSenderImageTask(CircularImageView bmImage, InputStream inputStream) {
            this.inputStream = inputStream;
            this.bmImage = bmImage;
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

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                bmImage.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }


    /**
     * Opens the profile screen for profileId, passing the cached image URL and the chat flag, and
     * keeps this fragment on the back stack.
     */
    public void gotoProfileFragment(int profileId) {
        fromChat = true;
        Bundle i = new Bundle();

        i.putInt("profileId", profileId);

        i.putString("profileUrl", mapSenderImg.get(profileId));
        i.putBoolean("FromChat", fromChat);
        Fragment fragment = new ProfileFragment();
        fragment.setArguments(i);
        new FragmentUtils.FragmentTransactionBuilder(fragment,
                R.id.container_child).setTag(fragment.getClass().getSimpleName()).setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE).shouldAddToBackstack(true).commit(getActivity());
    }

    /**
     * Opens group info with the dialog and the sender image map, keeping this fragment on the back
     * stack.
     */
    public void gotoGroupInfoFragment() {
        Bundle i = new Bundle();
        i.putSerializable(DIALOG_EXTRA, dialog);
        i.putSerializable("mapSenderImg", mapSenderImg);
        Fragment fragment = new GroupInfoFragment();
        fragment.setArguments(i);
        new FragmentUtils.FragmentTransactionBuilder(fragment,
                R.id.container_child).setTag(fragment.getClass().getSimpleName()).setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE).shouldAddToBackstack(true).commit(getActivity());
    }

    /**
     * Privacy list callbacks need no action here; the block state is tracked through isUserBlock.
     */
    @Override
    public void updatedPrivacyList(String privacyListName) {

    }

    @Override
    public void setPrivacyList(String s, List<QBPrivacyListItem> list) {

    }

    /**
     * Closes the attach panel with a reversed circular reveal from its top-right corner, using the
     * larger side as the radius, so a 300x200 panel uses 300. The panel becomes invisible when the
     * animation ends, and nothing happens when it is not visible.
     */
    public void hideAttach() {
        if (llShare.getVisibility() == View.VISIBLE) {


            int cx = llShare.getRight();
            int cy = llShare.getTop();
            int radius = Math.max(llShare.getWidth(), llShare.getHeight());
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(llShare, cx, cy, 0, radius);
            if (animator != null && !animator.isRunning()) {
                animator = animator.reverse();
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        llShare.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Hides the keyboard, makes the pop-up visible and slides it up from its own height into place
     * over 300 ms; fillAfter keeps the end position.
     */
    public void showPopUpMenu() {
        InputMethodManager imm = (InputMethodManager) fContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(imgAdd.getWindowToken(), 0);
        chatPopUpMenu.setVisibility(View.VISIBLE);
        TranslateAnimation animateX = new TranslateAnimation(0, 0, chatPopUpMenu.getHeight(), 0);
        animateX.setDuration(300);
        animateX.setFillAfter(true);
        chatPopUpMenu.startAnimation(animateX);

    }

    /**
     * Slides the pop-up down by its height over 500 ms. The view stays VISIBLE and fillAfter keeps
     * it moved out of place, so showPopUpMenu can slide it in again.
     */
    public void hidePopUpMenu() {
        TranslateAnimation animateX = new TranslateAnimation(0, 0, 0, chatPopUpMenu.getHeight());
        animateX.setDuration(500);
        animateX.setFillAfter(true);
        chatPopUpMenu.startAnimation(animateX);
    }


    /**
     * Uploads one file whose extension is taken from the last dot of its path, and refuses ".amr"
     * files. A progress dialog shows while the request runs on the io scheduler. On success
     * processUploadMedia caches the file and sends the chat message; on failure a toast asks to
     * try again.
     */
    public void sendAttachmentToServer(String auth, MediaPostRequestModel imageModel, final String type, final File imgCopy) {

        String fileName = imgCopy.getPath();
        // Example: "/x/clip.amr" gives ".amr" and is refused, while "/x/a.mp3" gives ".mp3" and is
        // uploaded.
        String ext = fileName.substring(fileName.lastIndexOf("."));
        if (ext.contains("amr")) {
            Toast.makeText(getContext(), "Please select valid files", Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.showProgressDialog(getActivity());
            DataManager dataManager = new DataManager();
            try {
                dataManager.getMediaObservable(auth, imageModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MediaPostResponse>() {
                    @Override
                    public void accept(final MediaPostResponse mediaPostResponse) throws Exception {
                        Log.e(">>MediaPostResponse", type);
                        CommonUtils.closeProgressDialog();
                        processUploadMedia(mediaPostResponse, imageModel, type, imgCopy);
                        Toast.makeText(getActivity(), mediaPostResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.d("throwmsg", throwable.getMessage());
                        Toast.makeText(getActivity(), "Sorry, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns an upload response into an attachment: the server's file id and path become its id and
     * URL, and the URL is recorded in App's downloaded media. The local file is copied to a cache
     * path built from the URL's file name, in per-dialog folders for photo, video and text,
     * Document for documents, and Audio for audio. The audio path is the same one chatReceive
     * checks, so the sender's own audio row finds the file and its duration.
     */
    private void processUploadMedia(MediaPostResponse response, MediaPostRequestModel imageModel, final String type, File imgCopy) {
        QBAttachment attachment = new QBAttachment(type);
        attachment.setId(String.valueOf(response.getData().getFileId()));
        attachment.setUrl(response.getData().getFile_Path());
        App.getInstance().addDownloadedMedia(attachment.getUrl());
        String fileNameExt = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
        // Example: a URL ending in "/files/ab12.pdf" gives fileNameExt "ab12.pdf" and fileName
        // "ab12".
        String fileName = fileNameExt.substring(0, fileNameExt.lastIndexOf('.'));
        File destFile = null;
        if (type.equals("photo"))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + String.valueOf(dialog.getDialogId()) + "/" + fileName + Constants.SAVE_IMAGES_FILE_EXTENSION);
        else if (type.equals("video"))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + String.valueOf(dialog.getDialogId()) + "/" + fileName + Constants.SAVE_VIDEOS_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_PDF))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/" + fileName + Constants.SAVE_PDF_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_DOC))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/" + fileName + Constants.SAVE_DOC_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_ZIP))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/" + fileName + Constants.SAVE_ZIP_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_TEXT))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + String.valueOf(dialog.getDialogId()) + "/" + fileName + Constants.SAVE_TEXT_FILE_EXTENSION);
        else if (type.equals("audio"))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/" + fileName + Constants.SAVE_AUDIOS_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_PPT))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/" + fileName + Constants.SAVE_PPT_FILE_EXTENSION);
        else if (type.equals(Constants.FOLDER_XLS))
            destFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/" + fileName + Constants.SAVE_XLS_FILE_EXTENSION);
        destFile.getParentFile().mkdirs();
        try {
            copy(imgCopy, destFile);
            Log.e("file copy ", "success");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("file copy ", "exception " + e.toString());
        }

        // Only photo and video sources are deleted, since those are working copies made by
        // compressImage and the compressor; an audio or document pick can be the user's own file.
        if (type.equals("photo") || type.equals("video")) {
            boolean isFileDeleted = imgCopy.delete();
            Log.e("File isDeleted", String.valueOf(isFileDeleted));
        }
        // The chat message goes out only after the local copy, so its row can find the file when
        // it is added.
        sendChatMessage(null, attachment);
    }
}
