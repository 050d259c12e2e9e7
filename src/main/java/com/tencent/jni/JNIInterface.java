/*
 * Gives the game code one object for reaching Android services: embedded web views and edit boxes,
 * sound playback, wake lock and brightness, Wi-Fi and APN settings, device identifiers, text
 * rasterising, login calls and party features, plus one native callback, NotifyPartyBarCodeBmp.
 * Widget methods never touch views themselves; they pack their arguments into a Bundle and post a
 * Message with a numeric code to mUfoHandler, so they return before the view changes. Sound
 * players live in two maps keyed by each player's hash code, and every access to them is guarded
 * by this object's lock. The constructor reads the launch intent's extras once and stores account,
 * key and ticket state, which doHallLogin, notifyHallLoginSuc and the getters read later, so those
 * depend on the constructor's branch choices.
 */
package com.tencent.jni;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.tencent.util.StorageUtil;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.gles.GLThread;
import com.tencent.gles.GameSurfaceView;
import com.tencent.main.ActivityMain;
import com.tencent.qqgame.sdk.partyapi.IPartyAPI;
import com.tencent.qqgame.sdk.partyapi.PartyApiFactory;
import com.tencent.wtloginAdapter.GameWtloginController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

public class JNIInterface {

	public static final String APN_PROP_PROXY = "proxy";
	private static final float MAX_BRIGHTNESS = 255f;
	private static final float FULL_BRIGHTNESS = 250f;
	/**
	 * Works out to 255 - 250 = 5; setBrightness adds it as an offset so an input of 0 does not
	 * give a brightness of 0.
	 */
	private static final float MIN_BRIGHTNESS = MAX_BRIGHTNESS - FULL_BRIGHTNESS;

	/**
	 * Both URIs point into the telephony carriers provider: the preferred-APN row and the full APN
	 * table. They are set once in the static block below and shared by getApnProxy, setApnType and
	 * ufoGetApnInfo.
	 */
	private static Uri PREFERRED_APN_URI;
	private static Uri APN_URI;
	static {
		PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		APN_URI = Uri.parse("content://telephony/carriers");
	}

	private static final int APNTYPE_UNKNOWN = 0;
	/**
	 * Each APNTYPE_ value is a single bit. getApnType sets at most one bit per call, and
	 * setApnType only recognises a value with exactly one of these bits set.
	 */
	private static final int APNTYPE_DEFAULT = 0x1 << 0;
	private static final int APNTYPE_CMNET = 0x1 << 1;
	private static final int APNTYPE_CMWAP = 0x1 << 2;
	private static final int APNTYPE_WIFI = 0x1 << 3;
	private static final int APNTYPE_UNINET = 0x1 << 4;
	private static final int APNTYPE_UNIWAP = 0x1 << 5;
	private static final int APNTYPE_NET = 0x1 << 6;
	private static final int APNTYPE_WAP = 0x1 << 7;
	private static final int APNTYPE_CTNET = 0x1 << 8;
	private static final int APNTYPE_CTWAP = 0x1 << 9;
	private static final int APNTYPE_CMWIFI = 0x1 << 10;
	private static final int APNTYPE_UNIWIFI = 0x1 << 11;
	private static final int APNTYPE_CTWIFI = 0x1 << 12;
	private static final int APNTYPE_UNI3GNET = 0x1 << 13;
	private static final int APNTYPE_UNI3GWAP = 0x1 << 14;
	private static final int APNTYPE_HKWIFI = 0x1 << 15;

	private static final int APN_ID = 0;

	private static final int APN_NAME = 1;

	/**
	 * Every system service, resource and intent extra below is reached through this activity;
	 * several methods also cast it to ActivityMain, so it must be that type.
	 */
	Activity mActivity;
	UpdateManager mUpdateManager = null;
	hlupDownloader downloader = null;
	private GLThread mGLThread;

	private UfoHandler mUfoHandler;
	private GameSurfaceView mGLSurfaceView;
	// WakeLock
	private PowerManager mPowerManager;
	/**
	 * Created as a screen-bright wake lock in the constructor; acquired and released only through
	 * ufoSetKeepScreenOn, which pairs the calls using mKeepScreenOn.
	 */
	private PowerManager.WakeLock mWakeLock;
	private boolean mKeepScreenOn;
	/**
	 * Both maps go from a sound id (the SoundPlayer's hashCode, boxed as Integer) to the
	 * SoundPlayer. Music goes in the background map and everything else in the effect map. Every
	 * id lookup checks the background map first. Both maps are read and changed only while holding
	 * this object's lock.
	 */
	HashMap mMediaPlayerBackground;
	HashMap mMediaPlayerEffect;
	/**
	 * Holds MediaPlayer objects still waiting for release; ufoSoundPlay releases every entry and
	 * empties the list, under the lock, before it creates a new player.
	 */
	ArrayList mMediaPlayerListReleased;
	/**
	 * Set by ufoSoundPause() and cleared by ufoSoundResume(), so pausing or resuming everything
	 * twice in a row does nothing the second time. The per-id pause and resume do not touch it.
	 */
	private boolean mMediaPlayerPaused;

	private Vibrator mVibrator;
	/**
	 * Values of modelID that ufoInterfaceExImpl handles itself before forwarding the call on.
	 */
	private static final int EX_VIDEO = 0;
	private static final int EX_UPDATE = 1;

	/**
	 * Serves two purposes: a 3000 ms wait in ufoHideKeyboard, and a cap of 3000 one-millisecond
	 * sleeps in ufoSetWifiEnabled.
	 */
	private static final int WAIT_MILLISECONDS = 3000;

	// MSF 接口类
	private com.tencent.msf.MSFInterface mMSFInterface;

	private com.tencent.wtlogin.LoginInterface mLoginInterface;
	private GameWtloginController mWtLoginController;
	private String mWtLoginAccount;

	private String mChid;

	/**
	 * Hall-launch state filled in by the constructor from the intent. mBLaunchFromA2A2KeyHall
	 * picks whether doHallLogin submits A2A2_KEY or the account and mMd5Pwd.
	 */
	private boolean mStartedFromHall = false;
	private boolean mBLaunchFromA2A2KeyHall;
	private byte[] A2A2_KEY = null;
	private String mAccount;
	private byte[] mMd5Pwd;

	/**
	 * Null when PartyApiFactory returns null for the launch intent. Only isPartyModeLaunch and
	 * getGameClientData check for that before using it.
	 */
	private IPartyAPI mPartyAPI = null;
	private String mGameClientData = null;
	private int mGamePartyVer = 0;
	private long mPartyGameID = 0;
	private String mPartyInfoFromhall = null;
	private String mPartyPlayType = null;

