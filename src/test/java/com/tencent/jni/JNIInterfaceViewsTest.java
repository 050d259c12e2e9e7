/*
 * Checks the views that JNIInterface lays over the game, each known to the game by the string flag
 * its create call returns: edit texts, web views, and a video or update dialog. It also covers
 * keyboard hiding and screen brightness. Most calls only post work to the main thread, so a test
 * runs game.idle() before it looks at a view. Unknown flags are ignored and read back as empty or
 * false.
 */
package com.tencent.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tencent.main.RunningGame;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JNIInterfaceViewsTest {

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

	/**
	 * The layout that JNIInterface adds its views into is the last child of the content view.
	 */
	private ViewGroup overlay() {
		ViewGroup content = (ViewGroup) game.activity.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Returns the most recently added overlay view, which is the one just created.
	 */
	private View lastOverlayView() {
		return overlay().getChildAt(overlay().getChildCount() - 1);
	}

	/**
	 * The two true flags make the field visible and mask it with a password transformation. The
	 * text ab is there at once and counts as unchanged. An edit reaches the game with the flag,
	 * the old text and the new text, and it marks the field changed without an idle.
	 */
	@Test
	public void editTextIsCreatedAndEachEditReachesTheGame() {
		String flag = jni.createEditText(10, 20, 300, 40, 18, Color.RED, true, true, "ab", true, 0, 0);
		game.idle();
		EditText edit = (EditText) lastOverlayView();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(300, lp.width);
		assertEquals(40, lp.height);
		assertEquals(18f, edit.getTextSize(), 0f);
		assertEquals(Color.RED, edit.getCurrentTextColor());
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("ab", jni.getText(flag));
		assertFalse(jni.isEditTextChanged(flag));

		// Appended directly on the test's main thread, so the watcher has run before the next
		// line.
		edit.getText().append("c");

		assertTrue(jni.isEditTextChanged(flag));
		assertTrue(RunningGame.recorded("ufoOnTextChanged(" + flag + ", ab, abc)"));
	}

	/**
	 * The field is created invisible. The setters below are queued and all applied by a single
	 * idle, and after hiding, clearing and removal the text reads as empty.
	 */
	@Test
	public void editTextFollowsTheGamesCalls() {
		String flag = jni.createEditText(0, 0, 100, 30, 12, Color.BLACK, false, false, "", false, 0, 0);
		game.idle();
		EditText edit = (EditText) lastOverlayView();
		assertEquals(View.INVISIBLE, edit.getVisibility());

		jni.showView(flag);
		jni.setViewPosition(flag, 5, 6);
		jni.setViewWidth(flag, 200);
		jni.setViewHeight(flag, 50);
		jni.setText(flag, "hello");
		jni.setTextColor(flag, Color.BLUE);
		jni.setTextSize(flag, 24);
		jni.setTextMaxLength(flag, 3);
		game.idle();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(5, lp.leftMargin);
		assertEquals(6, lp.topMargin);
		assertEquals(200, lp.width);
		assertEquals(50, lp.height);
		assertEquals("hello", jni.getText(flag));
		// the size has its own message and leaves the colour alone
		assertEquals(Color.BLUE, edit.getCurrentTextColor());
		assertEquals(24f, edit.getTextSize(), 0f);
		// setTextMaxLength puts its length filter first among the field's filters.
		assertEquals(3, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());

		jni.hideView(flag);
		jni.clearText(flag);
		game.idle();
		assertEquals(View.INVISIBLE, edit.getVisibility());
		assertEquals("", jni.getText(flag));

		jni.removeView(flag);
		game.idle();
		assertEquals(-1, overlay().indexOfChild(edit));
		assertEquals("", jni.getText(flag));
	}

	/**
	 * "none" is a flag that no create call returned: these calls neither add nor remove views, and
	 * they leave the real field's text alone.
	 */
	@Test
	public void unknownViewFlagChangesNothing() {
		String flag = jni.createEditText(0, 0, 100, 30, 12, Color.BLACK, true, true, "x", false, 0, 0);
		game.idle();
		int views = overlay().getChildCount();

		jni.setText("none", "y");
		jni.removeView("none");
		jni.webViewClose("none");
		game.idle();

		assertEquals(views, overlay().getChildCount());
		assertEquals("x", jni.getText(flag));
		assertEquals("", jni.getText("none"));
		assertFalse(jni.isEditTextChanged("none"));
		assertFalse(jni.webViewCanGoBack("none"));
	}

	/**
	 * The create call loads its URL and background colour at once; with false as the last
	 * argument, the vertical scroll bar is disabled.
	 */
	@Test
	public void webViewFollowsTheGamesCalls() {
		String flag = jni.webViewCreate(0, 0, 200, 100, "http://a.test/", Color.GRAY, false);
		game.idle();
		WebViewWrapper web = (WebViewWrapper) lastOverlayView();
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://a.test/", shadow.getLastLoadedUrl());
		assertEquals(Color.GRAY, shadow.getBackgroundColor());
		assertFalse(web.isVerticalScrollBarEnabled());

		jni.webViewLoadUrl(flag, "http://b.test/");
		game.idle();
		assertEquals("http://b.test/", shadow.getLastLoadedUrl());
		// the engine's history of the two pages
		shadow.pushEntryToHistory("http://a.test/");
		shadow.pushEntryToHistory("http://b.test/");
		// With b.test last in a two-entry history, the view can go back but not forward.
		assertTrue(jni.webViewCanGoBack(flag));
		assertFalse(jni.webViewCanGoForward(flag));

		// After going back, forward becomes possible. Going forward again removes that, and
		// refresh counts as one reload.
		jni.webViewGoBack(flag);
		game.idle();
		assertTrue(jni.webViewCanGoForward(flag));
		jni.webViewGoForward(flag);
		jni.webViewStop(flag);
		jni.webViewRefresh(flag);
		jni.webViewSetVisible(flag, false);
		jni.webViewSetCacheEnabled(flag, false);
		game.idle();
		assertFalse(jni.webViewCanGoForward(flag));
		assertEquals(1, shadow.getReloadInvocations());
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		jni.webViewSetVisible(flag, true);
		jni.webViewSetCacheEnabled(flag, true);
		game.idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());

		// Closing removes and destroys the view, and after that its flag answers false.
		jni.webViewClose(flag);
		game.idle();
		assertEquals(-1, overlay().indexOfChild(web));
		assertTrue(shadow.wasDestroyCalled());
		assertFalse(jni.webViewCanGoBack(flag));
	}

	/**
	 * ufoHideKeyboard returns only once the keyboard is hidden on the main thread. It therefore
	 * runs on a worker thread while this thread, the main one, keeps idling the looper that does
	 * the hiding.
	 */
	@Test
	public void hideKeyboardReturnsOnceTheKeyboardIsHidden() throws Exception {
		jni.createEditText(0, 0, 100, 30, 12, Color.BLACK, true, true, "", false, 0, 0);
		game.idle();
		InputMethodManager imm = (InputMethodManager) game.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(lastOverlayView(), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		FutureTask<Boolean> hide = new FutureTask<Boolean>(() -> jni.ufoHideKeyboard());
		long start = System.currentTimeMillis();
		new Thread(hide).start();
		while (!hide.isDone()) {
			game.idle();
			Thread.sleep(5);
		}

		assertTrue(hide.get());
		// The answer must arrive within 3 s.
		assertTrue(System.currentTimeMillis() - start < 3000);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/**
	 * 0.5 is stored on the window as 130/250, about 0.52, rather than as 0.5, and 2 is clamped to
	 * 1.
	 */
	@Test
	public void brightnessIsSetOnTheWindowAndClampedToOne() {
		jni.setBrightness(0.5f);
		game.idle();
		assertEquals(130f / 250f, game.activity.getWindow().getAttributes().screenBrightness, 1e-6f);

		jni.setBrightness(2f);
		game.idle();
		assertEquals(1f, game.activity.getWindow().getAttributes().screenBrightness, 0f);
	}

	/**
	 * Type 0 treats the bytes as a video path: a VideoView is added and started, the type-0
	 * callback is recorded at once, and completion removes the view. Type 1 shows the bytes as an
	 * alert's message. Both cases run without an idle.
	 */
	@Test
	public void interfaceExPlaysTheVideoOrShowsTheUpdateTextThenCallsTheGame() {
		jni.ufoInterfaceExImpl(0, "/sdcard/intro.mp4".getBytes(StandardCharsets.ISO_8859_1));
		VideoView video = (VideoView) lastOverlayView();
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("/sdcard/intro.mp4", shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertTrue(RunningGame.recorded("ufoInterfaceExCallback(0, "));
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(-1, overlay().indexOfChild(video));

		jni.ufoInterfaceExImpl(1, "version 2 is out".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("version 2 is out",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(RunningGame.recorded("ufoInterfaceExCallback(1, "));
	}
}
