/*
 * Caps an EditText by weighted length: printable ASCII and half-width katakana count one, and any
 * other char counts two. The remaining weight is shown in an optional TextView. Overlong text
 * loses its final character through setText, which fires the watcher again until it fits.
 */
package com.tortatix.veltavo.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class VeltaVoTextWatcher implements TextWatcher {

	private EditText editText;
	private TextView counterView;

	public VeltaVoTextWatcher(EditText editText, TextView bottomTextView,
			int maxLength) {
		this.editText = editText;
		this.counterView = bottomTextView;
		this.maxLength = maxLength;
	}

	private final int maxLength;

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		int length1 = 0;
		int length2 = 0;
		for (char ch : charSequence.toString().toCharArray()) {
			// Counts UTF-16 chars, so control chars such as a newline, and each half of a
			// surrogate pair, weigh two.
			if (ch >= 0x0020 && ch <= 0x007F) { // 普通半角
				length1 += 1;
			} else if (ch >= 0xff61 && ch <= 0xff9f) { //半角
				length1 += 1;
			} else {
				length2 += 1;
			}

		}
		// For example, maxLength 10 with 'ab' plus two CJK characters weighs 2+4=6, so the counter
		// shows 4.
		if ((length2 * 2 + length1) > maxLength) {
			editText.setText(charSequence.subSequence(0,
					charSequence.length() - 1));
		} else {
			if (counterView != null){
				counterView.setText(String.valueOf(maxLength-length2*2 - length1));
			}
			// The length filter shrinks by one per wide char, so with two wide chars at most 8
			// chars may be typed; text still over the weight limit is trimmed by the branch above.
			if (length2 > 0) {
				InputFilter[] safeFilters = new InputFilter[] { new InputFilter.LengthFilter(
						maxLength - length2) };
				editText.setFilters(safeFilters);
			} else {
				InputFilter[] safeFilters = new InputFilter[] { new InputFilter.LengthFilter(
						maxLength) };
				editText.setFilters(safeFilters);
			}
		}
		LogUtils.debug(
				"veltavo",
				String.format(
						"onTextChanged(s=%s, length1=%d, length2=%d, mMaxLength-length2=%d)",
						charSequence, length1, length2, (maxLength - length2)));
	}
}
