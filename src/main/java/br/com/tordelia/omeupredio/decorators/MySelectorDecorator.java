/*
 * Sets the selection look of a Material Calendar View to an oval filled with the app's accent
 * color.
 */
package br.com.tordelia.omeupredio.decorators;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import br.com.tordelia.omeupredio.R;

///// aparencia do dia selecionado
public class MySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    /**
     * The Activity is used only to resolve the accent color resource. The oval drawable is built
     * once here and shared by every day.
     */
    public MySelectorDecorator(Activity context) {
        GradientDrawable selecao = new GradientDrawable();
        selecao.setShape(GradientDrawable.OVAL);
        selecao.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        drawable = selecao;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returns true for every day, so the same selection drawable applies to whichever day the
        // user selects.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
