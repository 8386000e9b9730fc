package com.lanrovik.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.EditText;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date dialog for a field that holds a date as "2016年01月01日": it opens on the given date and
 * writes the chosen one back in the same form.
 */
public class DatePicker {

    private final Activity activity;
    private final String initialDate;

    public DatePicker(Activity activity, String initialDate) {
        this.activity = activity;
        this.initialDate = initialDate;
    }

    public void show(final EditText field) {
        Calendar calendar = Calendar.getInstance();
        Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(initialDate == null ? "" : initialDate);
        if (m.find()) {
            calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                field.setText(String.format("%d年%02d月%02d日", year, month + 1, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
