/*
 * Calls the fragment's logout when the confirm button of the logout dialog is pressed; the button
 * index is not checked.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	
	final MyInfoFragment fragment;
	
	LogoutConfirmListener(final MyInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.logout();
	}
	
};
