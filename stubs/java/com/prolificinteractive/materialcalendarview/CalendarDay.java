// Stand-in for com.prolificinteractive.materialcalendarview.CalendarDay (material-calendarview library):
// one day (year, month 0-based as in java.util.Calendar, day of month), compared by those three.
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {

    final int year;
    final int month;
    final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    /**
     * A null Calendar or Date throws NullPointerException in this stub, unlike the library, whose
     * from(Calendar) and from(Date) return null.
     */
    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay from(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return from(calendar);
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    int compareTo(CalendarDay other) {
        if (year != other.year) return year < other.year ? -1 : 1;
        if (month != other.month) return month < other.month ? -1 : 1;
        return day == other.day ? 0 : (day < other.day ? -1 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 10000) + (month * 100) + day;
    }

    @Override
    public String toString() {
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
