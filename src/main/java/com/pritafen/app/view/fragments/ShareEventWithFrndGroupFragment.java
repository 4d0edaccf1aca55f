/*
 * Lets the user pick chats and contacts, then sends them an event message. onViewCreated loads the
 * user's chat dialogs, wraps each in a ChatDialogModel, sorts them newest first and shows them in
 * a filterable list. userSelected and onNavigation keep two selection sets in step with that list
 * and with a horizontal strip of chosen items. Pressing Done takes the event message from the
 * fragment named in the "whichFragListener" argument. sendQBEventMessage then sends it to every
 * selected dialog and contact with push notifications and finishes the activity.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBChatDialogImpl;
import com.pritafen.app.data.QBCustomObjectsUtils;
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
import com.pritafen.app.view.adapters.ShareEventAdapter;
import com.pritafen.app.view.adapters.ShareLocationWithFrndGroupAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * The fragment passes itself as the listener to both adapters; userSelected handles taps on list
 * rows and onNavigation handles taps on items in the horizontal strip.
 */
public class ShareEventWithFrndGroupFragment extends BaseFragment implements GroupSelectUserListener, ShareEventAdapter.onShareEventClick {
    private Unbinder unbinder;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.lstFriends)
    ListView listView;

    @BindView(R.id.txtNoOfSelected)
    TextView txtNoOfSelected;
    @BindView(R.id.recHorizontalShare)
    RecyclerView recHorizontalShare;
    @BindView(R.id.edtSearch)
    EditText edtSearch;

    QBHelper qbHelper;
    DBHelper dbHelper;
    Context fContext;
    ShareLocationModel shareLocationModel;
    /**
     * Raw dialogs from qbHelper.getDialogs, set only in the success callback and read by
     * getChatDialogModel.
     */
    ArrayList<QBChatDialog> dialogs;
    /**
     * Display rows in sorted order; userSelected treats any list position below this list's size
     * as an index into it.
     */
    ArrayList<ChatDialogModel> dialog;
    ShareLocationWithFrndGroupAdapter adapter;
    /**
     * Dialogs chosen as recipients; being static, it is shared by all instances of this fragment,
     * and onViewCreated replaces it with an empty list each time.
     */
    static ArrayList<QBChatDialog> shareLocWithDialogs;
    /**
     * User IDs of chosen contacts, that is rows past the dialog list; entries are removed by
     * value.
     */
    ArrayList<Integer> shareLocWithDBUsersIDs;
    static String selectedUsersNameString = "";
    /**
     * Name of the fragment that opened this one, read from the arguments; it decides what Done
     * does.
     */
    String fromWhichFragListener;

    LinearLayout llBack, llName, llNext;
    TextView txtName, txtCreate, txtDone, txtStatus;
    ImageView imgSearch, imgShare, imgNavigate, imgAttach;

    private ShareEventAdapter mShareEventAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_share_event_new, null);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        fContext = getActivity();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(fContext);

        // The toolbar belongs to the host activity, not to this layout, so its views are found
        // through getActivity().
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_child);
        llBack = toolbar.findViewById(R.id.llBack);
        llName = toolbar.findViewById(R.id.llName);
        llNext = toolbar.findViewById(R.id.llNext);

        txtCreate = toolbar.findViewById(R.id.txtCreate);
        txtDone = toolbar.findViewById(R.id.txtDone);

        txtStatus = toolbar.findViewById(R.id.txtStatus);
        imgSearch = toolbar.findViewById(R.id.imgSearch);
        imgShare = toolbar.findViewById(R.id.imgShare);
        imgNavigate = toolbar.findViewById(R.id.imgNavigate);
        imgAttach = toolbar.findViewById(R.id.imgAttach);
        txtName = toolbar.findViewById(R.id.txtName);

        // Leaves back, title and Done visible and hides the other toolbar controls.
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

        txtName.setText(R.string.menu_share_event);
        imgShare.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        recHorizontalShare.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mShareEventAdapter = new ShareEventAdapter(getActivity(), this);
        recHorizontalShare.setAdapter(mShareEventAdapter);

        // getArguments() must return a Bundle here, since getString is called on it directly.
        fromWhichFragListener = bundle.getString("whichFragListener");
        // Both selection sets start empty each time the view is created.
        shareLocWithDialogs = new ArrayList<>();
        shareLocWithDBUsersIDs = new ArrayList<>();
        shareLocationModel = ShareLocationFragment.shareLocation;
        // Both callbacks close the progress dialog, and onDestroyView closes it too in case the
        // view goes away before the reply.
        CommonUtils.showProgressDialog(getActivity());
        qbHelper.getDialogs(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                // If the view was destroyed before the reply, the bound views have been cleared,
                // so the result is dropped.
                if (getView() == null) return;
                dialogs = (ArrayList<QBChatDialog>) o;
                Log.e("dialogs", "dialog found :: " + dialogs);
                setAdapter();
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("dialogsERROR", e.toString());
                CommonUtils.closeProgressDialog();
            }
        }, null);


        // Filters on each change; adapter stays null until the dialogs have loaded, so earlier
        // typing filters nothing.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (adapter != null) adapter.filter(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // For Cancel Search
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, AppCompatResources loads the vector icons; the else branch builds
            // them with VectorDrawableCompat on older releases.
            Drawable searchDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_gray);
            Drawable cancelDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_cancel_gray);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cancelDrawable, null);
        } else {
            VectorDrawableCompat searchDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_search_gray, null);
            VectorDrawableCompat cancelDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_gray, null);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cancelDrawable, null);
        }

        // A tap on the right-hand cancel icon empties the field, which fires onTextChanged and so
        // calls adapter.filter with an empty string.
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");  //Clear text on cancel
                return true;
            }
        });


        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "AddEventFragment" also records the sender's going answer before sending; any
                // other name leaves Done doing nothing.
                if (fromWhichFragListener.equals("AddEventFragment")) {
                    QBChatMessage qbChatMessageEvent = AddEventFragment.getEventMsg();
                    // The event ID comes from the message's custom event-ID property.
                    final String eventID = qbChatMessageEvent.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID).toString();
                    updateEventStatus(eventID);
                    sendQBEventMessage(qbChatMessageEvent);
                } else if (fromWhichFragListener.equals("EventDetailsFragment")) {
                    QBChatMessage qbChatMessageEvent = EventDetailsFragment.getEventMsg();
                    sendQBEventMessage(qbChatMessageEvent);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached Context that getChatDialogModel and sendQBEventMessage use.
        fContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Closes a progress dialog that may still be showing from a pending load.
        CommonUtils.closeProgressDialog();
    }

    /**
     * Builds a new adapter over the sorted rows; dialog must be set before userSelected runs,
     * because it compares positions with dialog's size.
     */
    private void setAdapter() {
        dialog = getChatDialogModel();
        dialog = sortChatListByTime(dialog);
        adapter = new ShareLocationWithFrndGroupAdapter(getActivity(), dialog, this);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps each loaded dialog in a ChatDialogModel, unselected and carrying a display name, in
     * the order of dialogs; sorting happens afterwards in setAdapter.
     */
    private ArrayList<ChatDialogModel> getChatDialogModel() {
        ArrayList<ChatDialogModel> listMessage = new ArrayList<>();

        for (int i = 0; i < dialogs.size(); i++) {
            ChatDialogModel model = new ChatDialogModel();
            // Opponent user ID, used for the avatar lookup and, in private dialogs, for the
            // saved-contact name.
            final Integer recipientID = qbHelper.getOpponentIDForPrivateDialog(dialogs.get(i), fContext);

            model.setDialog(dialogs.get(i));
            model.setUrl(getUserImage(recipientID, model));
            model.setIsAdded(false);

            // Private chats prefer the name saved for that user in the local contacts database and
            // fall back to the dialog name when it is null or empty; group chats always use the
            // dialog name.
            if (dialogs.get(i).getType().equals(QBDialogType.PRIVATE)) {
                String savedUserName = dbHelper.getUserNameSaveInContact(recipientID);
                if (savedUserName != null && !savedUserName.equals("")) {
                    model.setUserNameDB(savedUserName);
                } else {
                    model.setUserNameDB(dialogs.get(i).getName());
                }
            } else {
                model.setUserNameDB(dialogs.get(i).getName());
            }
            Log.e("add model ", model.toString());
            listMessage.add(model);


        }
        return listMessage;
    }

    // The image URL is loaded asynchronously and written into the model when it arrives
    private String getUserImage(int id, ChatDialogModel model) {

        // A one-element array lets the inner callback write the URL; the method returns whatever
        // the array holds at return time, while the model gets the URL from the callback.
        final String[] uImageUrl = {null};
        QBUsers.getUser(id).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle bundle) {
                // The file lookup runs only when the user has a positive file ID, so users without
                // an uploaded image keep the initial URL.
                if (user.getFileId() != null && user.getFileId() > 0) {
                    QBContent.getFile(user.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                        @Override
                        public void onSuccess(QBFile qbFile, Bundle bundle) {
                            uImageUrl[0] = qbFile.getPrivateUrl();
                            model.setUrl(qbFile.getPrivateUrl());
                            // Redraws the list so the row shows the URL just set on its model.
                            adapter.notifyDataSetChanged();
                            Log.e("getUser Img url", qbFile.getPrivateUrl());

                        }

                        @Override
                        public void onError(QBResponseException errors) {
                            Log.e("getUserFileERR", errors.toString());
                        }
                    });
                }
            }

            @Override
            public void onError(QBResponseException errors) {
                Log.e("getUserERR", errors.toString());

            }
        });
        return uImageUrl[0];
    }

    /**
     * Sorts in place, newest last message first, and returns the same list.
     */
    public ArrayList<ChatDialogModel> sortChatListByTime(ArrayList<ChatDialogModel> al) {

        Collections.sort(al, new Comparator<ChatDialogModel>() {

            @Override
            public int compare(ChatDialogModel o1, ChatDialogModel o2) {
                Calendar calendar = Calendar.getInstance();
                // The stored send time is in seconds, so it is multiplied by 1000 to get
                // milliseconds.
                calendar.setTimeInMillis(o1.getDialog().getLastMessageDateSent() * 1000L);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(o2.getDialog().getLastMessageDateSent() * 1000L);

                // Compares o2 with o1 for descending order: if o1 was last sent at 100 s and o2 at
                // 200 s, the result is positive and o2 comes first.
                return calendar2.getTime().compareTo(calendar.getTime());

            }

        });

        return al;
    }

    /**
     * Creates a custom object that records a going answer for eventID.
     */
    private void updateEventStatus(String eventID) {

        Log.e("Event ID: ", eventID);

        QBCustomObjects.createObject(QBCustomObjectsUtils.createCustomObjectEventStatus(eventID, Constants.EVENT_STATUS_ANS_GOING)).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject qbCustomObject, Bundle bundle) {
                Log.e("QBCustomObj Eveaus s: ", "Created");
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("QBCusmObj Etaus err:", "" + e);
            }
        });

        // Called straight after createObject is started, not from its onSuccess, so it does not
        // wait for the new answer to be saved.
        QBCustomObjectsUtils.getMyEventAns();

    }

    /**
     * Sends one message object to every chosen recipient, giving it a distinct ID before each
     * send.
     */
    private void sendQBEventMessage(QBChatMessage qbChatMessageEvent) {

        CommonUtils.showProgressDialog(fContext);
        // Base ID that every per-recipient ID is built from.
        String msgID = qbChatMessageEvent.getId();

        for (int i = 0; i < shareLocWithDialogs.size(); i++) {
            QBChatDialog chatDialog = shareLocWithDialogs.get(i);
            // Suffixes the dialog index: base "m" gives "m0", "m1" and so on.
            qbChatMessageEvent.setId(msgID + "" + i);
            if (chatDialog.getType().equals(QBDialogType.PRIVATE)) {
                QBChatDialogImpl.sendNotifyMsgInPrivate(chatDialog, qbChatMessageEvent, null, "");
                //send push notification
                SendNotificationUtils.sendNotificationToUserIDs("Event", chatDialog, null);
            } else {
                QBChatDialogImpl.sendNotifyMsgInGroup(chatDialog, "", qbChatMessageEvent, null, "");
                //send push notification
                SendNotificationUtils.sendNotificationToUserIDs("Event", chatDialog, null);
            }

        }

        for (int i = 0; i < shareLocWithDBUsersIDs.size(); i++) {
            // Contacts get a different suffix, so base "m" gives "mdbuE0", which cannot clash with
            // the dialog IDs.
            final String contactMsgID = msgID + "dbuE" + i;

            // Send to each selected contact through a private dialog with that user
            ArrayList<Integer> allParticipantIds = new ArrayList<>();
            // The private dialog's only listed occupant is the contact.
            allParticipantIds.add(shareLocWithDBUsersIDs.get(i));

            QBChatDialog qbChatDialog = new QBChatDialog();
            qbChatDialog.setType(QBDialogType.PRIVATE);
            qbChatDialog.setOccupantsIds(allParticipantIds);

            // The ID is set inside the callback, just before the send, because the same message
            // object is reused for every recipient and would otherwise carry another recipient's
            // ID.
            QBRestChatService.createChatDialog(qbChatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                    qbChatMessageEvent.setId(contactMsgID);
                    QBChatDialogImpl.sendNotifyMsgInPrivate(chatDialog, qbChatMessageEvent, null, "");
                }

                @Override
                public void onError(QBResponseException e) {

                }
            });
        }

        // Contacts share a single push call for all their IDs, whereas dialog recipients get one
        // push call each inside the loop above.
        if (shareLocWithDBUsersIDs != null && shareLocWithDBUsersIDs.size() > 0) {
            //send push notification to these contacts
            SendNotificationUtils.sendNotificationToUserIDs("Event", null, shareLocWithDBUsersIDs);
        }
        // Runs right after the loops have issued their requests; the createChatDialog callbacks
        // are not awaited.
        CommonUtils.closeProgressDialog();
        getActivity().finish();
    }


    /**
     * Handles a tap on an item in the horizontal strip by deselecting it in the matching set and
     * in the main list.
     */
    @Override
    public void onNavigation(BaseShareModel baseShareModel, int pos) {
        if (baseShareModel instanceof ChatDialogModel) {
            ChatDialogModel chatDialogModel = (ChatDialogModel) baseShareModel;
            QBChatDialog dialog = chatDialogModel.getDialog();


            for (int i = 0; i < shareLocWithDialogs.size(); i++) {
                // Matches by dialog ID rather than by object, since the tapped model may hold a
                // different QBChatDialog instance.
                if (shareLocWithDialogs.get(i).getDialogId().equals(dialog.getDialogId())) {
                    Log.e("remove", "test");
                    shareLocWithDialogs.remove(i);
                }
            }

            adapter.updateItem(chatDialogModel);
        } else if (baseShareModel instanceof UserOfflineListModel) {
            UserOfflineListModel registerContactModel = (UserOfflineListModel) baseShareModel;
            // Integer.valueOf makes this remove(Object), removing the ID by value instead of
            // treating it as an index.
            shareLocWithDBUsersIDs.remove(Integer.valueOf(registerContactModel.getUserID()));
            adapter.updateContactItem(registerContactModel);
        }


    }


    /**
     * Handles a row toggle: positions below dialog's size are chats, higher ones are contacts, so
     * with 5 dialogs position 6 is a contact.
     */
    @Override
    public void userSelected(int i, boolean isSelected, int userID, UserOfflineListModel registerContactModel) {

        // Positions past the dialog list belong to contacts
        if (i < dialog.size()) {
            //list share loc chat users
            if (isSelected) {
                QBChatDialog dialog = this.dialog.get(i).getDialog();
                shareLocWithDialogs.add(dialog);
                // Puts the adapter's item for this row into the horizontal strip.
                mShareEventAdapter.addExtraData(adapter.getItem(i));

            } else {
                mShareEventAdapter.removeItem(adapter.getItem(i));


                QBChatDialog dialog = this.dialog.get(i).getDialog();


                // Drops every entry whose dialog ID matches the deselected row.
                for (int d = 0; d < shareLocWithDialogs.size(); d++) {
                    if (shareLocWithDialogs.get(d).getDialogId().equals(dialog.getDialogId())) {
                        Log.e("remove", "test");
                        shareLocWithDialogs.remove(d);
                    }
                }

            }
        } else {
            if (isSelected) {
                shareLocWithDBUsersIDs.add(userID);

                // Without a contact model the ID is still recorded but nothing is added to the
                // strip.
                if (registerContactModel != null) {
                    mShareEventAdapter.addExtraData(adapter.getContactItem(i));

                }
            } else {
                shareLocWithDBUsersIDs.remove(Integer.valueOf(userID));

                if (registerContactModel != null) {
                    mShareEventAdapter.removeItem(adapter.getContactItem(i));
                }
            }
        }

        // The badge counts both sets: 2 chats and 1 contact give "3 selected"; when nothing is
        // selected, the badge, strip and divider are hidden.
        int selectedItemCount = shareLocWithDialogs.size() + shareLocWithDBUsersIDs.size();
        if (selectedItemCount > 0) {
            txtNoOfSelected.setVisibility(View.VISIBLE);
            txtNoOfSelected.setText(String.valueOf(selectedItemCount) + " selected");

            recHorizontalShare.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            txtNoOfSelected.setVisibility(View.GONE);

            recHorizontalShare.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }



}
