/*
 * A date picker whose year is fixed to the current year at construction; the month is zero-based,
 * as in Calendar.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 只选月、日的日期对话框，年份取今年
 */
public class MDDatePickerDialog extends DatePickerDialog {
	public MDDatePickerDialog(Context context, OnDateSetListener listener, int month, int day) {
		super(context, listener, Calendar.getInstance().get(Calendar.YEAR), month, day);
	}
}
