/*
 * Robolectric tests of the loading screen: device type, language choice, offline caching, local
 * notifications, unpacking, database sync, downloads, push registration and the no-network path.
 * setUp starts StubServer before every test and tearDown stops it. Because start empties
 * StubServer.calls, each test reads only the calls its own launches made. Launches go through
 * Launcher.run with an intent and a language code, and Launcher.idleUntil is given a condition the
 * background work must reach before the asserts.
 */
package com.garmenex.IB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.garmenex.IB.activity.LoadingActivity;
import com.garmenex.IB.activity.MainActivity;
import com.garmenex.IB.activity.PadMainActivity;
import com.garmenex.IB.util.SystemMethod;
import com.garmenex.IB.webservice.MasterWSHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import sanvio.libs.util.FileUtils;
import sanvio.libs.util.NoServerException;
import sanvio.libs.webserver.WebServerHelper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest
{
	private Context context;
	/**
	 * The app's file root from FileUtils; relative paths are joined to it by plain concatenation,
	 * so it is expected to end with a separator.
	 */
	private String root;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		root = FileUtils.getFileRootDir(context);
		StubServer.start();
	}

	@After
	public void tearDown()
	{
		StubServer.stop();
	}

	private Intent launcher()
	{
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	private Activity launch() throws Exception
	{
		// Picks "EN"; only the language test calls Launcher.run itself, with "CN".
		return Launcher.run(launcher(), "EN");
	}

	private Activity launch(Intent pIntent) throws Exception
	{
		return Launcher.run(pIntent, "EN");
	}

	private static String startedActivity(Activity p)
	{
		// getNextStartedActivity also removes the intent from the shadow's queue and is null when
		// nothing was started, so this throws NullPointerException then.
		return shadowOf(p).getNextStartedActivity().getComponent().getClassName();
	}

	private String query(String pSql)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cle15_30.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor o = db.rawQuery(pSql, null);
		// Gives the first column of the first row as text, or null when there is no row; a
		// COUNT(*) thus comes back as e.g. "2".
		String result = o.moveToFirst() ? o.getString(0) : null;
		o.close();
		db.close();
		return result;
	}

	private static String stubFile(String pPath) throws Exception
	{
		// Reads from the folder StubServer serves by default, relative to the working directory,
		// so these expectations match only while stub.data is unset.
		return new String(Files.readAllBytes(Paths.get("stubs/data", pPath)));
	}

	@Test
	public void firstPhoneLaunchStoresTheDeviceAndShowsThePicker()
	{
		// Built directly rather than through Launcher, so no language gets chosen and the picker
		// can be seen still showing, with the progress bar hidden.
		Activity activity = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
		assertEquals("Phone", SystemMethod.getSharedPreferences(context, "DeviceType"));
		assertTrue(context.getSharedPreferences("ScreenSize", Context.MODE_PRIVATE).getInt("ScreenWidth", 0) > 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLanguage).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void chosenLanguageIsSavedAndUsedOnTheNextLaunch() throws Exception
	{
		Activity activity = Launcher.run(launcher(), "CN");
		assertEquals(2, SystemMethod.getCurLanguage(context));
		assertEquals("CN", activity.getResources().getConfiguration().getLocales().get(0).getCountry());
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), startedActivity(activity));
		assertTrue(context.getSharedPreferences("SystemMethod", Context.MODE_PRIVATE).getBoolean("m1ad", false));

		// With a language already saved, the next launch keeps the picker hidden and finishes on
		// its own.
		activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.lyLanguage).getVisibility());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletRunsInLandscapeAndOpensPadMain() throws Exception
	{
		// The sw600dp qualifier gives a smallest width of 600dp, which the app stores as "Pad"
		// with a landscape lock and a saved width above the height.
		Activity activity = launch();
		assertEquals("Pad", SystemMethod.getSharedPreferences(context, "DeviceType"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(context.getSharedPreferences("ScreenSize", Context.MODE_PRIVATE).getInt("ScreenWidth", 0) > context.getSharedPreferences("ScreenSize", Context.MODE_PRIVATE).getInt("ScreenHeight", 0));
		assertEquals(PadMainActivity.class.getName(), startedActivity(activity));
	}

	@Test
	public void startupFilesAreCachedAndUsedWhenTheServerIsDown() throws Exception
	{
		launch();
		// The first launch fetches the startup files; m1.txt and local.txt are waited on before
		// all three are compared with the served copies.
		Launcher.idleUntil(() -> new File(root + "Ad/m1.txt").exists() && new File(root + "Notification/local.txt").exists());
		assertEquals(stubFile("Information/information.txt"), FileUtils.readFromSD(root + "Information/information.txt"));
		assertEquals(stubFile("Ad/m1.txt"), FileUtils.readFromSD(root + "Ad/m1.txt"));
		assertEquals(stubFile("Notification/local.txt"), FileUtils.readFromSD(root + "Notification/local.txt"));

		StubServer.stop();
		// Clearing alarmNid lets the wait below tell when the offline launch has rescheduled
		// notifications from the cached local.txt.
		SystemMethod.setSharedPreferences(context, "alarmNid", "");
		Activity activity = launch();
		Launcher.idleUntil(() -> !SystemMethod.getSharedPreferences(context, "alarmNid").isEmpty());
		// With the server down, information.txt is rewritten to this default, while the cached
		// notification list still yields ids 10000 and 10002 joined by ####.
		assertEquals("{\"advertisement\":{\"version\":\"0\"}}\n", FileUtils.readFromSD(root + "Information/information.txt"));
		assertEquals("10000####10002", SystemMethod.getSharedPreferences(context, "alarmNid"));
		assertEquals(MainActivity.class.getName(), startedActivity(activity));
		StubServer.start();
	}

	@Test
	public void localNotificationsReplaceTheOldAlarmsFireAndOpenTheirModule() throws Exception
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An alarm with request code 10009 plus alarmNid "10009" mimic one left by an earlier run;
		// the count of two below holds only if the launch cancels it.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(context, 10009, new Intent(context, LocalAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		SystemMethod.setSharedPreferences(context, "alarmNid", "10009");
		SystemMethod.switchLanguage(context, 1);
		launch();
		Launcher.idleUntil(() -> SystemMethod.getSharedPreferences(context, "alarmNid").startsWith("10000"));
		assertEquals("10000####10002", SystemMethod.getSharedPreferences(context, "alarmNid"));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(2, alarms.size());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Takes the later of the two alarms instead of trusting the order getScheduledAlarms
		// returns; the format parses in the JVM default time zone.
		ShadowAlarmManager.ScheduledAlarm noon = alarms.get(0).triggerAtTime > alarms.get(1).triggerAtTime ? alarms.get(0) : alarms.get(1);
		assertEquals(format.parse("2099-06-01 12:30:00").getTime(), noon.triggerAtTime);
		assertEquals("Noon talk", shadowOf(noon.operation).getSavedIntent().getStringExtra("notifiContent"));

		shadowOf(am).fireAlarm(noon);
		Launcher.idleUntil(() -> shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10002) != null);
		PendingIntent open = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10002).contentIntent;
		// Relaunching with the notification's saved intent must pass its module on as alarmModule
		// and report the push through TrackPushLog.
		Activity activity = launch(shadowOf(open).getSavedIntent());
		assertEquals("Exhibitor", shadowOf(activity).getNextStartedActivity().getStringExtra("alarmModule"));
		Launcher.idleUntil(() -> StubServer.calls.stream().anyMatch(c -> c.startsWith("TrackPushLog")));
		// StubServer records the form with keys sorted and pAppCode and pPassword removed; empty
		// values still show, as pMsgID= and pRegID=.
		assertTrue(StubServer.calls.contains("TrackPushLog {pCode=411, pContent=Noon talk, pMsgID=, pRegID=, pType=LocalMsg}"));
	}

	@Test
	public void bundledContentIsUnpackedOnceAndTheDatabaseInstalledAndCopied() throws Exception
	{
		new File(root + "stale.txt").createNewFile();
		launch();
		// A file put in root before the first launch is gone afterwards, so unpacking empties
		// root; one put there before the second launch survives, so unpacking runs once.
		assertFalse(new File(root + "stale.txt").exists());
		assertTrue(new File(root + "WebContent/index.html").exists());
		assertTrue(context.getDatabasePath("cle15_30.db").exists());
		assertTrue(new File(root + "cle15_30.db").exists());

		new File(root + "stale.txt").createNewFile();
		launch();
		assertTrue(new File(root + "stale.txt").exists());
	}

	@Test
	public void syncStoresRowsAndLaterAsksOnlyForNewerOnes() throws Exception
	{
		launch();
		assertEquals("2", query("SELECT COUNT(*) FROM Exhibitor"));
		// The UpdateDateTime table keeps a time per table name, which the next GetMaster sends
		// back under that name.
		assertEquals("2026-11-04 09:00:00", query("SELECT UpdateDateTime FROM UpdateDateTime WHERE TableName = 'News'"));
		assertEquals("2026-11-05 08:00:00", query("SELECT UpdateDateTime FROM UpdateDateTime WHERE TableName = 'webContent'"));

		StubServer.calls.clear();
		launch();
		// StubServer returns only rows whose UpdateDateTime sorts after the sent time; with the
		// fixed-width format, string order equals time order.
		assertTrue(StubServer.calls.stream().anyMatch(c -> c.startsWith("GetMaster") && c.contains("News=2026-11-04 09:00:00") && c.contains("MapFloor=2026-11-06 10:00:00")));
		assertEquals("3", query("SELECT COUNT(*) FROM webContent"));
	}

	@Test
	public void downloadsFollowTheSyncedRows() throws Exception
	{
		context.getSharedPreferences("ZipVersionCode", Context.MODE_PRIVATE).edit().putInt("value", 30).commit();
		// n1.png exists before the launch and still holds "old" at the end, so a news image
		// already on disk is not fetched again, while n2, l1 and l2 are.
		FileUtils.writeFileToSD("old", root + "News/n1.png");
		launch();
		String web = root + "WebContent/";
		assertTrue(FileUtils.readFromSD(web + "1/index.html").contains("Page one"));
		assertTrue(FileUtils.readFromSD(web + "2/index.html").contains("Page two"));
		// Page 2, whose index.html was fetched, is marked IsDown 1; page 3 stays at 0.
		assertEquals("0", query("SELECT IsDown FROM WebContent WHERE PageId = 3"));
		assertEquals("1", query("SELECT IsDown FROM WebContent WHERE PageId = 2"));
		assertFalse(StubServer.calls.contains("GET x.zip") || StubServer.calls.contains("GET WebContent/../x.zip"));
		assertTrue(FileUtils.readFromSD(web + "11/index.html").contains("Icon one"));
		for (String o : new String[] { "i1.png", "a.png", "b.png" })
			assertEquals(stubFile("WebContent/" + o), FileUtils.readFromSD(web + o));
		assertEquals("old", FileUtils.readFromSD(root + "News/n1.png"));
		for (String o : new String[] { "n2.png", "l1.png", "l2.png" })
			assertEquals(stubFile("News/" + o), FileUtils.readFromSD(root + "News/" + o));
		for (String o : new String[] { "f1_tw", "f1_cn", "f1_en", "f2_tw", "f2_cn", "f2_en" })
			assertTrue(new File(root + "MapFloor/" + o + ".png").exists());

		StubServer.calls.clear();
		launch();
		assertFalse(StubServer.calls.stream().anyMatch(c -> c.startsWith("GET WebContent/p")));
	}

	@Test
	public void aRefusedServiceCallIsNoServerException()
	{
		WebServerHelper.setOptions("https://app-services.example/APPIBServices/wsCLE15.asmx", "CLE15", "wrong");
		try
		{
			// StubServer answers a wrong password with 500, and getMaster must raise
			// NoServerException; fail() throws an AssertionError, which this catch does not take.
			new MasterWSHelper(context).getMaster("", "", "", "", "", "", "", "", "");
			fail();
		} catch (NoServerException e)
		{
			assertTrue(StubServer.calls.contains("GetMaster refused: wrong app code or password"));
		}
	}

	@Test
	public void pushRegistrationIdReachesTheServer() throws Exception
	{
		// The registration broadcast is sent before launching; the launch must report the id,
		// recorded without the credential fields as {pRegID=reg-42}.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(context.getPackageName()).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
		launch();
		assertTrue(StubServer.calls.contains("RegAndroidDTToDataBase {pRegID=reg-42}"));
	}

	@Test
	public void withoutNetworkTheSyncIsSkippedAndTheMainScreenOpens() throws Exception
	{
		// A null active network makes the device look offline, so no GetMaster call is made and
		// MainActivity still starts.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity activity = launch();
		assertFalse(StubServer.calls.stream().anyMatch(c -> c.startsWith("GetMaster")));
		assertEquals(MainActivity.class.getName(), startedActivity(activity));
	}
}
