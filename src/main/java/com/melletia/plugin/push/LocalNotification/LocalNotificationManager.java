/*
 * Schedules and cancels local notifications through AlarmManager, and keeps the set of pending
 * notification ids saved in the activity's SharedPreferences. It is a lazily created singleton,
 * and setActivity must be called first, because scheduling, cancelling and saving all use the
 * stored activity. Adding saves the id and then sets an alarm whose PendingIntent targets
 * LocalNotificationReceiver, with the id as request code. Removing cancels the alarm under the
 * same request code and drops the id. The receiver calls back into this class to remove one-shot
 * notifications after they fire.
 */
package com.melletia.plugin.push.LocalNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melletia.plugin.base.Logger;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

public class LocalNotificationManager {

    /**
     * Key for the string set of ids in the activity's private preferences.
     */
    private static final String prefDataKey = "_MELLETIA_notificationIds";

    // region singleton

    Activity mActivity;
    /**
     * Ids of notifications scheduled and not yet removed, kept as a mirror of the saved string
     * set.
     */
    HashSet<Integer> mNotificationIds;

    // private constructor
    private LocalNotificationManager() {
        // Prevent form the reflection api.
        if (LocalNotificationManagerLoader.INSTANCE != null) {
            // While the holder class is first building INSTANCE, the field is still null, so only
            // that first construction gets past this check; a later reflective call throws.
            throw new IllegalStateException("Already instantiated");
        }

        // Do all the initializing over here.
        mNotificationIds = new HashSet<Integer>();
    }

    public static LocalNotificationManager getInstance() {
        return LocalNotificationManagerLoader.INSTANCE;
    }

    /**
     * The JVM runs this nested class's initializer only on the first getInstance call, and class
     * initialization is thread-safe, so the instance is created once without locking.
     */
    private static class LocalNotificationManagerLoader {
        private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();
    }

    public void setActivity(Activity activity)
    {
        this.mActivity = activity;
        // Loaded ids are added to those already in memory, so calling setActivity again merges the
        // two sets rather than replacing one with the other.
        loadNotificationIds();
    }

    // endregion


    //region add, remove, contains

    public void addLocalNotification(LocalNotificationData notificationData)
    {
        mNotificationIds.add(notificationData.getNotificationID());
        // The id is saved before the alarm is set, so the saved set also lists notifications whose
        // alarm setup did not finish.
        saveNotificationIds();

        addAlarm(notificationData);
    }

    public void removeLocalNotification(int notificationID) {
        if (mActivity == null) return;

        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);

        // CAREFUL, the requestCodes (ids) must match those used to create the notification
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, notificationID, intent, 0);

        if (pendingIntent != null ) {

            // Remove the notification from AlarmManager
            AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }

        // Removing an id that is not in the set has no effect, but the set is still saved again.
        mNotificationIds.remove(notificationID);
        saveNotificationIds();
    }

    public void removeAllLocalNotification()
    {

        // removeLocalNotification changes mNotificationIds, so iterating the live set would throw
        // ConcurrentModificationException; looping over a copy avoids this.
        HashSet<Integer> copiedSet = new HashSet<Integer>(mNotificationIds);

        Iterator<Integer> itr = copiedSet.iterator();
        while(itr.hasNext()){
            Integer key = itr.next();
            removeLocalNotification(key);
        }
    }

    public boolean hasNotificationId(int notificationID)
    {
        return mNotificationIds.contains(notificationID);
    }
    //endregion

    // region add alarm

    private void addAlarm(LocalNotificationData notificationData) {
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("nid", notificationData.getNotificationID());
        // The receiver reads these two extras to decide whether to drop the id after the alarm
        // fires; repeat is true exactly when the interval is non-zero.
        intent.putExtra("repeat", notificationData.getRepeatIntervalMs() != 0);

        try {
            intent.putExtra("jsonObject", notificationData.serialize());
        } catch (JSONException e) {
            e.printStackTrace();

            Logger.e("OvenSDK", "Failed to create a local notification data.");
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this id, so rescheduling an id
        // makes the alarm carry the new extras.
        PendingIntent sender = PendingIntent.getBroadcast(mActivity, notificationData.getNotificationID(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Logger.d("Add Alarm", "Current time : "+calendar.getTimeInMillis());
        Logger.d("Add Alarm", "Log time     : "+notificationData.getFireDateUtc()+": InterMills:"+notificationData.getRepeatIntervalMs());
        //alarm... set
        if(notificationData.getRepeatIntervalMs() == 0) {
            am.set(AlarmManager.RTC, notificationData.getFireDateUtc(), sender);
            Logger.d("Add Alarm", "Set Alarm");
            Logger.d("Add Alarm", "Text : " + notificationData.getContentText());
        }

        else
            am.setRepeating(AlarmManager.RTC, notificationData.getFireDateUtc(), notificationData.getRepeatIntervalMs(), sender);
    }

    // endregion

    public Activity getMainActivity() { return mActivity; }

    // region shared preference

    private void loadNotificationIds() {
        SharedPreferences sharedPref = getMainActivity().getPreferences(Context.MODE_PRIVATE);

        // Load saved data from shared preference
        Set<String> proxySet = sharedPref.getStringSet(prefDataKey, null);

        if(proxySet != null) {
            // convert string set to integer hash set
            Iterator<String> itr = proxySet.iterator();
            while(itr.hasNext()) {
                // Integer.valueOf throws NumberFormatException on a stored string that is not a
                // number.
                mNotificationIds.add(Integer.valueOf((itr.next())));
            }
        }
    }

    private void saveNotificationIds() {
        SharedPreferences sharedPref = getMainActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // set notification ids to string set
        Set<String> proxySet = new HashSet<String>();
        Iterator<Integer> itr = mNotificationIds.iterator();
        while(itr.hasNext()) {
            proxySet.add(itr.next().toString());
        }

        // put it to shared preference
        editor.putStringSet(prefDataKey, proxySet);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    // endregion
}
