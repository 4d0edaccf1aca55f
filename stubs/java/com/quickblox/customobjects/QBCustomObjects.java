// Stand-in for the QuickBlox Android SDK (not the real SDK): REST requests on custom objects: readable by all, changed by their owner only.
package com.quickblox.customobjects;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

import java.util.ArrayList;

public class QBCustomObjects {
    public static Performer<QBCustomObject> createObject(QBCustomObject object) {
        return new Rest<>(c -> QBServer.get().createObject(c, object));
    }

    /** Objects of the class matching every eq; user_id is the owner, _parent_id the parent. */
    public static Performer<ArrayList<QBCustomObject>> getObjects(String className, QBRequestGetBuilder builder) {
        return new Rest<>(c -> QBServer.get().getObjects(className, builder));
    }

    public static Performer<ArrayList<QBCustomObject>> getObjectsByIds(String className, StringifyArrayList<String> ids) {
        return new Rest<>(c -> QBServer.get().getObjectsByIds(className, ids));
    }

    /** Merges the object's fields into the stored one. The stand-in has no array fields, so the builder is not read. */
    public static Performer<QBCustomObject> updateObject(QBCustomObject object, QBRequestUpdateBuilder builder) {
        return updateObject(object);
    }

    public static Performer<QBCustomObject> updateObject(QBCustomObject object) {
        return new Rest<>(c -> QBServer.get().updateObject(c, object));
    }

    public static Performer<Void> deleteObject(String className, String id) {
        return new Rest<>(c -> QBServer.get().deleteObject(c, className, id));
    }
}
