// Stand-in for Firebase's InstanceIdResult (the result of FirebaseInstanceId.getInstanceId()), not the real library.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
