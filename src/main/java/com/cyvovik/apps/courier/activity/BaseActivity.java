/*
 * Base class for the app's screens. onCreate sets the analytics scenario type and reads the
 * "backToWelcomePage" intent extra, and onResume/onPause report to the same analytics agent. It
 * also gives every screen toast helpers, a loading dialog shown and hidden through the Activity
 * dialog-id mechanism, and a shared Handler that hides that dialog and toasts FAIL or SUCCESS
 * results. finish() can launch WelcomeActivity first when the extra is "true". Subclasses
 * implement findViews and setListener and call them from their own onCreate.
 */
package com.cyvovik.apps.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import cn.seltelor.utils.LogUtil;
import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;

import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.customdialoglib.utility.waiterLayer.UILoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    public String TAG = this.getClass().getName();
    private static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Parses and re-formats with the same pattern, so loosely typed fields come back zero-padded
     * to that pattern. A ParseException is printed and the method returns null.
     */
    public static String strToDateTimestr(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = null;
        try {
            result = SIMPLE_DATE_FORMAT.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCheckDevice(false);

        // This replaces the "" from the field initializer, which runs at construction before
        // onCreate. getStringExtra returns null when the extra is absent, and finish() handles
        // that through TextUtils.isEmpty.
        mBackToWelcomePage = getIntent().getStringExtra("backToWelcomePage");
    }

    public abstract void findViews();

    public abstract void setListener();

    public void showToastMsg(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMsg(int resId) {
        // Resource ids are positive, so 0 or a negative value is taken as "no message" and nothing
        // is shown.
        if (resId > 0) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog id that onCreateDialog maps to the loading dialog. Any other id goes to the default
     * Activity behaviour.
     */
    final int PROGRESS_ID = 100;

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity calls this only on the first showDialog for an id. It caches the returned
        // dialog and reuses it for later showDialog calls.
        return PROGRESS_ID == id ? new UILoadingDialog(this) : super.onCreateDialog(id);
    }

    public void showProgressDialog() {
        try {
            showDialog(PROGRESS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            // dismissDialog throws IllegalArgumentException if this id was never shown. Catching
            // it lets callers dismiss without first checking that the dialog is up.
            dismissDialog(PROGRESS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        switch (menuId) {
        case android.R.id.home:
            // The Up arrow closes the screen through the overridden finish(). The item is still
            // passed to super, and super's result is returned.
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built during construction, so it runs on the main thread's Looper. Returning false lets the
     * message also reach Handler.handleMessage, which does nothing by default.
     */
    private Handler mCommonHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HandlerCode.FAIL:
                dismissProgressDialog();
                if (msg.obj != null) {
                    showToastMsg(msg.obj.toString());
                }
                break;
            case HandlerCode.SUCCESS:
                dismissProgressDialog();
                BaseResp resp = (BaseResp) msg.obj;
                if (resp != null) {
                    showToastMsg(resp.getMsg());
                }
                break;
            }
            return false;
        }
    });

    public Handler getCommonHandler() {
        return this.mCommonHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private String mBackToWelcomePage = "";

    @Override
    public void finish() {
        LogUtil.showPrint("finish mBackToWelcomePage:" + mBackToWelcomePage);
        // Only the text "true", in any letter case, triggers the check. A null or empty extra
        // skips it.
        if (!TextUtils.isEmpty(mBackToWelcomePage)
                && mBackToWelcomePage.equalsIgnoreCase("true")) {
            // 如果mainActivity处于销毁状态，则进入欢迎页
            boolean isActive = PreferenceUtils.getPrefBoolean(getApplication(),
                    Contents.KEY_MAIN_PAGE_IS_ACTIVE, false);
            LogUtil.showPrint("main page is active:" + isActive);
            if (!isActive) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                // NEW_TASK is added so the welcome page can start in its own task when the main
                // page is not alive.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        super.finish();
    }
}
