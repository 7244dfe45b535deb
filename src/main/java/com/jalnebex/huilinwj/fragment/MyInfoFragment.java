/*
 * Shows the user's account page and switches it between a logged-in and a logged-out layout, using
 * whether the app's shared settings object is null. On creation it binds the views, draws from the
 * cached account, and then starts network requests. Those requests report back through the small
 * callback classes that hold this fragment: user info, invite code and update check. The user-info
 * and avatar replies redraw parts of the page. Login and info-setting screens are opened for a
 * result, so their return can trigger a refresh. Most menu entries open a screen only when logged
 * in and open login otherwise.
 */
package com.jalnebex.huilinwj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AboutActivity;
import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.BalancePointsActivity;
import com.jalnebex.huilinwj.activity.CollectionActivity;
import com.jalnebex.huilinwj.activity.InfoSettingActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.ModifyPasswordActivity;
import com.jalnebex.huilinwj.activity.OrderManageActivity;
import com.jalnebex.huilinwj.activity.RedPacketActivity;
import com.jalnebex.huilinwj.activity.WinningRecordActivity;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.ShopConfig;
import com.jalnebex.huilinwj.shop.UserAccount;
import com.jalnebex.huilinwj.shop.VersionInfo;
import com.jalnebex.huilinwj.view.RoundedImageView;

