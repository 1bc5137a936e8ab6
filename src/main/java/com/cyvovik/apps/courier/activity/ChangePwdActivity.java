/*
 * Change-password screen. The OK button checks the inputs in order and, when all of them pass,
 * shows the loading dialog and calls ServerApi.changePwd with mHandler as the callback. mHandler
 * hides the dialog and toasts the result. On ret 200 it saves the new password to preferences and
 * closes the screen.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;

import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseActivity {

    private ClearEditText oldPwd;
    private ClearEditText newPwd;
    private ClearEditText confirmPwd;
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();
        setListener();
    }

    @Override
    public void findViews() {
        oldPwd = (ClearEditText) findViewById(R.id.oldPwd);
        newPwd = (ClearEditText) findViewById(R.id.newPwd);
        confirmPwd = (ClearEditText) findViewById(R.id.confirmPwd);
        okBtn = (Button) findViewById(R.id.okBtn);
    }

    @Override
    public void setListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a toast. The order is: old password empty,
                // new password empty, new password not matching PASSWORD_REGEX, confirmation
                // different from the new password.
                if ( StringUtil.isEmpty(oldPwd.getText().toString()) ) {
                    showToastMsg("请输入旧密码");
                } else if ( StringUtil.isEmpty(newPwd.getText().toString()) ) {
                    showToastMsg("请输入新密码");
                } else if (!Pattern.matches(Contents.PASSWORD_REGEX, newPwd.getText().toString())) {
                    showToastMsg("密码只能为6-16位字母、数字或组合");
                } else if ( !confirmPwd.getText().toString().equals(newPwd.getText().toString()) ) {
                    showToastMsg("请确认密码，密码输入不一致！");
                } else {
                    showProgressDialog();
                    // The user key is sent only when logged in, otherwise "". The confirmation
                    // text is sent as the new password; it equals newPwd here because of the check
                    // above.
                    ServerApi.changePwd(mHandler, MainApplication.isLogin() ? MainApplication.getUserBean().getKey():"", oldPwd.getText().toString(),confirmPwd.getText().toString());
                }
            }
        });
    }
    
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HandlerCode.FAIL:
                dismissProgressDialog();
                if (msg.obj != null) {
                    showToastMsg(msg.obj.toString());
                }
                break;
            // Any response body's message is shown, but only ret 200 counts as a completed change.
            case HandlerCode.SUCCESS:
                dismissProgressDialog();
                BaseResp resp = (BaseResp) msg.obj;
                if (resp != null) {
                    showToastMsg(resp.getMsg());
                    if (resp.getRet() == 200) {
                        // The field text is read again when the response arrives, not at the time
                        // of the request.
                        PreferenceUtils.setPrefString(getApplication(), Contents.KEY_PWD, confirmPwd.getText().toString());
                        finish();
                    }
                }
                break;
            }
            return false;
        }
    });

}
