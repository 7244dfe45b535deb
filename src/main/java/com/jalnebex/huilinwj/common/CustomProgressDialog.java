/*
 * Shows a ProgressDialog whose content is a custom inflated layout with its own ProgressBar and
 * message TextView. Until onCreate inflates that layout, every progress, drawable, indeterminate
 * and message setter stores its value in a pending field, and the getters return those stored
 * values. onCreate builds the view, replays the stored values onto the real bar, then installs the
 * view as the content. From then on the setters act on the bar directly. The static open and show
 * methods build, configure and show a dialog in one call.
 */
package com.jalnebex.huilinwj.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;

/**
 * 自定义ProgressDialog，主要功能是可以自定义Content部分的布局
 */
public class CustomProgressDialog extends ProgressDialog {

    /**
     * Only HORIZONTAL_STYLE is ever tested; any other value behaves as the spinner style.
     */
    public static final int SPINNER_STYLE = 0;
    public static final int HORIZONTAL_STYLE = 1;
    /**
     * This and the pending fields below hold values set before onCreate; once progressBar exists
     * they are no longer written or read.
     */
    private int maxProgress;
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private CharSequence pendingMessage;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private boolean indeterminate;
    private TextView messageView;
    private ProgressBar progressBar;
    /**
     * Kept so onCreate can inflate the layout with the context the dialog was built with.
     */
    private Context context;
    private int style = SPINNER_STYLE;
    /**
     * Created in onCreate before progressBar is assigned, so it is non-null whenever
     * notifyProgressChanged can run.
     */
    private Handler handler;

    /**
     * 等同于openProgressDialog
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    CharSequence title, CharSequence message) {
        return openProgressDialog(context, title, message);
    }

    /**
     * 等同于openProgressDialog
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    CharSequence title, CharSequence message, boolean indeterminate) {
        return openProgressDialog(context, title, message, indeterminate);
    }

    /**
     * 等同于openProgressDialog
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    CharSequence title, CharSequence message, boolean indeterminate,
                                                    boolean cancelable) {
        return openProgressDialog(context, title, message, indeterminate,
                cancelable);
    }

    /**
     * 等同于openProgressDialog
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    CharSequence title, CharSequence message, boolean indeterminate,
                                                    boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return openProgressDialog(context, title, message, indeterminate,
                cancelable, cancelListener);
    }

    /**
     * This constructor keeps the context that onCreate inflates with.
     */
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Defaults: ExProgressDialog theme, indeterminate, cancelable by back key but not by touches
     * outside. openProgressDialog then overrides indeterminate and cancelable.
     */
    public CustomProgressDialog(Context context) {
        this(context, R.style.ExProgressDialog);
        this.context = context;
        setIndeterminate(true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Opens a determinate dialog that cannot be cancelled.
     */
    public static CustomProgressDialog openProgressDialog(
            final Context context, CharSequence title, CharSequence message) {
        return openProgressDialog(context, title, message, false);
    }

    public static CustomProgressDialog openProgressDialog(final Context context,
                                                          CharSequence title, CharSequence message, boolean indeterminate) {
        return openProgressDialog(context, title, message, indeterminate, false, null);
    }

    public static CustomProgressDialog openProgressDialog(final Context context,
                                                          CharSequence title, CharSequence message, boolean indeterminate,
                                                          boolean cancelable) {
        return openProgressDialog(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * The setters run before show, so they only fill the pending fields; show triggers onCreate,
     * which applies them.
     */
    public static CustomProgressDialog openProgressDialog(final Context context,
                                                          CharSequence title, CharSequence message, boolean indeterminate,
                                                          boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        // Inflated with a null parent, so it is attached only by setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_progress_dialog, null);
        view.setBackgroundResource(R.drawable.bg_progress_dialog);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        messageView = (TextView) view.findViewById(R.id.tv_content);

        // Max is replayed before progress so the progress is not clamped by the bar's default max;
        // e.g. setMax(500) then setProgress(300) before show ends at 300 of 500.
        if (maxProgress > 0) {
            setMax(maxProgress);
        }
        // Only positive pending values are replayed; a pending 0 or negative value is dropped.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        // Increments stored before creation are summed and applied once after the absolute
        // progress, e.g. progress 20 plus two increments of 5 ends at 30.
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Applied unconditionally, so a stored false also takes effect.
        setIndeterminate(indeterminate);
        notifyProgressChanged();
        // The custom view replaces the superclass's own content, so it must be set after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    /**
     * Before the bar exists the value is kept and replayed in onCreate.
     */
    @Override
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            notifyProgressChanged();
        } else {
            pendingProgress = value;
        }
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyProgressChanged();
        } else {
            pendingSecondaryProgress = secondaryProgress;
        }
    }

    @Override
    public int getProgress() {
        // Before onCreate these getters return the stored values, not the sum with pending
        // increments.
        return progressBar != null ? progressBar.getProgress()
                : pendingProgress;
    }

    @Override
    public int getSecondaryProgress() {
        return progressBar != null ? progressBar.getSecondaryProgress()
                : pendingSecondaryProgress;
    }

    @Override
    public int getMax() {
        return progressBar != null ? progressBar.getMax() : maxProgress;
    }

    @Override
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            maxProgress = max;
        }
    }

    @Override
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingIncrement += diff;
        }
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    @Override
    public boolean isIndeterminate() {
        return progressBar != null ? progressBar.isIndeterminate()
                : indeterminate;
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            // In horizontal style the message goes to the superclass's setMessage; otherwise it is
            // written into the custom tv_content view.
            if (style == HORIZONTAL_STYLE) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Only records the style for setMessage and notifyProgressChanged; the superclass's style is
     * not changed.
     */
    @Override
    public void setProgressStyle(int style) {
        this.style = style;
    }

    private void notifyProgressChanged() {
        // Posts an empty message with what = 0 to the handler, and only in horizontal style.
        if (style == HORIZONTAL_STYLE) {
            handler.sendEmptyMessage(0);
        }
    }
}
