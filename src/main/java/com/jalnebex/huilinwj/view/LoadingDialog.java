/*
 * Builds a progress dialog from an inflated layout that holds a message text and an image playing
 * a looping frame animation. The wrapper forwards show, cancel options and the showing state to
 * the held Dialog. Touches outside do not cancel it unless setCanceledOnTouchOutside changes that.
 */
package com.jalnebex.huilinwj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;

public class LoadingDialog {
	private TextView messageView;
	public Dialog dialog;
	private AnimationDrawable animation = null;

	public LoadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.progress_view, null);
		messageView = (TextView) view.findViewById(R.id.progress_message);
		ImageView imageView = (ImageView) view.findViewById(R.id.progress_view);
		imageView.setImageResource(R.anim.loading_animation);
		// The animation starts here in the constructor and keeps running until dismiss stops it.
		animation = (AnimationDrawable) (imageView).getDrawable();
		if (animation != null) {
			animation.setOneShot(false);
			animation.start();
		}
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void show() {
		this.dialog.show();
	}

	public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	public void setCancelable(boolean isCalcelable) {
		dialog.setCancelable(isCalcelable);
	}

	public void dismiss() {
		// Only a showing dialog is dismissed and its animation stopped, so calling this while
		// hidden does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
			animation.stop();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
