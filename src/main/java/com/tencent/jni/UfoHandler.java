/*
 * Applies, on the main thread, the view commands that the game posts, keyed by msg.what. Overlay
 * text fields and web views are created, moved, resized, edited and removed here. A created view
 * is found later by its view flag, a string that newViewFlag hands out. Callers can read both maps
 * through findView and findEditTextState from other threads. What 14 hides the keyboard, then
 * wakes any thread waiting on this handler's monitor.
 */
package com.tencent.jni;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.main.ActivityMain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UfoHandler extends Handler {

	private Activity mActivity;
	private int mViewCount = 0;
	private boolean mKeyboardHidden = false;
	/**
	 * Both maps are synchronized because findView and findEditTextState may run off the main
	 * thread while handleMessage writes to them.
	 */
	private Map<String, View> mViews = Collections.synchronizedMap(new HashMap<String, View>());
	private Map<String, EditTextState> mEditTextStates = Collections
			.synchronizedMap(new HashMap<String, EditTextState>());

	public UfoHandler(Activity activity) {
		super(activity.getMainLooper());
		mActivity = activity;
	}

	/**
	 * The counter is raised before it is read, so the flags run "1", "2", "3" and so on. Being
	 * synchronized, no two callers get the same flag.
	 */
	public synchronized String newViewFlag() {
		mViewCount++;
		return String.valueOf(mViewCount);
	}

	public View findView(String viewFlag) {
		return mViews.get(viewFlag);
	}

	public EditTextState findEditTextState(String viewFlag) {
		return mEditTextStates.get(viewFlag);
	}

	public boolean isKeyboardHidden() {
		return mKeyboardHidden;
	}

	/**
	 * The four codes that do not need an existing view (6, 16, 13 and 14) are dispatched first.
	 * Every other code acts on the view that viewFlag names.
	 */
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String viewFlag = data.getString("viewFlag");

		if (msg.what == 6) {
			createEditText(data, viewFlag);
			return;
		}
		if (msg.what == 16) {
			createWebView(data, viewFlag);
			return;
		}
		if (msg.what == 13) {
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.screenBrightness = data.getFloat("brightness");
			mActivity.getWindow().setAttributes(lp);
			return;
		}
		if (msg.what == 14) {
			hideKeyboard();
			return;
		}

		// A flag with no view, for example one already removed by what 2 or 21, makes the message
		// do nothing.
		View view = findView(viewFlag);
		if (view == null) {
			return;
		}
		// The cast works because both creators add their views with RelativeLayout parameters
		// built by layoutParams.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

		switch (msg.what) {
		case 0:
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			view.setVisibility(View.INVISIBLE);
			break;
		// Removal also drops the flag from both maps, so later messages for this flag are ignored.
		// A web view is destroyed as well.
		case 2:
		case 21:
			((ActivityMain) mActivity).removeOverlayView(view);
			mViews.remove(viewFlag);
			mEditTextStates.remove(viewFlag);
			if (view instanceof WebViewWrapper) {
				((WebViewWrapper) view).destroy();
			}
			break;
		case 3:
			lp.leftMargin = data.getInt("x");
			lp.topMargin = data.getInt("y");
			view.setLayoutParams(lp);
			break;
		case 4:
			lp.width = data.getInt("viewWidth");
			view.setLayoutParams(lp);
			break;
		case 5:
			lp.height = data.getInt("viewHeight");
			view.setLayoutParams(lp);
			break;
		case 8:
			((EditText) view).setText("");
			break;
		case 9:
			((EditText) view).setText(data.getString("strValue"));
			break;
		case 11:
			((EditText) view).setTextColor(data.getInt("textColor"));
			break;
		case 12:
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt("textSize"));
			break;
		case 15:
			((EditText) view).setFilters(new InputFilter[] { new InputFilter.LengthFilter(msg.arg1) });
			break;
		case 17:
			((WebViewWrapper) view).loadUrl(data.getString("url"));
			break;
		case 18:
			((WebViewWrapper) view).goForward();
			break;
		case 19:
			((WebViewWrapper) view).goBack();
			break;
		case 20:
			((WebViewWrapper) view).stopLoading();
			break;
		case 24:
			view.setVisibility(data.getBoolean("bVisible") ? View.VISIBLE : View.INVISIBLE);
			break;
		case 26:
			((WebViewWrapper) view).reload();
			break;
		case 28:
			((WebViewWrapper) view).getSettings().setCacheMode(
					data.getBoolean("cacheEnabled") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
			break;
		}
	}

	/**
	 * Size comes from "w" and "h", and position comes from "x" and "y" as left and top margins.
	 */
	private RelativeLayout.LayoutParams layoutParams(Bundle data) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(data.getInt("w"), data.getInt("h"));
		lp.leftMargin = data.getInt("x");
		lp.topMargin = data.getInt("y");
		return lp;
	}

	private void createEditText(Bundle data, String viewFlag) {
		EditText edit = new EditText(mActivity);
		// keyboardType and alignType are Android's InputType and Gravity values, 0 for the default
		int keyboardType = data.getInt("keyboardType");
		edit.setInputType(keyboardType != 0 ? keyboardType : InputType.TYPE_CLASS_TEXT);
		if (data.getInt("alignType") != 0) {
			edit.setGravity(data.getInt("alignType"));
		}
		edit.setSingleLine(data.getBoolean("isSingleLine"));
		if (data.getBoolean("isPassword")) {
			edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt("textSize"));
		edit.setTextColor(data.getInt("textColor"));
		edit.setText(data.getString("defaultString"));
		edit.setVisibility(data.getBoolean("isVisible") ? View.VISIBLE : View.INVISIBLE);

		EditTextState state = new EditTextState(viewFlag);
		// The watcher is added after setText(defaultString), so the default text is not reported
		// to the game as an edit.
		edit.addTextChangedListener(state);
		mEditTextStates.put(viewFlag, state);
		mViews.put(viewFlag, edit);
		((ActivityMain) mActivity).addOverlayView(edit, layoutParams(data));
	}

	private void createWebView(Bundle data, String viewFlag) {
		WebViewWrapper webView = new WebViewWrapper(mActivity);
		webView.setBackgroundColor(data.getInt("bgColor"));
		webView.setVerticalScrollBarEnabled(data.getBoolean("bScrollbar"));
		webView.setHorizontalScrollBarEnabled(data.getBoolean("bScrollbar"));
		webView.loadUrl(data.getString("url"));
		mViews.put(viewFlag, webView);
		((ActivityMain) mActivity).addOverlayView(webView, layoutParams(data));
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = mActivity.getCurrentFocus();
		if (focus == null) {
			focus = mActivity.getWindow().getDecorView();
		}
		// The result is stored before notifyAll, so a woken waiter reads this call's outcome
		// through isKeyboardHidden.
		mKeyboardHidden = imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		synchronized (this) {
			notifyAll();
		}
	}
}
