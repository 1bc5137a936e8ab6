/*
 * Collects a courier application: name, a chosen courier company, company address, work number, ID
 * card number, an uploaded ID photo and a service centre point. Opening the screen requests the
 * company list. A picked photo is copied locally and uploaded, and the upload's remote file name
 * becomes mImagePath; the map screen returns the service point. submit checks the fields and sends
 * them with the current location kept in preferences. Each server call reports to its own Handler,
 * which dismisses the progress dialog and shows the failure text when the call fails.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.adapter.QueryCourierCompanyAdapter;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.CourierCompanyBean;
import com.cyvovik.apps.courier.bean.CourierCompanyResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.uploadfilebybase64.UploadResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请成为快递员
 */
public class ApplyCourierActivity extends BaseActivity {

	/**
	 * These are the request codes matched in onActivityResult; the service point code is also sent
	 * to the map screen as its ResultCode extra.
	 */
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_SERVICE_POINT = 1000;

	private ClearEditText mName;
	private ClearEditText mAddress;
	private ClearEditText mWorkNum;
	private ClearEditText mIdcard;
	private RecyclerView mRecyclerView;
	private Button mPhoto;
	private Button mServicePoint;
	private Button mSubmit;

	private QueryCourierCompanyAdapter mAdapter;
	private List<CourierCompanyBean> mCompanies;
	/**
	 * Holds the remote file name returned by a successful upload; while it is null, submit refuses
	 * to send.
	 */
	private String mImagePath;
	/**
	 * True once the map screen has returned a point, because the two coordinates alone cannot tell
	 * "not set" from a returned 0,0.
	 */
	private boolean mServiceSet;
	private double mServiceLongitude;
	private double mServiceLatitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_courier);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
		showProgressDialog();
		ServerApi.queryCourierCompany(mCompanyHandler);
	}

	@Override
	public void findViews() {
		mName = (ClearEditText) findViewById(R.id.name);
		mAddress = (ClearEditText) findViewById(R.id.company_address);
		mWorkNum = (ClearEditText) findViewById(R.id.work_num);
		mIdcard = (ClearEditText) findViewById(R.id.idcard);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mPhoto = (Button) findViewById(R.id.photo);
		mServicePoint = (Button) findViewById(R.id.service_point);
		mSubmit = (Button) findViewById(R.id.submit);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Starts with no data; mCompanyHandler hands the list over when the query returns.
		mAdapter = new QueryCourierCompanyAdapter(this, null, true);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		mServicePoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyCourierActivity.this, SetPickPositionMapActivity.class);
				intent.putExtra("title", "设置服务中心坐标");
				intent.putExtra("ResultCode", REQUEST_SERVICE_POINT);
				startActivityForResult(intent, REQUEST_SERVICE_POINT);
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String name = mName.getText().toString();
		String address = mAddress.getText().toString();
		String workNum = mWorkNum.getText().toString();
		String idcard = mIdcard.getText().toString();
		// 选中的快递公司
		String companyId = null;
		// The company is the first bean whose isStatus() is true. If the list never loaded or
		// nothing is selected, companyId stays null and the company check below fails.
		if (mCompanies != null) {
			for (CourierCompanyBean bean : mCompanies) {
				if (bean.isStatus()) {
					companyId = bean.getId();
					break;
				}
			}
		}
		// The checks run in form order and only the first missing field is reported.
		if (StringUtil.isEmpty(name)) {
			showToastMsg("请输入姓名");
		} else if (StringUtil.isEmpty(companyId)) {
			showToastMsg("请选择快递公司");
		} else if (StringUtil.isEmpty(address)) {
			showToastMsg("请输入公司地址");
		} else if (StringUtil.isEmpty(workNum)) {
			showToastMsg("请输入工号");
		} else if (StringUtil.isEmpty(idcard)) {
			showToastMsg("请输入身份证号");
		} else if (StringUtil.isEmpty(mImagePath)) {
			showToastMsg("请上传证件照片");
		} else if (!mServiceSet) {
			showToastMsg("请设置服务中心坐标");
		} else {
			// 快递员当前位置
			double latitude = Double.valueOf(PreferenceUtils.getPrefString(this, Contents.KEY_Latitude, "0"));
			// Both coordinates are stored as strings; when never saved they default to "0" and
			// parse to 0.0, and a stored value that is not a number makes Double.valueOf throw.
			double longitude = Double.valueOf(PreferenceUtils.getPrefString(this, Contents.KEY_Longitude, "0"));
			showProgressDialog();
			// Both the current point and the service point are passed longitude first, then
			// latitude.
			ServerApi.applyCourier(mHandler, MainApplication.getUserBean().getKey(), name, companyId, address,
					workNum, idcard, mImagePath, longitude, latitude, mServiceLongitude, mServiceLatitude);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the earlier photo or service point unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_SERVICE_POINT) {
			// Missing extras read as 0, but the point still counts as set.
			mServiceLongitude = data.getDoubleExtra("longitude", 0);
			mServiceLatitude = data.getDoubleExtra("latitude", 0);
			mServiceSet = true;
			mServicePoint.setText("服务中心：" + mServiceLongitude + "," + mServiceLatitude);
		} else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
			// 复制所选图片后上传
			File file = new File(Contents.IMG_PATH, "apply_" + System.currentTimeMillis() + ".jpg");
			// The picked content is copied into Contents.IMG_PATH under apply_<millis>.jpg, so
			// each pick gets a new file. If the source cannot be opened or the file cannot be
			// written, the method ends with a toast and no upload.
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at the end of the stream, which stops the loop; both streams are
				// closed by the try block either way.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToastMsg("读取图片失败");
				return;
			}
			List<File> files = new ArrayList<File>();
			files.add(file);
			showProgressDialog();
			// Only one file is sent, which matches the upload handler reading just the first
			// result.
			ServerApi.upload(mUploadHandler, files);
		}
	}

	private Handler mCompanyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				CourierCompanyResp resp = (CourierCompanyResp) msg.obj;
				if (null != resp) {
					// Only ret 200 replaces the list; any other code shows the server message and
					// keeps the current list.
					if (resp.getRet() == 200) {
						mCompanies = resp.getRows();
						mAdapter.setData(mCompanies);
						mAdapter.notifyDataSetChanged();
					} else {
						showToastMsg(resp.getMsg());
					}
				}
				break;
			case HandlerCode.FAIL:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});

	private Handler mUploadHandler = new Handler(new Handler.Callback() {

		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				List<UploadResultBean> list = (List<UploadResultBean>) msg.obj;
				if (null != list && !list.isEmpty()) {
					UploadResultBean bean = list.get(0);
					if (bean.getRet() == 200) {
						// A later successful upload overwrites the earlier path.
						mImagePath = bean.getRemoteFileName();
						mPhoto.setText("证件照片已上传");
					} else {
						showToastMsg(bean.getMsg());
					}
				}
				break;
			case HandlerCode.FAIL:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				BaseResp resp = (BaseResp) msg.obj;
				if (null != resp) {
					showToastMsg(resp.getMsg());
					// The server message is shown for any reply; only ret 200 closes the screen.
					if (resp.getRet() == 200) {
						finish();
					}
				}
				break;
			case HandlerCode.FAIL:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});
}
