/*
 * Lets the user change their nickname. The input is prefilled with the current name from the app
 * settings. Save checks the length, shows a loading indicator and passes the new name to
 * UserAccount.changeUserName with an EditUserNameCallback that holds this activity and the name.
 * Back closes the screen without saving.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView tipsTxt;
	EditText nicknameInput;
	Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_name);
		initViews();
		initTexts();
		applyTheme();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		tipsTxt = (TextView) findViewById(R.id.tips);
		nicknameInput = (EditText) findViewById(R.id.user_name_input);
		saveBtn = (Button) findViewById(R.id.save_btn);

		// Shows the stored name so the user edits it rather than retyping it.
		nicknameInput.setText(getHuiLinApp().settings.userName);

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	public void initTexts() {
		titleTxt.setText("修改昵称");
		backBtn.setVisibility(View.VISIBLE);
		tipsTxt.setText("4-30个字符，支持中英文、数字及符号._-@");
	}

	@Override
	public void applyTheme() {
		IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
		// Recolours the title bar only when the first menu icon has an alternate image; otherwise
		// the layout's own background stays.
		if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			saveNickname();
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}




	public void saveNickname() {
		String newName = nicknameInput.getText().toString();
		// Length counts UTF-16 chars, so each common Chinese character counts as one: "张三" (2) is
		// rejected, "abcd" (4) passes.
		if (newName.length() == 0) {
			showShortToast("请输入新昵称");
		} else if (newName.length() < 4 || newName.length() > 30) {
			showShortToast("新昵称长度请保持在4-30之间");
		} else {
			showLoading("");
			UserAccount.changeUserName(this, newName, new EditUserNameCallback(this, newName));
		}
	}
}
