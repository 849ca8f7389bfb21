/*
 * Holds the credentials and identity of one device user: the primary user from SharedInstance or a
 * checker user loaded from the database. Which source is used depends on the device ID given to
 * the constructor, and the explicit-credential constructors run that lookup first and then
 * overwrite the ID, password and name. Equality and hash code depend only on deviceId.
 */
package com.almezo.objects;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

public class UserContext {
    private String deviceId;
    private String password;
    private String userName;
    private boolean authenticated;
    /**
     * Only the primary-context paths reset this to false, so checker users, unknown IDs and a null
     * ID all stay secondary.
     */
    private boolean isSecondary = true;
    private String PIN;


    public UserContext() {
        //Primary context
        this.deviceId = SharedInstance.getDeviceID();
        this.password = SharedInstance.getPassword();
        this.userName = SharedInstance.getUserName();
        this.authenticated = false;
        this.isSecondary = false;
    }


    public UserContext(String devID) {
        if (devID == null){
            // With a null ID every field stays null or false apart from isSecondary.
            return;
        }
        if (devID.equals(SharedInstance.getDeviceID())) {
            //Primary context
            this.deviceId = devID;
            this.password = SharedInstance.getPassword();
            this.userName = SharedInstance.getUserName();
            this.authenticated = false;
            this.isSecondary = false;

        } else if (Tools.isCheckerUser(devID)) {
            //Secondary context for checker user
            String queryString = "SELECT checkerUser.*, PIN FROM checkerUser" +
                    " LEFT JOIN checkerPIN ON checkerPIN.deviceID = checkerUser.deviceID" +
                    " WHERE checkerUser.deviceID = ?";
            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(queryString, new String[] { devID }));
            cursor.moveToFirst();

            // No matching row leaves deviceId, password, userName and PIN null.
            if (cursor.getCount() > 0) {
                this.deviceId = cursor.getString(cursor.getColumnIndex("deviceID"));
                this.password = cursor.getString(cursor.getColumnIndex("password"));
                // The stored user name is passed through SharedInstance.decodeString before use;
                // password and PIN are kept as read.
                this.userName = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("userName")));
                this.PIN = cursor.getString(cursor.getColumnIndex("PIN"));
            }

            cursor.close();
        }
    }

    public UserContext(String devID, String password) {
        this(devID,password,null);
    }

    public UserContext(String devID, String password, String userName) {
        // The lookup still runs, so PIN and isSecondary come from it, but the ID, password and
        // name given here win; the two-argument form therefore sets userName to null even for the
        // primary device.
        this(devID);
        this.deviceId = devID;
        this.password = password;
        this.userName = userName;
        this.authenticated = false;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized boolean isAutheticated() {
        return authenticated;
    }

    public synchronized boolean isSecondary() {
        return isSecondary;
    }

    public synchronized  String getPIN() {
        return PIN;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized void setPIN(String pin) {
        this.PIN = pin;
    }

    public synchronized void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int hashCode() {
        // Equals 527 plus the deviceId hash, or 527 when deviceId is null, matching equals, which
        // treats two null IDs as equal.
        return 17 * 31 + (this.deviceId == null ? 0 : this.deviceId.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserContext) {
            UserContext that = (UserContext) obj;
            if (this.deviceId == null && that.deviceId == null) {
                return true;
            } else {
                // A null deviceId never equals a non-null one, in either direction.
                return (this.deviceId != null && this.deviceId.equals(that.deviceId));
            }
        } else {
            return super.equals(obj);
        }
    }
}
