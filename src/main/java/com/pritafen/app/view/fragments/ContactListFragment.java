/*
 * Shows the device's contacts as two lists: people whose numbers match QuickBlox users stored in
 * the local RegisterUser table, and the remaining contacts to invite. Once READ_CONTACTS is
 * granted, a background task loads the contacts. If the table is empty, every number is sent to
 * QuickBlox in slots of 100. Otherwise the stored users are shown at once and the leftover
 * contacts are checked again. Each user found is inserted or updated in the table, after fetching
 * its picture URL if it has one, and setAdapter rebuilds both lists from the table and
 * allContacts. Search filters the lists in memory, and tapping a registered user creates a private
 * chat dialog and opens it in ChildActivity.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.data.SyncContactsService;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.SearchListener;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.adapters.ContactAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the SearchListener and as the adapter's click listener. Both the registered list and
 * the invite list carry a header row at index 0.
 */
public class ContactListFragment extends BaseFragment implements SearchListener, ContactAdapter.onItemClickListener
{
    /**
     * Arguments key for the screen type passed to getInstance.
     */
    private static final String EXTRA_SCREEN_TYPE = "EXTRA_SCREEN_TYPE";
    /**
     * Set from the arguments. "Group", in any letter case, makes onViewCreated build the adapter
     * with its flag true; any other value, or null, gives false.
     */
    private String mScreenType;

    private ContactAdapter adapter;
    @BindView(R.id.pgBar)
    ProgressBar progressBar;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Contacts read from the device. getInviteList removes matched and numberless entries from
     * this same list and inserts a header, so after setAdapter it is also the invite list.
     */
    private ArrayList<ContactListModel> allContacts = new ArrayList<>();
    /**
     * Registered users read from RegisterUser, header first; the unfiltered list that searchText
     * filters.
     */
    private ArrayList<UserOfflineListModel> userDialog;
    /**
     * Contacts not matched to a registered user, header first, sorted by name.
     */
    private ArrayList<ContactListModel> inviteContacts;
    /**
     * The list the adapter's registered rows currently come from: userDialog after setAdapter, or
     * the filtered copy after a non-empty search. onItemClicked indexes it by position, so it must
     * match what the adapter shows.
     */
    private ArrayList<UserOfflineListModel> selectedUserDialog;
    private QBHelper qbHelper;
    private DBHelper dbHelper;
    private Unbinder unbinder;
    private Context fContext;
    /**
     * Set by the permission callback; true once READ_CONTACTS has been granted.
     */
    private boolean isGranted=false;
    /**
     * Users returned for the latest slot; replaced on each slot's callback.
     */
    private ArrayList<QBUser> users;
    /**
     * Occupant ids for the private dialog being created; holds a single id.
     */
    private ArrayList<Integer> selectedUser;

