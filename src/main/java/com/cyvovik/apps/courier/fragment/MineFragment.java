/*
 * Shows the signed-in user's profile summary (name, avatar, level, score and order count) and a
 * set of rows that open other screens, sending guests to the login screen instead. findViews looks
 * up the views and attaches listeners once for each inflated root. showUserInfo redraws everything
 * from MainApplication's user in onViewCreated and again in every onResume. One static instance,
 * with its cached root view, is shared through getInstance until clearInstance resets it. The
 * order-taking switch saves its state to preferences and sends it to the server, and the replies
 * come back on mHandler as toasts.
 */
package com.cyvovik.apps.courier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seltelor.utils.LogUtil;
import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.widget.CircularImage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.activity.ApplyCourierActivity;
import com.cyvovik.apps.courier.activity.FeedbackActivity;
import com.cyvovik.apps.courier.activity.LoginActivity;
import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.PushMsgRecordActivity;
import com.cyvovik.apps.courier.activity.QueryCommentActivity;
import com.cyvovik.apps.courier.activity.SetPickPositionMapActivity;
import com.cyvovik.apps.courier.activity.SettingsActivity;
import com.cyvovik.apps.courier.activity.UserInfoActivity;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;

public class MineFragment extends Fragment {

    private View mRootView;
    private CircularImage mHeadimg;
    private TextView mUsername;
    private TextView mLevel;
    private View mKehupingjia;
    private MainActivity mAct;
    private View mWodedizhi;// 我的地址
    private View mYijianfankui;
    private RelativeLayout wodedizhi;
    private RelativeLayout wodexiaoxi;
    private RelativeLayout kuaidiyuanshenhe;// 快递员申请
    private RelativeLayout shezhifuwuzhongwuzuobiao;// 设置服务中心坐标
    private CheckBox mIsReceive;
    private TextView jifen;   // 积分
    private TextView jijianshuo;// 寄件数

    /**
     * Holds the fragment returned by getInstance, together with the mRootView it has cached.
     */
    private static MineFragment instance;

    /**
     * Receives the replies to ServerApi.setIsReceive. FAIL shows msg.obj as a toast when it is
     * present. SUCCESS shows the server message only when the response code is 200, so a SUCCESS
     * message with any other code shows nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.FAIL:
                    if (msg.obj != null) {
                        mAct.showToastMsg(msg.obj.toString());
                    }
                    break;
                case HandlerCode.SUCCESS:
                    BaseResp ret = (BaseResp) msg.obj;
                    if (ret != null && ret.getRet() == 200) {
                        mAct.showToastMsg(ret.getMsg());
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unhandled, so the Handler's own empty
            // handleMessage also runs.
            return false;
        }
    });

    /**
     * Creates the fragment lazily on the first call. Later calls return the same object, with its
     * views, until clearInstance sets it back to null.
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }

    /**
     * Drops the shared instance, with its cached views, when its MainActivity is destroyed; the
     * next MainActivity gets a new one.
     */
    public static void clearInstance() {
        instance = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.showPrint("MineFragment onCreate");
        // Cached here because mHandler shows its toasts through it. The cast throws
        // ClassCastException if the fragment is hosted by any other activity.
        mAct = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.showPrint("MineFragment onCreateView");
        // Inflates and wires the root only once. When the fragment's view is created again, the
        // same views and listeners are reused, and showUserInfo refreshes their content.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
            findViews(mRootView);
        }

