/*
 * Holds the constants the app shares: intent extra keys, shared-preference keys, local broadcast
 * names, two name markers, and the integer type codes that VaultItemsHelper gives each VaultItem.
 * Most string keys hold their own name as the value, so a sender and a reader must both use the
 * constant for the keys to match.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

public class StaticValues {
    /**
     * Item type codes run from 0 to 4 across TYPE_PICTURE, TYPE_VIDEO, TYPE_AUDIO, TYPE_FILE and
     * TYPE_FOLDER. VaultItemsHelper picks audio when the mime type contains "audio/".
     */
    public static final int TYPE_AUDIO = 2;
    public static final String GALLERY_TYPE = "GALLERY_TYPE";
    public static final String INTENT_FILE_NAME = "INTENT_FILE_NAME";
    public static final String INTENT_FILE_PATH = "INTENT_FILE_PATH";
    public static final String INTENT_FILE_TYPE = "INTENT_FILE_TYPE";
    public static final String INTENT_FOLDER_NAME = "INTENT_FOLDER_NAME";
    public static final String INTENT_OPEN_FROM_INTRUDER_ACTIVITY = "INTENT_OPEN_FROM_INTRUDER_ACTIVITY";
    public static final String INTENT_OPEN_LOCK_APPS = "INTENT_OPEN_LOCK_APPS";
    /**
     * The value ends in a space that the name lacks, so a read with a hand-typed key that leaves
     * out the space finds nothing.
     */
    public static final String INTENT_OPEN_SETTINGS_FROM_LOCK_APPS = "INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ";
    public static final String INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL = "INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL";
    public static final String INTENT_RECORD_AUDIO_OPEN_FROM_GALLERY = "INTENT_RECORD_AUDIO_OPEN_FROM_GALLERY";
    /**
     * VaultItemsHelper joins this with "intruder_" and leaves out of the listing any cache entry
     * whose absolute path contains the result.
     */
    public static final String INTRUDER_PREFIX = "0_0_0_0";
    public static final String LOCAL_BROADCAST_MANAGER_INTENT = "LOCAL_BROADCAST_MANAGER_INTENT";
    public static final String LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER = "LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER";
    /**
     * A cache entry with no mime type whose name contains this marker is listed as a folder. Its
     * shown name drops as many leading characters as the marker has.
     */
    public static final String NAME_PREFIX = "1_4_3_2";
    public static final String OPEN_INTENT = "OPEN_INTENT";
    public static final String SHARED_FACEDOWN_ACTION_CLOSE_APP = "SHARED_FACEDOWN_ACTION_CLOSE_APP";
    public static final String SHARED_PREF_ENABLE_FACEDOWN_ACTION = "SHARED_PREF_ENABLE_FACEDOWN_ACTION";
    public static final String SHARED_PREF_ENABLE_INTRUDER_SELFIE = "SHARED_PREF_ENABLE_INTRUDER_SELFIE";
    public static final String SHARED_PREF_ENABLE_UNINSTALL_PROTECTION = "SHARED_PREF_ENABLE_UNINSTALL_PROTECTION";
    public static final String SHARED_PREF_FIRST_TIME = "SHARED_PREF_FIRST_TIME";
    public static final String SHARED_PREF_FIRST_TIME_TUTORIAL = "SHARED_PREF_FIRST_TIME_TUTORIAL";
    public static final String SHARED_PREF_HAS_NEW_INTRUDER_PICTURES = "SHARED_PREF_HAS_NEW_INTRUDER_PICTURES";
    public static final String SHARED_PREF_MINI_APP_PASSWORD = "SHARED_PREF_MINI_APP_PASSWORD";
    public static final String SHARED_PREF_PASSWORD_HOUR = "SHARED_PREF_PASSWORD_HOUR";
    public static final String SHARED_PREF_PASSWORD_MIN = "SHARED_PREF_PASSWORD_MIN";
    public static final String SHARED_PREF_PATTERN = "SHARED_PREF_PATTERN";
    public static final String SHARED_PREF_SECURITY_QUESTION = "SHARED_PREF_SECURITY_QUESTION";
    public static final String SHARED_PREF_SECURITY_QUESTION_ANSWER = "SHARED_PREF_SECURITY_QUESTION_ANSWER";
    public static final String SHARED_PREF_SELECTED_APP_TO_OPEN = "SHARED_PREF_SELECTED_APP_TO_OPEN";
    /**
     * TYPE_FILE is the fallback for any mime type that is not image, video or audio. TYPE_FOLDER
     * is given only to marked entries that have no mime type.
     */
    public static final int TYPE_FILE = 3;
    public static final int TYPE_FOLDER = 4;
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;
}
