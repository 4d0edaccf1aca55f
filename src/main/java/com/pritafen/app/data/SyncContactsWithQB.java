/*
 * Reads every phone number from the device contacts, asks the remote user service which numbers
 * belong to registered users, and stores each match in the local RegisterUser table. Numbers go
 * out in slots of at most 100. syncUsersInSlot cuts a slot, getQBRegisteredUsers sends it, and the
 * success callback calls syncUsersInSlot with the next start, so slots are requested one after
 * another rather than in parallel. insertUser chooses between insert and update by user id, and
 * when the user has a file id it fetches that file's URL before writing.
 */
package com.pritafen.app.data;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.pritafen.app.App;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.util.AccessContacts;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Arrays;

public class SyncContactsWithQB {
    static QBHelper qbHelper = QBHelper.getInstance();
    /**
     * Built with the application context when the class first loads, and shared by every callback
     * below.
     */
    static DBHelper dbHelper = new DBHelper(App.getInstance());

    /**
     * A null contact list ends the sync without any request. An empty list yields a zero-length
     * array, which syncUsersInSlot ignores.
     */
    public static void syncAllConatactsWithQBUser() {
        ArrayList<ContactListModel> contactList = AccessContacts.getAllContact(App.getInstance());
        if (contactList != null) {
            String[] phoneNumberArray = new String[contactList.size()];
            for (int i = 0; i < contactList.size(); i++) {
                phoneNumberArray[i] = contactList.get(i).getContactNumber();
            }

            syncUsersInSlot(0, phoneNumberArray);
        }
    }

    //slotsMaxSize
    private static final int maxSubSlotOfContact = 100;

    /**
     * For example, with 250 numbers, start 0 takes [0,100), start 100 takes [100,200), and start
     * 200 caps the end to 250 and takes [200,250). Start 250 is not below 250, so the chain stops
     * there.
     */
    private static void syncUsersInSlot(int slotStartPos, String []allContacts) {

        int totalPhoneNumberLength = allContacts.length;
        int slotEndPos = slotStartPos + maxSubSlotOfContact;
        if (slotEndPos > totalPhoneNumberLength) {
            slotEndPos = totalPhoneNumberLength;
        }

        //PAGINATION
        if (slotStartPos < totalPhoneNumberLength) {

            final String[] subSlotOfContacts = Arrays.copyOfRange(allContacts, slotStartPos, slotEndPos);
            Log.e("subSlotOfContacts : ", subSlotOfContacts.toString());
            getQBRegisteredUsers(subSlotOfContacts, slotEndPos, allContacts);

        }
    }


    /**
     * nextStartPos is the end of the current slot and becomes the start of the next. If a request
     * fails, onError only logs, so no later slots are requested in that run.
     */
    private static void getQBRegisteredUsers(final String[] subSlotOfContacts, final int nextStartPos, final String []mainArray) {

        qbHelper.getUsers(new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                // The cast relies on the helper delivering a list of users for this callback.
                ArrayList<QBUser> qbUsers = (ArrayList<QBUser>) o;
                Log.e("synced User on Login: ", qbUsers + ", nextSlotPos" + nextStartPos);
                //Store each registered user in the local database
                for (int qQBUsers = 0; qQBUsers < qbUsers.size(); qQBUsers++) {
                    // A missing file id is passed as 0, which insertUser treats as having no
                    // picture. The display name is looked up by the phone string the service
                    // returned.
                    insertUser(qbUsers.get(qQBUsers).getId(),
                            qbUsers.get(qQBUsers).getCreatedAt().toString(),
                            qbUsers.get(qQBUsers).getUpdatedAt().toString(),
                            qbUsers.get(qQBUsers).getExternalId(),
                            (qbUsers.get(qQBUsers).getFileId() != null) ? qbUsers.get(qQBUsers).getFileId() : 0,
                            qbUsers.get(qQBUsers).getFacebookId(),
                            qbUsers.get(qQBUsers).getTwitterId(),
                            qbUsers.get(qQBUsers).getTwitterDigitsId(),
                            qbUsers.get(qQBUsers).getFullName(),
                            qbUsers.get(qQBUsers).getEmail(),
                            qbUsers.get(qQBUsers).getLogin(),
                            qbUsers.get(qQBUsers).getPhone(),
                            AccessContacts.contactNumberName.get(qbUsers.get(qQBUsers).getPhone()));
                }
                // The next slot is requested only after every user in this slot has been handed to
                // insertUser. File lookups started there may still be running.
                syncUsersInSlot(nextStartPos, mainArray);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("sync getUSersERROR", e.toString());
            }
        }, subSlotOfContacts);

    }

    /**
     * Writes one user row. The existence check below decides insert or update for users without a
     * file and for failed file fetches.
     */
    private static void insertUser(final int iUserId, final String sCreatedAt, final String sUpdatedAt, final String sExternalUserID, final int iBolbID, final String sFacebookID,
                                   final String sTwitterID, final String sTwitterdigitsID, final String sFullName, final String sEmail, final String sLogin, final String sPhone, final String sUserName) {
        String sQuery = " SELECT User_ID From RegisterUser WHERE User_ID = '" + iUserId + "'";
        Cursor cursor = dbHelper.getData(sQuery);
        Log.e("cursor : ", iUserId + " : " + cursor.getCount());

        String flagDBOperation = "insert";
        if (cursor.getCount() == 0) {
            flagDBOperation = "insert";
            cursor.close();
        } else {
            flagDBOperation = "update";
            cursor.close();
        }

        Log.e("UserId : ", "" + iUserId);
        if (iBolbID != 0) {
            Performer<QBFile> file = QBContent.getFile(iBolbID);


            final String finalFlagInsertOrUpdate = flagDBOperation;
            file.performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    // The success path checks the table again because this callback runs later,
                    // and the same id may have been inserted in the meantime, for example by
                    // another slot or another sync run.
                    String sImgUrl = qbFile.getPrivateUrl();
                    String sQuery = " SELECT User_ID From RegisterUser WHERE User_ID = '" + iUserId + "'";
                    Cursor cursor = dbHelper.getData(sQuery);
                    int count = cursor.getCount();
                    cursor.close();
                    if (count == 0) {
                        dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, sImgUrl, sUserName);
                        Log.e("Sync insertUser : ", "" + iUserId);
                    } else {
                        dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, sImgUrl, sUserName);
                        Log.e("updateUser : ", "" + iUserId);
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    // When the file cannot be fetched, the earlier insert-or-update decision is
                    // used and the image URL is stored as an empty string.
                    if (finalFlagInsertOrUpdate.equals("insert")) {
                        dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "", sUserName);
                        Log.e("get user_add img err : ", e.toString());
                    } else {
                        dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "", sUserName);
                        Log.e("get user_add img err : ", e.toString());
                    }
                }
            });
        } else {

            // With no file id, the row is written immediately with an empty image URL and no
            // network call.
            if (flagDBOperation.equals("insert")) {
                dbHelper.insertUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "", sUserName);
                Log.e("blobId : 0", "");
            } else {
                dbHelper.updateUser(iUserId, sCreatedAt, sUpdatedAt, sExternalUserID, iBolbID, sFacebookID, sTwitterID, sTwitterdigitsID, sFullName, sEmail, sLogin, sPhone, "", sUserName);
                Log.e("blobId : 0", "");
            }
        }
    }


}
