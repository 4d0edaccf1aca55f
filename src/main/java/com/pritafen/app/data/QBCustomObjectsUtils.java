/*
 * Builds and stores QuickBlox custom object records for events and for each user's answer to an
 * event. EventDetails records hold an event's six text fields. EventStatus records hold one answer
 * and point at their event through the parent id. updateEventStatus updates or creates the
 * sender's answer and, on success, calls getMyEventAns. That method reloads all of the current
 * user's answers into a map of event id to answer kept on the App instance.
 */
package com.pritafen.app.data;

import android.os.Bundle;
import android.util.Log;

import com.pritafen.app.App;
import com.pritafen.app.util.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;
import java.util.HashMap;

public class QBCustomObjectsUtils {

    /**
     * Class and field names must match those defined on the server for these custom object
     * classes.
     */
    public static String CLASS_NAME = "EventDetails";
    public static String CLASS_NAME_EventStatus = "EventStatus";
    public static String EventStatus_Answer = "EventAnswer";
    public static String EventStatus_Parent_ID = "Parent ID";
    public static String EventStatusId = "";

    public static String Event_Name = "Event_Name";
    public static String Event_Venu = "Event_Venu";
    public static String Event_Desc = "Event_Desc";
    public static String Event_Date = "Event_Date";
    public static String Uploaded_ID = "Uploaded_ID";
    public static String Event_Url = "Event_URL";



    /**
     * Returns null both when the field is missing and when it is stored as null; any other value
     * is turned into text with toString().
     */
    public static String parseField(String field,QBCustomObject o){
        Object value = o.getFields().get(field);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Builds the event record in memory only; storing it needs a separate createObject call.
     */
    public static QBCustomObject createCustomObjectEvent(String event_Name, String event_Venu, String event_Desc, String uploaded_ID,String event_Date,String event_Url) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(Event_Name, event_Name);
        fields.put(Event_Venu, event_Venu);
        fields.put(Event_Desc, event_Desc);
        fields.put(Uploaded_ID, uploaded_ID);
        fields.put(Event_Date,event_Date);
        fields.put(Event_Url,event_Url);

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME);
        newCustomObject.setFields(fields);

        return newCustomObject;
    }

    /**
     * Links the answer to its event through the parent id, which updateEventStatus later queries
     * as _parent_id.
     */
    public static QBCustomObject createCustomObjectEventStatus(String parent_eventID, String answer) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(EventStatus_Answer, answer);

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME_EventStatus);
        newCustomObject.setFields(fields);
        newCustomObject.setParentId(parent_eventID);

        return newCustomObject;

    }

    /**
     * Sets only the answer and the record id, so an update through it rewrites just EventAnswer on
     * that record.
     */
    public static QBCustomObject updateCustomObjectEventStatus(String customObjID_eventID, String answer) {

        HashMap<String, Object> fields = new HashMap<String, Object>();

        fields.put(EventStatus_Answer, answer);

        QBCustomObject newCustomObject = new QBCustomObject();
        newCustomObject.setClassName(CLASS_NAME_EventStatus);
        newCustomObject.setFields(fields);
        newCustomObject.setCustomObjectId(customObjID_eventID);

        return newCustomObject;
    }

    /**
     * senderQbId must parse as an int, or NumberFormatException is thrown before any request is
     * made. If a matching answer exists, the first match is updated; otherwise a new answer record
     * is created. Either success path ends in getMyEventAns so the stored answers reflect the
     * change, while a failure leaves them as they were.
     */
    public static void updateEventStatus(final String parentEventId, final String senderQbId, final String answerStatus) {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq("_parent_id", parentEventId);
        requestBuilder.eq("user_id", Integer.parseInt(senderQbId));

        QBCustomObjects.getObjects(CLASS_NAME_EventStatus, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(final ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                if (qbCustomObjects.size() > 0) {

                    QBCustomObjects.updateObject(QBCustomObjectsUtils.updateCustomObjectEventStatus(qbCustomObjects.get(0).getCustomObjectId(), answerStatus), null).performAsync(new QBEntityCallback<QBCustomObject>() {
                        @Override
                        public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                            Log.e("QBCustomObj EStaus su :", "Updated");
                            getMyEventAns();
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.e("QBCustomObjtaus Up err:", "" + e);
                        }
                    });

                } else {

                    QBCustomObjects.createObject(QBCustomObjectsUtils.createCustomObjectEventStatus(parentEventId, answerStatus)).performAsync(new QBEntityCallback<QBCustomObject>() {
                        @Override
                        public void onSuccess(final QBCustomObject qbCustomObject, Bundle bundle) {
                            Log.e("QBCustomObj EventStaus successful : ", "Created");
                            Log.e("EventStaus " +
                                    "ID: ", qbCustomObject.getPermission().getCustomObjectId());
                            getMyEventAns();
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.e("QBCustomObj EventStaus err : ", "" + e);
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

    public static void getMyEventAns() {
        final HashMap<String, String> myEvents = new HashMap<String, String>();
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();

        // The current user id is read from App storage and must parse as an int.
        requestBuilder.eq("user_id", Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class)));
        QBCustomObjects.getObjects(CLASS_NAME_EventStatus, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(final ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                Log.e("co EventStatus:", "" + qbCustomObjects);
                for (int i = 0; i < qbCustomObjects.size(); i++) {

                    // Skips records whose parent id is the text "null", ignoring case. If two
                    // records share a parent id, the later one in the list wins, because put
                    // overwrites the earlier entry.
                    if (!qbCustomObjects.get(i).getParentId().equalsIgnoreCase("null")) {
                        // Each kept record needs an EventAnswer value here, since toString() is
                        // called on it directly.
                        String ansStatus = qbCustomObjects.get(i).getFields().get(QBCustomObjectsUtils.EventStatus_Answer).toString();
                        String parentEventId = qbCustomObjects.get(i).getParentId();

                        myEvents.put(parentEventId, ansStatus);
                    }
                }

                // The map is handed over only after every record has been read, and only on
                // success; on error the App instance is not updated.
                App.getInstance().setMyAnsForEvents(myEvents);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("co EventStatus exp :", "" + e);
            }
        });

    }
}
