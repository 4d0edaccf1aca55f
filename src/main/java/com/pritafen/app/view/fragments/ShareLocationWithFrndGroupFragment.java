/*
 * Lets the user pick chat dialogs and contacts to receive a location chosen on
 * ShareLocationFragment, then sends that location as a map image attachment. onCreateView binds
 * views and sets up the host activity's toolbar. onViewCreated loads the dialogs through QBHelper,
 * builds the list adapter, and wires up search and the Done button. userSelected and onNavigation
 * keep the two selection collections, the static shareLocWithDialogs and shareLocWithDBUsersIDs,
 * in step with the horizontal strip of selected items. Done fetches a static map image, which
 * DownloadLocationImage scales and saves; uploadFile then uploads it and sendLocationChatMessage
 * sends it to each selection before finishing the activity.
 */
package com.pritafen.app.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.pritafen.app.data.google_place_api.RetrofitMaps;
import com.pritafen.app.model.BaseShareModel;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.ShareLocationModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DrawableClickListener;
import com.pritafen.app.util.GroupSelectUserListener;
import com.pritafen.app.view.adapters.ShareLocationHorizontalAdapter;
import com.pritafen.app.view.adapters.ShareLocationWithFrndGroupAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements GroupSelectUserListener to receive checkbox changes from the main list, and
 * OnShareLocattionClick to receive taps on items in the horizontal strip of current selections.
 */
public class ShareLocationWithFrndGroupFragment extends BaseFragment implements GroupSelectUserListener, ShareLocationHorizontalAdapter.OnShareLocattionClick {

    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release it; after
     * that the bound views must not be touched.
     */
    private Unbinder unbinder;

    @BindView(R.id.txtTitleInfo)
    TextView txtTitleInfo;


