/*
 * Lets the user pick chat dialogs and contacts as targets and forwards copies of previously
 * selected chat messages to them, then closes the host activity. The user's dialogs load
 * asynchronously, and the list adapter is built only after they arrive. Checking rows in the list
 * or removing chips from the horizontal strip updates two selection lists, shareLocWithDialogs and
 * shareLocWithDBUsersIDs. On Done, sendQBSelectedMessages reads those lists. It rebuilds the
 * selected messages, sends them into each chosen dialog and into a new private dialog per chosen
 * contact, then pushes notifications.
 */
package com.pritafen.app.view.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBChatDialogImpl;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.data.gcm.SendNotificationUtils;
import com.pritafen.app.model.BaseShareModel;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.ShareLocationModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DrawableClickListener;
import com.pritafen.app.util.GroupSelectUserListener;
import com.pritafen.app.view.activities.DisplayAttachedImageActivity;
import com.pritafen.app.view.adapters.ShareEventAdapter;
import com.pritafen.app.view.adapters.ShareLocationWithFrndGroupAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the row-check callback for the dialog and contact list (userSelected) and as the removal
 * callback for the horizontal strip of chosen targets (onNavigation), so both views edit the same
 * selection state.
 */
public class ForwardSelectedMessages extends BaseFragment implements GroupSelectUserListener, ShareEventAdapter.onShareEventClick {


