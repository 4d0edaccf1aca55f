/*
 * Collects the app's shared string constants: preference keys, notification setting values,
 * broadcast actions, storage folders and extensions, URI schemes, QuickBlox message property keys
 * and bodies, group notice markers, event answers and list header titles. They are compile-time
 * constants, so other classes embed the text and must be rebuilt after a change. Changing a value
 * also stops preferences already stored, tags already sent and messages already delivered from
 * matching the new text.
 */
package com.pritafen.app.util;

public final class Constants {

    // SharedPreferences keys, read and written through App.getValue / App.setValue
    public static final String authKey = "authKey";
    public static final String password = "password";
    public static final String username = "username";
    public static final String isLoggedIn = "isLoggedIn";
    public static final String qbUserId = "qbUserId";
    public static final String qbUserFullName = "qbUserFullName";
    public static final String qbUserGender = "qbUserGender";
    public static final String qbPrivateDialogNotification = "qbPrivateDialogNotification";
    public static final String qbGroupDialogNotification = "qbGroupDialogNotification";
    public static final String token = "token";
    public static final String expirationDate = "expirationDate";
    public static final String CurrentChatDialogId = "CurrentChatDialogId";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    // Notification settings: stored as pref values and sent as QuickBlox user tags
    public static final String PRIVATE_NOTIFICATION_FLAG_ON = "privateNotificationOn";
    public static final String PRIVATE_NOTIFICATION_FLAG_OFF = "privateNotificationOff";
    public static final String GROUP_NOTIFICATION_FLAG_ON = "groupNotificationOn";
    public static final String GROUP_NOTIFICATION_FLAG_OFF = "groupNotificationOff";

    // Local broadcast actions.
    public static final String BR_INTENT_IS_TYPING_PRIVATE = "IsTypingPrivate";
    public static final String BR_INTENT_PRESENCE_STATUS = "PresenceStatus";
    public static final String BR_INTENT_REFRESH_PRIVATE = "RefreshChatList";
    public static final String REGISTRATION_COMPLETE = "RegistrationComplete";

    // getDir(MAIN_DIR) is the "app_PritafenDir" folder the chat screens build paths on
    public static final String MAIN_DIR = "PritafenDir";
    /**
     * Subfolders under the main dir; an image, for example, lands under app_PritafenDir/Image with
     * a .jpg extension.
     */
    public static final String FOLDER_IMAGES = "Image";
    public static final String FOLDER_VIDEOS = "Video";
    public static final String FOLDER_AUDIOS = "Audio";
    // Also the QBAttachment types of document attachments
    public static final String FOLDER_PDF = "pdf";
    public static final String FOLDER_DOC = "doc";
    public static final String FOLDER_ZIP = "zip";
    public static final String FOLDER_PPT = "ppt";
    public static final String FOLDER_XLS = "xls";
    public static final String FOLDER_TEXT = "text";

    /**
     * These follow the folder order above: Image .jpg, Video .mp4, Audio .mp3, then one extension
     * for each document type.
     */
    public static final String SAVE_IMAGES_FILE_EXTENSION = ".jpg";
    public static final String SAVE_VIDEOS_FILE_EXTENSION = ".mp4";
    public static final String SAVE_AUDIOS_FILE_EXTENSION = ".mp3";
    public static final String SAVE_PDF_FILE_EXTENSION = ".pdf";
    public static final String SAVE_DOC_FILE_EXTENSION = ".doc";
    public static final String SAVE_ZIP_FILE_EXTENSION = ".zip";
    public static final String SAVE_PPT_FILE_EXTENSION = ".ppt";
    public static final String SAVE_XLS_FILE_EXTENSION = ".xls";
    public static final String SAVE_TEXT_FILE_EXTENSION = ".txt";

    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_FILE = "file";
    /**
     * Unlike the two scheme names above, this is a full content URI prefix, not a scheme.
     */
    public static final String SCHEME_CONTENT_GOOGLE = "content://com.google.android.apps.photos.content";

    // QBChatMessage custom property keys
    public static final String QB_COSTOM_PARAM_EVENT_ID = "event_id";
    public static final String QB_COSTOM_PARAM_EVENT_NAME = "event_name";
    public static final String QB_COSTOM_PARAM_EVENT_DATE_TIME = "event_date_time";
    public static final String QB_COSTOM_PARAM_EVENT_URL = "event_url";
    public static final String QB_COSTOM_PARAM_IS_EVENT_ATTACHED = "is_event_attached";
    public static final String QB_COSTOM_PARAM_IS_LOCATION_ATTACHED = "is_location_attached";
    /**
     * Coordinates are sent as message properties next to the location name and description keys.
     */
    public static final String QB_COSTOM_PARAM_LOCATION_LAT = "location_lat";
    public static final String QB_COSTOM_PARAM_LOCATION_LNG = "location_lng";
    public static final String QB_COSTOM_PARAM_LOCATION_NAME = "location_name";
    public static final String QB_COSTOM_PARAM_LOCATION_DESC = "location_desc";
    /**
     * Keys for the thumbnail property of an image or a video message.
     */
    public static final String QB_COSTOM_IMAGE_PARAM = "image_thumbnail";
    public static final String QB_COSTOM_VIDEO_PARAM = "video_thumbnail";

    public static final String CHAT_SHARE_EVENT_MSG_BODY = "Shared an event";
    public static final String CHAT_SHARE_LOCATION_MSG_BODY = "Shared a location";

    // Group notice body: CHAT_NOTIFY_MSG + id + CHAT_NOTIFY_MSG_ADDED_USER + name + " " + CHAT_NOTIFY_MSG_INFO + info,
    // where info may be CHAT_NOTIFY_MSG_INFO_ADD_USER / CHAT_NOTIFY_MSG_INFO_REMOVED_USER followed by
    // "id" + CHAT_NOTIFY_MSG_ADDED_USER + "name" entries separated by ",". None of these contains a
    // comma, "goyo", another of them, or the deleted-message marker "@@@+++???###&&&***".
    public static final String CHAT_NOTIFY_MSG = "{{notify}}";
    /**
     * For example, member 12 named X adding member 34 named Y gives {{notify}}12{{user}}X
     * {{info}}{{added}}34{{user}}Y. Splitting the info part on "," and then on {{user}} recovers
     * each id and name, which works only while names contain neither.
     */
    public static final String CHAT_NOTIFY_MSG_INFO = "{{info}}";
    public static final String CHAT_NOTIFY_MSG_ADDED_USER = "{{user}}";
    public static final String CHAT_NOTIFY_MSG_INFO_ADD_USER = "{{added}}";
    public static final String CHAT_NOTIFY_MSG_INFO_REMOVED_USER = "{{removed}}";

    // QuickBlox EventStatus answers
    public static final String EVENT_STATUS_ANS_GOING = "going";
    /**
     * These texts are compared with stored answers, so a changed value no longer matches answers
     * given earlier.
     */
    public static final String EVENT_STATUS_ANS_MAYBE = "maybe";
    public static final String EVENT_STATUS_ANS_NOTGOING = "notgoing";

    // Section header titles, carried in the header row's image field
    public static final String GOYO_FRNDS_HEADER = "Friends on Pritafen";
    /**
     * Stored in the header row's picture field, so a contact row is told apart from a header by
     * this text.
     */
    public static final String INVITE_FRNDS_ON_GOYO_HEADER = "Invite friends to Pritafen";

    public static final String ATTACHMENT_URL = "attachment_url";
}
