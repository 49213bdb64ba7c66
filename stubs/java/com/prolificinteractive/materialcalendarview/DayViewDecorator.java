// Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator (material-calendarview library).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
