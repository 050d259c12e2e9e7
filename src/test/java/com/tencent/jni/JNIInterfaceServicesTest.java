/*
 * Exercises JNIInterface's device services under Robolectric: sound playback by numeric id, text
 * messages, wake lock and vibration, phone and Wi-Fi identifiers, the network type as a bit flag,
 * APN switching, launching other apps and text rendering. Each test gets a fresh RunningGame from
 * setUp and closes it in tearDown. System services are driven through their shadows, and calls
 * into the game are checked with RunningGame.recorded. Sound tests first install a 50 ms asset
 * with installBeep, so that ufoSoundPlay finds a file and the shadow media player knows its
 * length.
 */
package com.tencent.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.main.RunningGame;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JNIInterfaceServicesTest {

	/**
	 * This is the path as the game passes it; the zip entry prefixes it with assets, and openFd
	 * drops the leading slash.
	 */
	private static final String BEEP = "/sound/beep.wav";

	private RunningGame game;
	private JNIInterface jni;

	@Before
	public void setUp() {
		game = RunningGame.start();
		jni = game.jni();
	}

	@After
	public void tearDown() {
		game.close();
	}

	/** Ships beep.wav (50 ms) among the app's assets and registers it with the media player. */
	private void installBeep() throws Exception {
		// Read from the test resources beside this class, relative to its package.
		byte[] wav = getClass().getResourceAsStream("beep.wav").readAllBytes();
		File apk = new File(game.activity.getCacheDir(), "beep.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			ZipEntry entry = new ZipEntry("assets" + BEEP);
			CRC32 crc = new CRC32();
			crc.update(wav);
			// A stored entry needs its size and CRC set before putNextEntry, and only an
			// uncompressed asset can be opened with openFd.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(wav.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(wav);
		}
		// Adds the zip to the asset search path, so the game's own lookups of /sound/beep.wav find
		// it.
		game.activity.getAssets().addAssetPath(apk.getPath());
		// each openFd gives a new descriptor: the asset is known by its place in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Opened here only to build the same offset-keyed DataSource that the game's player will
		// use for this asset.
		AssetFileDescriptor afd = game.activity.getAssets().openFd(BEEP.substring(1));
		// Registers a 50 ms duration with no preparation delay; the timing checks in the sound
		// tests rely on it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength()), new ShadowMediaPlayer.MediaInfo(50, 0));
	}

	/**
	 * Looks for the id's player in the background map first, then in the effect map.
	 */
	private ShadowMediaPlayer player(int soundId) {
		Object mp = jni.mMediaPlayerBackground.containsKey(soundId) ? jni.mMediaPlayerBackground.get(soundId)
				: jni.mMediaPlayerEffect.get(soundId);
		return shadowOf((MediaPlayer) mp);
	}

	/**
	 * Runs the main looper for that much simulated time; the shadow player's position moves with
	 * it.
	 */
	private void advance(int milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	private NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// named as on a device; the shadow leaves the name unset
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void playsAndControlsSounds() throws Exception {
		installBeep();
		// The flags of this call put its player in mMediaPlayerBackground and make it loop at
		// volume 0.5.
		int music = jni.ufoSoundPlay(BEEP, true, 0.5f, true);
		int effect = jni.ufoSoundPlay(BEEP, false, 1f, false);
		assertNotEquals(0, music);
		assertNotEquals(music, effect);
		assertTrue(((MediaPlayer) jni.mMediaPlayerBackground.get(music)).isLooping());
		assertEquals(0.5f, player(music).getLeftVolume(), 0f);
		// Total time is the registered 50 ms; after advancing 20 ms, the effect's position reads
		// 20.
		assertEquals(50, jni.ufoSoundTotalTime(effect));
		advance(20);
		assertEquals(20, jni.ufoSoundCurrentTime(effect));

		jni.ufoSoundPause(music);
		assertFalse(jni.ufoSoundIsPlaying(music));
		assertTrue(jni.ufoSoundIsPlaying(effect));
		jni.ufoSoundResume(music);
		assertTrue(jni.ufoSoundIsPlaying(music));
		// The no-argument pause and resume act on every sound, while the forms that take an id act
		// on one.
		jni.ufoSoundPause();
		assertFalse(jni.ufoSoundIsPlaying(music) || jni.ufoSoundIsPlaying(effect));
		jni.ufoSoundResume();
		assertTrue(jni.ufoSoundIsPlaying(music) && jni.ufoSoundIsPlaying(effect));

		// Background volume reaches only the music player. ufoSoundVolume with an id sets one
		// player, and without an id it sets every player.
		jni.ufoBackgroundSoundVolume(0.2f);
		jni.ufoSoundVolume(effect, 0.3f);
		assertEquals(0.2f, player(music).getRightVolume(), 0f);
		assertEquals(0.3f, player(effect).getRightVolume(), 0f);
		jni.ufoSoundVolume(0.1f);
		assertEquals(0.1f, player(music).getLeftVolume(), 0f);
		assertEquals(0.1f, player(effect).getLeftVolume(), 0f);

		// Kept before the stops, so the music player's state can still be read after
		// ufoSoundStop() releases it.
		ShadowMediaPlayer musicPlayer = player(music);
		jni.ufoSoundStop(effect);
		assertFalse(jni.ufoSoundIsPlaying(effect));
		assertTrue(jni.ufoSoundIsPlaying(music));
		jni.ufoSoundStop();
		assertEquals(State.END, musicPlayer.getState());
	}

	/**
	 * The effect lasts 50 ms, so after 60 ms it has completed while the looping music plays on.
	 * The completed effect already reports a total time of 0, but its player is only released,
	 * reaching END, when the next ufoSoundPlay runs.
	 */
	@Test
	public void releasesAFinishedSoundAtTheNextPlay() throws Exception {
		installBeep();
		int music = jni.ufoSoundPlay(BEEP, true, 1f, true);
		int effect = jni.ufoSoundPlay(BEEP, false, 1f, false);
		ShadowMediaPlayer finished = player(effect);
		advance(60);
		assertTrue(jni.ufoSoundIsPlaying(music));
		assertEquals("no longer a playing sound", 0, jni.ufoSoundTotalTime(effect));
		assertEquals(State.PLAYBACK_COMPLETED, finished.getState());
		jni.ufoSoundPlay(BEEP, false, 1f, false);
		assertEquals(State.END, finished.getState());
	}

	/**
	 * An absent asset yields id 0. effect + 1 is an id not yet handed out: pause, volume and stop
	 * ignore it, the real effect keeps playing at full volume, and the queries answer false or 0.
	 */
	@Test
	public void refusesAMissingSoundAndIgnoresAnUnknownId() throws Exception {
		assertEquals(0, jni.ufoSoundPlay("/sound/none.wav", false, 1f, false));
		installBeep();
		int effect = jni.ufoSoundPlay(BEEP, false, 1f, false);
		int unknown = effect + 1;
		jni.ufoSoundPause(unknown);
		jni.ufoSoundVolume(unknown, 0f);
		jni.ufoSoundStop(unknown);
		assertTrue(jni.ufoSoundIsPlaying(effect));
		assertEquals(1f, player(effect).getLeftVolume(), 0f);
		assertFalse(jni.ufoSoundIsPlaying(unknown));
		assertEquals(0, jni.ufoSoundTotalTime(unknown));
		assertEquals(0, jni.ufoSoundCurrentTime(unknown));
	}

	/**
	 * The sent intent carrying RESULT_OK makes the game hear ufoOnMessageSent(true). Sending it
	 * again after the log is cleared records nothing, so the result receiver is gone after one
	 * result. A new message registers a fresh receiver, and a generic failure reports false.
	 */
	@Test
	public void sendsAMessageAndReportsItsResult() throws Exception {
		jni.ufoSendMessage("10086", "hello");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("hello", sms.getText());
		sms.getSentIntent().send(Activity.RESULT_OK);
		// Runs the main looper so that the broadcast reaches the receiver.
		game.idle();
		assertTrue(RunningGame.recorded("ufoOnMessageSent(true)"));
		ShadowLog.clear();
		sms.getSentIntent().send(Activity.RESULT_OK);
		game.idle();
		assertFalse("the receiver is gone", RunningGame.recorded("ufoOnMessageSent"));
		jni.ufoSendMessage("10086", "again");
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		game.idle();
		assertTrue(RunningGame.recorded("ufoOnMessageSent(false)"));
	}

	/**
	 * Keep-screen-on holds and then releases a wake lock, and vibrate passes its milliseconds on.
	 * With the ids unset, the IMSI and IMEI fall back to strings of 16 digits. ufoGetMacAddress
	 * gives the MAC and ufoGetMacAddressWIFI the BSSID, both upper-cased, while ufoGetApnInfo(0)
	 * gives the BSSID unchanged.
	 */
	@Test
	public void servesTheScreenAndTheDevice() {
		jni.ufoSetKeepScreenOn(true);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		jni.ufoSetKeepScreenOn(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		jni.vibrate(30);
		assertEquals(30, shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId("460001234567890");
		phone.setDeviceId("867530900000017");
		assertEquals("460001234567890", jni.ufoGetDeviceIMSI());
		assertEquals("867530900000017", jni.ufoGetDeviceIMEI());
		phone.setSubscriberId(null);
		phone.setDeviceId(null);
		assertTrue(jni.ufoGetDeviceIMSI().matches("\\d{16}"));
		assertTrue(jni.ufoGetDeviceIMEI().matches("\\d{16}"));

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
		shadowOf((WifiManager) game.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("0A:1B:2C:3D:4E:5F", jni.ufoGetMacAddress());
		assertEquals("A0:B1:C2:D3:E4:F5", jni.ufoGetMacAddressWIFI());
		assertEquals("a0:b1:c2:d3:e4:f5", jni.ufoGetApnInfo(0));
	}

	/**
	 * Wi-Fi is reported as type 1 << 3; for a mobile network the type comes from the network's
	 * extra info.
	 */
	@Test
	public void tellsTheNetworkAndSwitchesTheApn() {
		ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertTrue(jni.ufoNetWorkAvailable());
		assertEquals(1 << 3, jni.getApnType());

		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		// Each pair holds an extra info and the flag getApnType must return for it. CMNET matches
		// although it is upper-case, and an unlisted name gives 0.
		Object[][] apnTypes = { { "CMNET", 1 << 1 }, { "epc.tmobile.com", 1 << 1 }, { "cmwap", 1 << 2 },
				{ "uninet", 1 << 4 }, { "uniwap", 1 << 5 }, { "net", 1 << 6 }, { "wap", 1 << 7 }, { "ctnet", 1 << 8 },
				{ "ctwap", 1 << 9 }, { "3gnet", 1 << 13 }, { "3gwap", 1 << 14 }, { "other", 0 } };
		for (Object[] apnType : apnTypes) {
			shadowOf(mobile).setExtraInfo((String) apnType[0]);
			assertEquals(apnType[0].toString(), (int) apnType[1], jni.getApnType());
		}

		ShadowContentResolver resolver = shadowOf(game.activity.getContentResolver());
		RoboCursor preferred = new RoboCursor();
		preferred.setColumnNames(Arrays.asList("_id", "name", "proxy"));
		preferred.setResults(new Object[][] { { "7", "ctwap", "wap.proxy" } });
		// The preferred APN row supplies the proxy. Once Wi-Fi is off, it also supplies
		// ufoGetApnInfo's _id at index 0 and its name at index 1.
		resolver.setCursor(Uri.parse("content://telephony/carriers/preferapn"), preferred);
		assertEquals("wap.proxy", jni.getApnProxy());
		shadowOf(mobile).setExtraInfo("#777");
		// #777 is not in the table above; the result matches the preferred APN's name, ctwap.
		assertEquals(1 << 9, jni.getApnType());
		assertTrue(jni.ufoSetWifiEnabled(false, false));
		assertFalse(jni.ufoIsWifiEnabled());
		assertEquals("7", jni.ufoGetApnInfo(0));
		assertEquals("ctwap", jni.ufoGetApnInfo(1));

		RoboCursor carriers = new RoboCursor();
		carriers.setColumnNames(Arrays.asList("_id"));
		carriers.setResults(new Object[][] { { "9" } });
		resolver.setCursor(Uri.parse("content://telephony/carriers"), carriers);
		// Switching to 1 << 2 looks up carriers named cmwap and writes the found _id, 9, as the
		// preferred apn_id. 1 << 6 has no name to look up, so the switch fails.
		assertTrue(jni.setApnType(1 << 2));
		assertEquals("cmwap", carriers.selectionArgs[0]);
		assertEquals("9", resolver.getUpdateStatements().get(0).getContentValues().getAsString("apn_id"));
		assertFalse("no APN name for net", jni.setApnType(1 << 6));
	}

	/**
	 * With no active network, the game is told there is none and the type is 0.
	 */
	@Test
	public void hasNoNetworkWithoutAnActiveOne() {
		shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(jni.ufoNetWorkAvailable());
		assertEquals(0, jni.getApnType());
	}

	/**
	 * The other app can be found only through a MAIN/LAUNCHER intent filter. Starting it returns
	 * true and starts that component, while an unknown package fails both checks. Installing opens
	 * the file as an APK archive, and openURL sends an ACTION_VIEW for the URL.
	 */
	@Test
	public void startsOtherApps() {
		ShadowPackageManager packages = shadowOf(game.activity.getPackageManager());
		ComponentName other = new ComponentName("org.example.cards", "org.example.cards.Main");
		packages.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(other, launcher);
		assertTrue(jni.ufoIsApplicationExist("org.example.cards"));
		assertFalse(jni.ufoIsApplicationExist("org.example.absent"));
		assertFalse(jni.ufoStartApplication("org.example.absent"));
		assertTrue(jni.ufoStartApplication("org.example.cards"));
		assertEquals(other, shadowOf(game.activity).getNextStartedActivity().getComponent());

		jni.ufoInstallPackage("/sdcard/update.apk");
		Intent install = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		jni.openURL("https://example.org/help");
		Intent browse = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://example.org/help", browse.getDataString());
	}

	@Test
	public void measuresAndDrawsText() {
		// The result packs the width into the high 16 bits and the height into the low 16. For
		// example, 0x00320018 means 50 by 24, and both must lie inside the 256 by 64 box.
		int size = jni.renderText("Hello", 20, 0, 1, 1f, 1f, 1f, 256, 64, null);
		int width = size >>> 16;
		int height = size & 0xFFFF;
		assertTrue(size + "", width > 0 && width < 256 && height > 0 && height < 64);
		assertTrue(jni.renderText("Hello, world", 20, 0, 1, 1f, 1f, 1f, 256, 64, null) >>> 16 > width);

		// Robolectric's graphics draw no pixels on every machine: the buffer is filled, transparent
		byte[] image = new byte[256 * 64 * 4];
		java.util.Arrays.fill(image, (byte) 0x55);
		jni.renderText("Hello", 20, 1, 0, 1f, 1f, 1f, 256, 64, image);
		assertEquals(0, image[0]);
		assertEquals(0, image[image.length - 1]);
	}
}
