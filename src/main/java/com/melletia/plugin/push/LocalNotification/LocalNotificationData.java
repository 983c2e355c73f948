/*
 * Holds the data for one scheduled local notification and converts it to and from a JSON string,
 * so it can travel as an Intent extra from the scheduling code to the broadcast receiver.
 * serialize and deserialize use the same keys, so a value written by one can be read back by the
 * other. toString wraps the serialized form under a "localPushData" key for the message sent to
 * Unity.
 */
package com.melletia.plugin.push.LocalNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationData
{
    private int mNotificationID;
    private String mIconRes;
    private String mContentTitle;
    private String mContentText;
    /**
     * Milliseconds on the wall clock, handed to AlarmManager as the RTC trigger time when the
     * alarm is scheduled.
     */
    private long mFireDateUtc;
    /**
     * Zero means fire once; any other value makes the alarm repeat at this spacing in
     * milliseconds.
     */
    private long mRepeatIntervalMs;
    private boolean mIsAdvertisement;
    private String mTag;

    public LocalNotificationData() {

    }

    /**
     * Null strings are left out rather than written as JSON null, while the number and boolean
     * fields are always written. deserialize treats a missing key as null, so a round trip keeps
     * nulls as nulls.
     */
    public String serialize() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("nid", mNotificationID);
        if ( mIconRes != null ) { object.put("iconRes", mIconRes); }
        if ( mContentTitle != null ) { object.put("title", mContentTitle); }
        if ( mContentText != null ) { object.put("text", mContentText); }
        object.put("fireDateUtc", mFireDateUtc);
        object.put("repeatInterval", mRepeatIntervalMs);
        object.put("isAdvertisement", mIsAdvertisement);
        if ( mTag != null ) { object.put("tag", mTag); }
        return object.toString();
    }


    @Override
    public String toString() {
        // Builds the wrapper by string joining, for example {"localPushData":{"nid":3,...}}. If
        // serialize throws, the inner value becomes null, so the result is still valid JSON.
        String serializedData = "{\"localPushData\":";
        try {
            serializedData += serialize();
        } catch (JSONException e) {
            serializedData += "null";
        }
        serializedData += "}";
        return serializedData;
    }

    /**
     * nid, fireDateUtc, repeatInterval and isAdvertisement are required, and any missing one
     * throws JSONException. isNull is true for a missing key as well as an explicit null, so the
     * four string fields are optional. Every argument is read before setNotificationData runs, so
     * a failed parse leaves this object unchanged.
     */
    public void deserialize(String jsonString) throws JSONException{
        JSONObject object = new JSONObject(jsonString);

        this.setNotificationData(
                    object.getInt("nid")
                , object.isNull("iconRes") ? null : object.getString("iconRes")
                , object.isNull("title") ? null : object.getString("title")
                , object.isNull("text") ? null : object.getString("text")
                , object.getLong("fireDateUtc")
                , object.getLong("repeatInterval")
                , object.getBoolean("isAdvertisement")
                , object.isNull("tag") ? null : object.getString("tag")
        );
    }

    public void setNotificationData(int nid, String iconRes, String title, String text, long fireDateUtc, long repeatIntervalMs, boolean isAdvertisement, String tag) {
        setNotificationID(nid);
        setIconRes(iconRes);
        setContentTitle(title);
        setContentText(text);
        setFireDateUtc(fireDateUtc);
        setRepeatIntervalMs(repeatIntervalMs);
        setIsAdvertisement(isAdvertisement);
        setTag(tag);
    }

    public int getNotificationID() {
        return mNotificationID;
    }

    public void setNotificationID(int mNotificationID) {
        this.mNotificationID = mNotificationID;
    }

    public String getIconRes() {
        return mIconRes;
    }

    public void setIconRes(String mIcon) {
        this.mIconRes = mIcon;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public void setContentTitle(String mContentTitle) {
        this.mContentTitle = mContentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    public void setContentText(String mContentText) {
        this.mContentText = mContentText;
    }

    public long getFireDateUtc() {
        return mFireDateUtc;
    }

    public void setFireDateUtc(long mTime) {
        this.mFireDateUtc = mTime;
    }

    public boolean getIsAdvertisement() { return mIsAdvertisement; }
    public long getRepeatIntervalMs(){ return mRepeatIntervalMs; }
    public void setRepeatIntervalMs(long value) { mRepeatIntervalMs = value; }
    public void setIsAdvertisement(boolean flag) { mIsAdvertisement = flag; }

    public String getTag() { return mTag;}
    public void setTag(String tag) {mTag = tag;}
}