    @BindView(R.id.recHorizontalForwardMsg)
    RecyclerView recHorizontalForwardMsg;
    @BindView(R.id.txtNoOfSelected)
    TextView txtNoOfSelected;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.line)
    View line;
    private LinearLayout llBack, llName, llNext;
    private ImageView imgShare, imgSearch, imgNavigate, imgAttach, imgMenuitem;
    private TextView txtCreate, txtDone, txtStatus, txtName;
    private Context fContext;
    private QBHelper qbHelper;
    /**
     * Holds the dialogs returned by the server, replaced in getChatDialogModel by a filtered list
     * without the source dialog.
     */
    private ArrayList<QBChatDialog> dialogs;
    private Bundle argument;
    /**
     * sGetQBMsgFrm names the screen the messages come from and decides where Done reads them; only
     * "ChatFragment" and "DisplayAttachedImageActivity" lead to a send.
     */
    private String sGetQBMsgFrm = "", mobileNo = "";
    private ShareLocationWithFrndGroupAdapter adapter;
    /**
     * Row models behind the list adapter, sorted newest first; userSelected indexes it by list
     * position to tell dialog rows from contact rows.
     */
    private ArrayList<ChatDialogModel> dialog;
    private ShareLocationModel shareLocationModel;
    /**
     * Static, so the chosen dialogs are shared by every instance of this class; onViewCreated
     * resets it to an empty list each time the view is built.
     */
    static ArrayList<QBChatDialog> shareLocWithDialogs;
    /**
     * User IDs of chosen contact rows; each one gets its own new private dialog when sending.
     */
    private ArrayList<Integer> shareLocWithDBUsersIDs;
    /**
     * qbChatMessages holds the messages to forward; modifiedSelectQBMsgs holds the rebuilt copies
     * that are actually sent.
     */
    private ArrayList<QBChatMessage> qbChatMessages, modifiedSelectQBMsgs;
    private LinearLayout secondaryToolbar, primary;
    private DBHelper dbHelper;
    /**
     * Dialog the messages come from, excluded from the target list so a message is not forwarded
     * back into its own dialog.
     */
    private String selectedDialogId = "";
    private Unbinder unbinder;

    /**
     * Adapter of the horizontal strip that shows the chosen targets as removable items.
     */
    private ShareEventAdapter mShareEventAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_forward_messages_new, null);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fContext = getActivity();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(fContext);
        argument = getArguments();
        // Both arguments are read without defaults, so the caller must supply "getQBMsgFrm" and
        // "dialogId" in the fragment's arguments.
        sGetQBMsgFrm = argument.getString("getQBMsgFrm");
        selectedDialogId = argument.getString("dialogId");
        mobileNo = App.getInstance().getValue("MOBILE_NO", String.class);
        // The toolbar belongs to the host activity, so that activity's layout must contain
        // toolbar_child with all the ids looked up below; here it is switched to its primary form
        // with only back, title and Done shown.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        secondaryToolbar = (LinearLayout) toolbar.findViewById(R.id.secondary_toolbar);
        primary = (LinearLayout) toolbar.findViewById(R.id.primary_toolbar);
        secondaryToolbar.setVisibility(View.GONE);
        primary.setVisibility(View.VISIBLE);
        llBack = (LinearLayout) toolbar.findViewById(R.id.llBack);
        imgShare = (ImageView) toolbar.findViewById(R.id.imgShare);
        imgShare.setVisibility(View.GONE);
        llName = (LinearLayout) toolbar.findViewById(R.id.llName);
        llNext = (LinearLayout) toolbar.findViewById(R.id.llNext);
        txtCreate = (TextView) toolbar.findViewById(R.id.txtCreate);
        txtDone = (TextView) toolbar.findViewById(R.id.txtDone);
        txtStatus = (TextView) toolbar.findViewById(R.id.txtStatus);
        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        imgNavigate = (ImageView) toolbar.findViewById(R.id.imgNavigate);
        imgAttach = (ImageView) toolbar.findViewById(R.id.imgAttach);
        imgMenuitem = (ImageView) toolbar.findViewById(R.id.imgMenuitem);
        txtName = (TextView) toolbar.findViewById(R.id.txtName);

        llBack.setVisibility(View.VISIBLE);
        llName.setVisibility(View.VISIBLE);
        llNext.setVisibility(View.GONE);
        txtCreate.setVisibility(View.GONE);
        txtDone.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        imgNavigate.setVisibility(View.GONE);
        imgAttach.setVisibility(View.GONE);
        imgMenuitem.setVisibility(View.GONE);

        txtName.setText(R.string.menu_forward_messages);

        // Fresh selection lists for this view, so nothing chosen on an earlier visit carries over.
        shareLocWithDialogs = new ArrayList<>();
        shareLocWithDBUsersIDs = new ArrayList<>();

        // The chosen targets scroll sideways in one row, and strip clicks come back to this
        // fragment through onNavigation.
        recHorizontalForwardMsg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mShareEventAdapter = new ShareEventAdapter(getActivity(), this);
        recHorizontalForwardMsg.setAdapter(mShareEventAdapter);

        shareLocationModel = ShareLocationFragment.shareLocation;

        CommonUtils.showProgressDialog(getActivity());

        // The progress dialog is closed in both outcomes. On error, or when the view is already
        // gone, the list stays empty and no adapter is set.
        qbHelper.getDialogs(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                dialogs = (ArrayList<QBChatDialog>) o;
                Log.e("dialogs", "dialog found :: " + dialogs);
                if (getView() != null)
                    setAdapter();
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("dialogsERROR", e.toString());
                CommonUtils.closeProgressDialog();
            }
        }, null);

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the dialogs have loaded, so text typed earlier is
                // not applied as a filter until the user types again.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // From Lollipop on, AppCompatResources loads the search and cancel icons; on older
        // releases the vectors are inflated through VectorDrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawableLeft = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_gray);
            Drawable drawableRight = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_cancel_gray);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
        } else {
            Drawable drawableLeft = VectorDrawableCompat.create(getResources(), R.drawable.ic_search_gray, null);
            Drawable drawableRight = VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_gray, null);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
        }

        // Tapping the right-hand cancel icon clears the field, which fires onTextChanged and so
        // filters the list with an empty string.
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");
                return true;
            }
        });

        // Done sends only when at least one dialog or contact is chosen; otherwise it shows a
        // toast and the screen stays open.
        txtDone.setOnClickListener(v -> {

            if (shareLocWithDialogs.size() > 0 || shareLocWithDBUsersIDs.size() > 0) {
                if (sGetQBMsgFrm.equals("ChatFragment")) {
                    // The selection is copied into a new list, so later changes to ChatFragment's
                    // list do not alter what is sent here.
                    qbChatMessages = new ArrayList<>(ChatFragment.getSelectedQBMessages());
                    sendQBSelectedMessages();

                } else if (sGetQBMsgFrm.equals("DisplayAttachedImageActivity")) {

                    qbChatMessages = new ArrayList<>();

                    // From the image viewer exactly one message is forwarded: the one holding the
                    // displayed attachment.
                    QBChatMessage qbChatMessage = DisplayAttachedImageActivity.getAttachmentQBMsg();

                    qbChatMessages.add(qbChatMessage);

                    sendQBSelectedMessages();

                }

            } else {
                Toast.makeText(fContext, "Select Dialogs to forward", Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached context in case the fragment was reattached to a new activity
        // instance.
        fContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the ButterKnife views and closes any open progress dialog so neither outlives
        // the view.
        unbinder.unbind();
        CommonUtils.closeProgressDialog();

    }

    /**
     * Builds the row models, sorts them newest first, and only then attaches the adapter that the
     * search box and row callbacks rely on.
     */
    private void setAdapter() {
        dialog = getChatDialogModel();
        dialog = sortChatListByTime(dialog);
        adapter = new ShareLocationWithFrndGroupAdapter(fContext, dialog, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the source dialog, then turns each remaining dialog into a row model with a display
     * name and an image URL that arrives later.
     */
    private ArrayList<ChatDialogModel> getChatDialogModel() {

        ArrayList<QBChatDialog> dialogNew = new ArrayList<>();
        String qbUserId = App.getInstance().getValue(Constants.qbUserId, String.class);

        for (int i = 0; i < dialogs.size(); i++) {
            // The comparison ignores case, so a dialog whose id differs only in letter case from
            // selectedDialogId is also left out.
            if (!selectedDialogId.equalsIgnoreCase(dialogs.get(i).getDialogId())) {
                dialogNew.add(dialogs.get(i));
            }
        }

        // dialogs is replaced by the filtered list, so any later read of it sees only the target
        // candidates.
        dialogs = new ArrayList<QBChatDialog>();
        dialogs.addAll(dialogNew);

        ArrayList<ChatDialogModel> chatDialogModelArrayList = new ArrayList<>();
        for (int i = 0; i < dialogs.size(); i++) {

            ChatDialogModel chatDialogModel = new ChatDialogModel();

            // The opponent id is used both to look up the saved contact name and to fetch the
            // user's avatar.
            Integer opponentId = qbHelper.getOpponentIDForPrivateDialog(dialogs.get(i), fContext);

            chatDialogModel.setDialog(dialogs.get(i));
            String url = getUserImage(opponentId, chatDialogModel);
            chatDialogModel.setUrl(url);
            chatDialogModel.setIsAdded(false);

            // Private dialogs prefer the name saved in the local contacts and fall back to the
            // dialog name when that is null or empty; group dialogs always use the dialog name.
            if (dialogs.get(i).getType().equals(QBDialogType.PRIVATE)) {

                String nickName = dbHelper.getUserNameSaveInContact(opponentId);
                if (nickName != null && !nickName.equals("")) {
                    chatDialogModel.setUserNameDB(nickName);
                } else {
                    chatDialogModel.setUserNameDB(dialogs.get(i).getName());
                }
            } else {
                chatDialogModel.setUserNameDB(dialogs.get(i).getName());
            }
            Log.e("add model ", chatDialogModel.toString());
            chatDialogModelArrayList.add(chatDialogModel);
        }

        return chatDialogModelArrayList;
    }


    /**
     * Starts a two-step lookup: the user first, then that user's avatar file. The returned value
     * is read right after the request is queued, while the URL reaches the row model inside the
     * file callback, which also refreshes the list.
     */
    private String getUserImage(int qbUserID, ChatDialogModel chatDialogModel) {
        // A one-element array so the anonymous callbacks can write the result into a local of the
        // enclosing method.
        final String[] uImageUrl = {null};
        QBUsers.getUser(qbUserID).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {

                // Only a positive file id is fetched; a user without an avatar makes no second
                // request and the row keeps the URL it was given.
                if (qbUser.getFileId() != null && qbUser.getFileId() > 0) {
                    QBContent.getFile(qbUser.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                        @Override
                        public void onSuccess(QBFile qbFile, Bundle bundle) {
                            uImageUrl[0] = qbFile.getPrivateUrl();
                            chatDialogModel.setUrl(qbFile.getPrivateUrl());
                            adapter.notifyDataSetChanged();
                            Log.e("getUser Img url", qbFile.getPrivateUrl());
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.e("getUserFileERR", e.toString());
                        }
                    });
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("getUserERR", e.toString());
            }
        });

        return uImageUrl[0];
    }

    /**
     * Sorts the list in place and returns the same list object.
     */
    public ArrayList<ChatDialogModel> sortChatListByTime(ArrayList<ChatDialogModel> globalInboxArray) {
        Collections.sort(globalInboxArray, new Comparator<ChatDialogModel>() {
            @Override
            public int compare(ChatDialogModel o1, ChatDialogModel o2) {

                Calendar inbox1Calendar = Calendar.getInstance();
                // The last-message time is treated as seconds and multiplied by 1000 to give the
                // milliseconds Calendar expects.
                inbox1Calendar.setTimeInMillis(o1.getDialog().getLastMessageDateSent() * 1000);
                Calendar inbox2Calendar = Calendar.getInstance();
                inbox2Calendar.setTimeInMillis(o2.getDialog().getLastMessageDateSent() * 1000);

                // Comparing o2 to o1 gives descending order; for example, a dialog last active at
                // 2000 s sorts before one at 1000 s.
                return inbox2Calendar.getTime().compareTo(inbox1Calendar.getTime());
            }
        });
        return globalInboxArray;
    }

    /**
     * Copies src into dst in 1024-byte chunks; for example, a 2500-byte file is written as 1024,
     * 1024 and 452 bytes. An existing dst is overwritten.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Rebuilds the messages, sends them to each chosen dialog, creates a private dialog for each
     * chosen contact and sends there, then closes the progress dialog and finishes the host
     * activity. The contact dialogs are created asynchronously, so the loop does not wait for
     * those sends before finishing.
     */
    private void sendQBSelectedMessages() {
        CommonUtils.showProgressDialog(fContext);
        // Must run first, because every send below reads modifiedSelectQBMsgs.
        modifySelectQBMsgs();
        // One stored index picks the message whose attachment is copied and which is passed as the
        // main message, for every target alike.
        int mediaPosition = App.getInstance().getMediaPosition();

        for (int i = 0; i < shareLocWithDialogs.size(); i++) {
            // The target's loop index as text, for example "0" for the first chosen dialog, is
            // handed to the send helper as an identifier.
            String msg = String.valueOf(i);
            QBChatDialog qbChatDialog = shareLocWithDialogs.get(i);
            // Both branches copy the same attachment file into the target dialog's folder; they
            // differ only in using the private or the group send helper.
            if (qbChatDialog.getType().equals(QBDialogType.PRIVATE)) {
                try {
                    // mediaPosition indexes the rebuilt copies, and only the first attachment of
                    // that message is used. A missing attachment, an out-of-range position or a
                    // name without a dot throws here. The outer catch swallows the exception, so
                    // the forward below still runs.
                    String getUrlString = ((List<QBAttachment>) modifiedSelectQBMsgs.get(mediaPosition).getAttachments()).get(0).getUrl();
                    String fileName = getUrlString.substring(getUrlString.lastIndexOf('/') + 1, getUrlString.length());
                    String fileOriName = "";
                    if (fileName != null && !fileName.equals("")) {
                        fileOriName = fileName.substring(0, fileName.lastIndexOf('.'));
                    }
                    File sourceFile = null;
                    if (fileOriName != null && !fileOriName.equals("")) {
                        // The image is stored per target dialog as
                        // app_PritafenDir/<dialogId>/<stem> followed by
                        // SAVE_IMAGES_FILE_EXTENSION. The temp file is copied to this path so the
                        // image is present under the target dialog.
                        String path = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + qbChatDialog.getDialogId() + "/" + fileOriName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                        sourceFile = new File(path);
                    }
                    // Builds the same path as sourceFile. When the file stem is empty, sourceFile
                    // stays null and no copy is made.
                    String toPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + qbChatDialog.getDialogId() + "/" + fileOriName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                    if (sourceFile != null) {
                        File destFile = new File(toPath);
                        // Creating the dialog's folder first lets copy open its output file there.
                        destFile.getParentFile().mkdirs();
                        try {
                            String tempPath = App.getInstance().getTempPath();
                            // The source is the file at the app's temp path, and it is written
                            // over any file already at the per-dialog path.
                            copy(new File(tempPath), sourceFile);
                            Log.e("file copy ", "success");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("file copy ", "exception " + e.toString());
                        }
                    }
                } catch (Exception ex) {

                }

                // Sends the chosen main copy together with the full list of rebuilt copies, then
                // pushes a notification for this dialog.
                QBChatDialogImpl.sendNotifyMsgInPrivate(qbChatDialog, modifiedSelectQBMsgs.get(mediaPosition), modifiedSelectQBMsgs, msg);
                SendNotificationUtils.sendNotificationToUserIDs("forward message ", qbChatDialog, null);
            } else {

                // Same attachment copy as in the private branch, keyed by this group dialog's id.
                try {
                    String getUrlString = ((List<QBAttachment>) modifiedSelectQBMsgs.get(mediaPosition).getAttachments()).get(0).getUrl();
                    String fileName = getUrlString.substring(getUrlString.lastIndexOf('/') + 1, getUrlString.length());
                    String fileOriName = "";
                    if (fileName != null && !fileName.equals("")) {
                        fileOriName = fileName.substring(0, fileName.lastIndexOf('.'));
                    }
                    File sourceFile = null;
                    if (fileOriName != null && !fileOriName.equals("")) {
                        String path = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + qbChatDialog.getDialogId() + "/" + fileOriName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                        sourceFile = new File(path);
                    }
                    String toPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + qbChatDialog.getDialogId() + "/" + fileOriName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                    if (sourceFile != null) {
                        File destFile = new File(toPath);
                        destFile.getParentFile().mkdirs();
                        try {
                            String tempPath = App.getInstance().getTempPath();
                            copy(new File(tempPath), sourceFile);
                            Log.e("file copy ", "success");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("file copy ", "exception " + e.toString());
                        }
                    }
                } catch (Exception ex) {

                }

                // The group helper takes an extra string argument, passed here as empty.
                QBChatDialogImpl.sendNotifyMsgInGroup(qbChatDialog, "", modifiedSelectQBMsgs.get(mediaPosition), modifiedSelectQBMsgs, msg);
                SendNotificationUtils.sendNotificationToUserIDs("forward message ", qbChatDialog, null);
            }
        }

        // Each chosen contact gets its own new private dialog whose only listed occupant is that
        // user.
        for (int j = 0; j < shareLocWithDBUsersIDs.size(); j++) {
            // Identifiers here are prefixed, for example "dbu0" and "dbu1", so they stay apart
            // from the plain indexes used for existing dialogs.
            String msgId = "dbu" + String.valueOf(j);
            ArrayList<Integer> qbUserIdLists = new ArrayList<>();
            qbUserIdLists.add(shareLocWithDBUsersIDs.get(j));

            QBChatDialog chatDialog = new QBChatDialog();
            chatDialog.setType(QBDialogType.PRIVATE);
            chatDialog.setOccupantsIds(qbUserIdLists);
            // Sending happens only once the server returns the created dialog; an error is
            // ignored, so that contact gets no forwarded messages.
            QBRestChatService.createChatDialog(chatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog qbChatDialog, Bundle b) {
                    // The media position is read again when the callback runs, not taken from the
                    // value stored at the start of the method.
                    QBChatDialogImpl.sendNotifyMsgInPrivate(qbChatDialog, modifiedSelectQBMsgs.get(App.getInstance().getMediaPosition()), modifiedSelectQBMsgs, msgId);
                }

                @Override
                public void onError(QBResponseException e) {

                }
            });
        }

        // One notification call covers all chosen contacts at once, passed as an ID list with no
        // dialog.
        if (shareLocWithDBUsersIDs != null && shareLocWithDBUsersIDs.size() > 0) {
            SendNotificationUtils.sendNotificationToUserIDs("forward message ", null, shareLocWithDBUsersIDs);
        }
        CommonUtils.closeProgressDialog();
        // Finishing the host activity also closes this screen after sending.
        getActivity().finish();
    }

    /**
     * Makes a new message for each selected one with the same attachments and body, a fresh send
     * time and the kept properties. For example, properties {updated_at, read, type} leave only
     * type copied, followed by save_to_history set to "1".
     */
    private void modifySelectQBMsgs() {
        modifiedSelectQBMsgs = new ArrayList<>();
        int number = 1;
        for (QBChatMessage qbChatMessage : qbChatMessages) {
            QBChatMessage chatMessage = new QBChatMessage();
            chatMessage.setAttachments(qbChatMessage.getAttachments());
            chatMessage.setBody(qbChatMessage.getBody());
            // Messages without properties skip the copy loop but still get save_to_history and the
            // send time below.
            if (qbChatMessage.getProperties() != null && qbChatMessage.getProperties().size() > 0) {
                Collection<String> propertyNames = qbChatMessage.getPropertyNames();
                for (String key : propertyNames) {
                    if (!key.equals("updated_at") && !key.equals("read") && !key.equals("save_to_history")) {
                        Object property = qbChatMessage.getProperty(key);
                        // Every copied property value is stored as its string form.
                        chatMessage.setProperty(key, property.toString());
                    }
                }
            }
            chatMessage.setProperty("save_to_history", "1");
            // The send time is set to now in seconds, so forwarded copies sort as new messages.
            chatMessage.setDateSent(System.currentTimeMillis() / 1000);
            // The source message, not the copy, gets an id made from the copy's id plus a counter
            // that starts at 1.
            qbChatMessage.setId(chatMessage.getId() + String.valueOf(number));
            Log.e("main msg", "" + qbChatMessage);
            modifiedSelectQBMsgs.add(chatMessage);
            number++;

        }
    }

    /**
     * Handles a row being checked or unchecked. Positions below the number of dialog rows refer to
     * dialogs; higher positions refer to contact rows, looked up through getContactItem.
     */
    @Override
    public void userSelected(int position, boolean isChecked, int userID, UserOfflineListModel userOfflineListModel) {
        // For example, with 5 dialog rows, position 6 is handled as a contact.
        if (position < dialog.size()) {

            if (isChecked) {
                QBChatDialog chatDialog = dialog.get(position).getDialog();
                shareLocWithDialogs.add(chatDialog);
                // The row's model is also added to the horizontal strip so it can be removed from
                // there.
                mShareEventAdapter.addExtraData(adapter.getItem(position));
            } else {
                mShareEventAdapter.removeItem(adapter.getItem(position));
                QBChatDialog chatDialog = dialog.get(position).getDialog();
                // Matches by dialog id rather than by object, so an equal dialog from another list
                // instance is removed too.
                for (int k = 0; k < shareLocWithDialogs.size(); k++) {
                    if (shareLocWithDialogs.get(k).getDialogId().equals(chatDialog.getDialogId())) {
                        Log.e("remove", "test");
                        shareLocWithDialogs.remove(k);
                    }
                }
            }
        } else {
            if (isChecked) {
                shareLocWithDBUsersIDs.add(userID);
                if (userOfflineListModel != null) {
                    mShareEventAdapter.addExtraData(adapter.getContactItem(position));
                }
            } else {
                // The Integer cast calls remove(Object); with userID 3 this removes the value 3
                // instead of the element at index 3.
                shareLocWithDBUsersIDs.remove((Integer) userID);
                if (userOfflineListModel != null) {
                    mShareEventAdapter.removeItem(adapter.getContactItem(position));
                }
            }
        }

        // Total targets across both lists; for example, 2 dialogs and 1 contact give 3.
        int selected = shareLocWithDialogs.size() + shareLocWithDBUsersIDs.size();

        // The strip and its divider line are shown only while at least one target is chosen.
        if (selected > 0) {
            txtNoOfSelected.setVisibility(View.GONE);
            txtNoOfSelected.setText(String.valueOf(selected) + " selected");
            recHorizontalForwardMsg.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        } else {
            txtNoOfSelected.setVisibility(View.GONE);
            recHorizontalForwardMsg.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the horizontal strip when a chosen target is removed. It drops that target from
     * the matching selection list and tells the list adapter to update the row.
     */
    @Override
    public void onNavigation(BaseShareModel model, int position) {
        // The model's type decides which selection list is edited: dialog models are matched by
        // dialog id, contact models by user ID.
        if (model instanceof ChatDialogModel) {
            ChatDialogModel chatDialogModel = (ChatDialogModel) model;
            QBChatDialog chatDialog = chatDialogModel.getDialog();

            for (int k = 0; k < shareLocWithDialogs.size(); k++) {
                if (shareLocWithDialogs.get(k).getDialogId().equals(chatDialog.getDialogId())) {
                    Log.e("remove", "test");
                    shareLocWithDialogs.remove(k);
                }
            }

            // Updates the matching row in the main list to reflect that it was removed from the
            // selection.
            adapter.updateItem(chatDialogModel);

        } else if (model instanceof UserOfflineListModel) {

            UserOfflineListModel mModel = (UserOfflineListModel) model;
            // The Integer cast makes this remove the user ID by value, as in userSelected.
            shareLocWithDBUsersIDs.remove((Integer) mModel.getUserID());

            adapter.updateContactItem(mModel);
        }
    }
}
