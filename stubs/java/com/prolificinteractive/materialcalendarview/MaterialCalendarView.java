// Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView (material-calendarview library):
// one month at a time (title, previous/next buttons, weekday labels, a 7-column grid of days); a tap selects a day,
// min/max dates bound the months and the days that can be chosen, DayViewDecorators style the cells they match.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {

    /**
     * The week always starts on Sunday here, while the library lets the first day of the week be
     * changed.
     */
    private static final int PRIMEIRO_DIA_SEMANA = Calendar.SUNDAY;

    private final Calendar mesAtual = Calendar.getInstance();
    private final TextView tvTitulo;
    private final Button btAnterior;
    private final Button btProximo;
    private final TextView[] celulas = new TextView[42];
    private final CalendarDay[] diasCelulas = new CalendarDay[42];
    private final ColorStateList corTexto;
    private final int corSelecao;
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    private CalendarDay selecionado;
    private CalendarDay minimo;
    private CalendarDay maximo;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mesAtual.set(Calendar.DAY_OF_MONTH, 1);

        TypedValue tv = new TypedValue();
        corSelecao = context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true) ? tv.data : Color.LTGRAY;
        int altura = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        LinearLayout cabecalho = new LinearLayout(context);
        cabecalho.setGravity(Gravity.CENTER_VERTICAL);
        btAnterior = new Button(context);
        btAnterior.setText("<");
        btAnterior.setContentDescription("Mês anterior");
        btAnterior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mudaMes(-1);
            }
        });
        tvTitulo = new TextView(context);
        tvTitulo.setGravity(Gravity.CENTER);
        btProximo = new Button(context);
        btProximo.setText(">");
        btProximo.setContentDescription("Próximo mês");
        btProximo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mudaMes(1);
            }
        });
        cabecalho.addView(btAnterior, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cabecalho.addView(tvTitulo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cabecalho.addView(btProximo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(cabecalho, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] semana = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout linhaSemana = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setText(semana[(PRIMEIRO_DIA_SEMANA - 1 + i) % 7 + 1]);
            linhaSemana.addView(t, new LayoutParams(0, altura, 1));
        }
        addView(linhaSemana, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int l = 0; l < 6; l++) {
            LinearLayout linha = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final int pos = l * 7 + c;
                TextView t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selecionaCelula(pos);
                    }
                });
                celulas[pos] = t;
                linha.addView(t, new LayoutParams(0, altura, 1));
            }
            addView(linha, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        corTexto = celulas[0].getTextColors();
        atualiza();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public CalendarDay getSelectedDate() {
        return selecionado;
    }

    public void addDecorators(DayViewDecorator... novos) {
        decorators.addAll(Arrays.asList(novos));
        atualiza();
    }

    public void removeDecorators() {
        decorators.clear();
        atualiza();
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * Only the minimum and maximum dates can be edited here, while the library's builder also sets
     * such things as the first day of the week and the month or week display mode.
     */
    public class StateBuilder {
        private CalendarDay novoMinimo = minimo;
        private CalendarDay novoMaximo = maximo;

        public StateBuilder setMinimumDate(Date date) {
            novoMinimo = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            novoMaximo = CalendarDay.from(date);
            return this;
        }

        public void commit() {
            minimo = novoMinimo;
            maximo = novoMaximo;
            if (minimo != null && indiceMes(mesAtual) < minimo.year * 12 + minimo.month) {
                mesAtual.set(minimo.year, minimo.month, 1);
            }
            if (maximo != null && indiceMes(mesAtual) > maximo.year * 12 + maximo.month) {
                mesAtual.set(maximo.year, maximo.month, 1);
            }
            if (selecionado != null && !dentroDosLimites(selecionado)) {
                selecionado = null;
            }
            atualiza();
        }
    }

    private static int indiceMes(Calendar c) {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    private boolean dentroDosLimites(CalendarDay dia) {
        return (minimo == null || dia.compareTo(minimo) >= 0) && (maximo == null || dia.compareTo(maximo) <= 0);
    }

    /**
     * Months change only through the two buttons here, while the library's view also pages between
     * months by swiping.
     */
    private void mudaMes(int delta) {
        if (!(delta < 0 ? btAnterior : btProximo).isEnabled()) {
            return;
        }
        mesAtual.add(Calendar.MONTH, delta);
        atualiza();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(mesAtual));
        }
    }

    /**
     * Selection is always of one day here, while the library can also be set to select no day,
     * several days or a range.
     */
    private void selecionaCelula(int pos) {
        CalendarDay dia = diasCelulas[pos];
        if (dia == null || !dentroDosLimites(dia)) {
            return;
        }
        selecionado = dia;
        atualiza();
        if (dateListener != null) {
            dateListener.onDateSelected(this, dia, true);
        }
    }

    private static Drawable copia(Drawable d) {
        if (d == null) return null;
        Drawable.ConstantState cs = d.getConstantState();
        return cs != null ? cs.newDrawable() : d;
    }

    private void atualiza() {
        // The title always uses the pattern MMMM yyyy in the default locale here, while the
        // library lets a title formatter replace it.
        tvTitulo.setText(new SimpleDateFormat("MMMM yyyy").format(mesAtual.getTime()));
        int mes = indiceMes(mesAtual);
        btAnterior.setEnabled(minimo == null || mes > minimo.year * 12 + minimo.month);
        btProximo.setEnabled(maximo == null || mes < maximo.year * 12 + maximo.month);

        int inicio = (mesAtual.get(Calendar.DAY_OF_WEEK) - PRIMEIRO_DIA_SEMANA + 7) % 7;
        int diasNoMes = mesAtual.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int pos = 0; pos < 42; pos++) {
            TextView t = celulas[pos];
            int d = pos - inicio + 1;
            if (d < 1 || d > diasNoMes) {
                diasCelulas[pos] = null;
                t.setText("");
                t.setBackground(null);
                t.setClickable(false);
                continue;
            }
            Calendar c = (Calendar) mesAtual.clone();
            c.set(Calendar.DAY_OF_MONTH, d);
            CalendarDay dia = CalendarDay.from(c);
            diasCelulas[pos] = dia;

            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(dia)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString texto = new SpannableString(String.valueOf(d));
            for (Object span : facade.spans) {
                texto.setSpan(span, 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            t.setText(texto);
            boolean habilitado = dentroDosLimites(dia);
            t.setClickable(habilitado);
            if (habilitado) {
                t.setTextColor(corTexto);
            } else {
                t.setTextColor(Color.LTGRAY);
            }
            if (dia.equals(selecionado)) {
                t.setBackground(facade.selectionDrawable != null ? copia(facade.selectionDrawable) : new ColorDrawable(corSelecao));
            } else {
                t.setBackground(copia(facade.backgroundDrawable));
            }
        }
    }
}
