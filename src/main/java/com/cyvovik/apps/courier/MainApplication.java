/*
 * Sets up app-wide services when the process starts: xUtils, storage paths, the image loader, the
 * crash handler and periodic location updates. init() writes the directory paths into the static
 * Contents fields, and the image loader and crash handler then read them, so init must run first.
 * Each location fix is saved to preferences and, when a logged-in user has a non-empty key, sent
 * to the server, whose reply returns through mHandler. Static fields hold the running instance and
 * the current user, and two helpers save serializable objects to private files and read them back.
 */
package com.cyvovik.apps.courier;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.seltelor.exception.CrashHandlerException;
import cn.seltelor.utils.FileUtils;
import cn.seltelor.utils.LogUtil;
import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StorageUtil;
import cn.seltelor.utils.StringUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.xutils.x;

public class MainApplication extends Application
{
	/**
	 * Assigned at the start of onCreate, so getInstance returns null before the Application has
	 * been created.
	 */
	private static MainApplication   mInstance = null;
	private LocationClient 			mLocClient;
    public MyLocationListenner 		myListener = new MyLocationListenner();
    
    private BaseResp 				mResp;
    /**
     * Static so that isLogin, getUserBean and setUser work without an instance; null means nobody
     * is logged in.
     */
    private static UserBean			mUser;
    
	/**
	 * Receives the results of ServerApi.reportPosition. SUCCESS stores the response in mResp, and
	 * FAIL shows the message object as a long toast. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HandlerCode.SUCCESS:
				mResp = (BaseResp) msg.obj;
				if (mResp != null)
				{
					if (mResp.getRet() == 200)
					{
					}
				}
				break;
			case HandlerCode.FAIL:
				if (msg.obj != null)
				{
					Toast.makeText(getApplicationContext(), msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
			}
			return false;
		}
	});

	@Override
	public void onCreate()
	{
		super.onCreate();

		mInstance = this;

		// Must come before catchException, because it computes Contents.CRASH_PATH, which the
		// crash handler is given.
		init();

		// 异常处理
		catchException();

		LogUtil.setShowLog(false);
		LogUtil.showPrint("MainApplication onCreate");

		SDKInitializer.initialize(this);
		
		initLocation();
	}
	
	// 初始化Location
	private void initLocation()
	{
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setOpenGps(true);
		// Fixes are requested in bd09ll coordinates, so the latitude and longitude that are saved
		// and reported use that system.
		option.setCoorType("bd09ll");
		// A scan span of 120000 ms asks for a new fix every two minutes.
		option.setScanSpan(120000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void init()
	{
		// xutils
		x.Ext.init(this);
		// xutils debug
		x.Ext.setDebug(false);

		// init storage
		if (StorageUtil.externalMemoryAvailable())
		{
			// External storage is used when available, otherwise the internal files directory.
			// Both paths end with a separator so subfolders append directly, e.g. ROOT_PATH +
			// "error/".
			Contents.ROOT_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + Contents.ROOT_NAME
					+ File.separator;
		}
		else
		{
			Contents.ROOT_PATH = getFilesDir().getAbsolutePath()
					+ File.separator + Contents.ROOT_NAME + File.separator;
		}

		Contents.CRASH_PATH = Contents.ROOT_PATH + "error/";
		Contents.IMG_PATH = Contents.ROOT_PATH + "img/";
		FileUtils.makeDirs(Contents.ROOT_PATH);
		FileUtils.makeDirs(Contents.CRASH_PATH);
		FileUtils.makeDirs(Contents.IMG_PATH);

		// The image cache always lives in internal cache storage, whichever root was chosen above.
		Contents.CACHE_PATH = getCacheDir().getAbsolutePath() + File.separator;
		Contents.CACHE_PATH_IMG = Contents.CACHE_PATH + "img/";
		FileUtils.makeDirs(Contents.CACHE_PATH_IMG);

		// init ImageLoader
		initImageLoader(getApplicationContext());
	}

	/**
	 * 初始化ImageLoader
	 */
	public void initImageLoader(Context context)
	{
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 1);
		config.threadPoolSize(5);
		config.memoryCache(new WeakMemoryCache());
		// 16 * 1024 * 1024 = 16,777,216 bytes of memory cache.
		config.memoryCacheSize(16 * 1024 * 1024);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCache(new UnlimitedDiscCache(new File(Contents.CACHE_PATH_IMG)));
		// LIFO makes the most recently requested images load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());
	}

	public static ImageLoader getImageLoader()
	{
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getDefaultOptionForImageLoader()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default)
				.showImageForEmptyUri(R.drawable.ic_fail)
				.showImageOnFail(R.drawable.ic_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.displayer(new RoundedBitmapDisplayer(1)).build();

		return options;
	}

	// 异常处理
	private void catchException()
	{
		CrashHandlerException crashHandler = CrashHandlerException
				.getInstance(Contents.CRASH_PATH);

		crashHandler.init(getApplicationContext());
	}

	public static MainApplication getInstance()
	{
		return mInstance;
	}

	/*
	 * 判断相应缓存文件是否存在
	 */
	private boolean isExistDataCache(String cachefile)
	{
		boolean exist = false;
		// getFileStreamPath resolves the name inside the private files directory, the same place
		// openFileOutput and openFileInput use.
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 保存可序列化的实体类
	 * 
	 * @param ser
	 * @param file
	 * @return
	 */
	public boolean saveObject(Serializable ser, String file)
	{
		// Becomes true only after the write and flush succeed; any exception is printed and false
		// is returned.
		boolean isSuccess = false;
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try
		{
			fos = openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// If openFileOutput threw, both streams are still null, and the failing close calls
			// are swallowed by these empty catches.
			try
			{
				oos.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
		return isSuccess;
	}

	/**
	 * 读取可序列化的实体类
	 * 
	 * @param file
	 * @return
	 */
	public Serializable readObject(String file)
	{
		// A missing file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		Serializable ser = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			ser = (Serializable) ois.readObject();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException)
			{
				File data = getFileStreamPath(file);
				data.delete();
			}
		}
		finally
		{
			try
			{
				ois.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				fis.close();
			}
			catch (Exception e)
			{
			}
		}
		return ser;
	}
	
	public static boolean isLogin()
	{
		// Being logged in requires both a user object and a non-empty id.
		return mUser != null && !StringUtil.isEmpty(mUser.getId());
	}
	
	public static UserBean getUserBean() {
		return mUser;
	}

	/**
	 * Replaces the user for every caller; passing null logs out as far as isLogin is concerned.
	 */
	public static void setUser(UserBean user) {
		MainApplication.mUser = user;
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null)
				return;
			
			// 保存位置信息
			location.getAddress();
			
			// Coordinates are stored as strings on every non-null fix, even when no user is logged
			// in.
			PreferenceUtils.setPrefString(getApplicationContext(), 
					Contents.KEY_Latitude, String.valueOf(location.getLatitude()));
			PreferenceUtils.setPrefString(getApplicationContext(), 
					Contents.KEY_Longitude, String.valueOf(location.getLongitude()));
			
			// 上报
			String key = "";
			if(isLogin())
				key = getUserBean().getKey();
			// Without a logged-in user whose key is non-empty, the fix is only stored locally and
			// not reported.
			if(StringUtil.isEmpty(key))
				return;
			
			ServerApi.reportPosition(mHandler, isLogin() ? getUserBean().getKey() : "", location.getLongitude(), location.getLatitude());
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
}
