/*
 * Shows the current user's private chat dialogs as a list sorted newest first, through an adapter
 * that also gets lists of blocked and accepted user ids and can be filtered by search text.
 * Dialogs come from the app-wide cache in App. When that cache is null they are fetched through
 * QBHelper, stored back, and then turned into ChatDialogModel rows by setAdapter, which also
 * starts fresh block and accept list requests. onResume always refreshes dialogs through
 * updateDialog, recounts dialogs with unread messages for the activity's badge, and registers a
 * local receiver that onPause unregisters. That receiver passes new-message broadcasts to the
 * adapter and sets the typing flags on the dialog rows.
 */
package com.pritafen.app.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.AcceptUserListRequestModel;
import com.pritafen.app.model.AcceptUserListResponseModel;
import com.pritafen.app.model.AcceptedUserList;
import com.pritafen.app.model.BlockUserListRequest;
import com.pritafen.app.model.BlockUserListResponse;
import com.pritafen.app.model.BlockedUserList;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.UpdateLocationRequestModel;
import com.pritafen.app.model.UpdateLocationRespnseModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.LocationUtils;
import com.pritafen.app.util.SearchListener;
import com.pritafen.app.view.adapters.ChatListAdapter;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatListFragment extends BaseFragment implements SearchListener {
    private Unbinder unbinder;
    private ChatListAdapter adapter;
    private App app;
    private Context fContext;

    @BindView(R.id.pgBar)
    ProgressBar progressBar;

    @BindView(R.id.listView)
    ListView listView;
    /**
     * Looked up in the activity's view hierarchy, not in this fragment's layout, so it exists only
     * while the hosting activity's layout contains it.
     */
    private TextView txtUnreadCountPrivateDialog;
    private QBPrivateChatManagerListener privateChatManagerListener;
    private QBMessageListener<QBPrivateChat> privateChatMessageListener;
    private String dialogId = "";
    /**
     * The sorted rows last given to the adapter; showTypingStatus changes these same objects in
     * place, and the field stays null until the first setAdapter.
     */
    private ArrayList<ChatDialogModel> dialog;

    private DBHelper dbHelper;
    private QBHelper qbHelper;
    private String userId;

    /**
     * Position is read once in onViewCreated; callupdatelocationApi sends these stored values and
     * does not read the location again.
     */
    LocationUtils locationUtils;
    double latitude, longitude;

    /**
     * The argument is not stored, so each call returns a fresh fragment with no arguments bundle.
     */
    public static ChatListFragment getInstance(String search_text) {
        return new ChatListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recent_chats, null);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = App.getInstance();
        fContext = getActivity();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(fContext);

        locationUtils = new LocationUtils(fContext);
        latitude = locationUtils.getLatitude();
        longitude = locationUtils.getLongitude();

        userId = app.getValue(Constants.qbUserId, String.class);

        // Both calls only start network requests and return the shared field lists right away, so
        // at this point the lists are empty or still hold earlier results; the callbacks fill the
        // same list objects later.
        tempList = blockListApi(App.getInstance().getValue(Constants.qbUserId, String.class));
        acceptTempList = acceptListApi(App.getInstance().getValue(Constants.qbUserId, String.class));

        adapter = new ChatListAdapter(fContext, tempList, acceptTempList);
        listView.setAdapter(adapter);
        txtUnreadCountPrivateDialog = getActivity().findViewById(R.id.txtUnreadCountPrivateDialog);

        QBCustomObjectsUtils.getMyEventAns();
        // A null cache means dialogs were never loaded, so they are fetched first; otherwise rows
        // are built straight from the cache.
        if (app.getPriavteChatDialogs() == null) {
            progressBar.setVisibility(View.VISIBLE);
            qbHelper.getDialogs(new QBEntityCallback() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    app.setPriavteChatDialogs((ArrayList<QBChatDialog>) o);
                    Log.e("dialogs", "dialog found :: " + app.getPriavteChatDialogs());
                    // The view can be destroyed before the response arrives, and setAdapter
                    // touches listView, so it runs only while a view exists.
                    if (getView() != null)
                        setAdapter();
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e("dialogsERROR", e.toString());
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    // getActivity is null once the fragment is detached, and a Toast needs a
                    // context.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something wen't wrong...", Toast.LENGTH_SHORT).show();
                }
            }, QBDialogType.PRIVATE);
        } else {
            setAdapter();
        }
    }

    /**
     * Sends the position captured in onViewCreated with the stored auth key; on success it closes
     * the shared progress dialog and shows the server's message, and on failure it shows nothing.
     */
    private void callupdatelocationApi() {
        DataManager dataManager = new DataManager();
        UpdateLocationRequestModel updateLocationRequestModel = new UpdateLocationRequestModel();
        updateLocationRequestModel.setLatitude(latitude);
        updateLocationRequestModel.setLongitute(longitude);
        updateLocationRequestModel.setUserId(userId);

        // subscribeOn runs the request on the io scheduler, and observeOn delivers the result on
        // the main thread, so the consumers can touch views and show toasts.
        dataManager.updateslocation(app.getValue(Constants.authKey, String.class), updateLocationRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UpdateLocationRespnseModel>() {
                               @Override
                               public void accept(UpdateLocationRespnseModel updateLocationRespnseModel) throws Exception {
                                   CommonUtils.closeProgressDialog();
                                   Toast.makeText(fContext, updateLocationRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                );
    }

    /**
     * One list object reused by every blockListApi call, so every reference returned earlier sees
     * each later refill.
     */
    List<String> blocklist = new ArrayList<>();

    private List<String> blockListApi(String userId) {
        DataManager dataManager = new DataManager();
        BlockUserListRequest blockUserListRequest = new BlockUserListRequest();
        blockUserListRequest.setUser_id(userId);

        dataManager.blockUserList(app.getValue(Constants.authKey, String.class), blockUserListRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BlockUserListResponse>() {
                               @Override
                               public void accept(BlockUserListResponse blockUserListResponse) throws Exception {
                                   CommonUtils.closeProgressDialog();
                                   // Clearing first makes a repeated response replace the ids
                                   // instead of appending duplicates.
                                   blocklist.clear();
                                   for (int i = 0; i < blockUserListResponse.getData().getBlockedUsers().size(); i++) {
                                       blocklist.add(blockUserListResponse.getData().getBlockedUsers().get(i).getId());
                                   }
                                   Log.e("BUSER", "blocklist " + blocklist.toString());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Log.e("BUSER", "Blocked user list error: " + throwable.getMessage());
                               }
                           }
                );
        // Returns before the response arrives; the caller gets the shared list, which the
        // subscription fills later.
        return blocklist;
    }

    /**
     * After the first blockListApi and acceptListApi calls, tempList and acceptTempList point at
     * the same objects as blocklist and acceptList.
     */
    List<String> tempList = new ArrayList<>();
    List<String> acceptList = new ArrayList<>();
    List<String> acceptTempList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();

        // Same check as in onViewCreated, but this path shows the modal progress dialog, and only
        // this success path also sends the location update.
        if (app.getPriavteChatDialogs() == null) {
            CommonUtils.showProgressDialog(getActivity());
            qbHelper.getDialogs(new QBEntityCallback() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    app.setPriavteChatDialogs((ArrayList<QBChatDialog>) o);
                    callupdatelocationApi();
                    Log.e("dialogs", "dialog found :: " + app.getPriavteChatDialogs());
                    if (getView() != null)
                        setAdapter();
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e("dialogsERROR", e.toString());
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    CommonUtils.closeProgressDialog();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something wen't wrong...", Toast.LENGTH_SHORT).show();
                }
            }, QBDialogType.PRIVATE);
        } else {
            setAdapter();
        }

        fContext = getActivity();
        qbHelper = QBHelper.getInstance();
        // Resets the stored current chat dialog id to an empty string while the list is shown.
        app.setValue(Constants.CurrentChatDialogId, "", String.class);
        // Runs on every resume, so when the cache was null two dialog fetches are in flight at
        // once.
        updateDialog();
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BR_INTENT_REFRESH_PRIVATE);
        intentFilter.addAction(Constants.BR_INTENT_IS_TYPING_PRIVATE);
        // Paired with the unregister in onPause, so broadcasts reach this fragment only while it
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets progressBar and listView to null, which is why the callbacks check progressBar for
        // null before hiding it.
        unbinder.unbind();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Rebuilds all rows from the cached dialogs, so the cache must be non-null; it also starts
     * both list requests again and installs a new adapter each time, instead of updating the old
     * one.
     */
    private void setAdapter() {
        dialog = getChatDialogModel();
        dialog = sortChatListByTime(dialog);

        Log.d("userId", "Id+ " + App.getInstance().getValue(Constants.qbUserId, String.class));

        tempList = blockListApi(App.getInstance().getValue(Constants.qbUserId, String.class));
        Log.d("TempList", "CheckB  " + tempList);
        acceptTempList = acceptListApi(App.getInstance().getValue(Constants.qbUserId, String.class));
        Log.d("TempList", "CheckA " + acceptTempList);

        // The adapter gets the shared list objects, which the pending responses fill in place
        // after this point.
        adapter = new ChatListAdapter(fContext, tempList, acceptTempList);
        listView.setAdapter(adapter);
        adapter.clearAndAddAll(dialog);
        // Closes the progress dialog shown in onResume once rows are in place.
        CommonUtils.closeProgressDialog();
    }

    private List<String> acceptListApi(String userId) {
        DataManager dataManager = new DataManager();
        AcceptUserListRequestModel acceptUserListRequestModel = new AcceptUserListRequestModel();
        acceptUserListRequestModel.setUser_id(userId);

        dataManager.acceptUserList(app.getValue(Constants.authKey, String.class), acceptUserListRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AcceptUserListResponseModel>() {
                               @Override
                               public void accept(AcceptUserListResponseModel acceptUserListResponseModel) throws Exception {

                                   // Clearing first makes a repeated response replace the ids
                                   // instead of appending duplicates.
                                   acceptList.clear();
                                   for (int i = 0; i < acceptUserListResponseModel.getData().getAcceptedUsers().size(); i++) {
                                       acceptList.add(acceptUserListResponseModel.getData().getAcceptedUsers().get(i).getId());
                                       Log.i("BUSER", "acceptList: " + acceptList);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Log.i("BUSER", "Blocked user res1: " + throwable.getMessage());
                               }
                           }
                );
        // Returns before the response arrives; the caller gets the shared list, which the
        // subscription fills later.
        return acceptList;
    }

    /**
     * Builds one row per cached dialog, in cache order, and requires the cache to be non-null. The
     * display name is the contact name saved locally for the opponent id when one exists and is
     * non-empty, otherwise the dialog's own name.
     */
    private ArrayList<ChatDialogModel> getChatDialogModel() {
        ArrayList<ChatDialogModel> list = new ArrayList<>();
        for (int i = 0; i < app.getPriavteChatDialogs().size(); i++) {
            ChatDialogModel model = new ChatDialogModel();
            Integer opponentId = qbHelper.getOpponentIDForPrivateDialog(app.getPriavteChatDialogs().get(i), fContext);
            model.setDialog(app.getPriavteChatDialogs().get(i));
            // The returned URL is normally still null here; getUserImage sets it on the model
            // later and refreshes the adapter.
            model.setUrl(getUserImage(opponentId, model));
            model.setIsTyping(false);
            String username = dbHelper.getUserNameSaveInContact(opponentId);
            String number = dbHelper.getUserNumberSaveInContact(opponentId);
            model.setUserNumber(number);
            Log.e("TAGANumber", number);
            if (username != null && !username.equals("")) {
                model.setUserNameDB(username);
            } else {
                model.setUserNameDB(app.getPriavteChatDialogs().get(i).getName());
            }
            Log.e("add model ", model.toString());
            list.add(model);
        }
        return list;
    }

    /**
     * Loads the opponent's avatar asynchronously and updates the model when it arrives;
     * the returned URL is normally still null.
     */
    @Deprecated
    private String getUserImage(int opId, ChatDialogModel model) {
        // A one-element array lets the anonymous callbacks write a value that the enclosing method
        // can read.
        final String[] uImageUrl = {null};
        QBUsers.getUser(opId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                // A missing file id, or one of zero or less, means there is no avatar, so no
                // content request is made and the URL stays unset.
                if (qbUser.getFileId() != null && qbUser.getFileId() > 0) {
                    QBContent.getFile(qbUser.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                        @Override
                        public void onSuccess(QBFile qbFile, Bundle bundle) {
                            uImageUrl[0] = qbFile.getPrivateUrl();
                            model.setUrl(qbFile.getPrivateUrl());
                            // Refreshes the list so the row shows the URL that just arrived.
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
     * Sorts the given list in place, newest last message first, and returns the same list object.
     * For example, with d1 last sent at 100 and d2 at 200, c2 is later, compareTo returns a
     * positive value, and d2 comes first.
     */
    public ArrayList<ChatDialogModel> sortChatListByTime(ArrayList<ChatDialogModel> dialogList) {
        Collections.sort(dialogList, new Comparator<ChatDialogModel>() {
            @Override
            public int compare(ChatDialogModel d1, ChatDialogModel d2) {
                Calendar c1 = Calendar.getInstance();
                // The last message time is in seconds, and multiplying by 1000 converts it to the
                // milliseconds that Calendar expects.
                c1.setTimeInMillis(d1.getDialog().getLastMessageDateSent() * 1000);
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(d2.getDialog().getLastMessageDateSent() * 1000);
                // Comparing c2 to c1, instead of c1 to c2, reverses the natural order, which gives
                // descending time.
                return c2.getTime().compareTo(c1.getTime());
            }

        });
        return dialogList;
    }

    /**
     * Refetches private dialogs whatever the cache holds, replaces the cache, and updates the
     * badge; setAdapter runs only while the fragment has a view, and errors leave everything as it
     * was.
     */
    private void updateDialog() {
        qbHelper.getDialogs(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                app.setPriavteChatDialogs((ArrayList<QBChatDialog>) o);
                int i = 0;
                for (int k = 0; k < app.getPriavteChatDialogs().size(); k++) {

                    // Counts dialogs with any unread messages, not the messages themselves: unread
                    // counts 0, 2 and 5 give a badge of 2.
                    if (!(app.getPriavteChatDialogs().get(k).getUnreadMessageCount() == 0)) {

                        i = i + 1;
                    }
                }
                app.setUnreadCountPriavteDialogs(i);

                // The response can arrive after the view is destroyed, and setAdapter needs
                // listView.
                if (ChatListFragment.this.getView() != null) {
                    if (app.getUnreadCountPriavteDialogs() > 0) {
                        txtUnreadCountPrivateDialog.setVisibility(View.VISIBLE);
                        txtUnreadCountPrivateDialog.setText(String.valueOf(i));
                    } else
                        txtUnreadCountPrivateDialog.setVisibility(View.GONE);
                    setAdapter();
                }
            }

            @Override
            public void onError(QBResponseException e) {
            }
        }, QBDialogType.PRIVATE);
    }

    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Despite its key, the "dialogId" extra carries a serialized QBChatDialog, which the
            // adapter receives as a whole.
            if (intent.getAction().equals(Constants.BR_INTENT_REFRESH_PRIVATE)) {
                QBChatDialog qbChatDialog = (QBChatDialog) intent.getSerializableExtra("dialogId");
                Log.e("dialogId ", "" + qbChatDialog);
                if (adapter != null) {
                    Log.e(">> noti check", " test");
                    adapter.notifyNewMsg(qbChatDialog);
                    int i = 0;
                    // Recounts from the cached dialogs as they stand after the adapter call, using
                    // the same rule as updateDialog: one per dialog whose unread count is not
                    // zero.
                    for (int k = 0; k < app.getPriavteChatDialogs().size(); k++) {
                        if (!(app.getPriavteChatDialogs().get(k).getUnreadMessageCount() == 0)) {
                            i = i + 1;
                        }
                    }
                    app.setUnreadCountPriavteDialogs(i);
                    if (app.getUnreadCountPriavteDialogs() > 0) {
                        txtUnreadCountPrivateDialog.setVisibility(View.VISIBLE);
                        txtUnreadCountPrivateDialog.setText(String.valueOf(app.getUnreadCountPriavteDialogs()));
                    } else
                        txtUnreadCountPrivateDialog.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals(Constants.BR_INTENT_IS_TYPING_PRIVATE)) {
                String dialog_id = (String) intent.getSerializableExtra("dialog_id");
                Log.d("TAGA", "dialog_id " + dialog_id);
                // Unboxing this extra requires it to be present and a Boolean.
                boolean isTyping = (Boolean) intent.getSerializableExtra("isTyping");
                // dialog is null until the first setAdapter, and showTypingStatus iterates it.
                if (adapter != null && dialog != null) {
                    showTypingStatus(dialog_id, isTyping);
                }
            }
        }
    };

    /**
     * Marks only the first row whose dialog id matches and refreshes the list; if no row matches,
     * nothing changes.
     */
    public void showTypingStatus(String dialog_id, boolean isTyping) {
        for (int i = 0; i < dialog.size(); i++) {
            if (dialog.get(i).getDialog().getDialogId().equals(dialog_id)) {
                dialog.get(i).setIsTyping(isTyping);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Passes the search text to the adapter's filter; any exception is printed and not rethrown,
     * so a failed filter leaves the list as it was.
     */
    @Override
    public void searchText(String searchText) {
        try {
            if (adapter != null) {
                adapter.filter(searchText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
