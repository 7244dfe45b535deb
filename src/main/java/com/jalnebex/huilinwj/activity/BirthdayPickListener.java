/*
 * Date-set handler of the birthday picker that turns the chosen date into text and passes it to
 * InfoSettingActivity.updateBirthday.
 */
package com.jalnebex.huilinwj.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Sends the picked date as the new birthday, formatted yyyy-MM-dd; monthOfYear is 0-based.
 */
class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
    final InfoSettingActivity activity;

    BirthdayPickListener(InfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Example: year 1990, monthOfYear 0 and day 5 give "1990-01-05".
        String birthday = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        activity.updateBirthday(birthday);
    }
}
