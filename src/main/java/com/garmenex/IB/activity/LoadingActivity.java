/*
 * Runs the app's startup screen: it settles whether the device is a phone or a pad, locks the
 * orientation to match, sets up analytics and the web service, and unpacks the bundled web content
 * when the stored zip version differs from ZIPVERSIONCODE. Alongside, it fetches an information
 * file (which may trigger an ad download) and a local-notification schedule, and turns that
 * schedule into alarms. It then either shows the language picker or posts a LOADING message. That
 * message starts the Loading task, which opens the database, syncs master data and downloads web
 * content, icons, news images and floor maps when the network allows, then copies the database
 * out. gotoMain hands over to the phone or pad main activity. rootDir, webContentDir and pref are
 * set in onCreate before any LOADING message is handled, and Loading depends on them.
 */
package com.garmenex.IB.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.garmenex.IB.App;
import com.garmenex.IB.GCMTools;
import com.garmenex.IB.LocalAlarmReceiver;
import com.garmenex.IB.R;
import com.garmenex.IB.database.MainIconDBHelper;
import com.garmenex.IB.database.MapFloorDBHelper;
import com.garmenex.IB.database.NewsDBHelper;
import com.garmenex.IB.database.NewsLinkDBHelper;
import com.garmenex.IB.database.WebContentDBHelper;
import com.garmenex.IB.database.model.LocalMessage;
import com.garmenex.IB.database.model.M1;
import com.garmenex.IB.database.model.clsMainIcon;
import com.garmenex.IB.database.model.clsMapFloor;
import com.garmenex.IB.database.model.clsNews;
import com.garmenex.IB.database.model.clsNewsLink;
import com.garmenex.IB.database.model.clsWebContent;
import com.garmenex.IB.database.model.ftpInformation;
import com.garmenex.IB.util.SystemMethod;
import com.garmenex.IB.webservice.MasterWSHelper;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import sanvio.libs.dbclass.clsUpdateDateTime;
import sanvio.libs.dbhelper.DBManager;
import sanvio.libs.dbhelper.DatabaseHelper;
import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.HttpDownHelper;
import sanvio.libs.util.NetworkUtils;
import sanvio.libs.util.NoServerException;
import sanvio.libs.webserver.WebServerHelper;

public class LoadingActivity extends Activity
{
	public final static String TAG = "LoadingActivity";

	private Context mContext;
	/**
	 * Zip/data version of this build. It is part of the database file name ("cle15_30.db" for 30)
	 * and is compared with the value saved under "ZipVersionCode"/"value". On a fresh install the
	 * saved value is 0, and 0 ≠ 30 causes the wipe and re-extract in onCreate; Loading then
	 * commits 30, so the next launch skips that work.
	 */
	private int ZIPVERSIONCODE = 30;
	/**
	 * Read once in onCreate, with a default of 0 when nothing has been saved yet.
	 */
	private int savedZipVersionCode;
	private String notifiTitle = "";
	private String pMapFloorDateTime;
	private String dateTime;
	private static final String INFOVERSION = "infoVersion";
	private int infoLocalVersion, infoNetVersion;
	public final static String FTPINFORMATION = "ftpInformation";
	private String str_information;
	/**
	 * Stays null until the information download or its asset fallback finishes; both are
	 * asynchronous callbacks, so isPopM1 checks for null.
	 */
	private ftpInformation information;
	private String webContentDir;
	private SharedPreferences pref;
	private String rootDir;
	private SimpleDateFormat sdf;
	private String str_Ad;
	/**
	 * Ad data, taken from the fresh download on success or from the cached Ad/m1.txt on failure.
	 */
	private M1 mM1;
	private String str_notification;
	/**
	 * Notification schedule parsed from JSON; postLocalNotification reads it and needs it
	 * non-null.
	 */
	private LocalMessage local_notification;
	/**
	 * Either "Phone" or "Pad" once onCreate has run, and persisted under "DeviceType". It picks
	 * the orientation, the background resize and which main activity gotoMain opens.
	 */
	private String oDeviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before any DBManager or DatabaseHelper use below. It passes the file name built
		// from ZIPVERSIONCODE and the raw resource to the database library.
		DatabaseHelper.setOptions("cle15_" + ZIPVERSIONCODE + ".db", R.raw.cle17);

