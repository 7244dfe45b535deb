/*
 * Lets the user change their password: the three password fields are checked locally and, if they
 * pass, the old and new passwords go to UserAccount.changePassword with a
 * ModifyPasswordResponseHandler bound to this activity. onCreate finds the views first, then sets
 * the title, then the title-bar background, because initTitle and initViews use fields that
 * findViews assigns. Clicks on back, the underlined ask link and the modify button are all handled
 * in onClick.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	TextView askButton;
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText newPasswordEnsureInput;
	Button modifyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_password);
		this.findViews();
		this.initTitle();
		this.initViews();
	}
	public void findViews(){
		titleBar = (RelativeLayout)findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.title_txt);
		askButton = (TextView)findViewById(R.id.ask_btn);
		oldPasswordInput = (EditText)findViewById(R.id.old_password_input);
		newPasswordInput = (EditText)findViewById(R.id.new_password_input);
		newPasswordEnsureInput = (EditText)findViewById(R.id.new_password_ensure_input);
		modifyButton = (Button)findViewById(R.id.modify_btn);
		// Wraps the label already in the layout in <u> tags so it shows underlined; it reads the
		// current text, so it must run after the view is found.
		askButton.setText(Html.fromHtml("<u>" + askButton.getText().toString() + "</u>"));
		backButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
	}
	public void initTitle(){
		titleText.setText(R.string.modify_password);
		backButton.setVisibility(View.VISIBLE);
	}
	public void submit(){
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		String newPasswordAgain = newPasswordEnsureInput.getText().toString();
		// The checks run in order and stop at the first failure, so an empty field is reported
		// before a mismatch, and a mismatch before the length. For example, "abc" typed into both
		// new fields passes the first two checks and fails the 8-16 length test.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordAgain)) {
			showShortToast("请输入密码!");
		} else if (! newPassword.equals(newPasswordAgain)){
			showShortToast("请确认密码相同!");			
		} else if (newPassword.length() < 8 || newPassword.length() > 16) {
			showShortToast("请确保密码长度在8-16位之间!");
		} else {
			// The loading indicator is shown before the request is sent, and nothing in this
			// method hides it again.
			showLoading("");
			UserAccount.changePassword(this, newPassword, oldPassword, new ModifyPasswordResponseHandler(this));
		}
	}
	
	@Override
	public void initViews() {
		IndexPage.IndexIcon[] icons = this.getHuiLinApp().menuItems;
		// The title bar keeps its layout background unless the app has at least one menu item and
		// the first one has an alternateImage; only that first item is checked.
		if (icons != null && icons.length >= 1) {
			if (icons[0].alternateImage != null) {
				titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back_btn:
				this.finish();
				break;
			case R.id.ask_btn:
				AppUtils.openQqChat(this);
				break;
			case R.id.modify_btn:
				this.submit();
				break;
			default:
				break;
		}
	}
}