public class MyInfoFragment extends BaseFragment implements OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to
	 * decide how much to reload.
	 */
	final static int REQUEST_LOGIN = 0;
	final static int REQUEST_INFO_SETTING = 1;

	RelativeLayout titleBar;
	RelativeLayout infoLayout;
	RelativeLayout userInfoLayout;
	LinearLayout loginTextLayout;
	View logoutDivider;
	View infoArrow;
	RoundedImageView loginIcon;
	Button logoutButton;
	TextView collectText;
	TextView usernameText;
	TextView levelText;
	TextView inviteCodeText;
	TextView csPhoneText;
	/**
	 * Cached invite code. Null means it has not been fetched yet or was cleared by logout, and
	 * loadUserData fetches it only in that case.
	 */
	String inviteCode;

	RelativeLayout redPacketBtn;
	RelativeLayout winningRecordBtn;
	RelativeLayout modifyPasswordBtn;
	RelativeLayout checkUpdateBtn;
	RelativeLayout officialCsBtn;
	RelativeLayout aboutBtn;
	RelativeLayout loginBtn;
	TextView titleText;

	RelativeLayout awaitPayOrderBtn;
	RelativeLayout awaitShipOrderBtn;
	RelativeLayout shippedOrderBtn;
	RelativeLayout allOrderBtn;
	TextView awaitPayOrderNum;
	TextView awaitShipOrderNum;
	TextView shippedOrderNum;
	TextView allOrderNum;
	RelativeLayout collectBtn;
	RelativeLayout addressBtn;
	RelativeLayout balanceScoreBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("kke", "MyInfoFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_my_info, container,
				false);
		// bindViews must run first because every later step writes to the bound fields.
		// refreshUserInfo draws from the locally held account right away, and loadUserData's
		// replies redraw it when they arrive.
		bindViews(view);
		initTitle();
		refreshUserInfo();
		loadUserData();
		loadTopBackground();
		return view;
	}

	public void bindViews(View view) {
		titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
		titleText = (TextView) view.findViewById(R.id.title_txt);
		infoLayout = (RelativeLayout) view.findViewById(R.id.my_info_layout);
		infoArrow = view.findViewById(R.id.my_info_right_icon);
		loginBtn = (RelativeLayout) view.findViewById(R.id.login_btn);
		userInfoLayout = (RelativeLayout) view
				.findViewById(R.id.user_info_layout);
		loginTextLayout = (LinearLayout) view.findViewById(R.id.login_txt);
		logoutDivider = view.findViewById(R.id.logout_btn_divider);
		loginIcon = (RoundedImageView) view.findViewById(R.id.login_icon);
		logoutButton = (Button) view.findViewById(R.id.logout_btn);
		collectBtn = (RelativeLayout) view.findViewById(R.id.collect_btn);
		addressBtn = (RelativeLayout) view.findViewById(R.id.address_btn);
		balanceScoreBtn = (RelativeLayout) view
				.findViewById(R.id.balance_score_btn);
		redPacketBtn = (RelativeLayout) view.findViewById(R.id.red_packet_btn);
		winningRecordBtn = (RelativeLayout) view
				.findViewById(R.id.winning_record_btn);
		modifyPasswordBtn = (RelativeLayout) view
				.findViewById(R.id.modify_password_btn);
		checkUpdateBtn = (RelativeLayout) view
				.findViewById(R.id.check_update_btn);
		officialCsBtn = (RelativeLayout) view.findViewById(R.id.official_cs_btn);
		aboutBtn = (RelativeLayout) view.findViewById(R.id.about_btn);

		awaitPayOrderBtn = (RelativeLayout) view
				.findViewById(R.id.await_pay_order_btn);
		awaitShipOrderBtn = (RelativeLayout) view
				.findViewById(R.id.await_ship_order_btn);
		shippedOrderBtn = (RelativeLayout) view
				.findViewById(R.id.shipped_order_btn);
		allOrderBtn = (RelativeLayout) view.findViewById(R.id.all_order_btn);
		awaitPayOrderNum = (TextView) view.findViewById(R.id.await_pay_order_num);
		awaitShipOrderNum = (TextView) view.findViewById(R.id.await_ship_order_num);
		shippedOrderNum = (TextView) view.findViewById(R.id.shipped_order_num);
		allOrderNum = (TextView) view.findViewById(R.id.all_order_num);
		collectText = (TextView) view.findViewById(R.id.collect_btn_txt);

		usernameText = (TextView) view.findViewById(R.id.username);
		levelText = (TextView) view.findViewById(R.id.level);
		inviteCodeText = (TextView) view.findViewById(R.id.invite_code);
		csPhoneText = (TextView) view.findViewById(R.id.official_cs_phone);

		// This listener is only the starting state; refreshUserInfo sets it again when logged out
		// and removes it when logged in.
		loginBtn.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		addressBtn.setOnClickListener(this);
		balanceScoreBtn.setOnClickListener(this);
		redPacketBtn.setOnClickListener(this);
		winningRecordBtn.setOnClickListener(this);
		modifyPasswordBtn.setOnClickListener(this);
		checkUpdateBtn.setOnClickListener(this);
		officialCsBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		awaitPayOrderBtn.setOnClickListener(this);
		awaitShipOrderBtn.setOnClickListener(this);
		shippedOrderBtn.setOnClickListener(this);
		allOrderBtn.setOnClickListener(this);
	}

	public void initTitle() {
		titleText.setText(R.string.my_info);
	}

	public void refreshUserInfo() {
		// A null settings object is treated as logged out. Both branches touch the same views, so
		// the page ends up consistent whichever state it was in before.
		UserAccount user = getApp().settings;
		if (user != null) {
			usernameText.setText(user.userName);
			levelText.setText("会员等级：" + user.rankName);

			userInfoLayout.setVisibility(View.VISIBLE);
			// The all-orders badge stays hidden even when logged in; only the three status badges
			// show counts.
			allOrderNum.setVisibility(View.INVISIBLE);
			setOrderBadge(awaitPayOrderNum, user.awaitPayCount);
			setOrderBadge(awaitShipOrderNum, user.awaitShipCount);
			setOrderBadge(shippedOrderNum, user.shippedCount);

			logoutButton.setVisibility(View.VISIBLE);
			logoutDivider.setVisibility(View.VISIBLE);

			// The info row becomes clickable to open info settings, and the login button stops
			// opening login.
			infoLayout.setOnClickListener(this);
			loginBtn.setOnClickListener(null);
			infoArrow.setVisibility(View.VISIBLE);
			loginTextLayout.setVisibility(View.GONE);
			loginIcon.setVisibility(View.VISIBLE);
			LayoutParams layoutParams = (LayoutParams) loginBtn
					.getLayoutParams();
			// In addRule, -1 is RelativeLayout.TRUE and 0 removes the rule. Here the login area is
			// only centred vertically; the logged-out branch swaps these two rules.
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			loginBtn.setLayoutParams(layoutParams);

			// With an avatar URL, the image arrives later through HeaderImageCallback, which also
			// turns the white edge on. Without one, the default icon is shown with the edge turned
			// off.
			if (!TextUtils.isEmpty(user.avatarUrl)) {
				user.uploadAvatar(getActivity(),
						new HeaderImageCallback(MyInfoFragment.this));		
			} else {
				loginIcon.setWhiteEdge(false);
				loginIcon.setImageResource(R.drawable.default_header_icon);
			}

			setCartCount(user.collectionNum);
		} else {
			userInfoLayout.setVisibility(View.GONE);
			awaitPayOrderNum.setVisibility(View.INVISIBLE);
			awaitShipOrderNum.setVisibility(View.INVISIBLE);
			shippedOrderNum.setVisibility(View.INVISIBLE);
			allOrderNum.setVisibility(View.INVISIBLE);
			logoutButton.setVisibility(View.GONE);
			logoutDivider.setVisibility(View.GONE);
			infoLayout.setOnClickListener(null);
			loginBtn.setOnClickListener(this);
			infoArrow.setVisibility(View.GONE);
			loginTextLayout.setVisibility(View.VISIBLE);
			loginIcon.setVisibility(View.GONE);
			LayoutParams layoutParams = (LayoutParams) loginBtn
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			loginBtn.setLayoutParams(layoutParams);

			// A negative count makes setCartCount clear the collection text.
			setCartCount(-1);
		}
	}

	/**
	 * Shows a count badge whose background, width and right margin depend on how many digits are
	 * shown. For example, 7 uses the one-digit style, 42 uses the two-digit style, and 150 is
	 * capped at the text "99+" with the third style. Zero or a negative number hides the badge but
	 * keeps its space.
	 */
	public void setOrderBadge(TextView view, int num) {
		if (num > 0) {
			view.setVisibility(View.VISIBLE);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			if (num < 10) {
				view.setText("" + num);
				view.setBackgroundResource(R.drawable.my_info_order_btn_num);
				params.rightMargin = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_margin_right);
				params.width = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_width);
			} else if (num < 100) {
				view.setText("" + num);
				view.setBackgroundResource(R.drawable.my_info_order_btn_num2);
				params.rightMargin = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_margin_right2);
				params.width = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_width2);
			} else {
				view.setText("99+");
				view.setBackgroundResource(R.drawable.my_info_order_btn_num3);
				params.rightMargin = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_margin_right3);
				params.width = getResources()
						.getDimensionPixelOffset(
								R.dimen.my_info_frag_order_btn_num_width3);
			}
			// Width and margin were changed on the existing params, and they only take effect once
			// the params are set back on the view.
			view.setLayoutParams(params);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Any count of zero or more is shown with a suffix. For count 12 the text is "12件商品", its
	 * length is 5, and the span runs over 0 to 2, which is "12". A negative count clears the text.
	 */
	public void setCartCount(int count) {
		if (count >= 0) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					count + "件商品");
			// colour only the number, not the three-character suffix
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
					ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			collectText.setText(ssb);
		} else {
			collectText.setText("");
		}
	}

	/**
	 * Requests fresh user info on every call, but fetches the invite code only while none is
	 * cached. The service phone is filled in from getUserInfo, and the old text is kept if that
	 * returns null.
	 */
	public void loadUserData() {
		UserAccount.fetchUserInfo(getActivity(), new UserInfoCallback(this));

		if (inviteCode == null) {
			UserAccount.fetchInviteInfo(getActivity(), new InviteCodeCallback(this));
		}

		ShopConfig shopInfo = getApp().getUserInfo(getActivity());
		if (shopInfo != null) {
			csPhoneText.setText(shopInfo.servicePhone);
		}
	}

	/**
	 * Uses the first index icon's downloaded image as the title bar background; nothing changes if
	 * the array is null or empty or the image path is null.
	 */
	@Override
	public void loadTopBackground() {
		IndexPage.IndexIcon[] icons = getApp().menuItems;
		if (icons != null && icons.length >= 1) {
			String url = icons[0].alternateImage;
			if (url != null) {
				Drawable d = DrawableCache.getInstance().getDrawable(url);
				titleBar.setBackgroundDrawable(d);
			}
		}
	}

	/**
	 * The reply is handled by UpdateCheckCallback, which needs the hosting activity to be a
	 * BaseSupportActivity.
	 */
	public void checkUpdate() {
		VersionInfo.checkVersion(getActivity(), new UpdateCheckCallback(this));
	}

	public void dialCsPhone() {
		// Dials whatever number is in the service-phone text, so nothing happens until
		// loadUserData has filled it in. ACTION_DIAL only opens the dialer with the number filled
		// in and does not place the call.
		String phone = csPhoneText.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			Uri uri = Uri.parse("tel:" + phone);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	public void openAbout() {
		startActivity(new Intent(getActivity(), AboutActivity.class));
	}

	public void logout() {
		// The session is cleared through the settings object before that object is nulled. Nulling
		// it then makes refreshUserInfo draw the logged-out layout. Clearing inviteCode makes the
		// next loadUserData fetch the code again.
		getApp().settings.clearSession(getApp());
		getApp().settings = null;
		inviteCode = null;
		inviteCodeText.setText("邀请码：");
		refreshUserInfo();
	}

	public void showLogoutDialog() {
		// The negative button has no listener, so choosing it just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage("是否退出登录")
				.setPositiveButton("是", new LogoutConfirmListener(this))
				.setNegativeButton("否", null);
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing. After login, both the view and the server
		// data are reloaded, including the invite code, since logout cleared it. After info
		// settings, only the local view is redrawn.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_LOGIN) {
				refreshUserInfo();
				loadUserData();
			} else if (requestCode == REQUEST_INFO_SETTING) {
				refreshUserInfo();
			}
		}
	}

	/**
	 * Opened for a result so that a successful login comes back through onActivityResult with
	 * REQUEST_LOGIN.
	 */
	public void openLogin() {
		startActivityForResult(new Intent(getActivity(), LoginActivity.class),
				REQUEST_LOGIN);
	}

	@Override
	public void onClick(View v) {
		// Most entries check that settings is not null and send the user to login otherwise. Check
		// update, customer service, about and logout run without that check. The info row only
		// receives clicks while logged in, because refreshUserInfo attaches its listener only
		// then.
		switch (v.getId()) {
		case R.id.login_btn:
			openLogin();
			break;
		case R.id.my_info_layout:
			startActivityForResult(new Intent(getActivity(), InfoSettingActivity.class),
					REQUEST_INFO_SETTING);
			break;
		case R.id.collect_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), CollectionActivity.class));
			} else {
				openLogin();
			}
			break;
		case R.id.address_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), AddressManageActivity.class));
			} else {
				openLogin();
			}
			break;
		// Braces give each order case its own scope so every case can declare its own intent
		// variable.
		case R.id.await_pay_order_btn: {
			if (getApp().settings != null) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				// The type extra selects the order list: 0 for awaiting payment, 1 for awaiting
				// shipment, 2 for shipped, and 4 for all orders below.
				intent.putExtra("type", 0);
				startActivity(intent);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.await_ship_order_btn: {
			if (getApp().settings != null) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.shipped_order_btn: {
			if (getApp().settings != null) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.all_order_btn: {
			if (getApp().settings != null) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.balance_score_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), BalancePointsActivity.class));
			} else {
				openLogin();
			}
			break;
		case R.id.red_packet_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), RedPacketActivity.class));
			} else {
				openLogin();
			}
			break;
		case R.id.winning_record_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), WinningRecordActivity.class));
			} else {
				openLogin();
			}
			break;
		case R.id.modify_password_btn:
			if (getApp().settings != null) {
				startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
			} else {
				openLogin();
			}
			break;
		case R.id.check_update_btn:
			checkUpdate();
			break;
		case R.id.official_cs_btn:
			dialCsPhone();
			break;
		case R.id.about_btn:
			openAbout();
			break;
		// The logout button is only visible while logged in, and logout itself happens only after
		// the dialog is confirmed.
		case R.id.logout_btn:
			showLogoutDialog();
			break;

		default:
			break;
		}
	}

}
