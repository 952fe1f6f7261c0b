/*
 * Stand-in for com.applandeo.materialcalendarview.builders.DatePickerBuilder (modified build, served by no
 * registry): collects the picker's settings and builds the DatePicker dialog.
 */
package com.applandeo.materialcalendarview.builders;

import android.content.Context;
import android.graphics.Color;

import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerBuilder {
    private final Context context;
    private final OnSelectDateListener onSelectDateListener;
    private OnCalendarPageChangeListener forwardPageChangeListener;
    private Calendar date = Calendar.getInstance();
    private Calendar minimumDate;
    private Calendar maximumDate;
    private int headerColor = Color.GRAY;
    private int selectionColor = Color.BLACK;
    private List<Calendar> disabledDays = new ArrayList<>();

    public DatePickerBuilder(Context context, OnSelectDateListener onSelectDateListener) {
        this.context = context;
        this.onSelectDateListener = onSelectDateListener;
    }

    /** Only the one-day picker exists here. */
    public DatePickerBuilder setPickerType(int pickerType) {
        // The type is ignored and the picker always takes one day, unlike the library, whose
        // builder also makes many-day and range pickers.
        return this;
    }

    public DatePickerBuilder setForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        this.forwardPageChangeListener = listener;
        return this;
    }

    /** The month shown first. */
    public DatePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public DatePickerBuilder setMinimumDate(Calendar minimumDate) {
        this.minimumDate = minimumDate;
        return this;
    }

    public DatePickerBuilder setMaximumDate(Calendar maximumDate) {
        this.maximumDate = maximumDate;
        return this;
    }

    /** A colour value. */
    public DatePickerBuilder setHeaderColor(int color) {
        this.headerColor = color;
        return this;
    }

    /** A colour resource id. */
    public DatePickerBuilder setSelectionColor(int colorRes) {
        this.selectionColor = context.getColor(colorRes);
        return this;
    }

    public DatePickerBuilder setDisabledDays(List<Calendar> disabledDays) {
        this.disabledDays = disabledDays;
        return this;
    }

    public DatePicker build() {
        return new DatePicker(context, onSelectDateListener, forwardPageChangeListener, date, minimumDate,
                maximumDate, headerColor, selectionColor, disabledDays);
    }
}
