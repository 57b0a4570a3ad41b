/*
 * Wraps one private SharedPreferences file behind typed static getters and setters, with one fixed
 * key per value plus one key per news item for its read flag. Strings read as null when never
 * written, and every setter writes through apply(), so a later read in this process sees the new
 * value at once while the disk write follows in the background. The user's id, key and secret are
 * stored apart and count as a registration only together. Two entries are derived: a timestamp of
 * the last area check, turned into an analytics label, and a whole form kept as JSON text.
 */
package uk.co.valvidor.wpdoutage.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.Gson;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;

/**
 * The app's stored settings and state, in the application's private SharedPreferences. Every
 * member is static and reads the application context, so it works from any thread.
 */
public class AppPreferences {

    /**
     * Renaming this file name or any key below leaves values saved under the old name unread; they
     * are not moved across.
     */
    private static final String PREFS_NAME = "wpd_outage_prefs";

    private static final String KEY_POSTCODE_UUID = "postcodeUUID";
    private static final String KEY_SYNC_LOCATIONS = "syncLocations";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_KEY = "userKey";
    private static final String KEY_USER_SECRET = "userSecret";
    private static final String KEY_USER_FIRST_NAME = "userFirstName";
    private static final String KEY_USER_LAST_NAME = "userLastName";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_LAST_SENT_TOKEN = "lastSentToken";
    private static final String KEY_LAST_VERSION_CODE = "lastVersionCode";
    private static final String KEY_FIRST_INSTALL = "firstInstall";
    private static final String KEY_NEWS_ITEM_READ = "newsItemRead_";
    private static final String KEY_LAST_USED_CHECK_AREA = "lastUsedCheckArea";
    private static final String KEY_PRIORITY_SERVICE_FORM = "priorityServiceFormRecord";

    /** A report sent within this time of the last area check counts as following that check. */
    private static final long CHECK_AREA_TRACKING_WINDOW_MS = 60 * 60 * 1000;

    /**
     * Looked up on every call through the static context that OutagesApplication.onCreate sets, so
     * calling any member before that has run fails with a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return OutagesApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every string getter returns null for a key never written or since removed.
     */
    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * A null value removes the key instead of storing text, so the next read gives null again.
     */
    private static void putString(String key, @Nullable String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The message that Hasher signs; app and server share it as a setting. */
    public static String getProtoHash() {
        return OutagesApplication.getContext().getString(R.string.proto_hash);
    }

    public static String getPostcodeUUID() {
        return getString(KEY_POSTCODE_UUID);
    }

    public static void setPostcodeUUID(String uuid) {
        putString(KEY_POSTCODE_UUID, uuid);
    }

    public static boolean getSyncLocations() {
        return prefs().getBoolean(KEY_SYNC_LOCATIONS, false);
    }

    public static void setSyncLocations(boolean syncLocations) {
        prefs().edit().putBoolean(KEY_SYNC_LOCATIONS, syncLocations).apply();
    }

    /**
     * Counts as registered only when id, key and secret are all present and non-empty; one missing
     * or empty value reads as not registered.
     */
    public static boolean hasUserRegistered() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserKey())
                && !TextUtils.isEmpty(getUserSecret());
    }

    public static String getUserId() {
        return getString(KEY_USER_ID);
    }

    public static void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static String getUserKey() {
        return getString(KEY_USER_KEY);
    }

    public static void setUserKey(String userKey) {
        putString(KEY_USER_KEY, userKey);
    }

    public static String getUserSecret() {
        return getString(KEY_USER_SECRET);
    }

    public static void setUserSecret(String userSecret) {
        putString(KEY_USER_SECRET, userSecret);
    }

    public static String getUserFirstName() {
        return getString(KEY_USER_FIRST_NAME);
    }

    public static void setUserFirstName(String firstName) {
        putString(KEY_USER_FIRST_NAME, firstName);
    }

    public static String getUserLastName() {
        return getString(KEY_USER_LAST_NAME);
    }

    public static void setUserLastName(String lastName) {
        putString(KEY_USER_LAST_NAME, lastName);
    }

    public static String getFcmToken() {
        return getString(KEY_FCM_TOKEN);
    }

    public static void setFcmToken(@Nullable String token) {
        putString(KEY_FCM_TOKEN, token);
    }

    public static String getLastSentToken() {
        return getString(KEY_LAST_SENT_TOKEN);
    }

    public static void setLastSentToken(String token) {
        putString(KEY_LAST_SENT_TOKEN, token);
    }

    /**
     * 0 until a version code has been saved.
     */
    public static int getLastVersionCode() {
        return prefs().getInt(KEY_LAST_VERSION_CODE, 0);
    }

    public static void setLastVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_LAST_VERSION_CODE, versionCode).apply();
    }

    /**
     * True until setFirstInstall(false) is called, which includes a new or cleared preferences
     * file.
     */
    public static boolean isFirstInstall() {
        return prefs().getBoolean(KEY_FIRST_INSTALL, true);
    }

    public static void setFirstInstall(boolean firstInstall) {
        prefs().edit().putBoolean(KEY_FIRST_INSTALL, firstInstall).apply();
    }

    /** A news item has no id, so its headline and creation time name it. */
    private static String newsItemKey(NewsItem item) {
        // Example: a headline whose hashCode is 42 with a creation time of 1000 ms gives
        // newsItemRead_42_1000; a negative hash keeps its minus sign. Two items with the same
        // headline and creation time share one read flag, and both headline and date must be
        // non-null.
        return KEY_NEWS_ITEM_READ + item.getHeadline().hashCode() + "_" + item.getDateCreated().getTime();
    }

    public static boolean isNewsItemRead(NewsItem item) {
        return prefs().getBoolean(newsItemKey(item), false);
    }

    public static void setNewsItemRead(NewsItem item) {
        prefs().edit().putBoolean(newsItemKey(item), true).apply();
    }

    public static void setLastUsedCheckArea() {
        // Stores the current wall-clock time, which getReportSubmittedTrackerLabel measures
        // against.
        prefs().edit().putLong(KEY_LAST_USED_CHECK_AREA, System.currentTimeMillis()).apply();
    }

    /** The analytics label of a sent report: whether the user checked the area map shortly before. */
    @StringRes
    public static int getReportSubmittedTrackerLabel() {
        // The window is 60 × 60 × 1000 = 3,600,000 ms. A check 10 minutes ago leaves 600,000 ms,
        // under the window, so the after-check label. With no check stored, the default 0 makes
        // the difference the whole current time, far over the window, so the without-check label.
        long lastCheck = prefs().getLong(KEY_LAST_USED_CHECK_AREA, 0);
        return System.currentTimeMillis() - lastCheck < CHECK_AREA_TRACKING_WINDOW_MS
                ? R.string.label_report_after_check_area : R.string.label_report_without_check_area;
    }

    @Nullable
    public static PriorityServicesForm getPriorityServiceFormRecord() {
        String json = getString(KEY_PRIORITY_SERVICE_FORM);
        // Gson fills fields by name from the stored JSON; a key missing from it leaves that field
        // null, or false for the stair lift flag.
        return json == null ? null : new Gson().fromJson(json, PriorityServicesForm.class);
    }

    public static void setPriorityServiceFormRecord(@Nullable PriorityServicesForm form) {
        // Passing null clears the record, because a null string removes the key.
        putString(KEY_PRIORITY_SERVICE_FORM, form == null ? null : new Gson().toJson(form));
    }
}
