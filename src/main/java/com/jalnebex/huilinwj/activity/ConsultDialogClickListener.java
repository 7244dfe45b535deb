/*
 * Routes clicks in the consult dialog: the close button hides the consult view, and the submit
 * button sends the EditText's current text to submitQuestion; other view ids are ignored.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.EditText;

import com.jalnebex.huilinwj.R;

class ConsultDialogClickListener implements View.OnClickListener {
    final ConsultBeforeBuyActivity activity;
    private final EditText editText;
    
    ConsultDialogClickListener(ConsultBeforeBuyActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                activity.hideConsultView();
                break;
            case R.id.submit_consult_btn:
                // The text is read at click time, so edits made after construction are included.
                activity.submitQuestion(editText.getText().toString());
                break;
        }
    }
}
