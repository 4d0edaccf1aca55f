// Stand-in for the QuickBlox Android SDK (not the real SDK): the current client's REST session token.
package com.quickblox.auth.session;

import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.stub.QBClient;

import java.util.Date;

/**
 * Wraps the current client's session token; both getters throw BaseServiceException until a
 * session exists.
 */
public class BaseService {
    private final QBClient client;

    private BaseService(QBClient client) {
        this.client = client;
    }

    public static BaseService getBaseService() {
        return new BaseService(QBClient.current());
    }

    public String getToken() throws BaseServiceException {
        if (client.getToken() == null) {
            throw new BaseServiceException("No session: create one with QBAuth.createSession first");
        }
        return client.getToken();
    }

    public Date getTokenExpirationDate() throws BaseServiceException {
        getToken();
        return client.getTokenExpirationDate();
    }
}
