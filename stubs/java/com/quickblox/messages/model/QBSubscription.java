// Stand-in for the QuickBlox Android SDK (not the real SDK): a device subscribed to push notifications.
package com.quickblox.messages.model;

public class QBSubscription {
    private final QBNotificationChannel channel;
    private QBEnvironment environment;
    private String deviceUdid;
    private String registrationID;

    public QBSubscription(QBNotificationChannel channel) {
        this.channel = channel;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    @Override
    public String toString() {
        return "QBSubscription{" + channel + ", " + environment + ", udid=" + deviceUdid + ", registrationID=" + registrationID + "}";
    }
}