    /**
     * Although marked Nullable, it is dereferenced without a check in onViewCreated, so the layout
     * must provide this view.
     */
    @Nullable
    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.recHorizontalShareLocation)
    RecyclerView recHorizontalShareLocation;

    @BindView(R.id.txtNoOfSelected)
    TextView txtNoOfSelected;

    @BindView(R.id.line)
    View line;

    /**
     * These toolbar views belong to the host activity, not to this fragment's layout, and they are
     * looked up again each time the view is created.
     */
    TextView txtStatus, txtName, txtCreate, txtDone;
    LinearLayout llBack, llName, llNext;
    ImageView imgSearch, imgNavigate, imgAttach;
    QBHelper qbHelper;
    DBHelper dbHelper;
    /**
     * The raw dialogs returned by getDialogs; setAdapter turns them into the sorted list below.
     */
    ArrayList<QBChatDialog> dialogs;
    /**
     * The sorted models shown in the list; userSelected treats any position below its size as a
     * dialog row.
     */
    ArrayList<ChatDialogModel> dialog;
    ShareLocationWithFrndGroupAdapter adapter;
    /**
     * Sum of selected dialogs and contact ids, recomputed by userSelected; Done does nothing but
     * show a toast while it is zero.
     */
    private int totalSelectedSize = 0;
    /**
     * Static so that other code can read the selection through getShareLocWithDialogs;
     * onViewCreated replaces it with a new empty list each time.
     */
    static ArrayList<QBChatDialog> shareLocWithDialogs;
    private String auth = "";
    private String eventImageId = "";
    private String eventImgAttachment = "";

    public ShareLocationWithFrndGroupFragment() {
        // Required empty public constructor
    }

    Context fContext;
    /**
     * User ids picked from contact rows, meaning list positions at or past dialog.size(); each one
     * gets a newly created private dialog at send time.
     */
    ArrayList<Integer> shareLocWithDBUsersIDs;
    /**
     * The location to send; it is read from ShareLocationFragment.shareLocation, which must be set
     * before this view is created.
     */
    ShareLocationModel shareLocationModel;

    /**
     * Adapter for the horizontal strip that mirrors the current selection.
     */
    ShareLocationHorizontalAdapter mAdpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_share_location_group, null);
        unbinder = ButterKnife.bind(this, mainView);

        fContext = getActivity();

        qbHelper = QBHelper.getInstance();

        dbHelper = new DBHelper(fContext);

        // Toolbar
        Toolbar toolbarAddFriend = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        // The toolbar is looked up on the host activity, so that activity must contain
        // toolbar_child and these child ids; this screen shows only Back, the title and Done.
        llBack = (LinearLayout) toolbarAddFriend.findViewById(R.id.llBack);
        llName = (LinearLayout) toolbarAddFriend.findViewById(R.id.llName);
        llNext = (LinearLayout) toolbarAddFriend.findViewById(R.id.llNext);


        txtCreate = (TextView) toolbarAddFriend.findViewById(R.id.txtCreate);
        txtDone = (TextView) toolbarAddFriend.findViewById(R.id.txtDone);
        txtStatus = (TextView) toolbarAddFriend.findViewById(R.id.txtStatus);
        imgSearch = (ImageView) toolbarAddFriend.findViewById(R.id.imgSearch);
        imgNavigate = (ImageView) toolbarAddFriend.findViewById(R.id.imgNavigate);
        imgAttach = (ImageView) toolbarAddFriend.findViewById(R.id.imgAttach);
        txtName = (TextView) toolbarAddFriend.findViewById(R.id.txtName);

        llBack.setVisibility(View.VISIBLE);

        llName.setVisibility(View.VISIBLE);

        llNext.setVisibility(View.GONE);

        // Make item Hide/Show according to Fragment
        txtCreate.setVisibility(View.GONE);
        txtDone.setVisibility(View.VISIBLE);

        txtName.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        imgNavigate.setVisibility(View.GONE);
        imgAttach.setVisibility(View.GONE);

        txtName.setText(R.string.menu_share_location);

        txtTitleInfo.setText(R.string.select_goyos_location);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getArguments();

        // Clearing both selections here keeps choices from an earlier view out of the next send.
        shareLocWithDialogs = new ArrayList<>();
        shareLocWithDBUsersIDs = new ArrayList<>();

        auth = App.getInstance().getValue(Constants.authKey, String.class);


        line.setVisibility(View.GONE);
        // The strip and its divider stay hidden until userSelected counts at least one selection.
        recHorizontalShareLocation.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        mAdpter = new ShareLocationHorizontalAdapter(getActivity(), ShareLocationWithFrndGroupFragment.this);
        recHorizontalShareLocation.setAdapter(mAdpter);

        shareLocationModel = ShareLocationFragment.shareLocation;
        // The progress dialog is closed in both callbacks, so it never stays up after the request
        // completes.
        CommonUtils.showProgressDialog(getActivity());
        qbHelper.getDialogs(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                dialogs = (ArrayList<QBChatDialog>) o;

                Log.e("dialogs", "dialog found :: " + dialogs);

                // The response can arrive after onDestroyView has unbound the views; skipping
                // setAdapter then avoids touching the released list.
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

        // Each keystroke passes the full current text to adapter.filter.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only once the dialogs have loaded.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // On Lollipop and above AppCompatResources loads the vector drawables; older versions
        // build them with VectorDrawableCompat instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable searchDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_gray);
            Drawable cancelDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_cancel_gray);

            edtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cancelDrawable, null);
        } else {
            VectorDrawableCompat searchDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_search_gray, null);
            VectorDrawableCompat cancelDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_gray, null);

            edtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cancelDrawable, null);
        }
        // Tapping the right-hand cancel icon clears the text, which fires onTextChanged with an
        // empty string and so filters again with no query.
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");
                return true;
            }
        });

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (totalSelectedSize > 0) {
                    // Builds a static map request with a red marker at the shared coordinates,
                    // zoom 16 and size 370x200; for example, latitude 12.5 and longitude 77.25
                    // give markers=color:red|12.5,77.25.
                    String picUri = RetrofitMaps.baseUrl() + "api/staticmap?markers=color:red|" + String.valueOf(shareLocationModel.getLatitude()) + "," + String.valueOf(shareLocationModel.getLongitude()) + "&zoom=16&size=370x200&sensor=true&key=" + getActivity().getResources().getString(R.string.map_key);
                    // The download runs off the main thread; everything after it (save, upload,
                    // send) continues from onPostExecute.
                    new DownloadLocationImage().execute(picUri);


                } else {
                    Toast.makeText(getActivity(), "Please select user", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        fContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Called only after dialogs has loaded; the adapter it creates is the one that userSelected,
     * onNavigation and the search filter use.
     */
    private void setAdapter() {

        dialog = getChatDialogModel();

        // Sort the dialog list by last message time, newest first
        dialog = sortChatListByTime(dialog);

        adapter = new ShareLocationWithFrndGroupAdapter(getActivity(), dialog, ShareLocationWithFrndGroupFragment.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Builds a ChatDialogModel for each loaded dialog
    private ArrayList<ChatDialogModel> getChatDialogModel() {

        ArrayList<ChatDialogModel> chatDialogModel = new ArrayList<>();

        // The order is not final here; setAdapter sorts the models afterwards.
        for (int i = 0; i < dialogs.size(); i++) {

            ChatDialogModel model = new ChatDialogModel();

            // The opponent id is worked out for every dialog; it is used for the image lookup and,
            // for private dialogs, for the saved contact name.
            Integer opponentId = qbHelper.getOpponentIDForPrivateDialog(dialogs.get(i), fContext);
            model.setDialog(dialogs.get(i));
            // Rows start with whatever getUserImage returns; the image URL that loads later
            // reaches the row through model.setUrl in the nested callback.
            model.setUrl(getUserImage(opponentId, model));
            model.setAdded(false);

            // A private dialog shows the contact name saved in the local database when there is
            // one; a null or empty saved name, and any group dialog, fall back to the dialog's own
            // name.
            if (dialogs.get(i).getType().equals(QBDialogType.PRIVATE)) {
                String userNameSaveInContact = dbHelper.getUserNameSaveInContact(opponentId);
                if (userNameSaveInContact == null || userNameSaveInContact.equals(""))
                    model.setUserNameDB(dialogs.get(i).getName());
                else
                    model.setUserNameDB(userNameSaveInContact);
            } else
                model.setUserNameDB(dialogs.get(i).getName());

            Log.e("add model ", model.toString());
            chatDialogModel.add(model);
        }
        return chatDialogModel;
    }

    // Getting Image Url according to opponentID
    private String getUserImage(int opponentId, final ChatDialogModel model) {

        // A one-element array lets the anonymous callbacks store the URL, since captured locals
        // must be final.
        final String urls[] = new String[1];
        urls[0] = null;
        QBUsers.getUser(opponentId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {

                // The file lookup runs only when the user has a positive file id; otherwise the
                // model keeps its first URL.
                if ((qbUser.getFileId() != null && qbUser.getFileId() > 0)) {
                    QBContent.getFile(qbUser.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                        @Override
                        public void onSuccess(QBFile qbFile, Bundle bundle) {

                            urls[0] = qbFile.getPrivateUrl();

                            model.setUrl(qbFile.getPrivateUrl());

                            // This refreshes the whole list so that the row picks up the new URL
                            // in the model.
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


        return urls[0];
    }

    /**
     * Sorts the list in place and returns the same list, newest last message first.
     */
    public ArrayList<ChatDialogModel> sortChatListByTime(ArrayList<ChatDialogModel> chatDialogModel) {
        Collections.sort(chatDialogModel, new Comparator<ChatDialogModel>() {
            @Override
            public int compare(ChatDialogModel p1, ChatDialogModel p2) {
                Calendar c1 = Calendar.getInstance();
                // The stored time is in seconds and is multiplied by 1000L to give milliseconds;
                // the long literal keeps the product from overflowing int.
                c1.setTimeInMillis(p1.getDialog().getLastMessageDateSent() * 1000L);

                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(p2.getDialog().getLastMessageDateSent() * 1000L);

                // Comparing c2 against c1 reverses the order: with p1 at 100 and p2 at 200 the
                // result is positive, so p2 comes first.
                return c2.getTime().compareTo(c1.getTime());
            }
        });
        return chatDialogModel;
    }

    /**
     * Positions below dialog.size() are dialog rows and update shareLocWithDialogs; higher
     * positions are contact rows and update the id list. Each change is mirrored into the
     * horizontal strip.
     */
    @Override
    public void userSelected(final int position, boolean isChecked, int rosterItemId, UserOfflineListModel rosterItem) {

        // For Dialog Checkbox Action
        if (position < dialog.size()) {
            if (isChecked) {
                QBChatDialog mQBChatDialog = dialog.get(position).getDialog();
                shareLocWithDialogs.add(mQBChatDialog);

                // The strip receives the adapter's item at this position, so positions must match
                // between dialog and the adapter's data.
                mAdpter.addExtraData(adapter.getItem(position));

            } else {
                // When a dialog is unchecked it is removed from the selection by comparing dialog
                // ids rather than object identity.
                mAdpter.removeItem(adapter.getItem(position));

                QBChatDialog mQBChatDialog = dialog.get(position).getDialog();
                for (int i = 0; i < shareLocWithDialogs.size(); i++) {
                    if (shareLocWithDialogs.get(i).getDialogId().equals(mQBChatDialog.getDialogId())) {
                        Log.e("remove", "test");
                        shareLocWithDialogs.remove(i);
                    }
                }
            }
        }

        // For Contact Checkbox Action
        else {
            // A null rosterItem still records or removes the id; only the strip update is skipped.
            if (isChecked) {
                shareLocWithDBUsersIDs.add(rosterItemId);
                if (rosterItem != null) {
                    mAdpter.addExtraData(adapter.getContactItem(position));
                }
            } else {
                // The cast makes this call remove(Object), deleting the id by value; passing a
                // plain int would remove by index.
                shareLocWithDBUsersIDs.remove((Integer) rosterItemId);
                if (rosterItem != null) {
                    mAdpter.removeItem(adapter.getContactItem(position));
                }
            }
        }

        // For example, two checked dialogs and one checked contact give 3, which shows the strip
        // and its divider.
        totalSelectedSize = (shareLocWithDialogs.size() + shareLocWithDBUsersIDs.size());

        if (totalSelectedSize > 0) {
            recHorizontalShareLocation.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        } else {
            recHorizontalShareLocation.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live static list, not a copy, so callers see later changes.
     */
    public static ArrayList<QBChatDialog> getShareLocWithDialogs() {
        return shareLocWithDialogs;
    }

    /**
     * Handles a tap on a strip item by dropping it from the matching selection collection and
     * telling the main list adapter to update that row.
     */
    @Override
    public void onNavigation(BaseShareModel baseShareModel, int position) {
        if (baseShareModel instanceof ChatDialogModel) {
            ChatDialogModel _chatDialogModel = (ChatDialogModel) baseShareModel;
            QBChatDialog mQBChatDialog = _chatDialogModel.getDialog();
            for (int i = 0; i < shareLocWithDialogs.size(); i++) {
                if (shareLocWithDialogs.get(i).getDialogId().equals(mQBChatDialog.getDialogId())) {
                    Log.e("remove", "test");
                    shareLocWithDialogs.remove(i);
                }
            }
            adapter.updateItem(_chatDialogModel);
        } else if (baseShareModel instanceof UserOfflineListModel) {
            UserOfflineListModel _userOfflineListModel = (UserOfflineListModel) baseShareModel;
            // The Integer cast removes the id by value, as in userSelected.
            shareLocWithDBUsersIDs.remove((Integer) _userOfflineListModel.getUserID());
            adapter.updateContactItem(_userOfflineListModel);
        }
    }

    /**
     * Shows a progress dialog, uploads the file through QBHelper as an attachment of the given
     * type, and on success sends the location message and keeps a local copy of the image.
     */
    private void uploadFile(final File file, final String type) {
        Log.d("Share Location", " Test1: ");
        CommonUtils.showProgressDialogWithMsg(fContext, "Sending Location...");
        final File finalFile = file;

        QBHelper.getInstance().loadFileAsAttachment(file, new QBEntityCallback<QBAttachment>() {
            @Override
            public void onSuccess(final QBAttachment qbAttachment, Bundle bundle) {

                Log.d("Share Location", " Test: " + qbAttachment);

                sendLocationChatMessage(qbAttachment);

                CommonUtils.closeProgressDialog();

                // The copy goes into the app's private Image directory, named after the attachment
                // id plus the configured extension, so the image can later be found by that id.
                File file = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/" + qbAttachment.getId() + Constants.SAVE_IMAGES_FILE_EXTENSION);

                try {
                    copy(finalFile, file);
                    Log.e("file copy ", "success");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("file copy ", "exception " + e.toString());
                }

                // Only photo and video uploads delete their source, since those come from a
                // temporary file; DownloadLocationImage always passes photo.
                if (type.equals("photo") || type.equals("video")) {
                    // Deleting temp image
                    boolean isDeleted = finalFile.delete();

                    Log.e("File isDeleted", "" + isDeleted);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("uploadFile >>", e.toString());
                CommonUtils.closeProgressDialog();
            }
        }, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int i) {
                Log.e("file upload progress", String.valueOf(i));
            }
        }, type);
    }

    /**
     * Copies in 1024-byte chunks; for example, a 2500-byte file is usually read as 1024, 1024 and
     * then 452 bytes.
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
     * Builds one message carrying the attachment and the location fields as custom properties,
     * sends it to every selected dialog and to every selected contact through a new private
     * dialog, then closes the activity.
     */
    private void sendLocationChatMessage(QBAttachment qbAttachment) {

        String latitude = String.valueOf(shareLocationModel.getLatitude());
        String longitude = String.valueOf(shareLocationModel.getLongitude());
        String locationName = shareLocationModel.getLocationName();
        String locationDesc = shareLocationModel.getLocationDesc();

        QBChatMessage qbChatMessageLoc = new QBChatMessage();
        qbChatMessageLoc.addAttachment(qbAttachment);
        qbChatMessageLoc.setBody(Constants.CHAT_SHARE_LOCATION_MSG_BODY);
        qbChatMessageLoc.setProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED, "locationAttached");
        qbChatMessageLoc.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_LAT, latitude);
        qbChatMessageLoc.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_LNG, longitude);
        qbChatMessageLoc.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_NAME, locationName);
        qbChatMessageLoc.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_DESC, locationDesc);
        // The save_to_history property is set to 1 so that the server keeps the message in dialog
        // history.
        qbChatMessageLoc.setProperty("save_to_history", "1");
        // The sent date is set in seconds, the same unit that sortChatListByTime expects.
        qbChatMessageLoc.setDateSent(System.currentTimeMillis() / 1000);


        // The base id is read once; each send below appends its own suffix so that the copies have
        // distinct ids.
        String msgID = qbChatMessageLoc.getId();

        for (int j = 0; j < shareLocWithDialogs.size(); j++) {
            QBChatDialog dialog = shareLocWithDialogs.get(j);
            // For example, with base id m, dialogs 0 and 1 get ids m0 and m1.
            qbChatMessageLoc.setId(msgID + j);

            if (dialog.getType().equals(QBDialogType.PRIVATE)) {
                QBChatDialogImpl.sendNotifyMsgInPrivate(dialog, qbChatMessageLoc, null, "");
                // Both branches send the same push notification; only the chat send differs
                // between private and group dialogs.
                SendNotificationUtils.sendNotificationToUserIDs("Location", dialog, null);
            } else {
                QBChatDialogImpl.sendNotifyMsgInGroup(dialog, "", qbChatMessageLoc, null, "");
                SendNotificationUtils.sendNotificationToUserIDs("Location", dialog, null);
            }
        }

        for (int x = 0; x < shareLocWithDBUsersIDs.size(); x++) {

            // Contact sends use the dbuL suffix, so index 0 gives m plus dbuL0 and cannot clash
            // with the dialog ids above.
            qbChatMessageLoc.setId(msgID + "dbuL" + x);

            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(shareLocWithDBUsersIDs.get(x));
            QBChatDialog qbChatDialog = new QBChatDialog();
            qbChatDialog.setType(QBDialogType.PRIVATE);
            qbChatDialog.setOccupantsIds(ids);

            // The dialog is created asynchronously and the message is sent only on success;
            // failures are ignored.
            QBRestChatService.createChatDialog(qbChatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {

                    QBChatDialogImpl.sendNotifyMsgInPrivate(qbChatDialog, qbChatMessageLoc, null, "");

                }

                @Override
                public void onError(QBResponseException e) {
                }
            });
        }

        if (shareLocWithDBUsersIDs != null && shareLocWithDBUsersIDs.size() > 0) {

            // One push notification call covers all selected contact ids together.
            SendNotificationUtils.sendNotificationToUserIDs("Location", null, shareLocWithDBUsersIDs);
        }
        // The activity closes as soon as the sends are dispatched; the contact dialog requests
        // finish in the background.
        getActivity().finish();
    }

    //Download image from Url link
    private class DownloadLocationImage extends AsyncTask<String, Void, Bitmap> {

        /**
         * Remains null if the download or decode throws, in which case onPostExecute sends nothing
         * and the screen stays open.
         */
        Bitmap scaled = null;
        MediaPostRequestModel model = null;

        @Override
        protected void onPreExecute() {
            // This dialog is closed in onPostExecute before uploadFile opens one of its own.
            CommonUtils.showProgressDialogWithMsg(fContext, "Sending Location...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            String imageURL = urls[0];

            try {
                URL url = new URL(imageURL);
                // Download Image from URL
                InputStream input = url.openConnection().getInputStream();
                // Decode Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(input);

                // Scales to a width of 512 pixels and keeps the aspect ratio; for example, a
                // 370x200 bitmap becomes 512x276, since 200 times 512 divided by 370 is 276.76,
                // truncated to 276.
                double height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // Scale to 512 px wide, keeping the aspect ratio
                int scaledHeight = (int) (height * (512.0 / width));
                scaled = Bitmap.createScaledBitmap(bitmap, 512, scaledHeight, true);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return scaled;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CommonUtils.closeProgressDialog();

            // A null result skips saving and uploading entirely.
            if (result != null) {

                // Copy the bitmap into a file and save on external storage

                File imgLoc = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName() + "/Files" + File.separator + "temLocImg.png");
                // Creates the missing parent directories so that the FileOutputStream below can
                // open the file.
                imgLoc.getParentFile().mkdirs();
                Log.e("compres img path ", imgLoc.getPath());

                try {
                    OutputStream fOut = new FileOutputStream(imgLoc);
                    // Written at quality 100 over the same temporary file each time, so each send
                    // replaces the previous image.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                }

                // Passing photo makes uploadFile delete this temporary file after it is copied.
                uploadFile(imgLoc, "photo");
            }
        }
    }


}
