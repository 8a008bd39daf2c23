package com.cydetia.view.other.component.webview.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * 网页表单的输入页（extras type、inputValue）：编辑后点“确定”返回文字（extra text）
 */
public class InputActivity extends BaseTopActivity {

	private EditText input;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_input);
		topbarView.setLeftImage(R.drawable.button_back);
		setRightTV(R.string.btn_submit);
	}

	@Override
	protected void findView() {
		input = (EditText) findViewById(R.id.input_text);
		input.setText(getIntent().getStringExtra("inputValue"));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topRightTV) {
			setResult(RESULT_OK, new Intent().putExtra("text", input.getText().toString()));
		}
		finish();
	}

	@Override
	public String getPageID() {
		return "Input";
	}
}
