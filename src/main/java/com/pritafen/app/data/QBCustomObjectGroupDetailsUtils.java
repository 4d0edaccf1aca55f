/*
 * Keeps two kinds of QuickBlox custom object records for group chats. A GroupDetails record per
 * group dialog holds its name and photo, and a child Group_Message_Details record holds a message
 * count linked to it by parent id. updateGroupMsgDetails is the main entry point. It increments a
 * matching count record, or, when none matches, finds or creates the parent GroupDetails record
 * and then creates a count record starting at one. All server calls run asynchronously and report
 * results only through logs, so callers get no result or completion signal.
 */
package com.pritafen.app.data;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;
import java.util.HashMap;

public class QBCustomObjectGroupDetailsUtils {

    /**
     * Class and field names must match those defined on the server for these custom object
     * classes.
     */
    public static String CLASS_NAME_GroupDetails = "GroupDetails";
    public static String CLASS_NAME_GroupMsgDetails = "Group_Message_Details";

    public static String Group_Name = "Name";
    public static String Group_PhotoID = "Photo";
    public static String GroupMsgCount = "Message_Count";
    public static String Group_DialogsID = "Group_Dialogs_ID";

    /**
     * Builds the object in memory only; a createObject call is needed to store it.
     */
    public static QBCustomObject createCustomObjectGroupDetails(String group_dialogID, String group_name, String photo_id) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(Group_DialogsID, group_dialogID);
        fields.put(Group_Name, group_name);
        fields.put(Group_PhotoID, photo_id);

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME_GroupDetails);
        newCustomObject.setFields(fields);

        return newCustomObject;
    }

    /**
     * The call returns at once and does not wait for the save; the new record's id is only logged,
     * not returned.
     */
    public static void createCOGroupDetails(String groupDialogID, String groupName, String photoID) {
        QBCustomObjects.createObject(QBCustomObjectGroupDetailsUtils.createCustomObjectGroupDetails(groupDialogID, groupName, photoID)).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                Log.e("co GrpDtls sucessfully : ", "" + qbCustomObject);
                Log.e("co GrpDtls id : ", "" + qbCustomObject.getPermission().getCustomObjectId());

            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("co GrpDtls err : ", "" + e);
            }
        });
    }

    /**
     * The count starts as the string "1". The callers fill parent_dialogID with the GroupDetails
     * record id, not a dialog id.
     */
    public static QBCustomObject createCustomObjectGroupMsgDetails(String parent_dialogID, String group_dialogID) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(Group_DialogsID, group_dialogID);
        fields.put(GroupMsgCount,"1");

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME_GroupMsgDetails);
        newCustomObject.setFields(fields);
        newCustomObject.setParentId(parent_dialogID);

        return newCustomObject;

    }

    /**
     * Carries only the count field and the record id, so an update through it changes just
     * Message_Count on that record.
     */
    public static QBCustomObject updateCustomObjectGroupMsgDetails(String customObjID_dialogID, String msgCount) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(GroupMsgCount, msgCount);

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME_GroupMsgDetails);
        newCustomObject.setFields(fields);
        newCustomObject.setCustomObjectId(customObjID_dialogID);

        return newCustomObject;
    }

    /**
     * senderQbId must be a decimal integer string: Integer.parseInt throws NumberFormatException
     * on anything else, before any request is made.
     */
    public static void updateGroupMsgDetails(final String dialogId, final String senderQbId) {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq(Group_DialogsID, dialogId);
        // Filters on the server's user_id field, so only a count record tied to that user id is
        // found.
        requestBuilder.eq("user_id", Integer.parseInt(senderQbId));

        QBCustomObjects.getObjects(CLASS_NAME_GroupMsgDetails, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(final ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                Log.e("co MsgCount ", "" + qbCustomObjects);
                Log.e("co MsgCount size ", "" + qbCustomObjects.size());

                // Only the first matching record is used, even if several match.
                if (qbCustomObjects.size() > 0) {
                    // The count is stored as text, so it is parsed, incremented and written back
                    // as text: a stored "4" becomes "5".
                    int count = Integer.parseInt(qbCustomObjects.get(0).getFields().get(GroupMsgCount).toString());
                    String mCount = String.valueOf(count + 1);
                    QBCustomObjects.updateObject(QBCustomObjectGroupDetailsUtils.updateCustomObjectGroupMsgDetails(qbCustomObjects.get(0).getCustomObjectId(), mCount), null).performAsync(new QBEntityCallback<QBCustomObject>() {
                        @Override
                        public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                            Log.e("QBCustomObj MsgCount successful : ", "Updated");
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.e("co MsgCount Update err  : ", "" + e);
                        }
                    });

                } else {
                    // no count entry yet: find or create the parent group record, then create the count
                    final QBRequestGetBuilder requestGroupBuilder = new QBRequestGetBuilder();
                    // The parent lookup filters only on the dialog id, with no user filter, so any
                    // existing GroupDetails record for the dialog is reused.
                    requestGroupBuilder.eq(Group_DialogsID, dialogId);

                    QBCustomObjects.getObjects(CLASS_NAME_GroupDetails, requestGroupBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
                        @Override
                        public void onSuccess(final ArrayList<QBCustomObject> qbCustomObjectList, Bundle bundle) {
                            // When a parent already exists, the count record is linked to the id
                            // of the first match.
                            if (qbCustomObjectList.size() > 0) {
                                QBCustomObjectGroupDetailsUtils.createMsgCount(qbCustomObjectList.get(0).getCustomObjectId(), dialogId);
                            } else {
                                // With no parent yet, one is created with an empty name and photo.
                                // The count record can only be created after this call returns the
                                // new parent's id.
                                QBCustomObjects.createObject(QBCustomObjectGroupDetailsUtils.createCustomObjectGroupDetails(dialogId, "", "")).performAsync(new QBEntityCallback<QBCustomObject>() {
                                    @Override
                                    public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                                        Log.e("co GrpDetails(parent) sucessfully : ", "" + qbCustomObject);
                                        Log.e("co GrpDtls id : ", "" + qbCustomObject.getPermission().getCustomObjectId());
                                        String custoObjectId = qbCustomObject.getPermission().getCustomObjectId();
                                        QBCustomObjectGroupDetailsUtils.createMsgCount(custoObjectId, dialogId);
                                    }

                                    @Override
                                    public void onError(QBResponseException e) {
                                        Log.e("co GrpDtls err : ", "" + e);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("QBCustomObjects.getObjects() exp :", "" + e);
            }
        });
    }

    /**
     * The created record starts at a count of one and is a child of custoObjectId.
     */
    private static void createMsgCount(String custoObjectId, String dialogId) {
        QBCustomObjects.createObject(QBCustomObjectGroupDetailsUtils.createCustomObjectGroupMsgDetails(custoObjectId, dialogId)).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                Log.e("co MsgCount successful : ", "Created");
                Log.e("MsgCount " +
                        "ID: ", qbCustomObject.getPermission().getCustomObjectId());
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("co MsgCount Update err  : ", "" + e);
            }
        });
    }

    /**
     * Deletes the first count record matching this dialog and the numeric userId; when none
     * matches, nothing happens. The parent GroupDetails record is left in place.
     */
    public static void leftGroupDeleteCOEntry(final String dialogId, final String userId) {
        final QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq(Group_DialogsID, dialogId);
        requestBuilder.eq("user_id", Integer.parseInt(userId));

        QBCustomObjects.getObjects(CLASS_NAME_GroupMsgDetails, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                if (qbCustomObjects.size() > 0) {
                    String customObjectEntryId = qbCustomObjects.get(0).getCustomObjectId();
                    Log.e("left grp entry ID : ", customObjectEntryId);

                    QBCustomObjects.deleteObject(CLASS_NAME_GroupMsgDetails, customObjectEntryId).performAsync(new QBEntityCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid, Bundle bundle) {
                            Log.e("left grp : co entry removed ", "success");
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.e("left grp : co entry removed err:", "" + e);
                        }
                    });
                }

            }

            @Override
            public void onError(QBResponseException e) {

            }
        });
    }
}