        // A reused root can still be attached to the container it was shown in before. A view may
        // have only one parent, so it is detached here; otherwise adding it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills in the user data as soon as the views exist. onResume repeats this so that changes
        // made on other screens appear when the user returns.
        showUserInfo();
    }

    private void findViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) view.findViewById(R.id.titleView)).setText(R.string.mine);

        // Removes the navigation icon and adds the settings menu, whose only handled item opens
        // SettingsActivity.
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_settings);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        LogUtil.showPrint("action_settings click");
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        View userinfo_layout = view.findViewById(R.id.userinfo_layout);
        userinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to login instead of to the profile screen; the next three rows
                // follow the same pattern.
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mHeadimg = (CircularImage) view.findViewById(R.id.headimg);
        mUsername = (TextView) view.findViewById(R.id.username);
        mLevel = (TextView) view.findViewById(R.id.level);
        mKehupingjia = view.findViewById(R.id.kehupingjia);
        mKehupingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), QueryCommentActivity.class);
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        mWodedizhi = view.findViewById(R.id.wodedizhi);

        mYijianfankui = view.findViewById(R.id.yijianfankui);
        mYijianfankui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
        mWodedizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        wodedizhi = (RelativeLayout) view.findViewById(R.id.wodedizhi);
        wodexiaoxi = (RelativeLayout) view.findViewById(R.id.wodexiaoxi);
        // Opens the message record screen without checking whether the user is logged in.
        wodexiaoxi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(getActivity(), PushMsgRecordActivity.class);
                startActivity(loginIntent);
            }
        });
        kuaidiyuanshenhe = (RelativeLayout) view.findViewById(R.id.kuaidiyuanshenhe);
        kuaidiyuanshenhe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置成如果已经是认证的快递员则隐藏按钮不可见
                if (MainApplication.isLogin() && MainApplication.getUserBean().getState() == 1) {

                    // Users in state 1 have this row hidden on click, but the code below still
                    // opens ApplyCourierActivity for them on that same click. showUserInfo also
                    // hides the row for state 1.
                    kuaidiyuanshenhe.setVisibility(View.GONE);
                }
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), ApplyCourierActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        shezhifuwuzhongwuzuobiao = (RelativeLayout) view.findViewById(R.id.shezhifuwuzhongwuzuobiao);
        shezhifuwuzhongwuzuobiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only logged-in users in state 1 open the map, with a title extra and a
                // ResultCode extra of 1001. It is started with startActivity, so no result returns
                // to this fragment. Any other user has the row hidden on click.
                if (MainApplication.isLogin() && MainApplication.getUserBean().getState() == 1) {
                    Intent intent = new Intent(getActivity(), SetPickPositionMapActivity.class);
                    intent.putExtra("title", "设置服务中心坐标");
                    intent.putExtra("ResultCode", 1001);
                    startActivity(intent);
                } else {
                    shezhifuwuzhongwuzuobiao.setVisibility(View.GONE);
                }

            }
        });
        //接单开关
        mIsReceive = (CheckBox) view.findViewById(R.id.isReceive);
        // The listener is cleared first so that restoring the saved value does not trigger
        // onCheckedChanged. That would save the value again and send it to the server. When
        // nothing has been saved yet, the switch starts checked.
        mIsReceive.setOnCheckedChangeListener(null);
        mIsReceive.setChecked(PreferenceUtils.getPrefBoolean(getContext(), Contents.KEY_IS_RECEIVE, true));
        mIsReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A guest's tap still flips the box on screen, but the new state is neither saved
                // nor sent; the login screen opens instead.
                if (MainApplication.isLogin()) {
                    // The preference is written before the server reply arrives, so it keeps the
                    // new value even if the request fails.
                    PreferenceUtils.setPrefBoolean(getContext(), Contents.KEY_IS_RECEIVE, isChecked);
                    if (isChecked) {
                        // Sends 1 when the box is checked and 0 when it is cleared, together with
                        // the user's key. mHandler turns the reply into a toast.
                        ServerApi.setIsReceive(mHandler, MainApplication.isLogin() ? MainApplication.getUserBean().getKey() : "", 1);
                    } else {
                        ServerApi.setIsReceive(mHandler, MainApplication.isLogin() ? MainApplication.getUserBean().getKey() : "", 0);
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        jifen = (TextView) view.findViewById(R.id.jifen);
        jijianshuo = (TextView) view.findViewById(R.id.jijianshuo);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserInfo();
    }

    /**
     * Picks the display name in this order: real name, then username, then phone. For example, if
     * the real name is empty and the username is "abc", the screen shows "abc".
     */
    private void showUserInfo() {
        if (MainApplication.isLogin()) {
            UserBean user = MainApplication.getUserBean();
            if (!TextUtils.isEmpty(user.getTruename())) {
                mUsername.setText(user.getTruename());
            } else if (!TextUtils.isEmpty(user.getUsername())) {
                mUsername.setText(user.getUsername());
            } else {
                mUsername.setText(user.getPhone());
            }

            // Loads a remote avatar with the application's default ImageLoader options. An empty
            // value falls back to the bundled default image.
            if (!TextUtils.isEmpty(user.getHeadimg())) {
                ImageLoader.getInstance().displayImage(user.getHeadimg(), mHeadimg, MainApplication.getInstance().getDefaultOptionForImageLoader());
            } else {
                mHeadimg.setImageResource(R.drawable.ic_default);
            }

            if (!TextUtils.isEmpty(user.getLevelDesc())) {
                mLevel.setVisibility(View.VISIBLE);
                mLevel.setText(user.getLevelDesc());
            } else {
                mLevel.setVisibility(View.GONE);
            }
            // Users in state 1 get the service-centre position row and lose the application row;
            // every other state gets the reverse.
            if (user.getState() == 1) {

                kuaidiyuanshenhe.setVisibility(View.GONE);
            } else {
                kuaidiyuanshenhe.setVisibility(View.VISIBLE);
            }
            // Appending "" turns the value into a String, so a numeric score is shown as text and
            // is not read as a string resource id.
            jifen.setText(user.getScore() + "");
            jijianshuo.setText(user.getOrder_num() + "");
            if (MainApplication.getUserBean().getState() == 1) {
                shezhifuwuzhongwuzuobiao.setVisibility(View.VISIBLE);
            } else {
                shezhifuwuzhongwuzuobiao.setVisibility(View.GONE);
            }
        } else {
            // For guests this shows the fixed not-logged-in label, zero counts and the default
            // avatar, and hides both state-dependent rows.
            mUsername.setText("未登录");
            mLevel.setVisibility(View.GONE);
            mHeadimg.setImageResource(R.drawable.ic_default);
            jifen.setText("0");
            jijianshuo.setText("0");
            shezhifuwuzhongwuzuobiao.setVisibility(View.GONE);
            kuaidiyuanshenhe.setVisibility(View.GONE);
        }
    }
}
