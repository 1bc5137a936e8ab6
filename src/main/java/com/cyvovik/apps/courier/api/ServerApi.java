/*
 * Wraps each server endpoint in a static method that fills xUtils RequestParams and passes them to
 * request, which runs the call asynchronously and answers only through the caller's Handler. Every
 * answer is a Handler message: what is HandlerCode.SUCCESS with the parsed bean as obj, or
 * HandlerCode.FAIL with an error string. Two calls, queryHome and queryConfig, pass a cache file
 * name, so request first replays the stored bean and later saves each fresh non-null bean over it.
 * upload skips xUtils, runs its blocking transfer on a new thread and answers through the same
 * Handler messages.
 */
package com.cyvovik.apps.courier.api;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.seltelor.utils.AppUtil;
import cn.seltelor.utils.LogUtil;
import cn.seltelor.utils.MD5;
import cn.seltelor.utils.SIMCardUtil;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.CommentResp;
import com.cyvovik.apps.courier.bean.ConfigResp;
import com.cyvovik.apps.courier.bean.CourierCompanyResp;
import com.cyvovik.apps.courier.bean.HomeResp;
import com.cyvovik.apps.courier.bean.OrderDetailResp;
import com.cyvovik.apps.courier.bean.OrderResp;
import com.cyvovik.apps.courier.bean.ShareRespBean;
import com.cyvovik.apps.courier.bean.UserResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.ErrorMsg;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.apps.courier.utils.JsonUtil;
import com.cyvovik.uploadfilebybase64.UploadResultBean;
import com.cyvovik.uploadfilebybase64.client.ClientUplaod;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServerApi {
    /**
     * Sends one request and turns its outcome into Handler messages, so handler must be non-null
     * on every path that posts. With a non-empty cacheFileName the handler can get two SUCCESS
     * messages, the cached bean first and the fresh one later. A cancelled request posts nothing,
     * so a caller waiting for a message gets none.
     */
    public static <T> void request(final Handler handler, RequestParams params, final Class<T> responseClass, HttpMethod method, final String cacheFileName){
        //读取缓存
        if(!TextUtils.isEmpty(cacheFileName)){
            final Serializable resp= MainApplication.getInstance().readObject(cacheFileName);
            // When readObject returns null nothing is posted here, and the first answer comes from
            // the network.
            if(resp!=null){
                Message msg=handler.obtainMessage(HandlerCode.SUCCESS,resp);
                // arg1 = 1 marks this bean as replayed from cache; network results keep arg1 at 0
                // because obtainMessage(what, obj) does not set it.
                msg.arg1=1;
                msg.sendToTarget();
            }
        }
        // The cache read above never stops this call; the network request always follows.
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showPrint("result=" + result);

                try {
                    System.out.println("result="+result);
                    // Any exception from parsing, posting or caching falls into the catch below
                    // and becomes a FAIL message naming the exception class.
                    T resp = JsonUtil.fromJson(result, responseClass);
                    Message msg = handler.obtainMessage(HandlerCode.SUCCESS, resp);
                    msg.sendToTarget();

                    // Only non-null beans are written, and the cast means a cache name may only
                    // come with a responseClass that implements Serializable.
                    if (!TextUtils.isEmpty(cacheFileName)&&resp!=null) {
                        MainApplication.getInstance().saveObject((Serializable) resp, cacheFileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(HandlerCode.FAIL, ErrorMsg.EXCEPTION + e.getClass().getName());
                    msg.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.showPrint("onError");
                // HTTP status failures put the status code into the FAIL text, so a 404 gives
                // ErrorMsg.NETWORK_EXCEPTION followed by "[responseCode:404]"; any other throwable
                // sends only its class name.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();

                    Message msg = handler.obtainMessage(HandlerCode.FAIL, ErrorMsg.NETWORK_EXCEPTION + "[responseCode:" + responseCode + "]");
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage(HandlerCode.FAIL, ex.getClass().getName());
                    msg.sendToTarget();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.showPrint("onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.showPrint("onFinished");
            }
        });
    }

    /**
     * ClientUplaod.upload blocks, so it runs on a fresh thread; sendToTarget hands the result to
     * the handler's own looper thread. SUCCESS carries the list of UploadResultBean, FAIL an
     * exception-class string; there is no cache and no arg1 flag.
     */
    public static void upload(final Handler handler ,final List<File> localFiles ){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UploadResultBean> resp=ClientUplaod.upload(Urls.upload,localFiles);

                    Message msg = handler.obtainMessage(HandlerCode.SUCCESS, resp);
                    msg.sendToTarget();
                } catch (Exception e) {
                    Message msg = handler.obtainMessage(HandlerCode.FAIL, ErrorMsg.EXCEPTION + e.getClass().getName());
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * One of the two cached calls: a stored HomeResp under "queryHome" is posted first with arg1 =
     * 1.
     */
    public static void queryHome(final Handler handler,String key){
        RequestParams params=new RequestParams(Urls.queryHome);
        params.addQueryStringParameter("key",key);
        request(handler,params,HomeResp.class, HttpMethod.GET,"queryHome");
    }

    /**
     * The client clock goes as a decimal string of milliseconds, and the reply is parsed only as
     * BaseResp.
     */
    public static void getTimestamp(final Handler handler){
        RequestParams params=new RequestParams(Urls.getTimestamp);
        params.addQueryStringParameter("timestamp",""+System.currentTimeMillis());
        request(handler,params,BaseResp.class,HttpMethod.GET,null);
    }

    /**
     * type is sent as its decimal text, so 2 becomes "2".
     */
    public static void sendPhoneCode(final Handler handler,String phone,int type){
        RequestParams params=new RequestParams(Urls.sendPhoneCode);
        params.addQueryStringParameter("phone",phone);
        params.addQueryStringParameter("type", "" + type);
        request(handler,params,BaseResp.class,HttpMethod.POST,null);
    }

    public static void register(final Handler handler,String phone,String pwd,String phoneverifycode,String channel){
        RequestParams params=new RequestParams(Urls.register);
        params.addQueryStringParameter("phone",phone);
        // pwd travels as a body parameter without hashing, while every other field goes in the
        // query string.
        params.addBodyParameter("pwd",pwd);
        params.addQueryStringParameter("phoneverifycode",phoneverifycode);
        params.addQueryStringParameter("channel",channel);
        request(handler,params,BaseResp.class, HttpMethod.POST,null);
    }

    /**
     * The password is hashed twice with the timestamp as salt: for pwd "abc" and timestamp "123"
     * the body holds MD5.Md5(MD5.Md5("abc") + "123"). The same timestamp string is also sent as a
     * query parameter, so caller and request must use one value for both.
     */
    public static void login(final Handler handler,String phone,String username,String pwd,int type,String timestamp){
        RequestParams params=new RequestParams(Urls.login);
        params.addQueryStringParameter("phone",phone);
        params.addQueryStringParameter("username",username);
        params.addBodyParameter("pwd",MD5.Md5(MD5.Md5(pwd)+timestamp));
        params.addQueryStringParameter("type", "" + type);

        params.addQueryStringParameter("timestamp", timestamp);

        // Device and build fields are read at call time from the application context and Build,
        // and go along with the credentials.
        params.addQueryStringParameter("deviceid", SIMCardUtil.getDeviceId(MainApplication.getInstance()));
        params.addQueryStringParameter("imsi", SIMCardUtil.getImsi(MainApplication.getInstance()));
        params.addQueryStringParameter("clienttype", Contents.CLIENT_TYPE);
        params.addQueryStringParameter("phonebrand", Build.BRAND);
        params.addQueryStringParameter("phonemodel", Build.MODEL);
        params.addQueryStringParameter("osversion",""+Build.VERSION.SDK_INT);
        params.addQueryStringParameter("appversion", "" + AppUtil.getVersionCode(MainApplication.getInstance()));

        request(handler,params,UserResp.class,HttpMethod.POST,null);
    }

    public static void logout(final Handler handler,String key){
        RequestParams params=new RequestParams(Urls.logout);
        params.addQueryStringParameter("key",key);
        request(handler,params,BaseResp.class, HttpMethod.GET,null);
    }

    /**
     * newpwd is sent as given, in the body; the other fields go in the query string.
     */
    public static void resetPwd(final Handler handler,String key,String newpwd,String code,String email,String phone,int type){
        RequestParams params=new RequestParams(Urls.resetPwd);
        params.addQueryStringParameter("key",key);
        params.addBodyParameter("newpwd",newpwd);
        params.addQueryStringParameter("code",code);
        params.addQueryStringParameter("email",email);
        params.addQueryStringParameter("phone",phone);
        params.addQueryStringParameter("type",""+type);
        request(handler,params,BaseResp.class, HttpMethod.POST,null);
    }

    /**
     * oldpwd goes as a single MD5.Md5 hash, whereas newpwd is sent as passed in; both are body
     * parameters.
     */
    public static void changePwd(final Handler handler,String key,String oldpwd,String newpwd){
        RequestParams params=new RequestParams(Urls.changePwd);
        params.addQueryStringParameter("key",key);
        params.addBodyParameter("oldpwd",MD5.Md5(oldpwd));
        params.addBodyParameter("newpwd",newpwd);
        request(handler,params,BaseResp.class, HttpMethod.POST,null);
    }

    public static void getUserInfo(final Handler handler,String key){
        RequestParams params=new RequestParams(Urls.getUserInfo);
        params.addQueryStringParameter("key",key);
        request(handler, params, UserResp.class, HttpMethod.GET, null);
    }

    /**
     * age is converted with "" + age, so 30 is sent as "30"; the other fields are passed through
     * unchanged.
     */
    public static void regUserInfo(final Handler handler,String key,String username,String qq,String truename,String headimg,String intro,String sex,int age,String job){
        RequestParams params=new RequestParams(Urls.regUserInfo);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("username",username);
        params.addQueryStringParameter("qq",qq);
        params.addQueryStringParameter("truename",truename);
        params.addQueryStringParameter("headimg",headimg);
        params.addQueryStringParameter("intro",intro);
        params.addQueryStringParameter("sex",sex);
        params.addQueryStringParameter("age", "" + age);
        params.addQueryStringParameter("job", job);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    /**
     * Goes to the COMMON base through Urls.FEEDBACK, not HOST, and sends no key; it adds the
     * package name and application name to the device fields used by login.
     */
    public static void feedback(final Handler handler,String content,String contact_info){
        RequestParams params=new RequestParams(Urls.FEEDBACK);
        params.addQueryStringParameter("content",content);
        params.addQueryStringParameter("contact_info",contact_info);

        params.addQueryStringParameter("deviceid", SIMCardUtil.getDeviceId(MainApplication.getInstance()));
        params.addQueryStringParameter("clienttype", Contents.CLIENT_TYPE);
        params.addQueryStringParameter("phonebrand", Build.BRAND);
        params.addQueryStringParameter("phonemodel", Build.MODEL);
        params.addQueryStringParameter("osversion", "" + Build.VERSION.SDK_INT);
        params.addQueryStringParameter("appversion", "" + AppUtil.getVersionCode(MainApplication.getInstance()));

        params.addQueryStringParameter("app_package",MainApplication.getInstance().getPackageName());
        params.addQueryStringParameter("app_name", AppUtil.getApplicationName(MainApplication.getInstance()));

        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    /**
     * The second cached call: a stored ConfigResp under Contents.CONFIG_CACHE_NAME is posted
     * before the network result.
     */
    public static void queryConfig(final Handler handler){
        RequestParams params=new RequestParams(Urls.queryConfig);
        request(handler, params, ConfigResp.class, HttpMethod.GET, Contents.CONFIG_CACHE_NAME);
    }

    public static void bindPushService(final Handler handler,String key,String pushuserid,String pushchannelid){
        RequestParams params=new RequestParams(Urls.bindPushService);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("pushuserid",pushuserid);
        params.addQueryStringParameter("pushchannelid", pushchannelid);
        params.addQueryStringParameter("clienttype", Contents.CLIENT_TYPE);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void grabOrder(final Handler handler,String key,String orderid){
        RequestParams params=new RequestParams(Urls.grabOrder);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("orderid",orderid);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void takeOrderBegin(final Handler handler,String key,String orderid){
        RequestParams params=new RequestParams(Urls.takeOrderBegin);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("orderid",orderid);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void takeOrderEnd(final Handler handler,String key,String orderid,String courier_num,String num_pickup){
        RequestParams params=new RequestParams(Urls.takeOrderEnd);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("orderid",orderid);
        params.addQueryStringParameter("num_pickup",num_pickup);
        params.addQueryStringParameter("courier_num",courier_num);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void queryOrderDetail(final Handler handler,String key,String orderid){
        RequestParams params=new RequestParams(Urls.queryOrderDetail);
        params.addQueryStringParameter("orderid",orderid);
        params.addQueryStringParameter("key",key);
        request(handler, params, OrderDetailResp.class, HttpMethod.POST, null);
    }

    /**
     * queryType and page are sent as decimal text; the reply is parsed as OrderResp.
     */
    public static void queryOrderByCourier(final Handler handler,String key,int queryType,int page){
        RequestParams params=new RequestParams(Urls.queryOrderByCourier);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("queryType",""+queryType);
        params.addQueryStringParameter("page",""+page);
        request(handler, params, OrderResp.class, HttpMethod.POST, null);
    }

    public static void setIsReceive(final Handler handler,String key,int is_receive){
        RequestParams params=new RequestParams(Urls.setIsReceive);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("is_receive", "" + is_receive);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void queryCommentByCourier(final Handler handler,String key,int page){
        RequestParams params=new RequestParams(Urls.queryCommentByCourier);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("page",""+page);
        request(handler, params, CommentResp.class, HttpMethod.POST, null);
    }

    /**
     * Coordinates use Double.toString through string concatenation, so 116.4 becomes "116.4",
     * while a value below 0.001 in size comes out in E notation, such as 1.0E-4.
     */
    public static void reportPosition(final Handler handler,String key,double longitude,double latitude){
        RequestParams params=new RequestParams(Urls.reportPosition);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("longitude", "" + longitude);
        params.addQueryStringParameter("latitude",""+latitude);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    public static void setServiceCenterPoint(final Handler handler,String key,double service_longitude,double service_latitude){
        RequestParams params=new RequestParams(Urls.setServiceCenterPoint);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("service_longitude", "" + service_longitude);
        params.addQueryStringParameter("service_latitude", "" + service_latitude);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    /**
     * Two coordinate pairs are sent, the courier's own and the service centre's, each formatted
     * with Double.toString like reportPosition.
     */
    public static void applyCourier(final Handler handler,String key,String name,String company_id,String company_address,String work_num,String idcard,String image_path
            ,double courier_longitude,double courier_latitude,double service_longitude,double service_latitude){
        RequestParams params=new RequestParams(Urls.applyCourier);
        params.addQueryStringParameter("key",key);
        params.addQueryStringParameter("name",name);
        params.addQueryStringParameter("company_id",company_id);
        params.addQueryStringParameter("company_address", company_address);
        params.addQueryStringParameter("work_num",work_num);
        params.addQueryStringParameter("idcard",idcard);
        params.addQueryStringParameter("image_path",image_path);
        params.addQueryStringParameter("courier_longitude",""+courier_longitude);
        params.addQueryStringParameter("courier_latitude", "" + courier_latitude);
        params.addQueryStringParameter("service_longitude",""+service_longitude);
        params.addQueryStringParameter("service_latitude",""+service_latitude);
        request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    /**
     * Takes no parameters and no cache; the reply is parsed as CourierCompanyResp.
     */
    public static void queryCourierCompany(final Handler handler){
        RequestParams params=new RequestParams(Urls.queryCourierCompany);
        request(handler, params, CourierCompanyResp.class, HttpMethod.GET, null);
    }

    /**
     * Needs only the key; the reply is parsed as ShareRespBean rather than BaseResp.
     */
    public static void share(final Handler handler,String key){
        RequestParams params=new RequestParams(Urls.share);
        params.addQueryStringParameter("key",key);
        request(handler, params, ShareRespBean.class, HttpMethod.POST, null);
    }

}
