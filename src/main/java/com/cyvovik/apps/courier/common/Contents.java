/*
 * Shared constants for the app: database name and version, root folder name, path and channel
 * settings, validation regexes and string keys. The path fields start as empty strings and, being
 * non-final statics, can be reassigned at runtime by any code, so readers get whatever value was
 * last stored.
 */
package com.cyvovik.apps.courier.common;

public class Contents {
    public final static String DB_NAME = "db_express";
    public final static int DB_VERSION = 1;

    public final static String ROOT_NAME = "Courier";
    public static String ROOT_PATH = "";
    public static String CRASH_PATH = "";
    public static String IMG_PATH = "";
    public static String CACHE_PATH = "";
    public static String CACHE_PATH_IMG = "";
    // 渠道
    public static String CHANNEL = "cyvovik";
    public static String CLIENT_TYPE = "android";

    public static String EMAIL_REGEX = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
    public static String PASSWORD_REGEX = "[0-9,a-z,A-Z]{6,16}";

    public static String CITY_DATA_FILE_NAME = "qikecncommoncitydata";

    public final static String KEY_AUTO_LOGIN = "key_auto_login";
    public final static String KEY_USERNAME = "key_username";
    public final static String KEY_PWD = "key_pwd";
    public final static String KEY_IS_RECEIVE = "key_is_receive";
    public final static String KEY_IS_PUSH = "key_is_push";
    public static String KEY_Latitude = "Latitude";
    public static String KEY_Longitude = "Longitude";
    public final static String CONFIG_CACHE_NAME = "config_cache";
    public final static String KEY_MAIN_PAGE_IS_ACTIVE = "key_main_page_is_active";

}
