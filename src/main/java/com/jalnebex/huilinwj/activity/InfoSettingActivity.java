/*
 * Account settings screen. It shows the nickname, sex and birthday stored in the app settings and
 * loads the avatar when a URL is set. Tapping a row opens a picker: the photo dialog, nickname
 * editor, sex list, date picker or address manager. Each change shows a loading indicator and
 * calls a static UserAccount method with a callback that holds this activity. The nickname and
 * photo results come back through onActivityResult, which refreshes the label or uploads the
 * chosen image.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.PhotoUtil;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;
import com.jalnebex.huilinwj.view.RoundedImageView;

import java.util.Calendar;

public class InfoSettingActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	RelativeLayout headerBtn, nicknameBtn, sexBtn, birthdayBtn, addressBtn;
	TextView nicknameTxt, sexTxt, birthdayTxt;
	RoundedImageView headerImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting);
		initViews();
		initTexts();
		applyTheme();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		headerBtn = (RelativeLayout) findViewById(R.id.header_btn);
		nicknameBtn = (RelativeLayout) findViewById(R.id.nickname_btn);
		sexBtn = (RelativeLayout) findViewById(R.id.sex_btn);
		birthdayBtn = (RelativeLayout) findViewById(R.id.birthday_btn);
		addressBtn = (RelativeLayout) findViewById(R.id.address_btn);
		nicknameTxt = (TextView) findViewById(R.id.nickname_btn_txt);
		sexTxt = (TextView) findViewById(R.id.sex_btn_txt);
		birthdayTxt = (TextView) findViewById(R.id.birthday_btn_txt);
		headerImage = (RoundedImageView) findViewById(R.id.header);

		backBtn.setOnClickListener(this);
		headerBtn.setOnClickListener(this);
		nicknameBtn.setOnClickListener(this);
		sexBtn.setOnClickListener(this);
		birthdayBtn.setOnClickListener(this);
		addressBtn.setOnClickListener(this);
	}

	public void initTexts() {
		titleTxt.setText("账户设置");
		backBtn.setVisibility(View.VISIBLE);

		UserAccount user = getHuiLinApp().settings;
		if (!TextUtils.isEmpty(user.avatarUrl)) {
			// The avatar is requested only when a URL is stored. AvatarLoadCallback receives the
			// result, so the header image is filled in asynchronously.
			getHuiLinApp().settings.uploadAvatar(this, new AvatarLoadCallback(this));
		}
		if (!TextUtils.isEmpty(user.birthday)) {
			birthdayTxt.setText(user.birthday);
		}
		nicknameTxt.setText(user.userName);
		// 1 maps to 男, 2 to 女, and any other value leaves the label blank.
		sexTxt.setText(user.sex == 1 ? "男" : (user.sex == 2 ? "女" : ""));
	}

	@Override
	public void applyTheme() {
		IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
		if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn:
			PhotoUtil.showPickerDialog(this);
			break;
		case R.id.nickname_btn:
			// Launched for a result so onActivityResult can refresh the nickname label after a
			// save.
			startActivityForResult(new Intent(this, EditUserNameActivity.class), requestNickname);
			break;
		case R.id.sex_btn:
			showSexDialog();
			break;
		case R.id.birthday_btn:
			showBirthdayPicker();
			break;
		case R.id.address_btn:
			startActivity(new Intent(this, AddressManageActivity.class));
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Kept apart from the picker's 2000 and 2001 so the switch can tell the results apart.
	 */
	static final int requestNickname = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// results of the photo picker
			case 2000:
			case 2001:
				// A null path means no usable image came back, so nothing is uploaded.
				String image = PhotoUtil.getImagePath(this, data);
				if (image != null) {
					uploadHeader(image);
				}
				break;
			case requestNickname:
				// Reads the name back from settings instead of the result Intent.
				// setResult(RESULT_OK) then tells this screen's caller that the profile changed.
				nicknameTxt.setText(getHuiLinApp().settings.userName);
				setResult(RESULT_OK);
				break;
			}
		}
	}

	public void showSexDialog() {
		final String[] items = {"男", "女"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		// GenderDialogClickListener gets the index of the tapped item: 0 for 男, 1 for 女.
		builder.setItems(items, new GenderDialogClickListener(this));
		builder.create().show();
	}

	public void showBirthdayPicker() {
		Calendar c = Calendar.getInstance();
		// Opens on today's date. Calendar.MONTH is zero-based, matching what DatePickerDialog
		// expects (January is 0).
		DatePickerDialog dialog = new DatePickerDialog(this, new BirthdayPickListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public void uploadHeader(String path) {
		showLoading("");
		UserAccount.updateLogo(this, path, new InfoSaveCallback(this));
	}

	public void updateSex(int sex) {
		showLoading("");
		UserAccount.setSex(this, sex, new GenderSaveCallback(this, sex));
	}

	public void updateBirthday(String birthday) {
		showLoading("");
		// The birthday is saved through a NicknameSaveCallback, which also receives the chosen
		// date string.
		UserAccount.setBirthday(this, birthday, new NicknameSaveCallback(this, birthday));
	}
}