    public ContactListFragment()
    {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.frag_contacts, null);
    }

    /**
     * Use this rather than the constructor. onCreate reads the screen type back from the arguments
     * set here, and the arguments survive the fragment being recreated.
     */
    public static ContactListFragment getInstance(String from)
    {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_TYPE, from);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mScreenType = getArguments().getString(EXTRA_SCREEN_TYPE);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after inflation, so progressBar and listView are set before the
        // adapter is attached; onDestroyView undoes it through unbinder.
        unbinder = ButterKnife.bind(this, view);

        // Kept in a field because async callbacks use it later; onResume refreshes it.
        fContext = getActivity();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(getActivity());
        try {
            if (mScreenType != null)
            {
                if (mScreenType.equalsIgnoreCase("Group"))
                {
                    adapter = new ContactAdapter(fContext,true,this);
                }else
                    {
                        adapter = new ContactAdapter(fContext,false,this);
                    }

            }else
                {
                    adapter = new ContactAdapter(fContext,false,this);
                }
            listView.setAdapter(adapter);
            // Everything else starts from the permission result. Without the grant, no contacts
            // are loaded and the list stays empty.
            checkContactPermission();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void checkContactPermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @SuppressWarnings({"MissingPermission"})
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // collect the distinct granted permissions
                        List<String> uniquePermList=new ArrayList<>();
                        // Names are de-duplicated. Since only READ_CONTACTS is requested, a
                        // non-empty list means it was granted.
                        for(PermissionGrantedResponse pres:report.getGrantedPermissionResponses()){
                        if(uniquePermList.contains(pres.getPermissionName())){
                        continue;
                        }
                        uniquePermList.add(pres.getPermissionName());
                        }




                            if(uniquePermList.size()==0 ){
                                isGranted=false;
                                Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();

                                return;
                            }

                        try {

                            isGranted = true;
                            // Contacts are read off the main thread; showContacts runs when the
                            // task finishes.
                            new FetchContactTask().execute();
                            // From now on the service keeps RegisterUser in step with changes to the contacts.
                            getActivity().startService(new Intent(getActivity(), SyncContactsService.class));


                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * An inner class, so it reaches this fragment's allContacts and showContacts directly.
     */
    class FetchContactTask extends AsyncTask<String, Integer, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Runs on a worker thread. If this throws, allContacts keeps its previous value
                // (an empty list on the first run), and showContacts still runs afterwards.
                allContacts = AccessContacts.getAllContact(fContext);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
                return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so showContacts may touch views.
            super.onPostExecute(result);
            try {
                showContacts();


            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showContacts() {
        try {

            progressBar.setVisibility(View.VISIBLE);
            // Null only if AccessContacts.getAllContact returned null. An empty list goes on to
            // the table check.
            if (allContacts ==null)
            {
                try {
                    if(progressBar!=null)
                    {
                        if(progressBar.getVisibility()==View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                Toast.makeText(fContext,"No Contacts to display",Toast.LENGTH_SHORT).show();
                return;
            }
            try
            {

                // An empty RegisterUser table means no sync has been stored yet, so every contact
                // number is sent to QuickBlox. Otherwise the stored users are shown at once, and
                // only the invite list is checked again.
                Cursor data = dbHelper.getData(" SELECT User_ID From RegisterUser ");

                if (data.getCount()==0)
                {
                    data.close();
                    try {
                        if(progressBar!=null)
                        {
                            if(progressBar.getVisibility()==View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The adapter is filled after the last slot of the sync completes, in
                    // syncUsersInSlot, and again as each user with a picture is stored.
                    syncAllConatactsWithQBUser();

                    return;
                }
                data.close();
                if(progressBar!=null)
                {
                    if(progressBar.getVisibility()==View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                }
                // setAdapter must run first because it builds inviteContacts, which
                // syncInviteContactsWithQB reads.
                setAdapter();
                syncInviteContactsWithQB();

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens ChildActivity on its chat screen for an existing dialog. The dialog goes into a nested
     * Bundle under "dialog", along with the chat type and, when given, the image URL.
     */
    public void startSingleChat(QBChatDialog chatDialog,String imgUrl,String from) {
       App.getInstance().setValue("imageFrom","Private",String.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", chatDialog);
        Intent intent = new Intent(fContext, ChildActivity.class);
        intent.putExtra("which", "chat");
        intent.putExtra("dialog", bundle);
        intent.putExtra("fromSearch", true);
        // The opponent id is sent as a String, built by concatenating with an empty string.
        intent.putExtra("opponentID", "" + qbHelper.getOpponentIDForPrivateDialog(chatDialog, fContext));
        // Only the exact empty string is rejected; a null imgUrl passes and is stored as null.
        if(!"".equals(imgUrl)){
            bundle.putString("image",imgUrl);}
        bundle.putString("Chat_type","SingleChat");
        fContext.startActivity(intent);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets progressBar and listView to null, which is why async callbacks check progressBar
        // for null before hiding it.
        unbinder.unbind();
    }

    @Override
    public void searchText(String text)
    {
        // Lowercased with the default locale, the same way names are lowercased below, so matching
        // ignores case.
        text = text.toLowerCase(Locale.getDefault());
        ArrayList<UserOfflineListModel> offlineuserDialog = new ArrayList<>();
        ArrayList<ContactListModel> offlineinviteContacts = new ArrayList<>();

        // An empty query restores the full lists, but only when both are non-empty; otherwise the
        // adapter keeps what it currently shows.
        if (text.length() == 0)
        {
            if (userDialog == null || userDialog.size() == 0)
            {

            }
            else if (inviteContacts == null || inviteContacts.size() == 0)
            {

            }else
            {
                setAdapter();
            }

        }else
        {
            // A fresh header row keeps index 0 reserved, so onItemClicked can go on skipping
            // position 0.
            UserOfflineListModel mHeader = new UserOfflineListModel();
            mHeader.setFullName(null);
            mHeader.setPhone(null);
            mHeader.setImgUrl(Constants.GOYO_FRNDS_HEADER);
            offlineuserDialog.add(mHeader);

            if (userDialog == null || userDialog.size() == 0)
            {

            }else
            {
                // Substring match on the display name: the query "an" matches "Joanna" and "ANDY".
                // Null entries and null names are skipped.
                for (UserOfflineListModel model : userDialog)
                {
                    if (model!=null)
                    {
                        if (model.getFullName() != null)
                        {
                            if (model.getFullName().toLowerCase(Locale.getDefault()).contains(text))
                            {
                                offlineuserDialog.add(model);
                            }
                        }
                    }
                }
            }

            ContactListModel mContactHeader = new ContactListModel();
            mContactHeader.setContactPic(Constants.INVITE_FRNDS_ON_GOYO_HEADER);
            offlineinviteContacts.add(mContactHeader);

            if (inviteContacts == null || inviteContacts.size() == 0)
            {

            }else
            {
                // Same substring test on contact names; contacts with a null name are skipped.
                for (ContactListModel contactModel : inviteContacts)
                {
                    if (contactModel.getContactName() != null)
                    {
                        if (contactModel.getContactName().toLowerCase(Locale.getDefault()).contains(text))
                        {
                            offlineinviteContacts.add(contactModel);
                        }
                    }
                }
            }
            // Clicks must resolve against the filtered rows now on screen, so the filtered list
            // replaces selectedUserDialog.
            selectedUserDialog = offlineuserDialog;
            // Only the invite rows are sorted; registered rows keep the order they had in
            // userDialog.
            offlineinviteContacts = sortAlphabeticallyContacts(offlineinviteContacts);
            adapter.clearAndAddAll(offlineuserDialog,offlineinviteContacts);
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        fContext = getActivity();
        // Clears the stored current chat dialog id while this list is in front.
        App.getInstance().setValue(Constants.CurrentChatDialogId, "",String.class);
    }

    /*
     * Sync Users in slots of 100
     * */

    private void syncAllConatactsWithQBUser()
    {
        try {

            // Every contact number is copied in allContacts order, nulls included.
            String[] arrPhoneNoNotRegistered = new String[allContacts.size()];

            for (int i=0;i<allContacts.size();i++)
            {
                arrPhoneNoNotRegistered [i] = allContacts.get(i).getContactNumber();

            }
            Log.e("syncAllConatacts ",""+arrPhoneNoNotRegistered.length);
            // Starts the chain at slot 0; each slot's success callback requests the next slot.
            syncUsersInSlot(0, arrPhoneNoNotRegistered);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void syncInviteContactsWithQB()
    {
        // Sized to the whole list, header included. Slots whose contact has no number stay null.
        String[] arrPhoneNoNotRegistered = new String[inviteContacts.size()];

        for (int i=0;i<inviteContacts.size();i++)
        {
            if (inviteContacts.get(i).getContactNumber()!=null)
            {
                arrPhoneNoNotRegistered [i] = inviteContacts.get(i).getContactNumber();
            }

        }

        Log.e("syncInviteContacts ",""+arrPhoneNoNotRegistered.length);
        // Same slot chain as the full sync. Users found here are stored, and the chain's final
        // setAdapter moves them out of the invite list.
        syncUsersInSlot(0, arrPhoneNoNotRegistered);

    }

    /**
     * Sends numbers to QuickBlox 100 at a time, one request after another, because the next slot
     * is requested only from the previous slot's success callback. With 250 numbers the slots are
     * [0,100), [100,200) and [200,250); then a call with start 250 rebuilds the lists. An empty
     * array goes straight to setAdapter.
     */
    private void syncUsersInSlot (int startSlotPos, String[] mainArr)
    {
        int lenght = mainArr.length;
        int nextSlotPos = startSlotPos + 100;

        // Clamps the last slot to the array end, so copyOfRange does not pad the slot with nulls.
        if (nextSlotPos > lenght)
            nextSlotPos = lenght;

        if (startSlotPos < lenght)
        {
            String[] arrPhoneNo = Arrays.copyOfRange(mainArr, startSlotPos, nextSlotPos);
            getQBRegisteredUsers(arrPhoneNo, nextSlotPos, mainArr);
        } else
        {
            // Reached after the last slot succeeds, or at once for an empty array. A slot that
            // fails never gets here.
            setAdapter();
        }
    }

    /**
     * Looks up the QuickBlox users for one slot of phone numbers, stores each one through
     * insertUser, then continues with the next slot.
     */
    private void getQBRegisteredUsers(String[] arrPhoneNo, final int nextSlotPos, final String[] mainArr)
    {
        qbHelper.getUsers(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                users = (ArrayList<QBUser>) o;
                Log.e("synced User : ", users + ", nextSlotPos" + nextSlotPos);
                for (int i = 0; i < users.size(); i++) {
                    int iUserId = users.get(i).getId();
                    String sCreatedAt = users.get(i).getCreatedAt().toString();
                    String sUpdatedAt = users.get(i).getUpdatedAt().toString();
                    String sExternalUserID = users.get(i).getExternalId();
                    // A missing file id is stored as 0, which insertUser treats as no picture.
                    int iBolbID;
                    if (users.get(i).getFileId() != null)
                        iBolbID = users.get(i).getFileId();
                    else
                        iBolbID = 0;
                    String sFacebookID = users.get(i).getFacebookId();
                    String sTwitterID = users.get(i).getTwitterId();
                    String sTwitterdigitsID = users.get(i).getTwitterDigitsId();
                    String sFullName = users.get(i).getFullName();
                    String sEmail = users.get(i).getEmail();
                    String sLogin = users.get(i).getLogin();
                    String sPhone = users.get(i).getPhone();
                    Log.d("contactList","Check"+users.get(i).getPhone());

                    // The name the user has in the device's contacts, looked up by the phone
                    // number QuickBlox returned.
                    String UserNameSaveInContact=AccessContacts.contactNumberName.get(users.get(i).getPhone());
                    insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, UserNameSaveInContact);
                }

                // The next slot is requested only after this slot's users have been passed to
                // insertUser; picture lookups started there may still be running.
                syncUsersInSlot(nextSlotPos, mainArr);
            }

            @Override
            public void onError(QBResponseException e) {
                // Only logged. The slot chain stops here, so this sync never reaches the
                // setAdapter call in syncUsersInSlot.
                Log.e("syncInvite err", e.toString());
            }
        }, arrPhoneNo);
    }

    /**
     * Decides between insert and update by whether User_ID already exists. When there is a blob
     * id, the row is written only after the async file lookup returns, using its private URL, or
     * "" if the lookup fails, and the lists are then rebuilt to include it.
     */
    private void insertUser(final int iUserId, final String sCreatedAt, final String sUpdatedAt, final String sExternalUserID, final int iBolbID, final String sFacebookID, final String sTwitterID, final String sTwitterdigitsID, final String sFullName, final String sEmail, final String sLogin, final String sPhone,final String UserNameSaveInContact)
    {
        Cursor data = dbHelper.getData(" SELECT User_ID From RegisterUser WHERE User_ID = '" + iUserId + "'");
        final String flagInsertOrUpdate;
        if (data.getCount()==0)
        {
            data.close();
            flagInsertOrUpdate = "insert";
        }
        else
        {
            data.close();
            flagInsertOrUpdate = "update";
        }

        Log.e("insertUser : ", "" + iUserId);

        if (iBolbID!=0)
        {
            QBContent.getFile(iBolbID).performAsync(new QBEntityCallback<QBFile>()
            {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle)
                {
                    String downloadFileUrl = qbFile.getPrivateUrl();

                    if (flagInsertOrUpdate.equals("insert"))
                    {
                        dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, downloadFileUrl,UserNameSaveInContact);
                        Log.e("Contact insertUser : ", "" + iUserId);
                    } else
                    {
                        dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, downloadFileUrl,UserNameSaveInContact);
                        Log.e("updateUser : ", "" + iUserId);
                    }
                    // The lists may already have been built without this row.
                    setAdapter();
                }

                @Override
                public void onError(QBResponseException e)
                {
                    if (flagInsertOrUpdate.equals("insert"))
                    {
                        dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "",UserNameSaveInContact);
                        Log.e("get user_add img err : ", e.toString());
                    } else
                    {
                        dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "", UserNameSaveInContact);
                        Log.e("updateUser img err : ", e.toString());
                    }
                    setAdapter();
                }
            });
        }else {
            // Without a picture, the row is written at once with an empty URL and nothing is
            // rebuilt here; the slot chain's final setAdapter shows it.
            if (flagInsertOrUpdate.equals("insert")) {
                dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "",UserNameSaveInContact);
                Log.e("blobId : 0", "");

            } else {
                dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "",UserNameSaveInContact);
                Log.e("blobId : 0", "");
            }
        }
    }

    /**
     * Rebuilds both lists from scratch: registered users from the table, then the invite list by
     * removing their numbers from allContacts. Also resets selectedUserDialog, which ends any
     * search filter.
     */
    private void setAdapter() {
        try
        {
            userDialog = getOfflineUserList();
            selectedUserDialog = userDialog;
            // The result is also stored in inviteContacts, which the next line sorts.
            getInviteList(userDialog);

            inviteContacts = sortAlphabeticallyContacts(inviteContacts);
            Log.e(" inviteContacts ", "" + inviteContacts);
            adapter.clearAndAddAll(userDialog, inviteContacts);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reads RegisterUser into display rows behind a header row whose name and phone are null. Rows
     * come ordered by saved contact name, then by FullName.
     */
    private ArrayList<UserOfflineListModel> getOfflineUserList()
    {

        UserOfflineListModel mHeader = new UserOfflineListModel();
        ArrayList<UserOfflineListModel> offlineUserDialog = new ArrayList<>();
        mHeader.setFullName(null);
        mHeader.setPhone(null);
        mHeader.setImgUrl(Constants.GOYO_FRNDS_HEADER);
        offlineUserDialog.add(mHeader);

        Cursor cursor = dbHelper.getData(" SELECT User_ID, FullName, Phone, ImageURL, UserNameSaveInContact From RegisterUser Order By UserNameSaveInContact, FullName ");
        Log.e("cursor ",cursor+" size "+cursor.getCount());
        if (cursor.moveToFirst())
        {
            do
            {
                UserOfflineListModel uModel = new UserOfflineListModel();
                uModel.setUserID(cursor.getInt(0));
                // The display name prefers the name saved in the device's contacts, falling back
                // to FullName when that is null or empty. Column indexes follow the SELECT: 0
                // User_ID, 1 FullName, 2 Phone, 3 ImageURL, 4 UserNameSaveInContact.
                if(cursor.getString(4)!=null&& !cursor.getString(4).equals("")) {
                    uModel.setFullName(cursor.getString(4));
                }
                else {
                    uModel.setFullName(cursor.getString(1));
                }

                uModel.setPhone(cursor.getString(2));
                uModel.setImgUrl(cursor.getString(3));
                Log.e("uModel ", "" + uModel);
                offlineUserDialog.add(uModel);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return offlineUserDialog;
    }

    /**
     * Filters contacts in place. A contact is dropped if it has no number, or if its number
     * contains any registered user's phone as a substring: contact "+15551234567" is dropped for
     * stored phone "5551234567". The header in qbUserList has a null phone and is skipped.
     */
    private ArrayList<ContactListModel> getInviteList(ArrayList<UserOfflineListModel> qbUserList)
    {
        // The same list object as allContacts, not a copy, so the removals and the header
        // insertion change allContacts itself.
        ArrayList<ContactListModel> contactLists = allContacts;

        for (int i=0;i<contactLists.size();i++)
        {
            if (contactLists.get(i).getContactNumber()!=null)
            {
                for (int j = 0; j < qbUserList.size(); j++) {
                    if (qbUserList.get(j).getPhone() != null) {
                        if (contactLists.get(i).getContactNumber().contains(qbUserList.get(j).getPhone())) {
                            contactLists.remove(i);
                            // Stepping back after a removal rechecks index i, which now holds the
                            // next contact.
                            i--;
                            // One match is enough to drop the contact.
                            break;
                        }
                    }

                }
            }else {
                contactLists.remove(i);
                i--;
            }
        }

        inviteContacts = contactLists;

        ContactListModel contactHeader = new ContactListModel();
        contactHeader.setContactPic(Constants.INVITE_FRNDS_ON_GOYO_HEADER);
        // Inserted at index 0 so the adapter shows the header before the invite rows.
        inviteContacts.add(0,contactHeader);
        return  inviteContacts;
    }


    /**
     * Sorts in place and returns the same list. A null name sorts as "", before every other name;
     * Collections.sort is stable, so the header at index 0 stays first.
     */
    public ArrayList<ContactListModel> sortAlphabeticallyContacts(ArrayList<ContactListModel> contactList) {

        Collections.sort(contactList, new Comparator<ContactListModel>() {
            @Override
            public int compare(ContactListModel o1, ContactListModel o2) {

                String name1; // left
                String name2; // right

                // A null name is compared as "", so null against "Ann" gives a negative result,
                // and two null names compare equal.
                if (o1.getContactName()!=null &&
                        o2.getContactName()!=null) {
                    name1 = o1.getContactName();

                    name2 = o2.getContactName();


                } else {
                    name1 = o1.getContactName() != null ? o1.getContactName() : "";
                    name2 = o2.getContactName() != null ? o2.getContactName() : "";
                }

                // Case-insensitive, so "bob" and "Bob" compare equal and keep their relative
                // order.
                return name1.compareToIgnoreCase(name2);
            }
        });
        return contactList;
    }

    @Override
    public void onItemClicked(UserOfflineListModel model, int position,String imgUrl,String from)
    {
        try {
            // Position 0 is the header row, and positions at or past the end of selectedUserDialog
            // are ignored. The user is taken from selectedUserDialog by position, not from the
            // model argument.
            if (position>=1 && position<selectedUserDialog.size()) {
                progressBar.setVisibility(View.VISIBLE);
                selectedUser = new ArrayList<>();
                selectedUser.add(selectedUserDialog.get(position).getUserID());


                QBChatDialog dialog = new QBChatDialog();
                dialog.setName(selectedUserDialog.get(position).getFullName());
                // A private dialog whose only listed occupant is the tapped user, named with that
                // user's display name.
                dialog.setType(QBDialogType.PRIVATE);
                dialog.setOccupantsIds(selectedUser);

                QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                        try {
                            if (progressBar != null) {
                                if (progressBar.getVisibility() == View.VISIBLE)
                                    progressBar.setVisibility(View.GONE);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Records the new dialog with qbHelper before opening it.
                        qbHelper.updatePrivateDialogsList(dialog);
                        startSingleChat(dialog,imgUrl,from);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        if (progressBar!=null)
                        {
                            if(progressBar.getVisibility()==View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                        }


                        String error = e.toString();
                        // Keeps the text after the first colon and removes every colon:
                        // "QBResponseException: Bad request: x" becomes "Bad request x".
                        CommonUtils.showAlertMsg("dialog creation errors: \n" + error.substring(error.indexOf(":")).replace(":", "").trim(),fContext);
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
