/*
 * Tracks whether an activity of the app is currently resumed. Each time an activity other than the
 * splash screen resumes while the stored login flag is set, it logs in to QuickBlox again with the
 * stored username and password. init creates one instance and registers it with the Application,
 * and getInstance returns that instance, or null before init has run. The foreground flag is set
 * only on resume and cleared only on pause.
 */
package com.pritafen.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.pritafen.app.App;
import com.pritafen.app.data.QBHelper;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {


    private static ActivityLifecycle instance;
    /**
     * Between one activity's pause and the next one's resume this reads false, so moving between
     * screens briefly looks like background.
     */
    private boolean foreground = false;

    private ActivityLifecycle() {
    }

    /**
     * Later calls do nothing, so the callbacks are registered only once for the lifetime of the
     * static field.
     */
    public static void init(Application app) {
        if (instance == null) {
            instance = new ActivityLifecycle();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static synchronized ActivityLifecycle getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return foreground;

    }

    public boolean isBackground() {
        return !foreground;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.e("app status", "ActivityCreated");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("app status", "ActivityStarted");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
        String activityName = activity.getClass().getSimpleName();
        Log.e("app status", "ActivityResumed ");
        // The check compares the simple class name, so any class named SplashScreenActivity is
        // excluded whatever its package.
        if (!activityName.equals("SplashScreenActivity")) {
            // Re-login runs on every qualifying resume, not only on return from background, and
            // its callbacks just log the outcome.
            boolean isLoggedIn = App.getInstance().getValue(Constants.isLoggedIn, Boolean.class);
            if (isLoggedIn) {
                checkUserSession();
            }

        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
        Log.e("app status", "ActivityPaused");

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.e("app status", "ActivitySaveInstanceState");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("app status", "ActivityDestroyed");
    }

    private void checkUserSession() {
        QBHelper qbHelper = QBHelper.getInstance();
        QBUser qbUser = new QBUser();
        // Credentials are read from App's stored values at the moment of each check.
        qbUser.setLogin(App.getInstance().getValue(Constants.username, String.class));
        qbUser.setPassword(App.getInstance().getValue(Constants.password, String.class));
        qbHelper.login(App.getInstance(), qbUser, new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                Log.e("onResume", "user_add relogin success");
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("onResume LoginError", e.toString());
            }
        });
    }

    /**
     * Fetches the QuickBlox user whose id is the stored qbUserId parsed as an int. It then sets
     * that user's tags to a new list holding the given status and, when stored, the gender, and
     * saves the user. Both network steps run asynchronously and only log errors.
     */
    private void updateUserOnlineOfflineTag(final String on_offStaus) {
        QBUsers.getUser(Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class))).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {

                StringifyArrayList<String> userTags = new StringifyArrayList<String>();

                userTags.add(on_offStaus);
                if (App.getInstance().getValue(Constants.qbUserGender, String.class) != null) {
                    userTags.add(App.getInstance().getValue(Constants.qbUserGender, String.class));


                }
                qbUser.setTags(userTags);

                QBUsers.updateUser(qbUser).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle bundle) {
                        Log.e("update UserStatus ", on_offStaus);

                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e("update UserStatus err :", "" + e);
                    }
                });

            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("set UserStatus on off err ", e.toString());
            }
        });

    }

}
