/*
 * Edits one text value on a separate screen and hands it back through setResult. processLogic
 * relies on findView having already set inputET before it reads the extras.
 */
package com.cydetia.view.other.component.webview.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * 安全输入：网页输入框改由本页输入，extras type（password 时隐藏输入）、inputValue，结果 text
 */
public class InputActivity extends BaseTopActivity {

	private EditText inputET;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_input);
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		inputET = (EditText) findViewById(R.id.input_et);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		findViewById(R.id.input_ok).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if ("password".equals(getIntent().getStringExtra("type"))) {
			// Only the exact string password masks the input; any other or missing type keeps the
			// input type set in the layout.
			inputET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		String value = getIntent().getStringExtra("inputValue");
		if (value != null) {
			inputET.setText(value);
			// Places the cursor after the prefilled text; for example, an inputValue of abc puts
			// it at index 3.
			inputET.setSelection(value.length());
		}
	}

	@Override
	protected void onClickEvent(View view) {
		// Both the back arrow and OK finish the screen, but only OK sets RESULT_OK with the text
		// extra; any other path returns the default canceled result with no data.
		if (view.getId() == R.id.input_ok) {
			Intent data = new Intent();
			data.putExtra("text", inputET.getText().toString());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public String getPageID() {
		return "InputActivity";
	}
}
