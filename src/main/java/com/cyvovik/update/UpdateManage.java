/*
 * Runs an in-app update: checkUpdate compares a server-supplied version code with the installed
 * one and shows a prompt that cannot be dismissed with back, and accepting it opens a progress
 * dialog and queues the download on a single background thread. The worker thread writes the file
 * and posts SUCCESS, LOADING or FAILURE messages to the Handler built in the constructor, which
 * moves the progress bar, shows errors as toasts, or hands the finished file to
 * PackageUtils.installNormal. The static isDownloadRun flag is shared between the progress
 * dialog's cancel button and the read loop. In a forced update, declining, cancelling or finishing
 * the install kills the process.
 */
package com.cyvovik.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class UpdateManage {
	/** 是否继续下载 */
	private static boolean isDownloadRun = true;
	
	private Activity mActivity;
	/** 进度对话框 */
	private Dialog mDialogProgress;
	/** 进度条 */
	private ProgressBar mProgressBar;
	/** 新版本号 */
	private int mNewVersionCode;
	/** 是否强制更新 */
	private boolean mForceUp = false;
	/** 更新信息 */
	private String mUpdateMsg;
	/** 下载地址 */
	private String mDownlaodUrl;
	/** 保存地址 */
	private String mSavePath;
	
	/**
	 * One worker thread, so submitted downloads run one after another in submission order, never
	 * in parallel.
	 */
	private static ExecutorService service = Executors.newSingleThreadExecutor();
	private static Future mFuture = null;
	
	private static UpdateManage mInstance;
	private UpdateManage(){
		// Handler(Callback) binds to the Looper of the calling thread, so the first getInstance
		// call must come from a thread that has one, such as the main thread; all UI work below
		// then runs there.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// 下载成功
				case SUCCESS:
					try {
						// e.g. /data/XXX.apk
						if(mSavePath.toLowerCase().startsWith("/data/")){
							File file=new File(mSavePath);
							if(file.exists()){
								System.out.println("chmod dir and apk");
								String[] command = {"chmod","755",file.getParentFile().getAbsolutePath()};
								ProcessBuilder builder=new ProcessBuilder(command);
								builder.start().waitFor();
								String[] commandApk={"chmod","644",mSavePath};
								ProcessBuilder builderApk=new ProcessBuilder(commandApk);
								builderApk.start().waitFor();
							}							
						}
						
						PackageUtils.installNormal(mActivity, mSavePath);
						
						// 关闭对话框
						mDialogProgress.dismiss();
						
						// Only after the install has been handed off, so a forced update leaves
						// the old version unable to keep running.
						if(mForceUp){
							android.os.Process.killProcess(android.os.Process.myPid());// 结束程序
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while preparing or launching the install is reported like a
						// download failure, as a toast with the exception's class name.
						mHandler.obtainMessage(FAILURE, e.getClass().getSimpleName()).sendToTarget();
					}
					break;
				case LOADING:
					// Skips updates while the size is unknown (zero or -1); e.g. 512000 of 2048000
					// bytes gives 0.25 * 100 = 25 percent.
					if(mTotal > 0 && mCurrent > 0){
						int progress = (int)(((double)mCurrent / (double)mTotal) * 100);
						// 更新进度条
						mProgressBar.setProgress(progress);
					}					
					break;
				case FAILURE:// 下载失败				
					if(msg.obj!=null) Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * 获取该类实例
	 * */
	public static UpdateManage getInstance() {
		// Lazy and unsynchronized, so one instance is shared by every caller and its fields hold
		// the latest checkUpdate arguments.
		if (mInstance == null) {
			mInstance = new UpdateManage();
		}

		return mInstance;
	}
	
	/** 下载完成 */
	private final int SUCCESS = 100;
	/** 下载中 */
	private final int LOADING = 101;
	/** 下载失败 */
	private final int FAILURE = 102;
	private Handler mHandler = null;
	/**
	 * mTotal is the expected size passed to checkUpdate, mCurrent the bytes written so far; the
	 * worker updates mCurrent and the Handler reads it for the percentage.
	 */
	private long mTotal=0;
	private long mCurrent=0;
	/**
	 * 检测更新
	 * @param activity		上下文
	 * @param newVersionCode	新版本号
	 * @param updateMsg		更新信息
	 * @param downlaodUrl	下载地址
	 * @param savePath		保存地址
	 * */
	public void checkUpdate(Activity activity,int newVersionCode,String updateMsg,
			String downlaodUrl,String savePath,int forceUpVersionCode,long total){
		mActivity = activity;
		mNewVersionCode = newVersionCode;		
		mUpdateMsg = updateMsg;
		mDownlaodUrl = downlaodUrl;
		mSavePath = savePath;
		mTotal=total;
		// A code of zero or below, or an installed code that cannot be read, ends the check
		// without calling the callback.
		if(mNewVersionCode > 0){
			// 获取当前应用版本号
			int versionCode = PackageUtils.getAppVersionCode(activity);
			if(versionCode > 0){
				// 发现新版本
				if(mNewVersionCode > versionCode) {
					// Forced when the installed version is at or below the threshold; e.g.
					// installed 5, threshold 5, new 7 is forced, while a threshold of -1 never is.
					if(forceUpVersionCode >= versionCode){
						mForceUp =  true;
					} else {
						mForceUp = false;
					}
					showUpdateMsg();
					
					// 回调
					if(UpdateHttpUtil.mCallback != null){
						UpdateHttpUtil.mCallback.onSuccess("发现新版本",true);
					}					
				} else {
					// 回调
					if(UpdateHttpUtil.mCallback != null){
						UpdateHttpUtil.mCallback.onSuccess("已是最新版本",false);
					}
				}
			}
		}
	}
	
	/**
	 * 显示更新消息
	 * */
	private void showUpdateMsg(){
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Dialog));
		
		// 设置对话框标题
		alert.setTitle("发现新版本");
		// 存放版本信息的容器
		alert.setMessage(mUpdateMsg);
		// 更新
		alert.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// 显示进度 和 下载
				showUpdateProgress();
				// 下载
				download();
			}
		});
		// 取消
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mForceUp){
					// 结束程序
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
		// With back disabled the user must pick update or cancel, so a forced update cannot be
		// bypassed.
		alert.setCancelable(false);
		alert.show();
	}
	
	/**
	 * 显示更新进度对话框 包括: 更新进度
	 * */
	private void showUpdateProgress() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Dialog));
		dialog.setTitle("更新进度");
		
		LayoutInflater.from(mActivity);
		
		mProgressBar = new ProgressBar(mActivity, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		// A range of 0 to 100 matches the percentage computed for LOADING messages.
		mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        
		dialog.setView(mProgressBar);
		// 取消进度对话框
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A cancelled download leaves its partial file; the next attempt deletes it
				// because its length differs from mTotal.
				isDownloadRun = false;
				if(mForceUp){
					// 结束程序
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
		dialog.setCancelable(false);
		
		mDialogProgress = dialog.create();
		// 显示进度对话框
		mDialogProgress.show();
	}
	
	/**
	 * 下载
	 * */
	private void download() {
		// Resetting both values first keeps an earlier cancel from stopping this download and
		// restarts the percentage at zero.
		mCurrent = 0;
		isDownloadRun = true;
		mFuture = service.submit(new Runnable() {
			@Override
			public void run() {
				saveToFile(mDownlaodUrl, mSavePath);
			}
		});
	}
	private HttpURLConnection httpUrl=null;
	public void saveToFile(String destUrl,String fileName) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;

		byte[] buf = new byte[8096];
		int size = 0;
		URL url = null;
		try {
			url = new URL(destUrl);
			httpUrl = (HttpURLConnection) url.openConnection();

			// 取得输入流
			httpUrl.connect();
			bis = new BufferedInputStream(httpUrl.getInputStream());
			
			File file=new File(fileName);
			if(file.exists()){
				long length=file.length();
				// A file already matching the expected size is installed as is; with mTotal at -1
				// no file ever matches, so it is always fetched again.
				if(length == mTotal){// 不用重复下载了，直接安装吧
					Message msg = mHandler.obtainMessage(SUCCESS);
					msg.sendToTarget();
					return;
				}else{
					file.delete();
				}
			}
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			
			fos = new FileOutputStream(fileName);
			System.out.println("正在获取链接[" + destUrl + "]的内容...\n将其保存为文件["
					+ fileName + "]");
			// The flag is tested before each read, so after a cancel no further bytes are read;
			// each buffer of up to 8096 bytes posts one LOADING message.
			while (isDownloadRun && (size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
				
				// 当前进度
				mCurrent += size;
				
				// 下载中
				Message msg = mHandler.obtainMessage(LOADING);
				msg.sendToTarget();
			}							
			
			// SUCCESS is posted only for a download that ran to end of stream, never for a
			// cancelled one.
			if(isDownloadRun){
				// 下载完成
				Message msg = mHandler.obtainMessage(SUCCESS);
				msg.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// 下载失败
			Message msg = mHandler.obtainMessage(FAILURE,e.getClass().getSimpleName());
			msg.sendToTarget();
		} finally {
			// Runs on every path, including the early return for a file already present, so the
			// stream and connection are released.
			try {
				if(fos!=null)fos.close();
				if(bis!=null)bis.close();
				if(httpUrl!=null)httpUrl.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