		oDeviceType = SystemMethod.getSharedPreferences(mContext, "DeviceType");
		// An empty or "1" stored value counts as undecided. The type is then detected from the
		// isTablet bool resource, saved, and the screen size is recorded once.
		if (oDeviceType.isEmpty() || oDeviceType.equals("1"))
		{
			if (isTabletDevice(mContext))
			{
				oDeviceType = "Pad";
			} else
				oDeviceType = "Phone";
			SystemMethod.setSharedPreferences(mContext, "DeviceType", oDeviceType);
			// oDeviceType is already assigned at this point, and distinguish needs it for its Pad
			// width/height swap.
			distinguish(); // 获取屏幕尺寸
		}
		// Only "Phone" gets portrait; every other value, meaning "Pad", is locked to landscape.
		if (oDeviceType.equals("Phone"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setupBaiDu();
		((App) getApplication()).sendTracker(TAG, "onCreate");
		setContentView(R.layout.activity_loading);
		// These lookups only work after setContentView has inflated activity_loading.
		imgBg = findViewById(R.id.imgBg);
		progressBar1 = findViewById(R.id.progressBar1);
		mainLayout = findViewById(R.id.mainLayout);
		lyLanguage = findViewById(R.id.lyLanguage);
		btnEN = findViewById(R.id.btnEN);
		btnTW = findViewById(R.id.btnTW);
		btnCN = findViewById(R.id.btnCN);
		btnEN.setOnClickListener(chooseLanguage);
		btnTW.setOnClickListener(chooseLanguage);
		btnCN.setOnClickListener(chooseLanguage);
		// Sets the endpoint, name and password that later web service calls go through.
		WebServerHelper.setOptions("https://app-services.example/APPIBServices/wsCLE15.asmx", "CLE15", "WS_PASSWORD_PLACEHOLDER");
		if (oDeviceType.equals("Phone"))
			DisplayUtils.resetSize(imgBg, 320, 568, 0, 0, 0, 0);
		// 从服务器下载information信息
		SystemMethod.getFtpInformationFile(new AsyncHttpResponseHandler()
		{
			// Caches the downloaded information JSON to Information/information.txt before parsing
			// it. Only when isPopM1 approves does a second request fetch the ad file.
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				Log.i(TAG, "information下载success");
				FileUtils.writeFileToSD(content, FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
				information = new Gson().fromJson(content, ftpInformation.class);
				// 是否弹出开机广告
				if (isPopM1())
				{
					SystemMethod.getAdFile(new AsyncHttpResponseHandler()
					{
						// When the ad fetch fails, the last cached m1.txt is parsed in its place.
						@Override
						@Deprecated
						public void onFailure(int statusCode, Header[] headers, Throwable error, String content)
						{
							super.onFailure(statusCode, headers, error, content);
							str_Ad = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Ad/" + "m1.txt");
							mM1 = new Gson().fromJson(str_Ad, M1.class);
							Log.d(TAG, "AD---onFailure：" + statusCode);
						}

						@Deprecated
						@Override
						public void onSuccess(int statusCode, String content)
						{
							super.onSuccess(statusCode, content);
							Log.d(TAG, "AD---content：" + content);
							Log.d(TAG, "AD---statusCode：" + statusCode);
							// A successful ad response is parsed and then cached, so a later
							// failure can fall back to it.
							mM1 = new Gson().fromJson(content, M1.class);
							FileUtils.writeFileToSD(content, FileUtils.getFileRootDir(mContext) + "Ad/" + "m1.txt");
						}
					});
				}
			}

			// When the download fails, the bundled information.txt asset is read through
			// SystemMethod.getAssetContent and parsed instead.
			@Override
			public void onFailure(Throwable error, String errorContent)
			{
				super.onFailure(error, errorContent);
				Log.i(TAG, "information下载失败，读取asset文件");
				String content = SystemMethod.getAssetContent(mContext, "information.txt", FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
				information = new Gson().fromJson(content, ftpInformation.class);
			}
		});
		// 是否有本地推送
		SystemMethod.getNotificationFile(new AsyncHttpResponseHandler()
		{
			// On success, caches the schedule to Notification/local.txt, then schedules alarms if
			// the JSON parsed to a non-null object; the start and end times only measure this work
			// for the log.
			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content)
			{
				super.onSuccess(statusCode, content);
				long startTime = System.currentTimeMillis();
				FileUtils.writeFileToSD(content, FileUtils.getFileRootDir(mContext) + "Notification/" + "local.txt");
				local_notification = new Gson().fromJson(content, LocalMessage.class);
				if (local_notification != null)
				{
					postLocalNotification();
					Log.d(TAG, "推送本地消息：");
				}
				long endTime = System.currentTimeMillis();
				Log.d(TAG, "程序运行时间：" + (endTime - startTime) + "ms");
			}

			// On failure, the cached local.txt from an earlier success is used, so alarms can
			// still be rebuilt offline.
			@Deprecated
			@Override
			public void onFailure(int statusCode, Throwable error, String content)
			{
				super.onFailure(statusCode, error, content);
				str_notification = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Notification/" + "local.txt");
				local_notification = new Gson().fromJson(str_notification, LocalMessage.class);
				if (local_notification != null)
				{
					postLocalNotification();
					Log.d(TAG, "推送本地消息：");
				}
			}
		});
		rootDir = FileUtils.getFileRootDir(mContext);
		webContentDir = rootDir + "WebContent/";
		// This preference file holds the zip version that Loading commits after startup work.
		pref = getSharedPreferences("ZipVersionCode", Activity.MODE_APPEND);
		savedZipVersionCode = pref.getInt("value", 0);
		// A version mismatch means the extracted content belongs to another build, so the whole
		// root directory is deleted first.
		if (ZIPVERSIONCODE != savedZipVersionCode)
		{
			FileUtils.deleteDir(rootDir);
			FileUtils.getFileRootDir(mContext);
		}
		try
		{
			// 复制压缩文件到SD
			if (ZIPVERSIONCODE != savedZipVersionCode)
			{
				// Copies the bundled WebContent.zip into WebContent/ and extracts it there. The
				// zip is deleted only when unZipFile reports success. Any exception is logged and
				// startup carries on.
				String zipPath = rootDir + "WebContent/" + "WebContent.zip";
				File webContent = new File(rootDir + "WebContent");
				webContent.delete();
				webContent.mkdirs();
				FileUtils.copyFile(mContext.getAssets().open("WebContent.zip"), zipPath);
				// 解压文件
				if (HttpDownHelper.unZipFile(zipPath, webContentDir))
					FileUtils.deleteFile(zipPath);
			}
		} catch (Exception error)
		{
			Log.e(TAG, "WebContent.zip Initialization Error:" + error.getMessage());
		}
		int intLaguage = -1;
		try
		{
			// -1 means no language has been chosen yet. The stored codes match chooseLanguage: 0
			// TW, 1 EN, 2 CN.
			intLaguage = mContext.getSharedPreferences(" APP_LANGUAGE_TYPE", MODE_APPEND).getInt("CUR_LANGUAGE", -1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// With no saved language, the picker is shown and loading waits for a click. Otherwise the
		// saved language is applied and loading starts at once.
		if (intLaguage == -1)
		{
			lyLanguage.setVisibility(View.VISIBLE);
		} else
		{
			SystemMethod.switchLanguage(getBaseContext(), intLaguage);
			// The handler lives on the main thread, so this message is handled only after onCreate
			// returns.
			Message msg = new Message();
			msg.what = LoadingActivity.LOADING;
			handler.sendMessage(msg);
		}
	}

	/*
	 * 是否弹出广告
	 */
	public Boolean isPopM1()
	{
		// True only when information, its advertisement and its version are all non-null and the
		// version is not "0". For example, "0" gives false and "2" gives true.
		if (information != null && information.getAdvertisement() != null && information.getAdvertisement().getVersion() != null && !information.getAdvertisement().getVersion().equals("0"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/*
	 * 推送本地消息
	 */
	@SuppressLint("SimpleDateFormat")
	protected void postLocalNotification()
	{
		// Cancels the alarms from the previous run first. Their ids are kept in one preference
		// string joined by "####", for example "10000####10001", and empty segments are skipped.
		// Each cancel rebuilds an Intent for LocalAlarmReceiver with the same request code;
		// PendingIntent matching ignores extras, so it hits the earlier alarm.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		String alarmNid = SystemMethod.getSharedPreferences(mContext, "alarmNid");
		String[] alarmNidArr = alarmNid.split("####");
		for (int i = 0; i < alarmNidArr.length; i++)
		{
			if (!alarmNidArr[i].equals(""))
			{
				Intent intent = new Intent(this, LocalAlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(alarmNidArr[i]), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				am.cancel(pendingIntent);
			}
		}
		// Clears the id list so that, after this pass, it holds only the alarms scheduled below.
		SystemMethod.setSharedPreferences(mContext, "alarmNid", "");
		notifiTitle = getResources().getString(R.string.app_name);
		String[] localNotification_time = local_notification.getLocalNotification_time();
		String[] localNotification_module = local_notification.getLocalNotification_module();
		String localNotification_text[];
		// Language 1 picks the English texts, 2 the simplified ones, and anything else the
		// traditional ones.
		switch (SystemMethod.getCurLanguage(mContext))
		{
		case 1:
			localNotification_text = local_notification.getLocalNotification_text_en();
			break;
		case 2:
			localNotification_text = local_notification.getLocalNotification_text_sc();
			break;
		default:
			localNotification_text = local_notification.getLocalNotification_text_tc();
			break;
		}
		String timeStr = "";
		String moduleStr = "";
		String textStr = "";
		for (int i = 0; i < localNotification_time.length; i++)
		{
			timeStr += localNotification_time[i] + "====";
		}
		if (timeStr.endsWith("===="))
		{
			timeStr.substring(0, timeStr.length() - 4);
		}
		for (int i = 0; i < localNotification_module.length; i++)
		{
			moduleStr += localNotification_module[i] + "====";
		}
		if (moduleStr.endsWith("===="))
		{
			moduleStr.substring(0, moduleStr.length() - 4);
		}
		for (int i = 0; i < localNotification_text.length; i++)
		{
			textStr += localNotification_text[i] + "====";
		}
		if (textStr.endsWith("===="))
		{
			textStr.substring(0, textStr.length() - 4);
		}
		// Entry i gets id 10000 + i, so the third entry gets 10002. The module and text arrays are
		// read with the same index, so each must be at least as long as the time array.
		for (int i = 0; i < localNotification_time.length; i++)
		{
			int nid = i + 10000;
			long timeMillis = 0;
			try
			{
				// A time that fails to parse leaves timeMillis at 0, which is in the past, so that
				// entry is skipped.
				timeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localNotification_time[i]).getTime();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// Only times from now onwards are scheduled; past entries get no alarm.
			if (timeMillis >= System.currentTimeMillis())
			{
				// Builds the notification with the custom notification_cell layout, auto-cancel
				// and the default sound.
				Notification n = new Notification(R.drawable.ic_launcher, notifiTitle, timeMillis);
				String notifiContent = localNotification_text[i];
				// 定义自定义通知视图
				RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_cell);
				contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
				contentView.setTextViewText(R.id.title, notifiTitle);
				contentView.setTextViewText(R.id.text, notifiContent);
				n.contentView = contentView;
				n.flags = Notification.FLAG_AUTO_CANCEL;
				// 定义Content Intent
				Intent iNotification = new Intent(this, LoadingActivity.class);
				iNotification.putExtra("nid", nid);
				iNotification.putExtra("notifiContent", notifiContent);
				iNotification.putExtra("open", "open");
				iNotification.putExtra("alarmModule", localNotification_module[i]);
				// Using nid as the request code keeps each entry's PendingIntent separate, and
				// FLAG_UPDATE_CURRENT replaces the extras of a matching one.
				PendingIntent pi = PendingIntent.getActivity(this, nid, iNotification, PendingIntent.FLAG_UPDATE_CURRENT);

				n.contentIntent = pi;
				n.defaults = Notification.DEFAULT_SOUND;
				// The broadcast carries the prebuilt Notification and its data to
				// LocalAlarmReceiver when the alarm fires.
				Intent intent = new Intent(this, LocalAlarmReceiver.class);
				intent.putExtra("nid", nid);
				intent.putExtra("n", n);
				intent.putExtra("notifiTitle", notifiTitle);
				intent.putExtra("notifiContent", notifiContent);
				intent.putExtra("alarmModule", localNotification_module[i]);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Re-reads the stored list on each pass and appends this id. After ids 10000 and
				// 10001 it holds "10000####10001", which the cancel loop above splits on the next
				// run.
				alarmNid = SystemMethod.getSharedPreferences(mContext, "alarmNid");
				if (!alarmNid.equals(""))
				{
					SystemMethod.setSharedPreferences(mContext, "alarmNid", alarmNid + "####" + nid);
				} else
				{
					SystemMethod.setSharedPreferences(mContext, "alarmNid", String.valueOf(nid));
				}
				// RTC_WAKEUP fires at the parsed wall-clock time and can wake the device.
				am.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 判断当前模式是横屏还是竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 横屏
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// 竖屏
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Assigned in onCreate after setContentView; Loading and the language listener use them.
	 */
	private ImageView imgBg;
	private ProgressBar progressBar1;
	private RelativeLayout mainLayout;
	private LinearLayout lyLanguage;
	private Button btnEN;
	private Button btnCN;
	private Button btnTW;

	/**
	 * Each LOADING message starts a new Loading task. It is posted either from onCreate or after a
	 * language button is tapped.
	 */
	protected static final int LOADING = 0;
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOADING:
				new Loading().execute("");
				break;
			}
		}
	};
	/**
	 * Maps the tapped button to a language code (EN 1, CN 2, TW 0, and 0 for any other id),
	 * applies it, hides the picker and posts LOADING.
	 */
	private View.OnClickListener chooseLanguage = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int Language = 0;
			switch (v.getId())
			{
			case R.id.btnEN:
				Language = 1;
				break;
			case R.id.btnCN:
				Language = 2;
				break;
			case R.id.btnTW:
				Language = 0;
				break;
			}
			SystemMethod.switchLanguage(getBaseContext(), Language);
			lyLanguage.setVisibility(View.GONE);
			Message msg = new Message();
			msg.what = LOADING;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Does the startup sync off the UI thread, then opens the main screen from onPostExecute.
	 */
	class Loading extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Filled from the package info and only logged.
		 */
		private int versionCode;

		@Override
		protected void onPreExecute()
		{
			// onPreExecute runs on the UI thread, so the progress bar can be shown here.
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... arg0)
		{
			startTime = System.currentTimeMillis();
			// 初始化数据库
			DBManager oManager = new DBManager(mContext);
			oManager.openDatabase();
			oManager.closeDatabase();
			long endTime = System.currentTimeMillis();
			Log.d(TAG, "openDatabase  Time：" + (endTime - startTime) + "ms");
			startTime1 = System.currentTimeMillis();
			// 保存屏幕宽高比例
			DisplayUtils.calculateScaling(mContext);
			// When no action bar height is stored yet, the main layout's on-screen y position is
			// saved as that height.
			if (DisplayUtils.getActionBarHeight(mContext) == 0)
			{
				int location[] = new int[2];
				mainLayout.getLocationOnScreen(location);
				int py = location[1];
				DisplayUtils.setActionBarHeight(mContext, py);
			}
			PackageManager pm = getPackageManager();
			try
			{
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				this.versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			Log.d(TAG, "versionCode：" + versionCode);
			// Commits ZIPVERSIONCODE, so the wipe and extract in onCreate do not repeat on the
			// next launch.
			pref.edit().putInt("value", ZIPVERSIONCODE).commit();
			startTime2 = System.currentTimeMillis();
			// Any network state other than 3 runs the full sync; state 3 only waits two seconds.
			if (NetworkUtils.getNetWorkState(mContext) != 3)
			{
				startTime3 = System.currentTimeMillis();
				DatabaseHelper dbHelper = new DatabaseHelper(mContext);
				// Each table name is seeded with an empty date so that the get calls below always
				// find an entry. getUpdateDate then fills in the stored dates.
				HashMap<String, clsUpdateDateTime> ocolUpdateDateTime = new HashMap<String, clsUpdateDateTime>();
				setHashMapKey(ocolUpdateDateTime, "Exhibitor");
				setHashMapKey(ocolUpdateDateTime, "ExhibitorIndustryDtl");
				setHashMapKey(ocolUpdateDateTime, "News");
				setHashMapKey(ocolUpdateDateTime, "NewsLink");
				setHashMapKey(ocolUpdateDateTime, "webContent");
				setHashMapKey(ocolUpdateDateTime, "Industry");
				setHashMapKey(ocolUpdateDateTime, "MainIcon");
				setHashMapKey(ocolUpdateDateTime, "Floor");
				setHashMapKey(ocolUpdateDateTime, "MapFloor");
				dbHelper.getUpdateDate(ocolUpdateDateTime);
				String pExhibitorUpdateDateTime = ocolUpdateDateTime.get("Exhibitor").getUpdateDateTime();
				String pIndustryDtlUpdateDateTime = ocolUpdateDateTime.get("ExhibitorIndustryDtl").getUpdateDateTime();
				String pNewsUpdateDateTime = ocolUpdateDateTime.get("News").getUpdateDateTime();
				String pNewsLinkUpdateDateTime = ocolUpdateDateTime.get("NewsLink").getUpdateDateTime();
				String pWebContentDateTime = ocolUpdateDateTime.get("webContent").getUpdateDateTime();
				String pIndustryDateTime = ocolUpdateDateTime.get("Industry").getUpdateDateTime();
				String pMainIconDateTime = ocolUpdateDateTime.get("MainIcon").getUpdateDateTime();
				String pFloorDateTime = ocolUpdateDateTime.get("Floor").getUpdateDateTime();
				pMapFloorDateTime = ocolUpdateDateTime.get("MapFloor").getUpdateDateTime();
				System.out.println("pMapFloorDateTime=" + pMapFloorDateTime);
				// 查询服务器数据
				try
				{
					MasterWSHelper wsHeler = new MasterWSHelper(mContext);
					// Sends the nine last-update times so the server can return newer master data.
					// A NoServerException is logged and the downloads still go ahead.
					wsHeler.getMaster(pExhibitorUpdateDateTime, pIndustryDtlUpdateDateTime, pNewsUpdateDateTime, pNewsLinkUpdateDateTime, pWebContentDateTime, pIndustryDateTime, pMainIconDateTime,
							pFloorDateTime, pMapFloorDateTime);
				} catch (NoServerException error)
				{
					Log.e(TAG, "GetMaster Data Error:" + error.getMessage());
					ZIPVERSIONCODE--;
					System.out.println("savedZipVersionCode=" + savedZipVersionCode);
				}
				long endTime3 = System.currentTimeMillis();
				Log.d(TAG, "one  Time：" + (endTime3 - startTime3) + "ms");
				// This one try covers every download step below. An exception skips the remaining
				// steps (icons, news, floor maps, registration), but the database copy afterwards
				// still runs.
				try
				{
					// 查询数据库，下载WebContent.zip
					long startTime4 = System.currentTimeMillis();
					WebContentDBHelper oWebContentDBHelper = new WebContentDBHelper(mContext);
					// Each web content zip is fetched from the server by its CFile name into
					// webContentDir and extracted into a folder named after its page id.
					List<clsWebContent> oColDownWebContent = oWebContentDBHelper.getDownWebContentList();
					for (clsWebContent oClsDownWebContent : oColDownWebContent)
					{
						String zipDownPath = "https://app-services.example/APPIBServices/WebContent/" + oClsDownWebContent.getCFile();
						String zipPath = webContentDir + oClsDownWebContent.getCFile();
						File dir = new File(webContentDir + oClsDownWebContent.getPageId());
						// Skipped when its folder already exists and the database marks it as
						// downloaded.
						if (dir.exists() && dir.isDirectory() && oClsDownWebContent.getIsDown())
							continue;
						// Names that would resolve outside webContentDir, such as "../x.zip", are
						// skipped.
						if (!isInsideDir(webContentDir, zipPath) || !isInsideDir(webContentDir, dir.getPath()))
							continue;
						dir.delete();
						// 下载ZIP文件
						if (HttpDownHelper.downZIPFile(zipDownPath, webContentDir))
						{
							// 解压文件
							if (HttpDownHelper.unZipFile(zipPath, webContentDir + oClsDownWebContent.getPageId() + "/"))
							{
								// The zip is removed and the record marked downloaded only after
								// both the download and the extraction succeed, so a failure is
								// retried on the next launch.
								FileUtils.deleteFile(zipPath);
								oWebContentDBHelper.downloaded(oClsDownWebContent.getPageId());
							}
						}
					}
					long endTime4 = System.currentTimeMillis();
					Log.d(TAG, "two  Time：" + (endTime4 - startTime4) + "ms");
					long startTime5 = System.currentTimeMillis();
					// 查询数据库，下载首页图标
					MainIconDBHelper oMainIconDBHelper = new MainIconDBHelper(mContext);
					List<clsMainIcon> mainIconList = oMainIconDBHelper.getMainIconList();
					Log.i(TAG, "mainIconList=" + mainIconList.size());
					for (clsMainIcon oClsMainIcon : mainIconList)
					{
						// 下载首页图片
						String baseMainIconUrl = "https://app-services.example/APPIBServices/WebContent/";
						String zipDownPath = baseMainIconUrl + oClsMainIcon.getCFile();
						String zipPath = webContentDir + oClsMainIcon.getCFile();
						File dir = new File(webContentDir + oClsMainIcon.getIconID());
						// Only type-1 icons also come with a zip. That zip follows the same
						// download, extract and mark steps as web content, keyed by the icon id.
						if (oClsMainIcon.getCType() == 1)
						{
							if ((!dir.exists() || !dir.isDirectory() || !oClsMainIcon.getIsDown()) && isInsideDir(webContentDir, zipPath) && isInsideDir(webContentDir, dir.getPath()))
							{
								dir.delete();
								// 下载ZIP文件
								if (HttpDownHelper.downZIPFile(zipDownPath, webContentDir))
								{
									// 解压文件
									if (HttpDownHelper.unZipFile(zipPath, webContentDir + oClsMainIcon.getIconID() + "/"))
									{
										FileUtils.deleteFile(zipPath);
										oMainIconDBHelper.downloaded(oClsMainIcon.getIconID());
									}
								}
							}
						}
						// 下载图片
						String imgDownUrl = baseMainIconUrl + oClsMainIcon.getIcon();
						Log.e(TAG, "imgDownUrl =" + imgDownUrl);
						// An icon value with "|" names two images, for example "a.png|b.png", and
						// each is downloaded when it stays inside webContentDir. A single name is
						// downloaded only when the file is missing.
						if (oClsMainIcon.getIcon().contains("|"))
						{
							String imgPath1 = webContentDir + oClsMainIcon.getIcon().split("\\|")[0];
							String imgPath2 = webContentDir + oClsMainIcon.getIcon().split("\\|")[1];
							Log.i(TAG, "imgDownUrl *** 1 =" + baseMainIconUrl + oClsMainIcon.getIcon().split("\\|")[0]);
							Log.i(TAG, "imgDownUrl *** 2 =" + baseMainIconUrl + oClsMainIcon.getIcon().split("\\|")[1]);
							if (isInsideDir(webContentDir, imgPath1))
								HttpDownHelper.downImg(baseMainIconUrl + oClsMainIcon.getIcon().split("\\|")[0], imgPath1);
							if (isInsideDir(webContentDir, imgPath2))
								HttpDownHelper.downImg(baseMainIconUrl + oClsMainIcon.getIcon().split("\\|")[1], imgPath2);
						} else
						{
							String imgPath = webContentDir + oClsMainIcon.getIcon();
							File imgFile = new File(imgPath);
							if (!imgFile.exists() && isInsideDir(webContentDir, imgPath))
								HttpDownHelper.downImg(imgDownUrl, imgPath);
						}
					}
					long endTime5 = System.currentTimeMillis();
					Log.d(TAG, "three  Time：" + (endTime5 - startTime5) + "ms");
					long startTime6 = System.currentTimeMillis();
					/***** News Logo ****/
					final String oNewsDir = rootDir + "News/";
					NewsDBHelper oNewsDBHelper = new NewsDBHelper(mContext);
					NewsLinkDBHelper oNewsLinkDBHelper = new NewsLinkDBHelper(mContext);
					List<clsNews> oColNews = oNewsDBHelper.getNewsList();
					Log.d(TAG, "oColNews:" + oColNews.size());
					for (clsNews oClsNews : oColNews)
					{
						String imgDownUrl = "https://app-services.example/APPIBServices/News/" + oClsNews.getLogo();
						String imgPath = oNewsDir + oClsNews.getLogo();
						File imgFile = new File(imgPath.trim());
						if (!imgFile.exists() && isInsideDir(oNewsDir, imgPath))
						{
							Log.d(TAG, "下载文件！！！！！！！！！！！！！");
							HttpDownHelper.downImg(imgDownUrl, imgPath);
						}
						List<clsNewsLink> oColNewsImage = oNewsLinkDBHelper.getNewsImageList(oClsNews.getNewsID());
						for (clsNewsLink oClsNewsImage : oColNewsImage)
						{
							Log.d(TAG, "for (clsNewsLink oClsNewsImage : oColNewsImage);");
							String url = "https://app-services.example/APPIBServices/News/" + oClsNewsImage.getPhoto();
							String path = oNewsDir + oClsNewsImage.getPhoto();
							if (!FileUtils.isFileExist(path) && isInsideDir(oNewsDir, path))
							{
								Log.d(TAG, "HttpDownHelper.downImg(url, path);");
								HttpDownHelper.downImg(url, path);
							}
						}
					}
					long endTime6 = System.currentTimeMillis();
					Log.d(TAG, "four  Time：" + (endTime6 - startTime6) + "ms");
					long startTime7 = System.currentTimeMillis();
					final String oMapFloorDir = rootDir + "MapFloor/";
					MapFloorDBHelper oMapFloorDBHelper = new MapFloorDBHelper(mContext);
					List<clsMapFloor> oColMapFloor = oMapFloorDBHelper.getMapFloorList(null, 2);
					// Each floor has three image names (TW, CN, EN), and each is fetched into
					// MapFloor/ when missing.
					for (clsMapFloor oClsMapFloor : oColMapFloor)
					{
						String imgDownUrl = "https://app-services.example/APPIBServices/MapFloor/" + oClsMapFloor.getNameTW();
						String imgPath = oMapFloorDir + oClsMapFloor.getNameTW();
						File imgFile = new File(imgPath);
						if (!imgFile.exists() && isInsideDir(oMapFloorDir, imgPath))
							HttpDownHelper.downImg(imgDownUrl, imgPath);
						imgDownUrl = "https://app-services.example/APPIBServices/MapFloor/" + oClsMapFloor.getNameCN();
						imgPath = oMapFloorDir + oClsMapFloor.getNameCN();
						imgFile = new File(imgPath);
						if (!imgFile.exists() && isInsideDir(oMapFloorDir, imgPath))
							HttpDownHelper.downImg(imgDownUrl, imgPath);
						imgDownUrl = "https://app-services.example/APPIBServices/MapFloor/" + oClsMapFloor.getNameEN();
						imgPath = oMapFloorDir + oClsMapFloor.getNameEN();
						imgFile = new File(imgPath);
						if (!imgFile.exists() && isInsideDir(oMapFloorDir, imgPath))
							HttpDownHelper.downImg(imgDownUrl, imgPath);
					}
					// 上传注册id至服务器
					String regId = SystemMethod.getSharedPreferences(mContext, JPushInterface.EXTRA_REGISTRATION_ID);
					MasterWSHelper wsHeler = new MasterWSHelper(mContext);
					wsHeler.RegAndroidDTToDataBase(regId);
					long endTime7 = System.currentTimeMillis();
					Log.d(TAG, "five  Time：" + (endTime7 - startTime7) + "ms");
				} catch (Exception error)
				{
					Log.e(TAG, "Download ZIP File Error:" + error.getMessage());
				}
				long endTime2 = System.currentTimeMillis();
				Log.d(TAG, "NetworkUtils  Time：" + (endTime2 - startTime2) + "ms");
			} else
			{
				try
				{
					// Offline, this pause keeps the loading screen up for two seconds before
					// moving on.
					Thread.sleep(2000);
				} catch (Exception error)
				{
				}
			}
			startTime3 = System.currentTimeMillis();
			// 保存db至SDCard
			DBManager.copyDBToSdcard(mContext);
			long endTime3 = System.currentTimeMillis();
			Log.d(TAG, "copyDBToSdcard  Time：" + (endTime3 - startTime3) + "ms");
			// onPostExecute ignores the returned value.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Runs on the UI thread. gotoMain finishes this activity, so the timing log below is
			// the last thing it does.
			progressBar1.setVisibility(View.GONE);
			gotoMain();
			long endTime1 = System.currentTimeMillis();
			Log.d(TAG, "Loading2  Time：" + (endTime1 - startTime1) + "ms");
		}
	}

	long startTime;
	long startTime1;
	long startTime2;
	long startTime3;
	long startTime4;
	long startTime5;
	long startTime6;

	private void setHashMapKey(HashMap<String, clsUpdateDateTime> ocolUpdateDateTime, String pKey)
	{
		// Seeds the key with an empty date; calling it again with the same key replaces the entry.
		ocolUpdateDateTime.put(pKey, new clsUpdateDateTime(pKey, ""));
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the target must lie strictly below base
	 * plus a separator. For base "/r/WebContent", the path "/r/WebContent/../News/a" becomes
	 * "/r/News/a" and gives false. A sibling such as "/r/WebContentX" and the base itself are also
	 * rejected. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * 创建gcm Id，或检查已有id是否已保存至后台
	 */
	@SuppressWarnings("unused")
	private void regGCM()
	{
		// With Play Services present, it registers when no id is stored yet; otherwise it checks
		// that the stored id has been saved on the server.
		GCMTools oGcmTools = new GCMTools(mContext);
		if (oGcmTools.checkPlayServices())
		{
			String regID = oGcmTools.getRegistrationId();
			if (regID.isEmpty())
				oGcmTools.registerInBackground();
			else
				oGcmTools.CheckIsSaveToBack(regID);
		} else
		{
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	private void gotoMain()
	{
		// These extras exist only when the activity was opened from a local notification. Missing
		// values become "", and "open" triggers the push-open log.
		String alarmModule = getIntent().getStringExtra("alarmModule");
		String open = getIntent().getStringExtra("open");
		String notifiContent = getIntent().getStringExtra("notifiContent");
		if (notifiContent == null)
			notifiContent = "";
		if (alarmModule == null)
			alarmModule = "";
		if (open != null && open.equals("open"))
			SystemMethod.trackPushLog(this, 411, "LocalMsg", "", "", notifiContent);
		// Both branches set the "m1ad" flag, pass alarmModule along, clear the task above the
		// target and finish this screen; they differ only in the target activity.
		if (oDeviceType.equals("Phone"))
		{
			SystemMethod.setBooleanSharedPreferences(getApplicationContext(), "m1ad", true);
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("alarmModule", alarmModule);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else
		{
			SystemMethod.setBooleanSharedPreferences(getApplicationContext(), "m1ad", true);
			Intent intent = new Intent(mContext, PadMainActivity.class);
			intent.putExtra("alarmModule", alarmModule);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	public int distinguish()
	{
		// Works out the screen size in inches as the diagonal in pixels divided by the DPI. For
		// 1080×1920 at 480 dpi: √(1080²+1920²) ≈ 2202.9, and 2202.9 / 480 ≈ 4.59. That value is
		// only logged.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels; // 宽度(PX)，如:480px
		int height = displayMetrics.heightPixels; // 高度(PX)，如:800px

		Log.d("", "宽度(像素):" + width);
		Log.d("", "高度(像素):" + height);
		Log.d("", "屏幕密度:" + displayMetrics.density);
		Log.d("", "屏幕密度DPI:" + displayMetrics.densityDpi);
		Log.d("", "1英寸有多少像素:" + displayMetrics.density * displayMetrics.densityDpi);

		// 对角线像素数 / 每英寸像素数 = 英寸
		double screenSize = Math.sqrt(Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2)) / displayMetrics.densityDpi;
		Log.d("", "物理尺寸（屏幕对角线有多少英寸）：" + screenSize);
		// 平板横屏模式宽高值颠倒所致
		if (oDeviceType.equals("Pad") && width < height)
		{
			// XOR swap without a temporary. For width 800 and height 1280: width becomes 800^1280,
			// height becomes that ^1280 = 800, then width becomes that ^800 = 1280.
			width = width ^ height;
			height = width ^ height;
			width = width ^ height;
			Log.i(TAG, "交换屏幕宽高：width=" + width + ",height=" + height);
		}
		// The stored values are read elsewhere under "ScreenSize"; the method always returns 0.
		SharedPreferences sp = getSharedPreferences("ScreenSize", MODE_PRIVATE);
		sp.edit().putInt("ScreenWidth", width).apply();
		sp.edit().putInt("ScreenHeight", height).apply();
		return 0;
	}

	public boolean IsTablet()
	{
		// Reads the same isTablet resource that isTabletDevice uses.
		return getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Use the boolean res value (R.bool.isTablet) to distinguish a phone from a
	 * tablet.
	 * 
	 * @param activityContext
	 * @return true if the device running this app is considered a tablet
	 */
	private static boolean isTabletDevice(Context activityContext)
	{
		return activityContext.getResources().getBoolean(R.bool.isTablet);
	}

	public static float dipToPixels(Context context, float dipValue)
	{
		// For DIP units this returns dipValue × density; for example, 10 dp at density 2.0 gives
		// 20 px.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The JPush onResume and onPause calls are paired with this activity's lifecycle.
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	private void setupBaiDu()
	{
		// Sets the analytics channel, turns on sending, chooses the send-at-app-start strategy and
		// enables debug logging.
		StatService.setAppChannel(this, "GoogleMarket", true);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(10); // 检查消息并上传，发送将在10秒后进行
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		StatService.setDebugOn(true);
	}
}
