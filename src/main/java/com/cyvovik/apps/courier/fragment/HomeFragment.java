/*
 * Home screen fragment hosted by MainActivity. A lazily created shared instance inflates its
 * layout once, reuses it across view recreations, and on each onViewCreated calls
 * ServerApi.queryHome with mHandler and the user's key when logged in. mHandler turns the returned
 * ads into image URLs for the banner or shows a failure text as a toast. Four tiles open
 * QueryOrderActivity or LoginActivity, and tapping a banner image starts the scan screen through
 * the host activity.
 */
package com.cyvovik.apps.courier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltelor.utils.LogUtil;

import com.bumptech.glide.Glide;
import com.melsanor.scancode.CommonScanActivity;
import com.melsanor.scancode.utils.Constant;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.activity.LoginActivity;
import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.QueryOrderActivity;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.Ad;
import com.cyvovik.apps.courier.bean.HomeResp;
import com.cyvovik.apps.courier.common.HandlerCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own banner adapter, loading each image into its item view, and as the delegate
 * that receives item taps.
 */
public class HomeFragment extends Fragment implements BGABanner.Delegate, BGABanner.Adapter {
    /**
     * One fragment shared by every caller of getInstance; it keeps its views and mAct until
     * clearInstance drops it.
     */
    private static HomeFragment instance;
    /**
     * Set only in onCreate; the cast requires the host to be a MainActivity, otherwise it throws
     * ClassCastException.
     */
    private MainActivity mAct;
    private View mRootView;

    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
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

    private BGABanner banner;
    private LinearLayout daiqiangdan;
    private LinearLayout zhengzaiqujian;
    private LinearLayout jiedanjilu;
    private RelativeLayout wodexiaoxi;
    private LinearLayout daiqujian;

    LinearLayoutManager layoutManager;

    /**
     * Registers this fragment as adapter and delegate, then hands both lists to the banner; the
     * handler builds them with one entry per ad, so they always match in size.
     */
    private void loadData(List<String> imgs, List<String> tips) {
        banner.setAdapter(this);
        banner.setDelegate(this);
        banner.setData(imgs, tips);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.showPrint("HomeFragment onCreate");

        mAct = (MainActivity) getActivity();
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; queryHome is given this
     * handler, and the replies are dispatched here by their what code.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.SUCCESS:
                    resp = (HomeResp) msg.obj;
                    if (resp != null) {
                        LogUtil.showPrint("handleMessage:" + resp.getRet());
                        List<String> adList = new ArrayList<>();
                        List<String> tipsList = new ArrayList<>();
                        for (Ad ad : resp.getAds()) {
                            adList.add(ad.getPic());
                            // One space per image keeps tips the same length as the URLs; for
                            // example, three ads give three URLs and three one-space tips.
                            tipsList.add(" ");
                        }
                        // With no ads the banner is left unchanged, so images from an earlier load
                        // stay on screen.
                        if (adList.size() > 0) {
                            loadData(adList, tipsList);
                        }
                    }
                    break;
                case HandlerCode.FAIL:
                    // A failure message with no object shows nothing; otherwise the object's
                    // toString becomes the toast text.
                    if (msg.obj != null) {
                        mAct.showToastMsg(msg.obj.toString());
                    }
                    break;

            }
            return false;
        }
    });

    /**
     * When logged out, an empty string is passed instead of the user's key.
     */
    private void loadData() {
        String key = "";
        if (MainApplication.isLogin()) {
            key = MainApplication.getUserBean().getKey();
        }
        ServerApi.queryHome(mHandler, key);
    }

    private HomeResp resp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.showPrint("HomeFragment onCreateView");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, container, false);
            findViews(mRootView);
        }
        // The cached root may still be attached to the container of a previous view; detaching it
        // first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so each return to this fragment fetches home data again
        // even though the views are reused.
        loadData();
    }

    private void findViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar title is blanked so only titleView shows the home text, and the navigation
        // icon is removed.
        toolbar.setTitle("");
        TextView titleView = (TextView) view.findViewById(R.id.titleView);
        titleView.setText(R.string.home);

        toolbar.setNavigationIcon(null);
        daiqiangdan = (LinearLayout) view.findViewById(R.id.daiqiangdan);
        zhengzaiqujian = (LinearLayout) view.findViewById(R.id.zhengzaiqujian);
        jiedanjilu = (LinearLayout) view.findViewById(R.id.jiedanjilu);
        banner = (BGABanner) view.findViewById(R.id.banner_main_accordion);

        // Each tile checks the login at tap time: logged in opens QueryOrderActivity with a
        // titleName and a queryType (this tile 1, daiqujian 2, zhengzaiqujian 3, jiedanjilu 4);
        // logged out opens LoginActivity.
        daiqiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
                    intent.putExtra("titleName", "待抢单");
                    intent.putExtra("queryType", 1);
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        daiqujian = (LinearLayout) view.findViewById(R.id.daiqujian);
        daiqujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
                    intent.putExtra("queryType", 2);
                    intent.putExtra("titleName", "待取件");
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        zhengzaiqujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
                    intent.putExtra("queryType", 3);
                    intent.putExtra("titleName", "正在取件");
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        jiedanjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
                    intent.putExtra("titleName", "接单记录");
                    intent.putExtra("queryType", 4);
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // Loads the banner model into the item view with the same holder image as placeholder and
        // error image; item views must be ImageViews or the cast throws.
        Glide.with(mAct)
                .load(model)
                .placeholder(R.mipmap.holder)
                .error(R.mipmap.holder)
                .into((ImageView) view);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        // Every banner tap, whatever its model or position, opens the scanner in ALL_MODE; because
        // mAct starts it, the result for request code 100 goes to MainActivity's onActivityResult,
        // not to this fragment.
        Intent intent = new Intent(mAct, CommonScanActivity.class);
        intent.putExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_ALL_MODE);
        mAct.startActivityForResult(intent, 100);
    }


}
