/*
 * Caps an EditText at maxLength characters, each counting one, and shows the remaining count in an
 * optional TextView. When the text goes over the limit, it drops the final character with setText,
 * which fires this watcher again until the text fits.
 */
package com.tortatix.veltavo.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class VeltaVoTextNormalWatcher implements TextWatcher {

	private EditText editText;
	private TextView counterView;

	public VeltaVoTextNormalWatcher(EditText editText, TextView counterView,
			int maxLength) {
		this.editText = editText;
		this.counterView = counterView;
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
		// 每个字符都按一个长度计算
		for (char ch : charSequence.toString().toCharArray()) {
			length1 += 1;
		}
		// length2 stays 0 here, so the test is just length over maxLength; the last character is
		// removed wherever the new one was typed.
		if ((length2 * 2 + length1) > maxLength) {
			editText.setText(charSequence.subSequence(0,
					charSequence.length() - 1));
		} else {
			if (counterView != null){
				// For example, maxLength 10 with 'hello' shows 5.
				counterView.setText(String.valueOf(maxLength-length2*2 - length1));
			}
			InputFilter[] safeFilters = new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) };
			editText.setFilters(safeFilters);
		}
		LogUtils.debug(
				"veltavo",
				String.format(
						"onTextChanged(s=%s, length1=%d, length2=%d, mMaxLength-length2=%d)",
						charSequence, length1, length2, (maxLength + length2)));
	}
}
