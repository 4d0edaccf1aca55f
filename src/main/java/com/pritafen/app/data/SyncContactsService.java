/*
 * Keeps a background service running that watches the device contacts provider and reruns the full
 * contact-to-user sync in SyncContactsWithQB on every change. The observer is registered in
 * onCreate and removed in onDestroy, so it lives exactly as long as the service instance.
 */
package com.pritafen.app.data;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

public class SyncContactsService extends Service {
    /**
     * The Handler binds to the thread that constructs the service, and onChange is delivered
     * there. Each change starts a complete sync, not a partial one.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e("Contact list changed", "" + selfChange);
            SyncContactsWithQB.syncAllConatactsWithQBUser();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SeviceContactSync", ">> started");
        // Passing true makes changes under descendant contact URIs notify the observer as well.
        this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, so contact
        // watching resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SeviceContactSync", ">> Destroy");
        this.getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
