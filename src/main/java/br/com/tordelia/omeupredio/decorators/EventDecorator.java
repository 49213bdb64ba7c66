/*
 * Marks the calendar days found in a given collection with a colored, bold number, acting as a
 * DayViewDecorator for the Material Calendar View library. shouldDecorate picks out the days, and
 * decorate applies the color and bold spans to each one picked.
 */
package br.com.tordelia.omeupredio.decorators;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

///// marca na cor recebida os dias que tem eventos
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copies the dates into a HashSet, so each shouldDecorate call is a hash lookup and later
        // changes to the caller's collection do not change which days are marked.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