	/**
	 * Implemented natively; reportSitDown passes it the PNG bytes from getBarCodeBmp, and those
	 * bytes may be null.
	 */
	public static native boolean NotifyPartyBarCodeBmp(byte[] data);

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * login result
	 */
	private byte[] A8;
	/**
	 * Ticket byte arrays copied from intent extras on a hall launch. Each stays null if its extra
	 * is absent or the game was not started from the hall; getByteArray returns them by index 0 to
	 * 6.
	 */
	private byte[] PC_D3_GTKEY_ST;
	private byte[] PC_D3_ST;
	private byte[] MB_D3_GTKEY_ST;
	private byte[] MB_D3_ST;
	private byte[] MB_ENCRYPT_A8_AUTH;
	private byte[] MB_ENCRYPT_D3_AUTH;

	private String SID;

	/**
	 * The flags argument of 0 clears nothing; the second argument turns on bitmap filtering,
	 * anti-aliasing, linear and subpixel text and dithering. The filter is shared by every
	 * renderText call that draws.
	 */
	static PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG
					| Paint.SUBPIXEL_TEXT_FLAG | Paint.DITHER_FLAG);

	/**
	 * Must be built with an ActivityMain, because the sound and input methods cast mActivity to
	 * it. Creates the vibrator, handler, wake lock, sound maps and login helpers, then reads
	 * hall-launch extras. When KEY_START_FROM_HALL is false, nothing after the party API creation
	 * runs, so the account, key and ticket fields all stay null and mStartedFromHall stays false.
	 */
	public JNIInterface(Activity activity, GLThread glThread, GameSurfaceView glSurfaceView) {
		mActivity = activity;
		mGLThread = glThread;

		mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		mUfoHandler = new UfoHandler(activity);
		mGLSurfaceView = glSurfaceView;

		mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
		mKeepScreenOn = false;
		mMediaPlayerBackground = new HashMap();
		mMediaPlayerEffect = new HashMap();
		mMediaPlayerListReleased = new ArrayList();
		mMediaPlayerPaused = false;
		mMSFInterface = new com.tencent.msf.MSFInterface(mActivity);
		mLoginInterface = new com.tencent.wtlogin.LoginInterface(mActivity);
		mWtLoginController = new GameWtloginController(mActivity);

		// Built from the launch intent even when the game was not started from the hall; the party
		// fields below are copied only when the hall flag is set and the API reports a party-mode
		// launch.
		mPartyAPI = PartyApiFactory.createWXAPI(mActivity.getIntent());
		
		boolean isFromHall = activity.getIntent().getBooleanExtra("KEY_START_FROM_HALL", false);

		if (isFromHall) {
			if (mPartyAPI != null && mPartyAPI.isPartyModeLaunch()) {
				mGameClientData = mPartyAPI.getGameClientData();
				mGamePartyVer = mPartyAPI.getGamePartyVer();
				mPartyGameID = mPartyAPI.getPartyGameID();
				mPartyInfoFromhall = mPartyAPI.getPartyInfoFromHall();
				mPartyPlayType = mPartyAPI.getPartyPlayType();

				Log.i("partyFunction", "mGameClientData = " + mGameClientData);
				Log.i("partyFunction", "mGamePartyVer = " + mGamePartyVer);
				Log.i("partyFunction", "mPartyGameID = " + mPartyGameID);
				Log.i("partyFunction", "mPartyInfoFromhall = " + mPartyInfoFromhall);
				Log.i("partyFunction", "mPartyPlayType = " + mPartyPlayType);

			}

			// Each getByteArrayExtra returns null when its extra is missing, so any of these
			// tickets can stay null even on a hall launch.
			SID = mActivity.getIntent().getStringExtra("sid");
			A8 = mActivity.getIntent().getByteArrayExtra("a8");
			PC_D3_GTKEY_ST = mActivity.getIntent().getByteArrayExtra("d3_gtkey_st");
			PC_D3_ST = mActivity.getIntent().getByteArrayExtra("d3_st");
			MB_D3_GTKEY_ST = mActivity.getIntent().getByteArrayExtra("d3a_gtkey_st");
			MB_D3_ST = mActivity.getIntent().getByteArrayExtra("d3a_st");
			MB_ENCRYPT_A8_AUTH = mActivity.getIntent().getByteArrayExtra("encrypt_auth");
			MB_ENCRYPT_D3_AUTH = mActivity.getIntent().getByteArrayExtra("encrypt_d3_auth");

			// 设置虎符渠道号
			String chid = mActivity.getIntent().getStringExtra("KEY_REPORT_CHID");

			System.out.println("[JNIInterface] chid=" + chid);
			setChid(chid);
			
			// getLongExtra defaults to 0, so account is never null or empty; with no extra it is
			// the string "0".
			String account = String
					.valueOf(mActivity.getIntent().getLongExtra("KEY_WTLOGINACCOUNT", 0));
			byte a2a2_key[] = mActivity.getIntent().getByteArrayExtra("a2_a2key");
			System.out.println("[JNIInterface] a2a2_key=" + a2a2_key);
			// Stores the key exactly as received, possibly null. The branch below stores the
			// padded copy again when it takes the key path.
			setA2A2Key(a2a2_key);

			// A null or empty key is replaced by a 16-byte array, so the key checks in the next
			// condition always pass.
			if (null == a2a2_key || 0 == a2a2_key.length) {
				a2a2_key = new byte[16];
				for (int k = 0; k < 16; ++k) {
					a2a2_key[k] = 0;
				}
			}

			// Since account is never empty and the key was padded, only Long.parseLong(account) !=
			// 0 decides this branch. For example, extra 12345 takes the key path, while a missing
			// extra gives "0" and falls through to the password path.
			if (account != null && 0 < account.length() && a2a2_key != null && 0 < a2a2_key.length
					&& 0 != Long.parseLong(account)) {
				setBLaunchFromA2A2KeyHall(true);
				setMStartedFromHall(isFromHall);
				setWtLoginAccount(account);
				setMAccount(account);
				setA2A2Key(a2a2_key);
			} else {
				// As with the key path, a missing KEY_CURACCOUNT yields "0" and a missing or empty
				// KEY_CUR_PWD is padded to 16 bytes, so the check at the end of this block always
				// passes and the password path is always recorded.
				String qq = String.valueOf(activity.getIntent().getLongExtra("KEY_CURACCOUNT", 0));
				byte[] md5Pwd = activity.getIntent().getByteArrayExtra("KEY_CUR_PWD");
				System.out.println("[JNIInterface] mAccount=" + qq + ",mMd5Pwd=" + md5Pwd);
				if (null == md5Pwd || 0 == md5Pwd.length) {
					md5Pwd = new byte[16];
					for (int k = 0; k < 16; ++k) {
						md5Pwd[k] = 0;
					}
				}
				if (qq != null && 0 < qq.length() && md5Pwd != null && 0 < md5Pwd.length) {
					setBLaunchFromA2A2KeyHall(false);
					setMStartedFromHall(isFromHall);
					setMAccount(qq);
					setMMd5Pwd(md5Pwd);
				}
			}
		}
	}

	/**
	 * Like every widget method here, this only posts a message code plus the view's flag to
	 * mUfoHandler. The view is changed later, when the handler processes the message, not before
	 * this call returns.
	 */
	public void webViewClose(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 21;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	/**
	 * Gets a fresh flag from mUfoHandler and returns it straight away, so the caller can address
	 * the web view before the handler has processed the creation message. Colour, scrollbar and
	 * geometry travel in the Bundle under the keys shown.
	 */
	public String webViewCreate(int x, int y, int w, int h, String strUrl, int nBgColor,
			boolean bScrollbar) {
		String viewFlag = mUfoHandler.newViewFlag();

		Bundle bundle = new Bundle();
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putInt("w", w);
		bundle.putInt("h", h);
		bundle.putString("url", strUrl);
		bundle.putInt("bgColor", nBgColor);
		bundle.putBoolean("bScrollbar", bScrollbar);
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 16;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return viewFlag;
	}

	public void webViewGoBack(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 19;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewGoForward(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 18;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewLoadUrl(String viewFlag, String strUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putString("url", strUrl);

		Message msg = new Message();
		msg.what = 17;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewRefresh(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 26;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewSetCacheEnabled(String viewFlag, boolean cacheEnabled) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putBoolean("cacheEnabled", cacheEnabled);

		Message msg = new Message();
		msg.what = 28;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewSetVisible(String viewFlag, boolean bVisible) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putBoolean("bVisible", bVisible);

		Message msg = new Message();
		msg.what = 24;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	public void webViewStop(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 20;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	/**
	 * Unlike the posting methods, this one reads the view synchronously. It returns false when no
	 * view is registered under the flag, and assumes any view it finds is a WebViewWrapper.
	 */
	public boolean webViewCanGoForward(String viewFlag) {
		View webView = mUfoHandler.findView(viewFlag);
		if (webView != null) {
			return ((WebViewWrapper) webView).canGoForward();
		}
		return false;
	}

	public boolean webViewCanGoBack(String viewFlag) {
		View webView = mUfoHandler.findView(viewFlag);
		if (webView != null) {
			return ((WebViewWrapper) webView).canGoBack();
		}
		return false;
	}

	/**
	 * Works like webViewCreate. The flag is returned at once, and every style and input option
	 * travels in the Bundle for the handler to apply.
	 */
	public String createEditText(int x, int y, int width, int height, int textSize, int textColor,
			boolean isVisible, boolean isSingleLine, String defaultString, boolean isPassword,
			int keyboardType, int alignType) {
		String viewFlag = mUfoHandler.newViewFlag();

		Bundle bundle = new Bundle();

		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putInt("w", width);
		bundle.putInt("h", height);
		bundle.putInt("textSize", textSize);
		bundle.putInt("textColor", textColor);
		bundle.putBoolean("isVisible", isVisible);
		bundle.putBoolean("isSingleLine", isSingleLine);
		bundle.putString("defaultString", defaultString);
		bundle.putBoolean("isPassword", isPassword);
		bundle.putInt("keyboardType", keyboardType);
		bundle.putInt("alignType", alignType);

		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 6;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);

		return viewFlag;
	}

	/**
	 * Always returns true; the result only says that the message was posted, not whether a view
	 * with that flag exists.
	 */
	public boolean showView(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 0;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean hideView(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean removeView(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 2;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setViewPosition(String viewFlag, int x, int y) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putInt("x", x);
		bundle.putInt("y", y);

		Message msg = new Message();
		msg.what = 3;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setViewWidth(String viewFlag, int viewWidth) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putInt("viewWidth", viewWidth);

		Message msg = new Message();
		msg.what = 4;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setViewHeight(String viewFlag, int viewHeight) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putInt("viewHeight", viewHeight);

		Message msg = new Message();
		msg.what = 5;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setTextColor(String viewFlag, int color) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putInt("textColor", color);

		Message msg = new Message();
		msg.what = 11;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setTextSize(String viewFlag, int textSize) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putInt("textSize", textSize);

		Message msg = new Message();
		msg.what = 12;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean setText(String viewFlag, String strValue) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);
		bundle.putString("strValue", strValue);

		Message msg = new Message();
		msg.what = 9;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	public boolean clearText(String viewFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 8;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
		return true;
	}

	/**
	 * Unlike the other setters, the length goes in msg.arg1 rather than in the Bundle.
	 */
	public boolean setTextMaxLength(String viewFlag, int length) {
		Bundle bundle = new Bundle();
		bundle.putString("viewFlag", viewFlag);

		Message msg = new Message();
		msg.what = 15;
		msg.arg1 = length;

		msg.setData(bundle);
		mUfoHandler.sendMessage(msg);
		return true;
	}

	/**
	 * Returns false both when the text is unchanged and when no state is registered under the
	 * flag.
	 */
	public boolean isEditTextChanged(String viewFlag) {
		EditTextState editTextState = mUfoHandler.findEditTextState(viewFlag);
		if (editTextState != null) {
			return editTextState.changed;
		}
		return false;
	}

	/**
	 * Runs synchronously, assumes the view found is an EditText, and returns "" when no view is
	 * registered under the flag.
	 */
	public String getText(String viewFlag) {
		View edit = mUfoHandler.findView(viewFlag);

		if (edit != null) {
			return ((EditText) edit).getText().toString();

		}
		return "";
	}

	/**
	 * Holds the handler's monitor while posting, then waits for up to 3000 ms or until the handler
	 * object is notified. After that it reports whatever isKeyboardHidden says, even if the wait
	 * timed out.
	 */
	public boolean ufoHideKeyboard() {
		synchronized (mUfoHandler) {
			Message msg = new Message();
			msg.what = 14;

			mUfoHandler.sendMessage(msg);
			try {
				mUfoHandler.wait(WAIT_MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return (mUfoHandler.isKeyboardHidden());
	}

	// -----appStore辅助系统-----
	public boolean ufoStartApplication(String appIdentity) {
		PackageManager packageManager = mActivity.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(appIdentity);
		if (null != intent) {
			mActivity.startActivity(intent);
			return true;
		}
		return false;
	}

	// -----文件打开-----
	public void ufoInstallPackage(String packageurl) {
		File file = new File(packageurl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	// -----网络设备权限-----
	public boolean ufoSetWifiEnabled(boolean enable, boolean async) {
		WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled() == enable) {
			return true;
		}

		boolean rlt = wm.setWifiEnabled(enable);
		if (rlt && !async) {
			int count = 0;
			while (true) {
				if (wm.isWifiEnabled() == enable) {
					break;
				}

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

				count++;
				if (count < WAIT_MILLISECONDS) {
					continue;
				}
				break;
			}
		}
		return rlt;
	}

	public boolean ufoIsWifiEnabled() {
		WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	/**
	 * Returns the new player's hashCode as its sound id, or 0 on failure. Before creating a
	 * player, everything queued in mMediaPlayerListReleased is released. The map the player joins,
	 * background or effect, depends only on isMusic.
	 */
	public int ufoSoundPlay(String filePath, boolean looping, float volume, boolean isMusic) {
		SoundPlayer mp = null;
		try {
			synchronized (this) {
				for (ListIterator iter = mMediaPlayerListReleased.listIterator(); iter.hasNext(); ) {
					((MediaPlayer) iter.next()).release();
				}

				mMediaPlayerListReleased.clear();
			}

			// The player is created outside the lock; only the list drain and the map insert below
			// are synchronised.
			mp = new SoundPlayer(this);
			// In this mode the path is read from the APK assets with its first character dropped,
			// e.g. "/snd/a.ogg" becomes the asset "snd/a.ogg"; otherwise the path is passed to the
			// player as given.
			if (((ActivityMain) mActivity).isGlSupported()) {
				filePath = filePath.substring(1);
				AssetFileDescriptor afd = mActivity.getAssets().openFd(filePath);
				try {
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} else {
				mp.setDataSource(filePath);
			}
			// Order matters: the data source has to be set and prepare() has to finish before
			// start(). Looping and the completion listener are set only after playback has
			// started.
			mp.setVolume(volume, volume);
			mp.prepare();
			mp.start();
			mp.setLooping(looping);
			mp.setOnCompletionListener(new SoundCompletionListener(this));

			// hashCode is used as the key; two live players with the same hash would share an id,
			// and the later put replaces the earlier entry.
			int soundId = mp.hashCode();
			synchronized (this) {
				if (isMusic) {
					mMediaPlayerBackground.put(soundId, mp);
				} else {
					mMediaPlayerEffect.put(soundId, mp);
				}
			}
			return soundId;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only a failed play gets here: its player is released.
		if (mp != null)
			mp.release();
		return 0;
	}

	/**
	 * Pauses every player in both maps and sets mMediaPlayerPaused. If any pause throws, both maps
	 * are emptied without releasing their players, so every existing id becomes unknown from then
	 * on.
	 */
	public void ufoSoundPause() {
		synchronized (this) {
			try {
				if (mMediaPlayerPaused)
					return;

				for (Iterator it = mMediaPlayerBackground.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.pause();
				}

				for (Iterator it = mMediaPlayerEffect.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.pause();
				}

				mMediaPlayerPaused = true;
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Looks in the background map first and then the effect map. An unknown id does nothing, and
	 * an exception empties both maps.
	 */
	public void ufoSoundPause(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					mp.pause();
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						mp.pause();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Does something only after ufoSoundPause() has set the flag. resume() is a SoundPlayer
	 * method, not a MediaPlayer one.
	 */
	public void ufoSoundResume() {
		synchronized (this) {
			try {
				if (!mMediaPlayerPaused)
					return;

				for (Iterator it = mMediaPlayerBackground.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.resume();
				}

				for (Iterator it = mMediaPlayerEffect.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.resume();
				}

				mMediaPlayerPaused = false;
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	public void ufoSoundResume(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					mp.resume();
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						mp.resume();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Each player goes through stop, reset and release before the map is cleared. Ids are not
	 * reused afterwards, since every play creates a new player.
	 */
	public void ufoSoundStop() {
		synchronized (this) {
			try {
				for (Iterator it = mMediaPlayerBackground.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.stop();
					mp.reset();
					mp.release();
				}
				mMediaPlayerBackground.clear();

				for (Iterator it = mMediaPlayerEffect.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.stop();
					mp.reset();
					mp.release();
				}
				mMediaPlayerEffect.clear();

			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Releases just the one player and removes its id, so later calls with that id find nothing
	 * and return their defaults.
	 */
	public void ufoSoundStop(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					mp.stop();
					mp.reset();
					mp.release();
					mMediaPlayerBackground.remove(soundId);
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						mp.stop();
						mp.reset();
						mp.release();
						mMediaPlayerEffect.remove(soundId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Applies one volume to both channels of every player in both maps; ufoBackgroundSoundVolume
	 * does the same for music players only.
	 */
	public void ufoSoundVolume(float volume) {
		synchronized (this) {
			try {
				for (Iterator it = mMediaPlayerBackground.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.setVolume(volume, volume);
				}

				for (Iterator it = mMediaPlayerEffect.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.setVolume(volume, volume);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	public void ufoSoundVolume(int soundId, float volume) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					mp.setVolume(volume, volume);
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						mp.setVolume(volume, volume);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	public void ufoBackgroundSoundVolume(float volume) {
		synchronized (this) {
			try {

				for (Iterator it = mMediaPlayerBackground.entrySet().iterator(); it.hasNext(); ) {

					Map.Entry entry = (Map.Entry) it.next();
					SoundPlayer mp = (SoundPlayer) entry.getValue();
					mp.setVolume(volume, volume);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Returns the duration from getDuration, or 0 for an unknown id or after an exception.
	 * ufoSoundCurrentTime follows the same pattern with getCurrentPosition.
	 */
	public int ufoSoundTotalTime(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					return mp.getDuration();
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						return mp.getDuration();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}

		return 0;
	}

	public int ufoSoundCurrentTime(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					return mp.getCurrentPosition();
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						return mp.getCurrentPosition();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}

		return 0;
	}

	/**
	 * Returns false for an unknown id, including one that has already been stopped or cleared.
	 */
	public boolean ufoSoundIsPlaying(int soundId) {
		synchronized (this) {
			try {
				SoundPlayer mp = (SoundPlayer) mMediaPlayerBackground.get(soundId);
				if (null != mp) {
					return mp.isPlaying();
				} else {
					mp = (SoundPlayer) mMediaPlayerEffect.get(soundId);
					if (null != mp) {
						return mp.isPlaying();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}
		}

		return false;
	}

	// -----屏幕系统-----
	public void ufoSetKeepScreenOn(boolean keepOn) {
		if (keepOn) {
			if (!mKeepScreenOn) {
				mWakeLock.acquire();
				mKeepScreenOn = true;
			}
		} else {
			if (mKeepScreenOn) {
				mWakeLock.release();
				mKeepScreenOn = false;
			}
		}
	}

	/**
	 * Maps the input to (5 + 250 * b) / 250 and clamps the top at 1. For example, 0 gives 0.02,
	 * 0.5 gives 0.52, and 1 gives 1.02, which is clamped to 1.0. There is no lower clamp, so a
	 * negative input gives a negative value.
	 */
	public void setBrightness(float brightness) {
		brightness = (MIN_BRIGHTNESS + (FULL_BRIGHTNESS * brightness)) / FULL_BRIGHTNESS;

		if (brightness > 1.0f) {
			brightness = 1.0f;
		}

		Bundle bundle = new Bundle();
		bundle.putFloat("brightness", brightness);

		Message msg = new Message();
		msg.what = 13;
		msg.setData(bundle);

		mUfoHandler.sendMessage(msg);
	}

	// -----输入系统-----
	public void ufoSetAccelerometer(boolean enable) {
		((ActivityMain) mActivity).setSensorEnabled(enable);
	}

	public void ufoSetMultiTouchEnabled(boolean enable) {
		((ActivityMain) mActivity).setMultiTouchEnabled(enable);
	}

	// -----生命周期系统-----
	public void ufoSetKeepHandleOnPause(boolean keep) {
		mGLThread.setRenderable(keep);
	}

	/**
	 * The exit request is set before the process is killed; killProcess on the process's own pid
	 * does not return.
	 */
	public void exit() {
		mGLThread.setExitRequested(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// -----系统属性系统-----
	public void ufoInterfaceExImpl(int modelID, byte[] data) {
		if (modelID == EX_VIDEO) {
			try {
				String videoPath = new String(data, "ISO-8859-1");
				ufoVideoPlay(videoPath);
			} catch (Exception e) {
			}
		}

		if (modelID == EX_UPDATE) {
			try {
				String updateText = new String(data, "ISO-8859-1");
				ufoUpdate(updateText);
			} catch (Exception e) {

			}
		}

		GLThread.ufoInterfaceExCallback(modelID, data);

	}

	/**
	 * Passes the path through the static VideoConfig.videoPath before the runnable runs on the UI
	 * thread, so a second call made before that can replace the path.
	 */
	public void ufoVideoPlay(String videoPath) {
		VideoConfig.videoPath = videoPath;
		VideoPlayRunnable videoPlayRunnable = new VideoPlayRunnable(this);
		mActivity.runOnUiThread(videoPlayRunnable);

	}

	/**
	 * Like ufoVideoPlay, this passes its text through a static field, ActivityMain.statusText,
	 * that the UI-thread runnable reads later.
	 */
	public void ufoUpdate(String updatePath) {
		ActivityMain.statusText = updatePath;
		mActivity.runOnUiThread(new UpdateRunnable(this));
	}

	public String ufoGetDataDirectory() {
		return mActivity.getFilesDir().getPath();
	}

	// -----沙盒系统-----
	public String ufoGetDeviceIMSI() {
		StringBuffer result = new StringBuffer("");
		TelephonyManager tManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tManager != null) {
			String deviceID = tManager.getSubscriberId();
			if (deviceID != null) {
				result.append(deviceID);
			}
		}

		if (result.length() == 0) {
			Random rand = new Random(System.currentTimeMillis());
			DecimalFormat df = new DecimalFormat("0");
			String msg = df.format(Math.abs(rand.nextLong() % 10000000000000000f));
			result.append(msg);
			for (int index = result.length(); index < 16; index++) {
				result.insert(0, '0');
			}
		}

		return result.toString();
	}

	/**
	 * Uses the same random, zero-padded 16-digit fallback as ufoGetDeviceIMSI whenever the device
	 * id is null.
	 */
	public String ufoGetDeviceIMEI() {
		StringBuffer result = new StringBuffer("");
		TelephonyManager tManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tManager != null) {
			String deviceID = tManager.getDeviceId();
			if (deviceID != null) {
				result.append(deviceID);
			}
		}

		if (result.length() == 0) {
			Random rand = new Random(System.currentTimeMillis());
			DecimalFormat df = new DecimalFormat("0");
			String msg = df.format(Math.abs(rand.nextLong() % 10000000000000000f));
			result.append(msg);
			for (int index = result.length(); index < 16; index++) {
				result.insert(0, '0');
			}
		}

		return result.toString();
	}

	/**
	 * Returns the MAC address in upper case. When the service or connection info is missing it
	 * returns the all-zero address string, but when getMacAddress itself returns null, that null
	 * is passed back to the caller.
	 */
	public String ufoGetMacAddress() {
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

		if (null != wifi) {
			WifiInfo info = wifi.getConnectionInfo();
			if (null != info) {
				String strMac = info.getMacAddress();
				if (null != strMac) {
					return strMac.toUpperCase();
				} else {
					Log.e("ufoGetMacAddress", "info.getMacAddress return null");
					return strMac;
				}
			} else {
				Log.e("ufoGetMacAddress", "wifi.getConnectionInfo return null");
			}
		} else {
			Log.e("ufoGetMacAddress", "mActivity.getSystemService return null");
		}

		return "00:00:00:00:00:00";
	}

	/**
	 * Returns the BSSID of the connected access point, not this device's MAC, with the same
	 * fallbacks as ufoGetMacAddress.
	 */
	public String ufoGetMacAddressWIFI() {
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

		if (null != wifi) {
			WifiInfo info = wifi.getConnectionInfo();
			if (null != info) {
				String strMac = info.getBSSID();
				if (null != strMac) {
					return strMac.toUpperCase();
				} else {
					Log.e("ufoGetMacAddress", "info.getBSSID return null");
					return strMac;
				}
			} else {
				Log.e("ufoGetMacAddress", "wifi.getConnectionInfo return null");
			}
		} else {
			Log.e("ufoGetMacAddress", "mActivity.getSystemService return null");
		}

		return "00:00:00:00:00:00";
	}

	// -----网络系统-----
	public boolean ufoNetWorkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			Log.d("JNIInterface", "isNetworkAvailable info:" + info);
			if (info != null && info.isAvailable()) {
				Log.d("JNIInterface", "isNetworkAvailable info.isAvailable():" + info.isAvailable());
				return true;
			}
		}
		return false;
	}

	/**
	 * Model 1 narrows each int to a byte, e.g. 200 becomes -56, to rebuild the password hash,
	 * parses stringArray[0] as the account number, and takes the two flags from stringArray[1] and
	 * [2] being exactly "true". Models 2 and 3 pass verify-code strings on. Any exception, such as
	 * a short array or a bad number, is only printed.
	 */
	public void ufoRequestAction(int modelID, String[] stringArray, int[] intArray) {
		Log.d("JNIInterface", "modelID=" + modelID);
		for (int index = 0; stringArray != null && index < stringArray.length; index++) {
			Log.d("JNIInterface", "stringArray=" + stringArray[index]);
		}
		// model 1 carries the password hash, which is kept out of the log
		for (int index = 0; modelID != 1 && intArray != null && index < intArray.length; index++) {
			Log.d("JNIInterface", "intArray=" + intArray[index]);
		}

		try {
			switch (modelID) {
			case 1:
				if (mMSFInterface != null) {
					byte[] md5Pwd = new byte[intArray.length];
					for (int index = 0; index < intArray.length; index++) {
						md5Pwd[index] = (byte) intArray[index];
					}
					mMSFInterface.dispatchLogin(Long.parseLong(stringArray[0]), md5Pwd,
							"true".equals(stringArray[1]), "true".equals(stringArray[2]));
				}
				break;
			case 2:
				mMSFInterface.getAccountManager().submitVerifyCode(stringArray[0], stringArray[1]);
				Log.d("JNIInterface", "[MSFsendLoginVerifyCode] uin=" + stringArray[0] + ",code=" + stringArray[1]);
				break;
			case 3:
				mMSFInterface.getAccountManager().refreshVerifyCode(stringArray[0]);
				Log.d("JNIInterface", "[MSFrefreshLoginVerifyCode] uin=" + stringArray[0]);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----手机系统-----
	public void ufoSendMessage(String scAddress, String text) {
		IntentFilter filter = new IntentFilter("UFO_SMS_SEND_ACTIOIN");
		SmsReceiver receiver = new SmsReceiver();
		mActivity.registerReceiver(receiver, filter);

		Intent sentIntent = new Intent("UFO_SMS_SEND_ACTIOIN");
		Intent deliveryIntent = new Intent("UFO_SMS_RECV_ACTIOIN");

		PendingIntent sentPI = PendingIntent.getBroadcast(mActivity, 0, sentIntent, 0);
		PendingIntent deliveryPI = PendingIntent.getBroadcast(mActivity, 0, deliveryIntent, 0);

		SmsManager smsManager = SmsManager.getDefault();

		smsManager.sendTextMessage(scAddress, null, text, sentPI, deliveryPI);
	}

	/**
	 * A NameNotFoundException from the lookup is printed and reported as false.
	 */
	public boolean ufoIsApplicationExist(String appIdentity) {
		PackageManager packageManager = mActivity.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(appIdentity, 0);
			if (packageInfo != null)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	public void vibrate(int milliseconds) {
		mVibrator.vibrate(milliseconds);
	}

	/**
	 * With bit 0 of nFormat set, it only measures: the width is rounded up, e.g. 120.3 becomes
	 * 121, and it returns (width << 16) | height, so 121 wide by 30 high gives 7929886. Otherwise
	 * it draws into an nWidth by nHeight ARGB_8888 bitmap, copies the pixels into imageData, and
	 * returns 0. Bit 0 of nAttribute picks bold only when the whole value is 1.
	 */
	public int renderText(String strText, int nSize, int nAttribute, int nFormat,
			float colorRed, float colorGreen, float colorBlue, int nWidth, int nHeight, byte[] imageData) {
		int nRetWidth = 0;
		int nRetHeight = 0;
		TextPaint textPaint = new TextPaint();
		textPaint.setARGB(255, (int) (255 * colorRed), (int) (255 * colorGreen), (int) (255 * colorBlue));
		textPaint.setTextSize(nSize);
		if (nAttribute == 1) {
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(true);
		textPaint.setDither(true);
		textPaint.setLinearText(true);
		textPaint.setFilterBitmap(true);
		// Lays the text out wrapped to nWidth with no extra line spacing; the same layout supplies
		// the height in both modes.
		StaticLayout staticLayout = new StaticLayout(strText, textPaint, nWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				0.0f, true);
		int nTextTopPadding = staticLayout.getTopPadding();
		int nTextBottomPadding = staticLayout.getBottomPadding();

		// Height is the layout height minus (bottom padding minus top padding).
		nRetHeight = staticLayout.getHeight() - (nTextBottomPadding - nTextTopPadding);

		if ((nFormat & 1) != 0) {
			Rect bounds = new Rect();
			textPaint.getTextBounds(strText, 0, strText.length(), bounds);
			nRetWidth = (int) (textPaint.measureText(strText) + 0.99999);
		} else {

			Bitmap bitMap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitMap);
			canvas.setDrawFilter(paintFlagsDrawFilter);
			// Flips the canvas vertically and shifts it by the text height less the top padding,
			// so the text is drawn upside down and the first row copied out is the bottom of the
			// text.
			canvas.scale(1, -1);
			canvas.translate(0, -nRetHeight - (-nTextTopPadding));
			staticLayout.draw(canvas);

			// imageData must hold at least nWidth * nHeight * 4 bytes, or copyPixelsToBuffer
			// throws. A null buffer skips the copy but still renders and returns 0.
			if (null != imageData) {
				ByteBuffer bytebuf = ByteBuffer.wrap(imageData);
				bytebuf.order(ByteOrder.nativeOrder());
				bitMap.copyPixelsToBuffer(bytebuf);
			}

			bitMap.recycle();
			return 0;
		}

		return (nRetWidth << 16) | nRetHeight;

	}

	// -----UFO系统-----

	public void cancelLogin() {
		// This and the other login wrappers below drop every exception, so a failed call leaves no
		// trace for the caller.
		try {
			mWtLoginController.cancelLogin();
		} catch (Exception exception) {
		}
	}

	public void RefreshVertifyPic(long uin) {
		try {
			mLoginInterface.refreshPictureData(String.valueOf(uin));
		} catch (Exception exception) {
		}
	}

	public void CheckVertifyCode(long uin, String code) {

		try {
			// The code is converted with the platform default charset before submission.
			mLoginInterface.checkPictureAndGetSt(String.valueOf(uin), code.getBytes());
		} catch (Exception exception) {
		}
	}

	/**
	 * The token URL is percent-decoded before it is stored. The message is sent with what left at
	 * 0 to the GL thread's handler, and an exception is only logged by its message.
	 */
	public void PayGoodsRequest(long account, String userKey, String sessionId, String sessionType, String sServerId,
			String sPlat, String sPlatkey, String sTokenUrl, int goods_id) {
		try {
			Message msg = new Message();
			String sTokenUrlDecoded = Uri.decode(sTokenUrl);
			Bundle b = new Bundle();
			b.putString("account", String.valueOf(account));
			b.putString("userKey", userKey);
			b.putString("sessionId", sessionId);
			b.putString("sessionType", sessionType);
			b.putString("zoneId", sServerId);
			b.putString("pf", sPlat);
			b.putString("pfKey", sPlatkey);
			b.putString("tokenUrl", sTokenUrlDecoded);
			b.putInt("goodsID", goods_id);

			msg.setData(b);
			mGLThread.getHandler().sendMessage(msg);

		} catch (Exception e) {
			Log.d("JNIInterface", e.getMessage());
		}
	}

	public void login(long uin, String password) {
		try {
			mWtLoginController.loginWithPassword(String.valueOf(uin), password);
		} catch (Exception exception) {
		}
	}

	public void refreshLoginVerifyCode(long uin) {
		try {
			mWtLoginController.refreshPictureData(String.valueOf(uin));
		} catch (Exception exception) {
		}
	}

	public void sendLoginVerifyCode(long uin, String code) {
		try {
			mWtLoginController.submitPictureCode(String.valueOf(uin), code.getBytes());
		} catch (Exception exception) {
		}
	}

	/**
	 * CrashReport.setUserId is called only if checkPicture did not throw.
	 */
	public void sendWtloginWithPwdMd5(long account, byte[] md5Pwd) {
		String uin = String.valueOf(account);
		try {
			mWtLoginController.checkPicture(uin, md5Pwd);
			// 账号上报
			CrashReport.setUserId(mActivity, uin);
		} catch (Exception exception) {
		}
	}

	public void LoginByPassMd5(long account, byte[] md5Pwd, long loginSig) {
		String uin = String.valueOf(account);
		try {
			// ISO-8859-1 maps each byte to one character in the 0 to 255 range, so the raw hash
			// bytes can be carried as a String without loss.
			String passMd5 = new String(md5Pwd, "ISO-8859-1");
			mLoginInterface.fetchSigWithPasswdMd5(uin, passMd5, loginSig);
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns one APNTYPE_ bit, or 0 when there is no active network, the name matches no prefix,
	 * or anything throws, for instance a null extra info. Wi-Fi is detected by the type name
	 * alone. For mobile networks the lower-cased extra info is tested against prefixes in order,
	 * so the first match wins.
	 */
	public int getApnType() {
		int ret = APNTYPE_UNKNOWN;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();

			if (null == info) {
				return ret;
			}

			String name = info.getTypeName();
			if (name.toUpperCase().equals("WIFI")) {
				ret |= APNTYPE_WIFI;
			} else {
				// 不是wifi上网
				String extra = info.getExtraInfo();
				extra = extra.toLowerCase();

				if (extra.startsWith("cmwap")) {
					ret |= APNTYPE_CMWAP;
				} else if (extra.startsWith("cmnet") || extra.startsWith("epc.tmobile.com")) {
					ret |= APNTYPE_CMNET;
				}

				else if (extra.startsWith("uniwap")) {
					ret |= APNTYPE_UNIWAP;
				}

				else if (extra.startsWith("uninet")) {
					ret |= APNTYPE_UNINET;
				}

				else if (extra.startsWith("wap")) {
					ret |= APNTYPE_WAP;
				}

				else if (extra.startsWith("net")) {
					ret |= APNTYPE_NET;
				}

				else if (extra.startsWith("#777")) {
					String proxy = getApnProxy();
					if (proxy != null && proxy.length() > 0) {
						ret |= APNTYPE_CTWAP;
					} else {
						ret |= APNTYPE_CTNET;
					}
				}

				else if (extra.startsWith("ctwap")) {
					ret |= APNTYPE_CTWAP;
				}

				else if (extra.startsWith("ctnet")) {
					ret |= APNTYPE_CTNET;
				}
				else if (extra.startsWith("3gwap")) {
					ret |= APNTYPE_UNI3GWAP;
				} else if (extra.startsWith("3gnet")) {
					ret |= APNTYPE_UNI3GNET;
				}
			}
		} catch (Exception e) {
			return APNTYPE_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Get the default apn's proxy info.
	 */
	public String getApnProxy() {
		// Returns the proxy column of the first preferred-APN row, or null when the cursor has no
		// rows. The while loop with a break acts as a single if.
		Cursor c = mActivity.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		c.moveToFirst();
		String proxy = null;
		while (!c.isAfterLast()) {
			proxy = c.getString(c.getColumnIndex(APN_PROP_PROXY));
			break;
		}
		c.close();
		return proxy;
	}

	/**
	 * Only single bits with a name in the switch get through; APNTYPE_NET, APNTYPE_WAP,
	 * APNTYPE_WIFI and any other value leave apn null and return false. Otherwise it finds the row
	 * _id whose apn matches and whose current column is 1, writes it as apn_id into the preferred
	 * APN, and returns true only if the update changed at least one row.
	 */
	public boolean setApnType(int type) {
		String apn = null;
		switch (type) {
		case APNTYPE_CMNET:
			apn = "cmnet";
			break;
		case APNTYPE_CMWAP:
			apn = "cmwap";
			break;
		case APNTYPE_UNINET:
			apn = "uninet";
			break;
		case APNTYPE_UNIWAP:
			apn = "uniwap";
			break;
		case APNTYPE_NET:
			break;
		case APNTYPE_WAP:
			break;
		case APNTYPE_CTNET:
			apn = "ctnet";
			break;
		case APNTYPE_CTWAP:
			apn = "ctwap";
			break;
		case APNTYPE_UNI3GWAP:
			apn = "3gwap";
			break;
		case APNTYPE_UNI3GNET:
			apn = "3gnet";
			break;
		}

		if (apn != null) {
			Cursor cr = null;
			try {
				ContentResolver resolver = mActivity.getContentResolver();
				cr = resolver.query(APN_URI, null, " apn = ? and current = 1",
						new String[] { apn.toLowerCase() }, null);

				// From here on, apn holds the row _id instead of the APN name, and stays null if
				// no row matched.
				if (cr != null && cr.moveToFirst()) {
					apn = cr.getString(cr.getColumnIndex("_id"));
				} else {
					apn = null;
				}

				if (cr != null)
					cr.close();

				if (apn != null) {
					ContentValues values = new ContentValues();
					values.put("apn_id", apn);
					int res = resolver.update(PREFERRED_APN_URI, values, null, null);
					if (res > 0) {
						return true;
					}
				}
			} catch (SQLException e) {
			} finally {
				if (cr != null) {
					cr.close();
				}
			}
		}

		return false;
	}

	/**
	 * Does nothing unless the constructor saw a hall launch. The key path submits A2A2_KEY; the
	 * password path parses mAccount as a long and sends mMd5Pwd. Any exception, including a parse
	 * failure, is dropped.
	 */
	public void doHallLogin() {
		boolean bStartedFromHall = isMStartedFromHall();
		try {
			if (bStartedFromHall) {
				// 从游戏大厅启动游戏
				if (getBLaunchFromA2A2KeyHall()) {
					// 从游戏大厅启动且用游戏大厅的VKEY进行登录
					byte a2a2Key[] = getA2A2Key();
					mWtLoginController.submitSmsCode(a2a2Key);

					String strUin = getMAccount();
					// 账号上报
					CrashReport.setUserId(mActivity, strUin);
				} else {
					// 用密码登录
					String strUin = getMAccount();
					sendWtloginWithPwdMd5(Long.parseLong(strUin), getMMd5Pwd());
					// 账号上报
					CrashReport.setUserId(mActivity, strUin);
				}
			}
		} catch (Exception err) {
		}
	}

	/**
	 * A missing extra is returned as "" so callers never get null; ufoGetStateChannel behaves the
	 * same way.
	 */
	public String ufoGetHallChannel() {
		String hallChannel = mActivity.getIntent().getStringExtra("KEY_INTENT_REPORT_HALLCHANNEL");
		if (hallChannel == null)
			return "";
		return hallChannel;
	}

	public String ufoGetStateChannel() {
		String stateChannel = mActivity.getIntent().getStringExtra("KEY_REPORT_STATCHANNEL");
		if (stateChannel == null)
			return "";
		return stateChannel;
	}

	/**
	 * Broadcasts only to receivers holding the named permission, and only when an account and a
	 * non-empty hash are stored. On the key launch path mMd5Pwd is never set, so nothing is sent
	 * unless setMMd5Pwd was called later.
	 */
	public void notifyHallLoginSuc() {
		if (isMStartedFromHall()) {
			String account = getMAccount();
			byte[] md5Pwd = getMMd5Pwd();
			if (account != null && account.length() > 0 && md5Pwd != null && md5Pwd.length > 0) {

				Intent intent = new Intent("com.tencent.qqgame.gamenotification");
				intent.putExtra("KEY_ID", 1);
				intent.putExtra("KEY_LOGIN_ACCOUNT", Long.parseLong(account));
				intent.putExtra("KEY_LOGIN_PWD", md5Pwd);
				intent.putExtra("KEY_SAVE_PWD", true);
				intent.putExtra("KEY_AUTO_LOGIN", true);

				mActivity.sendBroadcast(intent, "com.tencent.qqgame.permission.gamenotification");
			}
		}
	}

	/**
	 * Gives the surface view's measured size, which is 0 until the view has been measured.
	 */
	public int getScreenWidth() {
		return mGLSurfaceView.getMeasuredWidth();
	}

	public int getScreenHeight() {
		return mGLSurfaceView.getMeasuredHeight();
	}

	public void setA2A2Key(byte[] a2a2Key) {
		System.out.println("[JNIInterface] setA2A2Key key = " + a2a2Key);
		A2A2_KEY = a2a2Key;
	}

	public void setChid(String id) {
		System.out.println("[JNIInterface] setChid id = " + id);
		mChid = id;
	}

	public void setWtLoginAccount(String account) {
		System.out.println("[JNIInterface] setWtLoginAccount account = " + account);
		mWtLoginAccount = account;
	}

	public void setMAccount(String account) {
		System.out.println("[JNIInterface] setMAccount account=" + account);
		mAccount = account;
	}

	public void setMMd5Pwd(byte[] md5Pwd) {
		// Reads md5Pwd.length for the log line, so a null argument throws before the field is
		// assigned.
		System.out.println("[JNIInterface] setMMd5Pwd md5Pwd=" + md5Pwd.length);
		mMd5Pwd = md5Pwd;
	}

	public void setMStartedFromHall(boolean startedFromHall) {
		System.out.println("[JNIInterface] setMStartedFromHall startedFromHall=" + startedFromHall);
		mStartedFromHall = startedFromHall;
	}

	public void setBLaunchFromA2A2KeyHall(boolean launchFromA2A2KeyHall) {
		mBLaunchFromA2A2KeyHall = launchFromA2A2KeyHall;
	}

	public boolean getBLaunchFromA2A2KeyHall() {
		return mBLaunchFromA2A2KeyHall;
	}

	public byte[] getA2A2Key() {
		return A2A2_KEY;
	}

	public String getDeviceName() {
		return android.os.Build.MODEL;
	}

	/**
	 * get android sdk version
	 */
	public String getSDKVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * open url in browser
	 */

	public void openURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(intent);
	}

	/**
	 * set orientation
	 */
	public void setOrientation(boolean landscape) {
		if (landscape) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * infoType 0 asks for an identifier and 1 for a name: the BSSID or SSID while Wi-Fi is
	 * enabled, otherwise the preferred APN's _id or name column. Any other type, a null cursor or
	 * an empty cursor leaves "UNKNOWN". While Wi-Fi is enabled the connection info may still carry
	 * null values, and those are returned as they are.
	 */
	public String ufoGetApnInfo(int infoType) {
		String netInfoString = "UNKNOWN";

		WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			if (infoType == 0) {
				netInfoString = wm.getConnectionInfo().getBSSID();
			} else if (infoType == 1) {
				netInfoString = wm.getConnectionInfo().getSSID();
			}
		} else {
			ContentResolver resolver = mActivity.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(PREFERRED_APN_URI, null, null, null, null);

				if (cursor == null)
					return netInfoString;

				if (cursor.getCount() == 0)
					return netInfoString;

				cursor.moveToFirst();

				if (infoType == 0) {
					netInfoString = cursor.getString(cursor.getColumnIndex("_id"));
				} else if (infoType == 1) {
					netInfoString = cursor.getString(cursor.getColumnIndex("name"));
				}

				cursor.close();
			} catch (SQLException e) {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return netInfoString;
	}

	/**
	 * Stores the client data after reporting, and getBarCodeBmp later uses that stored value.
	 */
	public void reportCreateParty(int _gamePartyVer, String _gameClientData) {
		// 创建队伍
		mPartyAPI.reportCreateParty(_gamePartyVer, _gameClientData, mActivity);
		mGameClientData = _gameClientData;
	}

	public void setPartyUser(long userUin, String userNick, int userType) {
		// 踢人、加人部分代码

		Log.d("partyFunction", "setPartyUser, getPartyUserType = " + mPartyAPI.getPartyUserType());
		mPartyAPI.setUser(userUin, userNick, userType);
	}

	/**
	 * After reporting, it renders the barcode and hands the PNG bytes, possibly null, to the
	 * native callback.
	 */
	public void reportSitDown() {
		// 举手、下手部分代码

		Log.d("partyFunction", "reportSitDown, getPartyUserType = " + mPartyAPI.getPartyUserType());

		mPartyAPI.reportSitDown(mActivity);

		NotifyPartyBarCodeBmp(getBarCodeBmp());
	}

	public void reportSitUp() {
		// 举手、下手部分代码

		mPartyAPI.reportSitUp(mActivity);
	}

	public boolean isPartyModeLaunch() {
		return ((null == mPartyAPI) ? false : mPartyAPI.isPartyModeLaunch());
	}

	/**
	 * Asks the party API for a bitmap built from mGameClientData at size 290 and encodes it as
	 * PNG. The quality argument does not affect PNG. Returns null when no bitmap is produced.
	 */
	public byte[] getBarCodeBmp() {
		// 二维码部分代码
		byte[] rawData = null;

		Bitmap bitmap = mPartyAPI.getBarCodeBmp(mGameClientData, 290);
		if (null != bitmap) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			rawData = baos.toByteArray();
		}

		return rawData;
	}

	public String getGameClientData() {
		// 二维码部分代码
		if (mPartyAPI != null)
			return mPartyAPI.getGameClientData();
		return null;
	}

	public int getPartyUserType() {
		return mPartyAPI.getPartyUserType();
	}

	public String getPartyPlayType() {
		return mPartyAPI.getPartyPlayType();
	}

	public String getSdcardPath() {
		return StorageUtil.sdcardPath;
	}

	/**
	 * Keys 0 to 6 return the ticket arrays in the order they were read in the constructor; any
	 * other key returns null.
	 */
	public byte[] getByteArray(int key) {
		switch (key) {
		case 0:
			return A8;
		case 1:
			return PC_D3_GTKEY_ST;
		case 2:
			return PC_D3_ST;
		case 3:
			return MB_D3_GTKEY_ST;
		case 4:
			return MB_D3_ST;
		case 5:
			return MB_ENCRYPT_A8_AUTH;
		case 6:
			return MB_ENCRYPT_D3_AUTH;
		default:
			return null;
		}

	}

	public byte[] getMMd5Pwd() {
		return mMd5Pwd;
	}

	public boolean isMStartedFromHall() {
		return mStartedFromHall;
	}

	public String getMAccount() {
		return mAccount;
	}

	public String getWtLoginAccount() {
		return mWtLoginAccount;
	}

	public String getChid() {
		return mChid;
	}

	public String getMSID() {
		return SID;
	}

}
