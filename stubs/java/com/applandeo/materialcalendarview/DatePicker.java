/*
 * Stand-in for com.applandeo.materialcalendarview.DatePicker (the app calls a modified build with
 * reloadTable that no registry serves): a dialog showing one month's days, seven a row from Monday, with
 * "<" and ">" to change month. A day before the minimum, after the maximum or disabled can't be picked; a
 * tap on any other day (its number is its text) hands it to the select listener and closes the dialog.
 */
package com.applandeo.materialcalendarview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DatePicker {
    private final Context context;
    private final OnSelectDateListener onSelect;
    private final OnCalendarPageChangeListener onForward;
    private final Calendar month;
    private final Calendar min;
    private final Calendar max;
    private final int headerColor;
    private final int selectionColor;
    private List<Calendar> disabledDays;
    private Dialog dialog;
    private LinearLayout root;

    public DatePicker(Context context, OnSelectDateListener onSelect, OnCalendarPageChangeListener onForward,
                      Calendar date, Calendar min, Calendar max, int headerColor, int selectionColor,
                      List<Calendar> disabledDays) {
        this.context = context;
        this.onSelect = onSelect;
        this.onForward = onForward;
        this.month = (Calendar) date.clone();
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.min = min;
        this.max = max;
        this.headerColor = headerColor;
        this.selectionColor = selectionColor;
        this.disabledDays = disabledDays;
    }

    public void show() {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        draw();
        dialog.show();
    }

    /** Replaces the disabled days and redraws the month. */
    public void reloadTable(List<Calendar> disabledDays) {
        this.disabledDays = disabledDays;
        if (root != null) draw();
    }

    private void page(int step) {
        month.add(Calendar.MONTH, step);
        draw();
        if (step > 0 && onForward != null) onForward.onChange((Calendar) month.clone());
    }

    private void draw() {
        root.removeAllViews();
        LinearLayout row = row();
        row.setBackgroundColor(headerColor);
        row.addView(pageButton("<", -1, min == null || months(month) > months(min)), cellParams());
        TextView title = cell(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        title.setTextColor(Color.WHITE);
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 5));
        row.addView(pageButton(">", 1, max == null || months(month) < months(max)), cellParams());
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        row = row();
        for (int i = 0; i < 7; i++) row.addView(cell(names[(i + 1) % 7 + 1]), cellParams());
        Calendar day = (Calendar) month.clone();
        int blanks = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) row = row();
            TextView cell = cell(i < blanks ? "" : String.valueOf(i - blanks + 1));
            if (i >= blanks) {
                Calendar picked = (Calendar) day.clone();
                day.add(Calendar.DAY_OF_MONTH, 1);
                boolean pickable = isPickable(picked);
                cell.setEnabled(pickable);
                cell.setTextColor(pickable ? selectionColor : Color.LTGRAY);
                // Here a tap both closes the dialog and delivers the day. In the library's picker
                // a tap only marks the day, and the listener gets the selection when the dialog's
                // OK button is pressed.
                if (pickable) cell.setOnClickListener(v -> {
                    dialog.dismiss();
                    onSelect.onSelect(Collections.singletonList(picked));
                });
            }
            row.addView(cell, cellParams());
        }
        for (int i = (blanks + days) % 7; i > 0 && i < 7; i++) row.addView(cell(""), cellParams());
    }

    private boolean isPickable(Calendar day) {
        if (min != null && key(day) < key(min) || max != null && key(day) > key(max)) return false;
        for (Calendar c : disabledDays) if (key(c) == key(day)) return false;
        return true;
    }

    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static int months(Calendar c) {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    private TextView pageButton(String text, int step, boolean enabled) {
        TextView button = cell(text);
        button.setEnabled(enabled);
        button.setTextColor(enabled ? Color.WHITE : Color.GRAY);
        if (enabled) button.setOnClickListener(v -> page(step));
        return button;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        root.addView(row);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        return cell;
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, -2, 1);
    }
}
