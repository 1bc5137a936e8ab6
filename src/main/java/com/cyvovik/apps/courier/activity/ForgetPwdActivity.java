/*
 * Password-reset screen driven by a phone number. "Get code" validates the phone number and calls
 * ServerApi.sendPhoneCode. When that succeeds (ret 200), mHandlerCode starts a once-a-second
 * countdown Runnable that keeps the button disabled until it reaches zero. "Save" validates the
 * phone number, the code and the matching passwords, then calls ServerApi.resetPwd. mHandler
 * closes the screen on ret 200. onDestroy removes any pending countdown tick.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.HandlerCode;

public class ForgetPwdActivity extends BaseActivity {

    private ClearEditText mPhone;
    private ClearEditText mCode;
    private ClearEditText mPwd;
    private ClearEditText mPwdConfirm;
    private Button mGetcode;
    private Button mSave;
    /**
     * mDuration is the lock length in seconds. mCountDown holds the seconds left and is 0 when the
     * button is idle.
     */
    private int mDuration = 120;// 间隔120秒
    private int mCountDown = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        findViews();
        setListener();
    }
    
    @Override
    public void findViews() {
        mPhone = (ClearEditText) findViewById(R.id.phone);
        mCode = (ClearEditText) findViewById(R.id.code);
        mPwd = (ClearEditText) findViewById(R.id.pwd);
        mPwdConfirm = (ClearEditText) findViewById(R.id.pwd_confirm);
        mGetcode = (Button) findViewById(R.id.getcode);
        mSave = (Button) findViewById(R.id.save);
    }

    @Override
    public void setListener() {
        mGetcode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    showToastMsg("请输入手机号");
                } else if ( !phone.matches("1[0-9]{10}") ) {
                    showToastMsg("请输入正确的手机号");
                } else {
                    showProgressDialog();
                    ServerApi.sendPhoneCode(mHandlerCode, phone,1);
                }
            }
        });
        
        mSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    showToastMsg("请输入手机号");
                } else if ( !phone.matches("1[0-9]{10}") ) {
                    showToastMsg("请输入正确的手机号");
                } else {
                    String phoneverifycode = mCode.getText().toString();
                    // These checks run only after the phone number is valid. Each failure shows
                    // one toast and stops, so only the first problem is reported.
                    if (StringUtil.isEmpty(phoneverifycode)) {
                        showToastMsg("请输入验证码");
                    } else {
                        String password = mPwd.getText().toString();
                        String pwdConfirm = mPwdConfirm.getText().toString();
                        if (StringUtil.isEmpty(password)) {
                            showToastMsg("请输入密码");
                        } else if ( !password.equals(pwdConfirm) ){
                            showToastMsg("密码输入不一致");
                        } else {
                            // 请求网络
                            showProgressDialog();
                            // The code field is read again here; it is the same text as
                            // phoneverifycode. Two arguments are sent as empty strings.
                            ServerApi.resetPwd(mHandler, "",password,mCode.getText().toString(), "", phone, 1);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 请求验证码回调
     */
    private Handler mHandlerCode = new Handler(new Handler.Callback() {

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
                    // A non-200 response still shows the server message, but it does not start the
                    // countdown.
                    if (resp.getRet() == 200) {
                        showToastMsg(resp.getMsg());
                        // Trace: mCountDown becomes 120. The first tick one second later shows
                        // "119秒". After 120 ticks the label shows "0秒", and the 121st tick
                        // restores the label and enables the button, about 121 seconds after
                        // success.
                        mCountDown = mDuration;
                        mGetcode.setEnabled(false);
                        mHandlerCode.postDelayed(mHandlerCountDown, 1000);
                    } else {
                        showToastMsg(resp.getMsg());
                    }
                }
                break;
            }
            return false;
        }
    });
    /**
     * 计时器
     */
    private Runnable mHandlerCountDown = new Runnable() {
        @Override
        public void run() {
            // Reaching zero re-enables the button and stops the loop. Each other tick decrements
            // and reposts itself every second until onDestroy removes it.
            if (mCountDown <= 0) {
                mGetcode.setText("获取验证码");
                mGetcode.setEnabled(true);
                mHandlerCode.removeCallbacks(this);
            } else {
                mCountDown--;
                mGetcode.setText(mCountDown + "秒");
                mGetcode.setEnabled(false);
                mHandlerCode.postDelayed(this, 1000);
            }
        }
    };
    
    /**
     * 重置密码回调
     */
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
            case HandlerCode.SUCCESS:
                dismissProgressDialog();
                // The null check on msg.obj comes before the cast, so an empty SUCCESS message
                // only hides the dialog.
                if (msg.obj != null) {
                    BaseResp resp = (BaseResp) msg.obj;
                    showToastMsg(resp.getMsg());
                    if (resp.getRet() == 200) {
                        finish();
                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a posted tick would keep running and touch the button after the screen is
        // destroyed.
        mHandlerCode.removeCallbacks(mHandlerCountDown);
    }
}
