/*
 * Sharing helpers built on the Umeng social SDK. shareToFriend registers a completion listener and
 * sets up Weixin, Weixin moments, SMS and email handlers and content on one shared controller,
 * then opens the share panel. When a post completes with status 200 and a user is logged in, it
 * reports the share through ServerApi.share, and the reply arrives at mHandler. mHandler shows a
 * toast on the last activity given and stores the returned score on the user. shareTextBySystem
 * instead passes plain text to the system chooser.
 */
package com.cyvovik.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.trinea.android.common.util.ToastUtils;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.ShareRespBean;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {
	/**
	 * One controller for the whole process, so content, image and platforms set by an earlier call
	 * remain until a later call overwrites them.
	 */
	final static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	final static String appId = "YOUR_WEIXIN_APP_ID";
	final static String appSecret = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * The last activity passed to shareToFriend, also used by mHandler for toasts.
	 */
	private static Activity mAct;

	/**
	 * Created when the class loads, so it is bound to the Looper of the thread that first uses
	 * ShareUtil.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == HandlerCode.SUCCESS) {
					try {
						ShareRespBean resp = (ShareRespBean) msg.obj;
						// Only ret 200 shows the message and updates the score; other ret values
						// produce no feedback.
						if (resp.getRet() == 200) {
							if (null != mAct) {
								ToastUtils.show(mAct, resp.getMsg());
							}
							if (MainApplication.isLogin()) {
								MainApplication.getUserBean()
										.setScore(resp.getScore());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == HandlerCode.FAIL) {
					// FAIL shows obj as text, but only when both the activity and obj are present.
					if (null != mAct && null != msg.obj) {
						ToastUtils.show(mAct, msg.obj.toString());
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	});

	/**
	 * 分享到微信、微信朋友圈等平台
	 * 
	 * @param act
	 *            发起Activity
	 * @param bitmap
	 *            分享图片，可为空
	 */
	public static void shareToFriend(Activity act, Bitmap bitmap) {
		mAct = act;
		// The listener unregisters itself on its first onComplete, whatever the status, so it
		// reports to the server at most once.
		mController.registerListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				System.out.println("shareBBSBean onStart");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				System.out.println("shareBBSBean onComplete");
				mController.unregisterListener(this);
				// ServerApi.share receives mHandler, so its reply is handled by the callback
				// above.
				if (stCode == 200 && MainApplication.isLogin()) {
					ServerApi.share(mHandler, MainApplication.getUserBean().getKey());
				}
			}

		});

		// The title is shared as a heading, while the content also carries the download link as
		// plain text.
		String title = "您的好友推荐您安装"
				+ mAct.getResources().getString(R.string.app_name);
		String content = "您的好友推荐您安装"
				+ mAct.getResources().getString(R.string.app_name) + ",下载地址："
				+ mAct.getResources().getString(R.string.download_url_app);
		String targetUrl = mAct.getResources().getString(
				R.string.download_url_app);

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mAct, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mAct, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// With a bitmap, the title, link and image go into per-platform content objects. Without
		// one, the title and link are set on the two handlers, and the plain text content is used.
		if (bitmap != null) {
			// for 微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage(new UMImage(mAct, bitmap));
			mController.setShareMedia(weixinContent);

			// 设置朋友圈分享的内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareImage(new UMImage(mAct, bitmap));
			circleMedia.setTargetUrl(targetUrl);
			mController.setShareMedia(circleMedia);
		} else {
			wxHandler.setTargetUrl(mAct.getResources().getString(
					R.string.download_url_app));
			wxHandler.setTitle(title);

			wxCircleHandler.setTargetUrl(targetUrl);
			wxCircleHandler.setTitle(title);

			mController.setShareContent(content);
		}

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		if (bitmap != null) {
			// The bitmap is also set on the controller itself, besides the Weixin content objects
			// above.
			mController.setShareImage(new UMImage(mAct, bitmap));
		}
		// The panel lists these four platforms in this order; the SMS and email handlers added
		// above are not part of this list.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		mController.openShare(mAct, false);
	}

	/**
	 * Uses the platform ACTION_SEND chooser, with title as both the subject and the chooser
	 * heading, and does not involve the controller.
	 */
	public static void shareTextBySystem(Activity act, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		act.startActivity(Intent.createChooser(intent, title));
	}

}
