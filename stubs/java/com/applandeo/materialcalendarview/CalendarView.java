/*
 * Stand-in for com.applandeo.materialcalendarview.CalendarView (the app uses a modified build that no
 * registry serves): only the picker type constant that the app names.
 */
package com.applandeo.materialcalendarview;

public class CalendarView {
    public static final int ONE_DAY_PICKER = 1;
}
