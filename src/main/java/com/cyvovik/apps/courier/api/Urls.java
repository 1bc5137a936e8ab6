/*
 * Holds endpoint addresses as constants made by appending relative paths to two bases, HOST for
 * the courier API and COMMON for the feedback and city-data service. Both bases are read from
 * system properties once, when the class initialises, so setting a property later leaves the built
 * strings unchanged.
 */
package com.cyvovik.apps.courier.api;

public class Urls {
    // Read from the system property courier.host, today's address by default.
    public static final String HOST=System.getProperty("courier.host", "http://203.0.113.10/express-api/");
    /**
     * Paths are appended with no separator, so a base must end in a slash: a base ending in "x"
     * instead of "x/" would turn "api/upload" into "xapi/upload".
     */
    public static final String upload=HOST+"api/upload";
    public static final String queryHome = HOST+"api/queryHome";
    public static final String getTimestamp=HOST+"api/getTimestamp";
    public static final String sendPhoneCode=HOST+"api/sendPhoneCode";
    public static final String register = HOST+"api/register";
    public static final String login=HOST+"api/login";
    public static final String logout=HOST+"api/logout";
    public static final String resetPwd=HOST+"api/resetPwd";
    public static final String changePwd=HOST+"api/changePwd";
    public static final String getUserInfo=HOST+"api/getUserInfo";
    public static final String regUserInfo=HOST+"api/regUserInfo";
    /**
     * This and the two page constants below name plain files under the base rather than api/
     * endpoints.
     */
    public static final String version_android=HOST+"version_android_courier.xml";
    public static final String queryConfig=HOST+"api/queryConfig";
    public static final String bindPushService=HOST+"api/bindPushService";
    public static final String grabOrder=HOST+"api/grabOrder";
    public static final String takeOrderBegin =HOST+ "api/takeOrderBegin";
    public static final String takeOrderEnd =HOST+ "api/takeOrderEnd";
    public static final String queryOrderDetail=HOST+"api/queryOrderDetail";
    public static final String queryOrderByCourier=HOST+"api/queryOrderByCourier";
    public static final String setIsReceive=HOST+"api/setIsReceive";
    public static final String queryCommentByCourier=HOST+"api/queryCommentByCourier";
    public static final String reportPosition=HOST+"api/reportPosition";
    public static final String applyCourier=HOST+"api/applyCourier";
    public static final String queryCourierCompany=HOST+"api/queryCourierCompany";
    public static final String alipayNotify=HOST+"api/alipayNotify";
    public static final String getUserInfoById=HOST+"api/getUserInfoById";
    public static final String setServiceCenterPoint = HOST + "api/setServiceCenterPoint";
    public static final String share = HOST + "api/share";

    public static final String USER_AGREEMENT = HOST+"user_agreement.html";
    public static final String DOWNLOADCOURIER = HOST + "download-courier.html";

    // Read from the system property courier.common, today's address by default.
    public static final String COMMON = System.getProperty("courier.common", "http://common.example:8080/CommonService/");
    /**
     * FEEDBACK and CITY_DATA_URL follow COMMON, not HOST, so overriding courier.host leaves them
     * unchanged.
     */
    public static final String FEEDBACK = COMMON + "api/feedback";
    public static final String CITY_DATA_URL=COMMON + "province_city_district_data.xml";
}
