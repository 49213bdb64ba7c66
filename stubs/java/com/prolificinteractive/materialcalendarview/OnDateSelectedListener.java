// Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener (material-calendarview library).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
