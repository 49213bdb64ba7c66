package br.com.tordelia.omeupredio.Activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.tordelia.omeupredio.R;

import java.util.Calendar;

public class TimePickerFragmentTermino extends DialogFragment implements
        TimePickerDialog.OnTimeSetListener {

    public TextView mResultText;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Pega os valores de hora e minuto
        Calendar cal = Calendar.getInstance();
        int mHour = cal.get(Calendar.HOUR_OF_DAY);
        int mMinute = cal.get(Calendar.MINUTE);

        // Cria uma nova instância, ou seja,
        // uma instância de TimePickerDialog
        return new TimePickerDialog(getActivity(),
                this, mHour, mMinute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Faz tratamento da hora e minuto (colocar um 0 a esquerda)
        String mHour = String.format("%02d", hourOfDay);
        String mMinute = String.format("%02d", minute);

        String mHora = mHour + ":" + mMinute;
        // Captura o Text View o qual iremos
        // exibir a hora escolhida pelo usuário

        TextView mShowTime = (TextView)getActivity().findViewById
                (R.id.edtTermino);

        // Faz a troca do texto que estava quando
        // era exibido com o texto escolhido pelo usuário

        mShowTime.setText(mHora);
    }
}
