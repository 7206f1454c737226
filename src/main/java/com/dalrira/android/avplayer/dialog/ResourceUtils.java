/*
 * Defines integer ids for fonts, colors, icons and control drawables, plus static helpers that
 * turn those ids into resources for a Context or apply them to a TextView. Font size and color ids
 * are real resource ids; the helpers check each one against an inclusive numeric range before
 * reading Resources. Drawable ids are small numbers in 0..299. getControlsDrawable validates them
 * and then maps only 207..212 through INDEX_TO_RESID to real drawables. Theme helpers ask a system
 * binder service for a skin property string, and getScaledDensity caches one display value in a
 * static field shared by every caller.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

import java.lang.reflect.Field;

public final class ResourceUtils {

    /**
     * Every member is static, and this private constructor keeps the class from being
     * instantiated.
     */
    private ResourceUtils() {
    }

    /**
     * These are the return values of getThemeResourceStyle: 1 when the theme property reads "rigo"
     * in any letter case, and 0 for anything else, including a null reply.
     */
    public static final int THEME_RESOURCE_STYLE_COMPATIBLE = 0;
    public static final int THEME_RESOURCE_STYLE_RIGO = 1;

    /**
     * Font size ids are dimen resource ids from the generated R class, so their numeric values are
     * assigned at build time. The helpers read them through getDimension or getValue and never use
     * them as offsets.
     */
    public static final int BASIC_FONT_SIZE_A = R.dimen.mmvideo_BASIC_FONT_SIZE_A;
    public static final int BASIC_FONT_SIZE_B = R.dimen.mmvideo_BASIC_FONT_SIZE_B;
    public static final int BASIC_FONT_SIZE_C = R.dimen.mmvideo_BASIC_FONT_SIZE_C;
    public static final int BASIC_FONT_SIZE_D = R.dimen.mmvideo_BASIC_FONT_SIZE_D;

    /**
     * The letters in these names don't match the dimens they read. BASIC_FONT_SIZE_E reads the
     * FIXED_B dimen, and FIXED_D through FIXED_F read padding and button-height dimens. Callers
     * get whatever the right-hand resource holds.
     */
    public static final int BASIC_FONT_SIZE_E = R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_B;
    public static final int BASIC_FONT_SIZE_F = R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_C;

    public static final int BASIC_FONT_SIZE_FIXED_A = R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_D;
    public static final int BASIC_FONT_SIZE_FIXED_B = R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_E;
    public static final int BASIC_FONT_SIZE_FIXED_C = R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_F;
    public static final int BASIC_FONT_SIZE_FIXED_D = R.dimen.mmvideo_activity_content_panel_padding_left;
    public static final int BASIC_FONT_SIZE_FIXED_E = R.dimen.mmvideo_activity_content_panel_padding_right;
    public static final int BASIC_FONT_SIZE_FIXED_F = R.dimen.mmvideo_alert_dialog_button_min_height;

    /**
     * Color ids are color resource ids. The color helpers accept one only if its numeric value
     * lies between FONT_COLOR_ID_START and FONT_COLOR_ID_END, inclusive.
     */
    public static final int BASIC_FONT_COLOR_A = R.color.mmvideo_font_color_A;
    public static final int BASIC_FONT_COLOR_B = R.color.mmvideo_font_color_B;
    public static final int BASIC_FONT_COLOR_C = R.color.mmvideo_font_color_D;
    public static final int BASIC_FONT_COLOR_D = R.color.mmvideo_font_color_F;
    public static final int BASIC_FONT_COLOR_E = R.color.mmvideo_font_color_M;
    public static final int BASIC_FONT_COLOR_F = R.color.mmvideo_font_color_X;
    public static final int BASIC_FONT_COLOR_G = R.color.mmvideo_font_color_Z;

    public static final int BASIC_FONT_COLOR_H = R.color.mmvideo_font_color_divider;
    public static final int BASIC_FONT_COLOR_I = R.color.mmvideo_general_button_text_color;
    public static final int BASIC_FONT_COLOR_J = R.color.mmvideo_green;
    public static final int BASIC_FONT_COLOR_K = R.color.mmvideo_menu_item_text_color;
    public static final int BASIC_FONT_COLOR_L = R.color.mmvideo_player_battery_charging_color;
    public static final int BASIC_FONT_COLOR_M = R.color.mmvideo_player_battery_color;
    public static final int BASIC_FONT_COLOR_N = R.color.mmvideo_player_rate_text_color_checked;

    public static final int BASIC_FONT_COLOR_O = R.color.mmvideo_player_text_color_60;
    public static final int BASIC_FONT_COLOR_P = R.color.mmvideo_topbar_button_bg_color;
    public static final int BASIC_FONT_COLOR_Q = R.color.mmvideo_topbar_subtitle_text_color;
    public static final int BASIC_FONT_COLOR_R = R.color.mmvideo_topbar_title_text_color;

    public static final int BASIC_FONT_COLOR_S = R.color.mmvideo_transparent;
    public static final int BASIC_FONT_COLOR_T = R.color.mmvideo_unchecked_background_color;
    public static final int BASIC_FONT_COLOR_U = R.color.mripple_color;
    /**
     * These two come from the support library's R class rather than the app's, and
     * BASIC_FONT_COLOR_W also serves as the upper bound FONT_COLOR_ID_END.
     */
    public static final int BASIC_FONT_COLOR_V = android.support.v4.R.color.notification_action_color_filter;
    public static final int BASIC_FONT_COLOR_W = android.support.v4.R.color.notification_icon_bg_color;

    /**
     * The four bounds form inclusive numeric ranges over resource id values, not over the order of
     * the list above. An id that falls between two bounds passes the check even if no constant
     * here names it. A listed id whose value falls outside the span is rejected by the helpers.
     */
    public static final int FONT_SIZE_ID_START = ResourceUtils.BASIC_FONT_SIZE_A;
    public static final int FONT_SIZE_ID_END = ResourceUtils.BASIC_FONT_SIZE_FIXED_F;
    public static final int FONT_COLOR_ID_START = ResourceUtils.BASIC_FONT_COLOR_A;
    public static final int FONT_COLOR_ID_END = ResourceUtils.BASIC_FONT_COLOR_W;
    /**
     * Alias of BASIC_FONT_SIZE_F, which reads the fixed-C dimen.
     */
    public static final int FONT_SIZE_ACTIONBAR_MENU_ITEM = ResourceUtils.BASIC_FONT_SIZE_F;

    /**
     * Derived from the difference of two resource id values. It matches the number of constants
     * listed only when the generated ids run consecutively in the listed order.
     */
    public static final int NUMBER_OF_FONT_SIZE_DEFINE = (FONT_SIZE_ID_END - FONT_SIZE_ID_START) + 1;
    public static final int NUMBER_OF_FONT_COLOR_DEFINE = (FONT_COLOR_ID_END - FONT_COLOR_ID_START) + 1;

    /**
     * Action bar icon ids run from offset 0 to 46, which gives 47 ids. These are plain numbers for
     * getControlsDrawable, not resource ids.
     */
    public static final int ICON_ACTIONBAR_ID_START = 0;

    public static final int ICON_ACTIONBAR_ACCESSORY = ICON_ACTIONBAR_ID_START + 0;
    public static final int ICON_ACTIONBAR_ADD_ACCESSORY = ICON_ACTIONBAR_ID_START + 1;
    public static final int ICON_ACTIONBAR_ADD = ICON_ACTIONBAR_ID_START + 2;
    public static final int ICON_ACTIONBAR_BACKUP_BACKUP = ICON_ACTIONBAR_ID_START + 3;
    public static final int ICON_ACTIONBAR_BACKUP_LAND = ICON_ACTIONBAR_ID_START + 4;
    public static final int ICON_ACTIONBAR_BACKUP_QUIT = ICON_ACTIONBAR_ID_START + 5;
    public static final int ICON_ACTIONBAR_BACKUP_RECOVER = ICON_ACTIONBAR_ID_START + 6;
    public static final int ICON_ACTIONBAR_BATCH_OPERATION = ICON_ACTIONBAR_ID_START + 7;
    public static final int ICON_ACTIONBAR_CALENDAR_BACK_TO_DAY = ICON_ACTIONBAR_ID_START + 8;
    public static final int ICON_ACTIONBAR_CANCEL_ALL = ICON_ACTIONBAR_ID_START + 9;
    public static final int ICON_ACTIONBAR_CANCEL = ICON_ACTIONBAR_ID_START + 10;
    public static final int ICON_ACTIONBAR_CLIPBOARD = ICON_ACTIONBAR_ID_START + 11;
    public static final int ICON_ACTIONBAR_COMMENT = ICON_ACTIONBAR_ID_START + 12;
    public static final int ICON_ACTIONBAR_CONFIRM = ICON_ACTIONBAR_ID_START + 13;
    public static final int ICON_ACTIONBAR_CONTACT_BACKHOME = ICON_ACTIONBAR_ID_START + 14;
    public static final int ICON_ACTIONBAR_CONTACT_CANCEL_STORE = ICON_ACTIONBAR_ID_START + 15;
    public static final int ICON_ACTIONBAR_CONTACT_EMAIL = ICON_ACTIONBAR_ID_START + 16;
    public static final int ICON_ACTIONBAR_CONTACT_PRIVATR_SMS = ICON_ACTIONBAR_ID_START + 17;
    public static final int ICON_ACTIONBAR_CONTACT_STORE = ICON_ACTIONBAR_ID_START + 18;
    public static final int ICON_ACTIONBAR_COPY = ICON_ACTIONBAR_ID_START + 19;
    public static final int ICON_ACTIONBAR_CUT = ICON_ACTIONBAR_ID_START + 20;
    public static final int ICON_ACTIONBAR_DATA_UPGRADE = ICON_ACTIONBAR_ID_START + 21;
    public static final int ICON_ACTIONBAR_DELETE_ALL = ICON_ACTIONBAR_ID_START + 22;
    public static final int ICON_ACTIONBAR_DELETE = ICON_ACTIONBAR_ID_START + 23;
    public static final int ICON_ACTIONBAR_DIAL_ADD_COMMUNICATION_GUARDS = ICON_ACTIONBAR_ID_START + 24;
    public static final int ICON_ACTIONBAR_DIAL_RECORD = ICON_ACTIONBAR_ID_START + 25;
    public static final int ICON_ACTIONBAR_DIAL = ICON_ACTIONBAR_ID_START + 26;
    public static final int ICON_ACTIONBAR_EDIT = ICON_ACTIONBAR_ID_START + 27;
    public static final int ICON_ACTIONBAR_EMAL_DOWNLOAD_ALL = ICON_ACTIONBAR_ID_START + 28;
    public static final int ICON_ACTIONBAR_EMAIL_TO_NEXT = ICON_ACTIONBAR_ID_START + 29;
    public static final int ICON_ACTIONBAR_FILEMANAGER_LIST = ICON_ACTIONBAR_ID_START + 30;
    public static final int ICON_ACTIONBAR_FILEMANAGER_ORDER = ICON_ACTIONBAR_ID_START + 31;
    public static final int ICON_ACTIONBAR_FILEMANAGER_THUMBNAIL = ICON_ACTIONBAR_ID_START + 32;
    public static final int ICON_ACTIONBAR_MENU = ICON_ACTIONBAR_ID_START + 33;
    public static final int ICON_ACTIONBAR_MESSAGE_RECORD = ICON_ACTIONBAR_ID_START + 34;
    public static final int ICON_ACTIONBAR_MESSAGE_NOT_READ = ICON_ACTIONBAR_ID_START + 35;
    public static final int ICON_ACTIONBAR_MICROBLOG_ADD = ICON_ACTIONBAR_ID_START + 36;
    public static final int ICON_ACTIONBAR_PASTE = ICON_ACTIONBAR_ID_START + 37;
    public static final int ICON_ACTIONBAR_PICTURE_SPECIAL_EFFICIENCY = ICON_ACTIONBAR_ID_START + 38;
    public static final int ICON_ACTIONBAR_REFRESH = ICON_ACTIONBAR_ID_START + 39;
    public static final int ICON_ACTIONBAR_REPLY = ICON_ACTIONBAR_ID_START + 40;
    public static final int ICON_ACTIONBAR_SEARCH = ICON_ACTIONBAR_ID_START + 41;
    public static final int ICON_ACTIONBAR_SELECT_ALL = ICON_ACTIONBAR_ID_START + 42;
    public static final int ICON_ACTIONBAR_SEND = ICON_ACTIONBAR_ID_START + 43;
    public static final int ICON_ACTIONBAR_SETTING = ICON_ACTIONBAR_ID_START + 44;
    public static final int ICON_ACTIONBAR_SHARE = ICON_ACTIONBAR_ID_START + 45;
    public static final int ICON_ACTIONBAR_TRANSPOND = ICON_ACTIONBAR_ID_START + 46;

    /**
     * Equals 46. NUMBER_OF_ACTIONBAR_ICON below works out to 47, and ICON_BOTTOMBAR_ID_START also
     * comes to 47.
     */
    public static final int ICON_ACTIONBAR_ID_END = ICON_ACTIONBAR_TRANSPOND;

    /**
     * These literal action bar ids (265 to 296, counting SELECT_FOLDER, SIDEBAR through ROUTING
     * and SELECT below) lie outside 0..46. They fall in the 262..299 extended block that
     * getControlsDrawable accepts, and they share that block with the extended drawable ids
     * defined further down.
     */
    public static final int ICON_ACTIONBAR_CLOUD_REPORT = 291;
    public static final int ICON_ACTIONBAR_CONTACT_LIST = 292;
    public static final int ICON_ACTIONBAR_NO_DISTURB = 293;

    public static final int ICON_ACTIONBAR_ADD_ATTACHMENT = 294;
    public static final int ICON_ACTIONBAR_CLEAN = 295;
    public static final int ICON_ACTIONBAR_ADD_BLACKLIST = 296;

    public static final int ICON_ACTIONBAR_SELECT_FOLDER = 286;

    public static final int ICON_ACTIONBAR_SIDEBAR = 280;
    public static final int ICON_ACTIONBAR_RECORDING = 281;
    public static final int ICON_ACTIONBAR_NO_RECORDING = 282;
    public static final int ICON_ACTIONBAR_LOCATE = 283;
    public static final int ICON_ACTIONBAR_MARK = 284;
    public static final int ICON_ACTIONBAR_NEW_FOLDER = 285;
    public static final int ICON_ACTIONBAR_ROUTING = 265;

    public static final int ICON_ACTIONBAR_SELECT = 276;

    /**
     * (46 - 0) + 1 = 47.
     */
    public static final int NUMBER_OF_ACTIONBAR_ICON = (ICON_ACTIONBAR_ID_END - ICON_ACTIONBAR_ID_START) + 1;

    /**
     * 46 + 1 = 47, so bottom bar offsets 0..45 give ids 47..92.
     */
    public static final int ICON_BOTTOMBAR_ID_START = ICON_ACTIONBAR_ID_END + 1;

    public static final int ICON_BOTTOMBAR_ADD = ICON_BOTTOMBAR_ID_START + 0;
    public static final int ICON_BOTTOMBAR_BACKUP_BACKUP = ICON_BOTTOMBAR_ID_START + 1;
    public static final int ICON_BOTTOMBAR_BACKUP_CLOUD_RECOVERY = ICON_BOTTOMBAR_ID_START + 2;
    public static final int ICON_BOTTOMBAR_BACKUP_RECOVERY = ICON_BOTTOMBAR_ID_START + 3;
    public static final int ICON_BOTTOMBAR_BACKUP_REFRESH = ICON_BOTTOMBAR_ID_START + 4;
    public static final int ICON_BOTTOMBAR_BACKUP_SETUP = ICON_BOTTOMBAR_ID_START + 5;
    public static final int ICON_BOTTOMBAR_CALENDAR_DETAIL = ICON_BOTTOMBAR_ID_START + 6;
    public static final int ICON_BOTTOMBAR_CALENDAR_REMIND_AGAIN = ICON_BOTTOMBAR_ID_START + 7;
    public static final int ICON_BOTTOMBAR_CANCEL_ALL = ICON_BOTTOMBAR_ID_START + 8;
    public static final int ICON_BOTTOMBAR_CANCEL = ICON_BOTTOMBAR_ID_START + 9;
    public static final int ICON_BOTTOMBAR_CONFIRM = ICON_BOTTOMBAR_ID_START + 10;
    public static final int ICON_BOTTOMBAR_CONTACT_BLUETOOTH = ICON_BOTTOMBAR_ID_START + 11;
    public static final int ICON_BOTTOMBAR_CONTACT_CANCEL_STORE = ICON_BOTTOMBAR_ID_START + 12;
    public static final int ICON_BOTTOMBAR_CONTACT_IMPORT = ICON_BOTTOMBAR_ID_START + 13;
    public static final int ICON_BOTTOMBAR_CONTACT_POSITION_DISH = ICON_BOTTOMBAR_ID_START + 14;
    public static final int ICON_BOTTOMBAR_CONTACT_STORE = ICON_BOTTOMBAR_ID_START + 15;
    public static final int ICON_BOTTOMBAR_COPY = ICON_BOTTOMBAR_ID_START + 16;
    public static final int ICON_BOTTOMBAR_CUT = ICON_BOTTOMBAR_ID_START + 17;
    public static final int ICON_BOTTOMBAR_DELETE_ALL = ICON_BOTTOMBAR_ID_START + 18;
    public static final int ICON_BOTTOMBAR_DELETE = ICON_BOTTOMBAR_ID_START + 19;
    public static final int ICON_BOTTOMBAR_FILEMANAGER_PACKAGE_SHARE = ICON_BOTTOMBAR_ID_START + 20;
    public static final int ICON_BOTTOMBAR_FILEMANAGER_PACKAGE = ICON_BOTTOMBAR_ID_START + 21;
    public static final int ICON_BOTTOMBAR_LOCK = ICON_BOTTOMBAR_ID_START + 22;
    public static final int ICON_BOTTOMBAR_MESSAGE_ALLREAD = ICON_BOTTOMBAR_ID_START + 23;
    public static final int ICON_BOTTOMBAR_MESSAGE_DELETE = ICON_BOTTOMBAR_ID_START + 24;
    public static final int ICON_BOTTOMBAR_MESSAGE_HIDEMAIL = ICON_BOTTOMBAR_ID_START + 25;
    public static final int ICON_BOTTOMBAR_MESSAGE_MOVE = ICON_BOTTOMBAR_ID_START + 26;
    public static final int ICON_BOTTOMBAR_MESSAGE_READ = ICON_BOTTOMBAR_ID_START + 27;
    public static final int ICON_BOTTOMBAR_MESSAGE_RESEND = ICON_BOTTOMBAR_ID_START + 28;
    public static final int ICON_BOTTOMBAR_MESSAGE_SEND = ICON_BOTTOMBAR_ID_START + 29;
    public static final int ICON_BOTTOMBAR_MESSAGE_SET_TO_COMMON = ICON_BOTTOMBAR_ID_START + 30;
    public static final int ICON_BOTTOMBAR_MESSAGE_SET_TO_GENERAL = ICON_BOTTOMBAR_ID_START + 31;
    public static final int ICON_BOTTOMBAR_MESSAGE_SET_TO_IMPORTANT = ICON_BOTTOMBAR_ID_START + 32;
    public static final int ICON_BOTTOMBAR_MESSAGE_SET_TO_PRIVATE = ICON_BOTTOMBAR_ID_START + 33;
    public static final int ICON_BOTTOMBAR_MESSAGE_SHOWMAIL = ICON_BOTTOMBAR_ID_START + 34;
    public static final int ICON_BOTTOMBAR_MORE = ICON_BOTTOMBAR_ID_START + 35;
    public static final int ICON_BOTTOMBAR_PASTE = ICON_BOTTOMBAR_ID_START + 36;
    public static final int ICON_BOTTOMBAR_REFRESH = ICON_BOTTOMBAR_ID_START + 37;
    public static final int ICON_BOTTOMBAR_REPLY_ALL = ICON_BOTTOMBAR_ID_START + 38;
    public static final int ICON_BOTTOMBAR_REPLY = ICON_BOTTOMBAR_ID_START + 39;
    public static final int ICON_BOTTOMBAR_SAVE_ELECTRICITY_OPTIMIZATION = ICON_BOTTOMBAR_ID_START + 40;
    public static final int ICON_BOTTOMBAR_SAVE_ELECTRICITY_RECOVER_DEFAULT = ICON_BOTTOMBAR_ID_START + 41;
    public static final int ICON_BOTTOMBAR_SAVE = ICON_BOTTOMBAR_ID_START + 42;
    public static final int ICON_BOTTOMBAR_SHARE = ICON_BOTTOMBAR_ID_START + 43;
    public static final int ICON_BOTTOMBAR_TRANSPOND = ICON_BOTTOMBAR_ID_START + 44;
    public static final int ICON_BOTTOMBAR_UNLOCK = ICON_BOTTOMBAR_ID_START + 45;

    /**
     * Literals 93..97 fill the bottom bar block right after ICON_BOTTOMBAR_UNLOCK (92), and
     * SMILIES at 97 marks the block's end. The literals 262, 263, 269, 287..290 and 297..299 below
     * sit in the extended block instead.
     */
    public static final int ICON_BOTTOMBAR_CAMERA = 93;
    public static final int ICON_BOTTOMBAR_COMMENT = 94;
    public static final int ICON_BOTTOMBAR_EMAIL = 95;
    public static final int ICON_BOTTOMBAR_IMAGE = 96;
    public static final int ICON_BOTTOMBAR_SMILIES = 97;
    public static final int ICON_BOTTOMBAR_EMAIL_MARK_READ = 262;
    public static final int ICON_BOTTOMBAR_EMAIL_MARK_UNREAD = 263;

    public static final int ICON_ADD_CONTACTS = 269;
    public static final int ICON_BOTTOMBAR_PHONE = 288;
    public static final int ICON_BOTTOMBAR_SMS = 289;

    public static final int ICON_BOTTOMBAR_SETTINGS = 290;
    public static final int ICON_BOTTOMBAR_ADD_BLACKLIST = 297;
    public static final int ICON_BOTTOMBAR_INTO_SAFETY_BOX = 298;
    public static final int ICON_BOTTOMBAR_OUT_SAFETY_BOX = 299;
    public static final int ICON_BOTTOMBAR_CLOCK = 287;

    /**
     * Equals 97, so NUMBER_OF_BOTTOMBAR_ICON is (97 - 47) + 1 = 51.
     */
    public static final int ICON_BOTTOMBAR_ID_END = ICON_BOTTOMBAR_SMILIES;

    public static final int NUMBER_OF_BOTTOMBAR_ICON = (ICON_BOTTOMBAR_ID_END - ICON_BOTTOMBAR_ID_START) + 1;

    // Drawable ID define
    public static final int QK_CONTROL_DRAWABLE_ID_START = 0 + (NUMBER_OF_ACTIONBAR_ICON + NUMBER_OF_BOTTOMBAR_ICON);

    /**
     * QK_CONTROL_DRAWABLE_ID_START is 0 + (47 + 51) = 98, so this id is 98 + 166 = 264. That value
     * falls in the extended block 262..299, not in the control block that ends at 241. The offsets
     * that follow give 146..181.
     */
    public static final int ACTIONBAR_LEFT_HOMEASUP_LARGE = QK_CONTROL_DRAWABLE_ID_START + 166;
    public static final int SLIDABLE_SWITCH_ON_BUTTON = QK_CONTROL_DRAWABLE_ID_START + 48;
    public static final int SLIDABLE_SWITCH_OFF_BUTTON = QK_CONTROL_DRAWABLE_ID_START + 49;
    public static final int SWITCH_BUTTON_BACKGROUND = QK_CONTROL_DRAWABLE_ID_START + 50;
    public static final int SWITCH_BUTTON_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 51;
    public static final int SWITCH_BUTTON_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 52;
    public static final int DIALOG_TITLE_CLOSE_BUTTON_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 53;
    public static final int DIALOG_TITLE_CLOSE_BUTTON_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 54;
    public static final int DIALOG_TITLE_CLOSE_BUTTON_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 55;
    public static final int DIALOG_LIST_DEFAULT_DIVIDER = QK_CONTROL_DRAWABLE_ID_START + 57;
    public static final int DIALOG_TITLE_DEFAULT_ICON = QK_CONTROL_DRAWABLE_ID_START + 56;
    public static final int CONTACT_CELL_INVALID_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 58;
    public static final int CONTACT_CELL_INVALID_NORMAL_WITHOUT_X = QK_CONTROL_DRAWABLE_ID_START + 59;
    public static final int CONTACT_CELL_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 60;
    public static final int CONTACT_CELL_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 61;
    public static final int CONTACT_CELL_NORMAL_WITHOUT_X = QK_CONTROL_DRAWABLE_ID_START + 62;
    public static final int CONTACT_CELL_PRESSED_WITHOUT_X = QK_CONTROL_DRAWABLE_ID_START + 63;
    public static final int POPUP_EDIT_DOWN_ARROW_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 64;
    public static final int POPUP_EDIT_DOWN_ARROW_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 65;
    public static final int POPUP_EDIT_UP_ARROW_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 66;
    public static final int POPUP_EDIT_UP_ARROW_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 67;
    public static final int BUTTON_BACKGROUND_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 68;
    public static final int BUTTON_BACKGROUND_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 69;
    public static final int BUTTON_BACKGROUND_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 70;
    public static final int DROPLIST_BUTTON_ARROW_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 71;
    public static final int DROPLIST_BUTTON_ARROW_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 72;
    public static final int NUMBER_PICKER_DOWN_DISABLED_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 73;
    public static final int NUMBER_PICKER_DOWN_DISABLED = QK_CONTROL_DRAWABLE_ID_START + 74;
    public static final int NUMBER_PICKER_DOWN_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 75;
    public static final int NUMBER_PICKER_DOWN_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 76;
    public static final int NUMBER_PICKER_DOWN_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 77;
    public static final int NUMBER_PICKER_SELECTION_DIVIDER = QK_CONTROL_DRAWABLE_ID_START + 78;
    public static final int NUMBER_PICKER_UP_DISABLED_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 79;
    public static final int NUMBER_PICKER_UP_DISABLED = QK_CONTROL_DRAWABLE_ID_START + 80;
    public static final int NUMBER_PICKER_UP_FOCUSED = QK_CONTROL_DRAWABLE_ID_START + 81;
    public static final int NUMBER_PICKER_UP_NORMAL = QK_CONTROL_DRAWABLE_ID_START + 82;
    public static final int NUMBER_PICKER_UP_PRESSED = QK_CONTROL_DRAWABLE_ID_START + 83;
    /**
     * 98 + 143 = 241, so NUMBER_OF_QK_CONTROL_DRAWABLE is 144 and the selector block starts at
     * 242.
     */
    public static final int QK_CONTROL_DRAWABLE_ID_END = QK_CONTROL_DRAWABLE_ID_START + 143;

    public static final int QK_CONTROL_SELECTOR_ID_START = QK_CONTROL_DRAWABLE_ID_END + 1;
    /**
     * The computed selectors take 242 and 244..247. The literal selector ids further down take 243
     * and 248..261, so each of the 20 slots up to QK_CONTROL_SELECTOR_ID_END (261) is used once.
     */
    public static final int SELECTOR_ACTIONBAR_BUTTON_BACKGROUND = QK_CONTROL_SELECTOR_ID_START + 0;
    public static final int SELECTOR_BOTTOMBAR_BUTTON_BACKGROUND = QK_CONTROL_SELECTOR_ID_START + 5;
    public static final int SELECTOR_PROGRESS_HORIZONTAL_BACKGROUND = QK_CONTROL_SELECTOR_ID_START + 2;
    public static final int SELECTOR_SEEKBAR_HORIZONTAL_BACKGROUND = QK_CONTROL_SELECTOR_ID_START + 3;
    public static final int SELECTOR_SEEKBAR_THUMB_BACKGROUND = QK_CONTROL_SELECTOR_ID_START + 4;
    public static final int QK_CONTROL_SELECTOR_ID_END = QK_CONTROL_SELECTOR_ID_START + 19;

    public static final int NUMBER_OF_QK_CONTROL_SELECTOR
            = (QK_CONTROL_SELECTOR_ID_END - QK_CONTROL_SELECTOR_ID_START) + 1;

    public static final int NUMBER_OF_QK_CONTROL_DRAWABLE
            = (QK_CONTROL_DRAWABLE_ID_END - QK_CONTROL_DRAWABLE_ID_START) + 1;

    /**
     * Literal 145 sits in the control block just below SLIDABLE_SWITCH_ON_BUTTON (146).
     */
    public static final int SLIDABLE_SWITCH_BACKGROUND = 145;

    /**
     * The literal control ids 98..144 and 182..241 fill the rest of the control block around the
     * offset-based ids 146..181.
     */
    public static final int ACTIONBAR_BACKGROUND = 98;
    public static final int ACTIONBAR_DROP_ARROW_NORMAL = 99;
    public static final int ACTIONBAR_DROP_ARROW_PRESSED = 100;
    public static final int ACTIONBAR_BUTTON_FOCUSED = 101;
    public static final int ACTIONBAR_BUTTON_PRESSED = 102;
    public static final int ACTIONBAR_BUTTON_DIVIDER = 103;
    public static final int ACTIONBAR_MENU_BACKGROUND_PRESSED = 104;
    public static final int CHECKBOX_ON = 109;
    public static final int CHECKBOX_ON_FOCUSED = 110;
    public static final int CHECKBOX_ON_PRESSED = 111;
    public static final int BOTTOMBAR_BACKGROUND = 112;
    public static final int BOTTOMBAR_BUTTON_FOCUSED = 113;
    public static final int BOTTOMBAR_BUTTON_NORMAL = 114;

    public static final int BOTTOMBAR_BUTTON_PRESSED = 115;
    public static final int LIST_ITEM_BACKGROUND_PRESSED = 117;
    public static final int LIST_ITEM_BACKGROUND_LONG_PRESSED = 118;
    public static final int LIST_ITEM_BACKGROUND_NORMAL = 119;
    public static final int LIST_ITEM_DEVIDER = 120;
    public static final int LIST_GROUP_ITEM_BACKGROUND = 121;
    public static final int LIST_ITEM_RIGHT_IMGAE = 122;
    public static final int LIST_ITEM_CHECKBOX_BACKGROUND = 123;
    public static final int LIST_ITEM_SINGLE_CHOICE_FLAG = 124;
    public static final int DRAGABLE_LISTVIEW_DRAG_BUTTON_NORMAL = 125;
    public static final int DELETABLE_LISTVIEW_DELETE_BUTTON = 126;
    public static final int FAST_SCROLL_DEFAULT_THUMB = 127;
    public static final int ROUNDED_LISTVIEW_BACKGROUND = 128;
    public static final int SEARCH_CLEAR_UP_BUTTON_FOCUSED = 129;
    public static final int SEARCH_CLEAR_UP_BUTTON_NORMAL = 130;
    public static final int SEARCH_CLEAR_UP_BUTTON_PRESSED = 131;
    public static final int SEARCH_EDIT_BACKGROUND_NORMAL = 132;
    public static final int SEARCH_EDIT_BACKGROUND_FOCUSED = 133;
    public static final int SEARCH_EDIT_BACKGROUND_PRESSED = 134;
    public static final int SEARCH_BACKGROUND = 135;
    public static final int BUTTON_GROUP_CENTER_BUTTON_NORMAL = 136;
    public static final int BUTTON_GROUP_CENTER_BUTTON_PRESSED = 137;
    public static final int BUTTON_GROUP_CENTER_BUTTON_SELECTED = 138;
    public static final int BUTTON_GROUP_LEFT_BUTTON_NORMAL = 139;
    public static final int BUTTON_GROUP_LEFT_BUTTON_PRESSED = 140;
    public static final int BUTTON_GROUP_LEFT_BUTTON_SELECTED = 141;
    public static final int BUTTON_GROUP_RIGHT_BUTTON_NORMAL = 142;
    public static final int BUTTON_GROUP_RIGHT_BUTTON_PRESSED = 143;
    public static final int BUTTON_GROUP_RIGHT_BUTTON_SELECTED = 144;
    public static final int EDITTEXT_BACKGROUND_NORMAL = 182;
    public static final int EDITTEXT_BACKGROUND_PRESSED = 183;
    public static final int EDITTEXT_BACKGROUND_FOCUSED = 184;
    public static final int EDITTEXT_BACKGROUND_DISABLED = 185;
    public static final int EDITTEXT_BACKGROUND_DISABLED_FOCUSED = 186;
    public static final int CLIPBOARD_DOWN_ARROW_NORMAL = 187;
    public static final int CLIPBOARD_DOWN_ARROW_PRESSED = 188;
    public static final int CLIPBOARD_ITEM_BACKGROUND_DISABLED = 189;
    public static final int CLIPBOARD_ITEM_BACKGROUND_NORMAL = 190;
    public static final int CLIPBOARD_ITEM_BACKGROUND_PRESSED = 191;
    public static final int CLIPBOARD_WINDOW_BACKGROUND = 192;
    public static final int FLOAT_BUTTON_NORMAL = 193;
    public static final int FLOAT_BUTTON_PRESSED = 194;
    public static final int FLOAT_MENU_ITEM_BACKGROUND_NORMAL = 195;
    public static final int FLOAT_MENU_ITEM_BACKGROUND_PRESSED = 196;
    public static final int ARROW_CENTER_DOWN_MENU_BACKGROUND = 197;
    public static final int ARROW_CENTER_UP_MENU_BACKGROUND = 198;
    public static final int ARROW_LEFT_DOWN_MENU_BACKGROUND = 199;
    public static final int ARROW_LEFT_UP_MENU_BACKGROUND = 200;
    public static final int ARROW_RIGHT_DOWN_MENU_BACKGROUND = 201;
    public static final int ARROW_RIGHT_UP_MENU_BACKGROUND = 202;
    public static final int HALF_ROUND_MENU_BACKGROUND = 203;
    public static final int TOTAL_ROUND_MENU_BACKGROUND = 204;
    public static final int MENU_LIST_ITEM_DIVIDER = 205;
    public static final int MENU_ITEM_SUBMENU_FLAG = 206;
    public static final int QIKUDROID_EDITTEXT_INPUTVIEW_BACKGROUND = 116;
    public static final int CHECKBOX_OFF = 106;
    public static final int CHECKBOX_OFF_PRESSED = 108;
    public static final int CHECKBOX_OFF_FOCUSED = 107;
    public static final int TABBAR_HORIZONTAL_DIVIDER = 105;

    /**
     * 207..212 are the only ids for which getControlsDrawable returns a drawable. Each one is
     * PROGRESSBAR_BACKGROUND plus its index in INDEX_TO_RESID, so inserting or reordering entries
     * in this run shifts which drawable each id loads.
     */
    public static final int PROGRESSBAR_BACKGROUND = 207;
    public static final int PROGRESSBAR_CLOSE_BUTTON_NORMAL = 208;
    public static final int PROGRESSBAR_CLOSE_BUTTON_PRESSED = 209;
    public static final int PROGRESS_BACKGROUND = 210;
    public static final int PROGRESS_PRIMARY_BACKGROUND = 211;
    public static final int PROGRESS_SECONDARY_BACKGROUND = 212;
    public static final int SEEKBAR_THUMB_NORMAL = 213;
    public static final int SEEKBAR_THUMB_PRESSED = 214;
    public static final int SEEKBAR_THUMB_FOCUSED = 215;
    public static final int TABBAR_TAB_DIVIDER = 216;
    public static final int TABBAR_TAB_FOCUSED = 217;
    public static final int TABBAR_TAB_NORMAL = 218;
    public static final int TABBAR_TAB_PRESSED = 219;
    public static final int TABBAR_TAB_SELECTED = 220;
    public static final int TABDIALOG_LEFT_TAB_BACKGROUND_NORMAL = 221;
    public static final int TABDIALOG_LEFT_TAB_BACKGROUND_PRESSED = 222;
    public static final int TABDIALOG_LEFT_TAB_BACKGROUND_SELECTED = 223;
    public static final int TABDIALOG_MIDDLE_TAB_BACKGROUND_NORMAL = 224;
    public static final int TABDIALOG_MIDDLE_TAB_BACKGROUND_PRESSED = 225;
    public static final int TABDIALOG_MIDDLE_TAB_BACKGROUND_SELECTED = 226;
    public static final int TABDIALOG_RIGHT_TAB_BACKGROUND_NORMAL = 227;
    public static final int TABDIALOG_RIGHT_TAB_BACKGROUND_PRESSED = 228;
    public static final int TABDIALOG_RIGHT_TAB_BACKGROUND_SELECTED = 229;
    public static final int EXPANDABLE_GROUP_COLLAPSE_NORMAL = 230;
    public static final int EXPANDABLE_GROUP_COLLAPSE_FOCUSED = 231;
    public static final int EXPANDABLE_GROUP_COLLAPSE_PRESSED = 232;
    public static final int EXPANDABLE_GROUP_EXPAND_NORMAL = 233;
    public static final int EXPANDABLE_GROUP_EXPAND_FOCUSED = 234;
    public static final int EXPANDABLE_GROUP_EXPAND_PRESSED = 235;
    public static final int RADIO_BUTTON_ON = 239;
    public static final int RADIO_BUTTON_ON_FOCUSED = 240;
    public static final int RADIO_BUTTON_ON_PRESSED = 241;
    public static final int RADIO_BUTTON_OFF = 236;
    public static final int RADIO_BUTTON_OFF_FOCUSED = 237;
    public static final int RADIO_BUTTON_OFF_PRESSED = 238;

    public static final int SELECTOR_CHECKBOX = 249;
    public static final int SELECTOR_ACTIONBAR_MENU_BACKGROUND = 248;
    public static final int SELECTOR_RADIO_BUTTON = 260;
    public static final int SELECTOR_EXPANDER_GROUP = 261;
    public static final int SELECTOR_FLOAT_BUTTON_BACKGROUND = 258;
    public static final int SELECTOR_QIKUDROID_EDITTEXT_BACKGROUND = 251;
    public static final int SELECTOR_LIST_ITEM_BACKGROUND = 253;
    public static final int SELECTOR_BUTTON_BACKGROUND = 252;
    public static final int SELECTOR_TAB_BACKGROUND = 256;
    public static final int SELECTOR_SEARCH_EDIT_BACKGROUND = 255;
    public static final int SELECTOR_SEARCH_CLEAR_BUTTON_BACKGROUND = 254;
    public static final int SELECTOR_ALERTDIALOG_BUTTON_BACKGROUND = 243;
    public static final int SELECTOR_ALERTDIALOG_TITLE_CLOSE_BUTTON_BACKGROUND = 250;
    public static final int SELECTOR_EDIT_BACKGROUND = 257;
    public static final int SELECTOR_FLOAT_MENU_ITEM_BACKGROUND = 259;

    /**
     * 261 + 1 = 262, the first id after the selector block.
     */
    private static final int QK_CONTROL_EXTEND_DRAWABLE_START = SELECTOR_EXPANDER_GROUP + 1;

    /**
     * The offsets give 278 and 279 here, then 266..268, 270..275 and 277. The other slots in
     * 262..299 are taken by the literal icon ids above and by ACTIONBAR_LEFT_HOMEASUP_LARGE (264).
     */
    public static final int ACTIONBAR_ADORNMENT_LEFT = QK_CONTROL_EXTEND_DRAWABLE_START + 16;
    public static final int ACTIONBAR_ADORNMENT_RIGHT = QK_CONTROL_EXTEND_DRAWABLE_START + 17;
    public static final int LIST_RIGHT_INDEXER_BACKGROUND = QK_CONTROL_EXTEND_DRAWABLE_START + 4;
    public static final int ICON_CLOUD_SOFETY = QK_CONTROL_EXTEND_DRAWABLE_START + 5;
    public static final int SOFETY_WATER_MARK = QK_CONTROL_EXTEND_DRAWABLE_START + 6;
    public static final int CONTACT_DEFAULT_PHOTO = QK_CONTROL_EXTEND_DRAWABLE_START + 8;
    public static final int CONTACT_ITEM_DELETE_ICON = QK_CONTROL_EXTEND_DRAWABLE_START + 9;
    public static final int CONTACT_PHOTO_COLLET = QK_CONTROL_EXTEND_DRAWABLE_START + 10;
    public static final int SEARCH_VIEW_LEFT_ARROW = QK_CONTROL_EXTEND_DRAWABLE_START + 11;
    public static final int SEARCH_VIEW_POPWND_BACKGROUND = QK_CONTROL_EXTEND_DRAWABLE_START + 12;
    public static final int SEARCH_VIEW_DEFAULT_ICON = QK_CONTROL_EXTEND_DRAWABLE_START + 13;
    public static final int LIST_GROUP_ITEM_TEXT_BACKGROUND = QK_CONTROL_EXTEND_DRAWABLE_START + 15;
    /**
     * 262 + 37 = 299, the same upper bound that getControlsDrawable hard-codes.
     */
    private static final int QK_CONTROL_EXTEND_DRAWABLE_END = QK_CONTROL_EXTEND_DRAWABLE_START + 37;

    /**
     * getControlsDrawable indexes this table with the control id minus PROGRESSBAR_BACKGROUND, so
     * the entries serve ids 207..212 in order.
     */
    private static final int[] INDEX_TO_RESID = {R.drawable.mmvideo_progressed_bg,
                                                 R.drawable.mmvideo_progressed_delete_btn_normal,
                                                 R.drawable.mmvideo_progressed_delete_btn_pressed,
                                                 R.drawable.mmvideo_progressed_background,
                                                 R.drawable.mmvideo_progressed_first,
                                                 R.drawable.mmvideo_progressed_second,
    };
    /**
     * Null until the first getScaledDensity call. After that it holds that call's result for the
     * rest of the process, whatever Context later callers pass.
     */
    private static Float scaledDensity = null;
    /**
     * 38 = (299 - 262) + 1, the size of the extended block.
     */
    private static final int NUMBER_OF_QK_CONTROL_EXTEND_DRAWABLE = 38;
    /**
     * The first string getThemeProperty writes into the request parcel, ahead of the property key.
     */
    private static final String QH_COMM_PACKAGE_NAME = "com.dalrira.android";

    /**
     * Worked example: PROGRESS_PRIMARY_BACKGROUND (211) passes the range check, gives index 211 -
     * 207 = 4 and loads mmvideo_progressed_first. ACTIONBAR_BACKGROUND (98) gives index -109 and
     * returns null. An id of 300 throws RuntimeException.
     */
    public static Drawable getControlsDrawable(final Context context, final int drawableId) {
        // A null context returns null before the range check, so an invalid id does not throw in
        // that case.
        if (context == null) {
            return null;
        }
        // The accepted ids are exactly 0 through 299, in five adjoining blocks: 0-46 action bar
        // icons, 47-97 bottom bar icons, 98-241 control drawables, 242-261 selectors and 262-299
        // extended drawables. The id minus PROGRESSBAR_BACKGROUND is used as the index into
        // INDEX_TO_RESID, and an accepted id without an entry there returns null.
        if (!((drawableId >= 0 && drawableId <= 46)
                || (drawableId >= 47 && drawableId <= 97)
                || (drawableId >= 98 && drawableId <= 241)
                || (drawableId >= 242 && drawableId <= 261)
                || (drawableId >= 262 && drawableId <= 299))) {
            // Any id outside 0..299, including a negative one, throws instead of returning null.
            throw new RuntimeException("ResourceUtils.getControlsDrawable() need a valid drawableId defined in ResourceUtils.java!");
        } else {
            final int index = drawableId - PROGRESSBAR_BACKGROUND;
            // Catches accepted ids below 207 (negative index) and above 212 (index 6 or more).
            // Without this check the array access would throw ArrayIndexOutOfBoundsException for
            // them.
            if (index < 0 || index >= INDEX_TO_RESID.length) {
                return null;
            }
            // Uses the single-argument Resources.getDrawable, which loads the drawable without
            // applying a theme.
            return context.getResources().getDrawable(INDEX_TO_RESID[index]);
        }
    }

    /**
     * Returns null both for a null context and for an id outside the color range, so callers can't
     * tell the two apart. Inside the range it returns the resource's ColorStateList; a plain color
     * resource comes back as a single-state list.
     */
    public static ColorStateList getControlsFontColorStateList(
            final Context context, final int colorId) {
        if (context == null) {
            return null;
        }
        if (!((colorId >= FONT_COLOR_ID_START)
                && (colorId <= FONT_COLOR_ID_END))) {
            return null;
        }
        return context.getResources().getColorStateList(colorId);
    }

    /**
     * Returns 0 for a null context or an out-of-range id. Because 0 is also fully transparent
     * black, a caller cannot tell failure from that color. For a selector resource, getColor
     * yields the selector's default color.
     */
    public static int getControlsFontColorValue(final Context context, final int colorId) {
        if (context == null) {
            return 0;
        }
        if (!((colorId >= FONT_COLOR_ID_START)
                && (colorId <= FONT_COLOR_ID_END))) {
            return 0;
        }
        return context.getResources().getColor(colorId);
    }

    /**
     * Returns false without touching the view when either argument is null or the id is out of
     * range, and true after applying the color. It applies one resolved color int, so any
     * state-dependent colors in the resource are not kept on the view.
     */
    public static boolean setTextColor(final Context context, final TextView textView,
            final int colorId) {
        if (context == null || textView == null) {
            return false;
        }
        if (!((colorId >= FONT_COLOR_ID_START)
                && (colorId <= FONT_COLOR_ID_END))) {
            return false;
        }
        textView.setTextColor(context.getResources().getColor(colorId));
        return true;
    }

    /**
     * Returns the dimension converted to pixels by getDimension, so an sp size already includes
     * density and font scale. A result of 0 means a null context or an out-of-range id.
     */
    public static float getControlsFontSize(final Context context, final int sizeId) {
        if (context == null) {
            return 0;
        }
        if (!((sizeId >= FONT_SIZE_ID_START)
                && (sizeId <= FONT_SIZE_ID_END))) {
            return 0;
        }
        return context.getResources().getDimension(sizeId);
    }

    /**
     * Unlike getControlsFontSize, this passes the resource's own unit and number to
     * TextView.setTextSize, so the view does the scaling to pixels.
     */
    public static boolean setTextSize(final Context context, final TextView textView,
            final int sizeId) {
        if (context == null || textView == null) {
            return false;
        }
        if (!((sizeId >= FONT_SIZE_ID_START)
                && (sizeId <= FONT_SIZE_ID_END))) {
            return false;
        }
        // Passing true for resolveRefs follows references, so a dimen that points at another dimen
        // yields the final value.
        TypedValue value = new TypedValue();
        context.getResources().getValue(sizeId, value, true);
        // Shifting by COMPLEX_UNIT_SHIFT and masking with COMPLEX_UNIT_MASK extracts the unit, for
        // example COMPLEX_UNIT_SP for "16sp", and complexToFloat gives 16.0. The int cast drops
        // any fraction, so 14.5sp is applied as 14sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_MASK & (value.data >> TypedValue.COMPLEX_UNIT_SHIFT),
                (int) TypedValue.complexToFloat(value.data));
        return true;
    }

    /**
     * Package-private. Returns null instead of throwing when resId names no drawable. A null
     * context is not checked and fails at getResources.
     */
    static Drawable getDrawableById(Context context, int resId) {
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
        }
        return drawable;
    }

    /**
     * Has no null or range checks: a missing resource throws Resources.NotFoundException, unlike
     * getDrawableById.
     */
    public static ColorStateList getColorStateListById(Context context, int resId) {
        return context.getResources().getColorStateList(resId);
    }

    /**
     * The id comes first and the context second, the reverse of the other helpers. A missing or
     * non-integer resource throws from Resources.
     */
    public static int getInt(int resId, Context context) {
        return context.getResources().getInteger(resId);
    }

    /**
     * The display is read through WindowManager only while the cache is empty. scaledDensity is
     * density times the user's font scale at that moment, so a later font-scale change isn't
     * reflected here.
     */
    public static float getScaledDensity(Context context) {
        if (scaledDensity == null) {
            final WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // The float is boxed into the static Float here and unboxed on return.
            scaledDensity = metrics.scaledDensity;
        }
        return scaledDensity;
    }

    /**
     * The context argument is not used; the result depends only on
     * getThemeProperty("theme_resource_style", "string"). A null reply goes to the compatible
     * branch, because equalsIgnoreCase called on the literal returns false for null.
     */
    public static int getThemeResourceStyle(Context context) {
        String temp = ResourceUtils.getThemeProperty("theme_resource_style", "string");
        if ("rigo".equalsIgnoreCase(temp)) {
            return THEME_RESOURCE_STYLE_RIGO;
        } else {
            return THEME_RESOURCE_STYLE_COMPATIBLE;
        }
    }

    /**
     * 使用uitechnoService，获取当前皮肤的属性值
     */
    public static String getThemeProperty(String name, String defType) {
        // Stays null when the service is absent or the transaction throws RemoteException.
        String value = null;
        // Both parcels come from the shared pool, and the finally block recycles them. That also
        // happens on the early null return when no service is registered.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(QH_COMM_PACKAGE_NAME);
            // The key joins name and type with a hyphen, for example
            // "theme_resource_style-string".
            data.writeString(name + "-" + defType);
            // getService returns null when no service is registered under that name, and the
            // method then returns null.
            IBinder b = ServiceManager.getService("uitechnoService");
            if (b == null) {
                return null;
            }
            // Sends transaction code 257 with flags 0, which waits for the reply, and reads one
            // string from the start of the reply as the result.
            b.transact(257, data, reply, 0);
            value = reply.readString();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return value;
    }

    /**
     * 使用反射找到android原生的资源ID
     *
     * @param typename    如：color
     * @param resourceKey 如：transparent（透明资源的ID，silver（银的）资源的ID）
     * @return int 原生资源的ID
     */
    public static int getAndroidInternalResId(String typename, String resourceKey) {
        try {
            // typename is appended to "com.android.internal.R$", so "color" selects the nested
            // class com.android.internal.R$color. getField finds only public fields.
            Class valueClass = Class.forName("com.android.internal.R$" + typename);
            Field reflectField = valueClass.getField(resourceKey);
            // The field is static, so the object passed to get is ignored. The boxed value is then
            // turned into an int through its string form.
            Object value = reflectField.get(valueClass);
            String id = value.toString();
            int resId = Integer.parseInt(id);
            return resId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
