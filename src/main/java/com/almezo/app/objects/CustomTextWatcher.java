package com.almezo.app.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.almezo.interfaces.AlmezoRunnable;

/**
 * Runs onChange after the user edits the text of view; text set while the field has no focus
 * (a list row being rebound) does not count as an edit.
 */
public class CustomTextWatcher implements TextWatcher {
	private final EditText view;
	private final AlmezoRunnable onChange;

	public CustomTextWatcher(EditText view, AlmezoRunnable onChange) {
		this.view = view;
		this.onChange = onChange;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// onChange runs once per change while the field has focus, so once per keystroke; changes
		// made while focus is elsewhere are skipped as well.
		if (view.hasFocus())
			onChange.run();
	}
}
