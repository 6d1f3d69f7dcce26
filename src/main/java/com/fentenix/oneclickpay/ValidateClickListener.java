/*
 * Two chained list dialogs set the card expiry: choosing a month opens the year list, and choosing
 * a year stores both on the activity and fills the field.
 */
package com.fentenix.oneclickpay;

import android.app.AlertDialog;
import android.view.View;

import java.util.Calendar;

/** Picks the card's validity, a month and then a year (this one and the next ten); shows "MM/YY". */
final class ValidateClickListener implements View.OnClickListener {
	private final LLUnbindCardActivity activity;

	ValidateClickListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			// %02d pads single-digit months, so month 3 is listed as 03.
			months[i] = String.format("%02d", i + 1);
		}
		new AlertDialog.Builder(activity).setTitle("有效期：月")
				.setItems(months, (dialog, which) -> pickYear(months[which])).show();
	}

	private void pickYear(final String month) {
		final String[] years = new String[11];
		// The year list starts at the device clock's current year and runs eleven years.
		int first = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(first + i);
		}
		new AlertDialog.Builder(activity).setTitle("有效期：年").setItems(years, (dialog, which) -> {
			activity.expiryMonth = month;
			activity.expiryYear = years[which];
			// substring(2) drops the first two digits of the four-digit year, leaving the
			// two-digit YY shown after the month.
			activity.validateText.setText(month + "/" + years[which].substring(2));
		}).show();
	}
}
