/*
 * Gives Saturdays and Sundays a tinted background in a Material Calendar View. shouldDecorate
 * reads the day of the week from the day's Calendar, and decorate sets the shared drawable as the
 * background.
 */
package br.com.tordelia.omeupredio.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

///// sabados e domingos com fundo destacado
public class HighlightWeekendsDecorator implements DayViewDecorator {

    /**
     * One drawable is built when the decorator is created and reused for every weekend day, rather
     * than a new one per day.
     */
    private final Drawable highlightDrawable = new ColorDrawable(Color.parseColor("#228BC34A"));

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        int weekDay = day.getCalendar().get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlightDrawable);
    }
}
