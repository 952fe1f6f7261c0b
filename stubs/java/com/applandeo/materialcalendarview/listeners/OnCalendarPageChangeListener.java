/*
 * Stand-in for com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener: gets the first
 * day of the month that the picker moved to.
 */
package com.applandeo.materialcalendarview.listeners;

import java.util.Calendar;

public interface OnCalendarPageChangeListener {
    void onChange(Calendar calendar);
}
