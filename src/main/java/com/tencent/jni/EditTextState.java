/*
 * Sends each edit of one text field to the game, with the text from just before the edit and the
 * text after it. It also sets changed.
 */
package com.tencent.jni;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.gles.GLThread;

public class EditTextState implements TextWatcher {

	public boolean changed = false;
	private String mViewFlag;
	private String mTextBefore = "";

	public EditTextState(String viewFlag) {
		mViewFlag = viewFlag;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Keeps the whole text as it was before the edit, so afterTextChanged can send both
		// versions.
		mTextBefore = s.toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		changed = true;
		GLThread.ufoOnTextChanged(mViewFlag, mTextBefore, s.toString());
	}
}
