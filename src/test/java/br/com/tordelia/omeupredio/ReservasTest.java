/*
 * Exercises the booking of shared venues across its screens: the venue list, the month calendar,
 * the day's list, the booking form, a booking's detail with its cancel button, the server's
 * refusals, the session limit, and the loading dialog of a screen left during a load. Before each
 * test the resident of unit 101 A is placed in the session; reserva books through the form and
 * leaves the answer in a toast, diaDe opens a venue's day list, and reservaTocada chains the two
 * to reach a booking's detail Intent. Dates come from dia, counted from today, so future bookings
 * stay in the future whenever the tests run.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReservasTest extends Telas {

    /** Maria (unit 101 A) logged in, as the login leaves her. */
    @Before
    public void maria() {
        // The user id is written straight into LoginActivity's static before sessao, since no
        // login screen runs in these tests.
        LoginActivity.id_usuario = "101";
        sessao("maria.silva", "1234");
    }

    /** Today plus some days, as the calendar hands it on ("dd/MM/yyyy"). */
    private static String dia(int mais) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so dia(3) on the 30th of a 30-day month
        // gives the 3rd of the next month.
        c.add(Calendar.DATE, mais);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private static Intent para(Class<?> tela, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), tela);
        // Extras come in key and value pairs, extras[0] with extras[1] and so on; an odd count
        // throws ArrayIndexOutOfBoundsException at the last key.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** The day screen of a venue, its list loaded. */
    private static ReservaAgendaDetalheActivity diaDe(String idLocal, String data) {
        // Reset first so the toast read after opening belongs to this day screen.
        ShadowToast.reset();
        ReservaAgendaDetalheActivity tela = abre(ReservaAgendaDetalheActivity.class, para(ReservaAgendaDetalheActivity.class,
                "id_localEvento", idLocal, "data", data, "local", "Local", "tp_pgto", ""));
        // lista is called to wait until the day's list has loaded; its result is not needed here.
        lista(tela);
        return tela;
    }

    /** The salão booked 08:00-10:00 on that day, then tapped in the day's list: the Intent of its detail. */
    private static Intent reservaTocada(String data, String descricao) {
        // Books venue "5" with an empty payment type and 10 guests; row 0 of that day is then
        // tapped as this booking.
        reserva("5", "", data, "08:00", "10:00", descricao, "10");
        assertEquals("Reserva realizada com sucesso.", toast());
        ReservaAgendaDetalheActivity tela = diaDe("5", data);
        linha(tela, 0).performClick();
        return proxima(tela);
    }

    /** A row of a loaded list, laid out. */
    private static View linha(Activity tela, int posicao) {
        // Looks up the screen's RecyclerView and hands it to the inherited linha, which lays the
        // row out.
        return linha((RecyclerView) tela.findViewById(R.id.my_recycler_view), posicao);
    }

    /** Picks this time in the time picker that the form's field opens. */
    private static void horario(Activity form, int campo, int hora, int minuto) {
        // Tapping the field opens a TimePickerDialog, which after the idle is the latest dialog.
        toca(form, campo);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(hora, minuto);
        // The positive button hands the time to the form's listener, which writes "HH:mm"; 9 and 5
        // become "09:05".
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the booking form of a day and confirms it; the toast then tells the result. */
    private static ReservaAgendaDetalheEditarActivity reserva(String idLocal, String tpPgto, String data, String inicio,
                                                              String fim, String finalidade, String convidados) {
        ShadowToast.reset();
        ReservaAgendaDetalheEditarActivity tela = abre(ReservaAgendaDetalheEditarActivity.class, para(ReservaAgendaDetalheEditarActivity.class,
                "id_localEvento", idLocal, "data_reserva", data, "local", "Local", "tp_pgto", tpPgto));
        // The times are typed straight into the fields, not picked, so any text, even an end
        // before the start, reaches the server's checks.
        escreve(tela, R.id.edtInicio, inicio);
        escreve(tela, R.id.edtTermino, fim);
        escreve(tela, R.id.edtFinalidade, finalidade);
        escreve(tela, R.id.edtConvidados, convidados);
        // Reservar asks for confirmation, which sim answers; the form is returned so callers can
        // check whether it finished or shows tvMensagem.
        tocaTexto(tela, "Reservar");
        sim();
        return tela;
    }

    /** The calendar's cell of a day of the month shown. */
    private static TextView celula(ViewGroup v, int dia) {
        // Depth-first through the calendar's views; the first clickable TextView whose whole text
        // is the day number wins, so non-clickable views showing the same digits are passed over,
        // and null means no cell matched.
        for (int i = 0; i < v.getChildCount(); i++) {
            View f = v.getChildAt(i);
            if (f instanceof ViewGroup) {
                TextView t = celula((ViewGroup) f, dia);
                if (t != null) return t;
            } else if (f instanceof TextView && f.isClickable() && ((TextView) f).getText().toString().equals(String.valueOf(dia))) {
                return (TextView) f;
            }
        }
        return null;
    }

    @Test
    public void moradorVeOsLocaisEEscolheUm() {
        ReservaActivity tela = abre(ReservaActivity.class, new Intent());
        // Three venues; row 0 is the Salão de Festas.
        assertEquals(3, lista(tela).getAdapter().getItemCount());
        assertEquals("Salão de Festas", texto(linha(tela, 0), R.id.info));
        linha(tela, 1).performClick();
        Intent agenda = proxima(tela);
        assertEquals(ReservaAgendaActivity.class.getName(), agenda.getComponent().getClassName());
        // Tapping row 1 passes the Churrasqueira's id "6", its name and payment type "L" to the
        // agenda as extras.
        assertEquals("6", agenda.getStringExtra("id_localEvento"));
        assertEquals("Churrasqueira", agenda.getStringExtra("descricao"));
        assertEquals("L", agenda.getStringExtra("tp_pgto"));

        // A wrong client password makes the venue list fail with its own toast; the agenda opened
        // with the earlier Intent then finds no bookings for the venue.
        LoginActivity.senhaCliente = "errada";
        ShadowToast.reset();
        abre(ReservaActivity.class, new Intent());
        assertEquals("Não foi possível localizar locais para reserva, verifique!.", toast());
        ShadowToast.reset();
        abre(ReservaAgendaActivity.class, agenda);
        assertEquals("Não existem reservas para este local.", toast());
    }

    @Test
    public void reservaFeitaMarcaOCalendarioEApareceNoDia() {
        // the time pickers write "HH:mm" in the form's start and end fields
        ReservaAgendaDetalheEditarActivity form = abre(ReservaAgendaDetalheEditarActivity.class, para(ReservaAgendaDetalheEditarActivity.class,
                "id_localEvento", "6", "data_reserva", dia(0), "local", "Churrasqueira", "tp_pgto", "L"));
        // With tp_pgto "L" the form's payment spinner starts on Limpeza.
        assertEquals("Limpeza", ((Spinner) form.findViewById(R.id.SpinnerFormaPagamento)).getSelectedItem());
        // The picker works on today's form but nothing is booked with it; the booking below types
        // its own times.
        horario(form, R.id.edtInicio, 9, 5);
        assertEquals("09:05", texto(form, R.id.edtInicio));
        horario(form, R.id.edtTermino, 21, 30);
        assertEquals("21:30", texto(form, R.id.edtTermino));

        form = reserva("6", "L", dia(0), "19:00", "22:30", "Churrasco de família", "15");
        assertEquals("Reserva realizada com sucesso.", toast());
        // After a successful booking the form finishes itself.
        assertTrue(form.isFinishing());

        ReservaAgendaActivity agenda = abre(ReservaAgendaActivity.class, para(ReservaAgendaActivity.class,
                "id_localEvento", "6", "descricao", "Churrasqueira", "tp_pgto", "L"));
        // The agenda opens on the current month, so today's cell is found by today's day of the
        // month.
        TextView hoje = celula(agenda.findViewById(R.id.cvagenda), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The booked-day marks arrive after the agenda's bookings load, so the test waits for a
        // colour span on the cell's first character.
        espera(() -> ((Spanned) hoje.getText()).getSpans(0, 1, ForegroundColorSpan.class).length > 0);
        // A booked day is drawn opaque red and enlarged by a single RelativeSizeSpan.
        assertEquals(0xFFFF0000, ((Spanned) hoje.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, ((Spanned) hoje.getText()).getSpans(0, 1, RelativeSizeSpan.class).length);
        hoje.performClick();
        Intent diaIntent = proxima(agenda);
        // Tapping the cell starts the day screen with the date in "dd/MM/yyyy", the format dia
        // uses, and the venue id.
        assertEquals(dia(0), diaIntent.getStringExtra("data"));
        assertEquals("6", diaIntent.getStringExtra("id_localEvento"));

        ReservaAgendaDetalheActivity tela = abre(ReservaAgendaDetalheActivity.class, diaIntent);
        lista(tela);
        View linha = linha(tela, 0);
        // The new booking is still Pendente and is listed with the resident's unit and the purpose
        // typed in the form.
        assertEquals("Status: Pendente", texto(linha, R.id.info));
        assertEquals("Unid.: 101 A", texto(linha, R.id.info2));
        assertEquals("Churrasco de família", texto(linha, R.id.info3));
        // For a day that has not passed, the book button is visible; past days hide it.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnreserva).getVisibility());
        toca(tela, R.id.btnreserva);
        Intent outra = proxima(tela);
        assertEquals(ReservaAgendaDetalheEditarActivity.class.getName(), outra.getComponent().getClassName());
        // The three extras are joined so one assert checks the date, the venue and the payment
        // type that the day screen hands on to a new booking.
        assertEquals(dia(0) + " 6 L", outra.getStringExtra("data_reserva") + " " + outra.getStringExtra("id_localEvento")
                + " " + outra.getStringExtra("tp_pgto"));
    }

    @Test
    public void moradorCancelaSuaReservaFutura() {
        Intent evento = reservaTocada(dia(1), "Café da manhã");
        // A future booking of one's own carries cancelamento "1"; the past day's booking below
        // gets "0".
        assertEquals("1", evento.getStringExtra("cancelamento"));

        ReservaAgendaDetalheEventoActivity detalhe = abre(ReservaAgendaDetalheEventoActivity.class, evento);
        assertEquals("101 A - Pendente", texto(detalhe, R.id.tvUnidadeStatus));
        assertEquals("08:00", texto(detalhe, R.id.edtHoraInicio));
        ShadowToast.reset();
        toca(detalhe, R.id.btnCancelar);
        sim();
        assertEquals("Reserva cancelada com sucesso.", toast());
        // A successful cancellation closes the detail screen.
        assertTrue(detalhe.isFinishing());

        // the same booking again, from a screen left open: the server no longer has it
        detalhe = abre(ReservaAgendaDetalheEventoActivity.class, evento);
        ShadowToast.reset();
        toca(detalhe, R.id.btnCancelar);
        sim();
        assertEquals("Não foi possível realizar o cancelamento, entre em contato com sua administradora.", toast());
        // After a refusal the detail screen stays open.
        assertFalse(detalhe.isFinishing());

        // The day list of venue "5" is empty again after the cancellation.
        diaDe("5", dia(1));
        assertEquals("Não existem reservas até o momento, faça a sua.", toast());
    }

    @Test
    public void reservaCanceladaEmOutroAparelhoSaiDaLista() {
        reserva("6", "L", dia(3), "12:00", "14:00", "Almoço", "8");
        assertEquals("Reserva realizada com sucesso.", toast());
        // This screen is opened before the cancellation and keeps the stale list.
        ReservaAgendaDetalheActivity tela = diaDe("6", dia(3));

        // its owner cancels it on another phone, while this screen stays open
        ReservaAgendaDetalheActivity outra = diaDe("6", dia(3));
        // A second day screen is opened on the same date, playing the other phone, to reach the
        // booking's detail.
        linha(outra, 0).performClick();
        ReservaAgendaDetalheEventoActivity detalhe = abre(ReservaAgendaDetalheEventoActivity.class, proxima(outra));
        toca(detalhe, R.id.btnCancelar);
        sim();
        assertEquals("Reserva cancelada com sucesso.", toast());

        ShadowToast.reset();
        // Tapping the stale row sends this screen back to the server, which no longer has the
        // booking and answers that there are none.
        linha(tela, 0).performClick();
        assertEquals("Não existem reservas até o momento, faça a sua.", toast());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the list has no rows left on screen.
        assertEquals(0, ((RecyclerView) tela.findViewById(R.id.my_recycler_view)).getChildCount());
    }

    @Test
    public void servidorRecusaConflitoHorarioInvertidoELotacao() {
        reserva("7", "I", dia(2), "14:00", "16:00", "Futebol", "12");
        assertEquals("Reserva realizada com sucesso.", toast());
        // 15:00 to 17:00 overlaps the 14:00 to 16:00 booking; the refusal shows both in a toast
        // and in the form's tvMensagem.
        ReservaAgendaDetalheEditarActivity form = reserva("7", "I", dia(2), "15:00", "17:00", "Vôlei", "8");
        assertEquals("Já existe reserva neste local das 14:00 às 16:00.", toast());
        assertEquals("Já existe reserva neste local das 14:00 às 16:00.", texto(form, R.id.tvMensagem));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvMensagem).getVisibility());
        // An end of 17:00 before a start of 18:00 is refused.
        reserva("7", "I", dia(2), "18:00", "17:00", "Vôlei", "8");
        assertEquals("O horário de término deve ser posterior ao de início.", toast());
        // 16:00 to 18:00 does not overlap, but 40 guests are more than the venue's 30.
        reserva("7", "I", dia(2), "16:00", "18:00", "Torneio", "40");
        assertEquals("O local comporta no máximo 30 convidados.", toast());
    }

    @Test
    public void diaPassadoNaoAceitaReservaNemCancelamento() {
        // A fixed past date: the screen toasts that it refuses bookings and hides the book button,
        // yet still lists that day's bookings.
        ReservaAgendaDetalheActivity tela = diaDe("5", "14/12/2019");
        assertEquals("Não será possível realizar reservas em datas retroativas.", toast());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.btnreserva).getVisibility());
        assertEquals("Status: Não Autorizado", texto(linha(tela, 0), R.id.info));
        assertEquals("Status: Autorizado", texto(linha(tela, 1), R.id.info));
        linha(tela, 1).performClick();
        Intent evento = proxima(tela);
        // A past booking cannot be cancelled, so its detail gets cancelamento "0".
        assertEquals("0", evento.getStringExtra("cancelamento"));
        // The detail also gets the row's background colour as a string extra.
        assertEquals("#4CAF50", evento.getStringExtra("corFundo"));
    }

    @Test
    public void sessaoExpiradaFechaAsTelasSemCarregar() {
        // The clock is moved past TempoSessao before any screen opens, so all three screens find
        // the session over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        ReservaActivity locais = abre(ReservaActivity.class, new Intent());
        ReservaAgendaActivity agenda = abre(ReservaAgendaActivity.class, para(ReservaAgendaActivity.class,
                "id_localEvento", "5", "descricao", "Salão de Festas", "tp_pgto", ""));
        ReservaAgendaDetalheActivity dia = abre(ReservaAgendaDetalheActivity.class, para(ReservaAgendaDetalheActivity.class,
                "id_localEvento", "5", "data", dia(1), "local", "Local", "tp_pgto", ""));
        // Each screen finishes on opening and the session message is toasted.
        assertTrue(locais.isFinishing() && agenda.isFinishing() && dia.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, toast());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the venues' own "Carregando...", no load from the server
    }

    /** The "Carregando" of the screen's load: it goes when the screen, back from a pause, loads again, and when the screen closes. */
    private static void voltaEFechaDuranteACarga(ActivityController<?> tela) {
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        // The pause and resume start a second load with its own loading dialog, which
        // fechaDuranteACarga then finds as the latest.
        tela.pause().resume();
        assertFalse(carregando.isShowing());
        fechaDuranteACarga(tela);
    }

    private static void fechaDuranteACarga(ActivityController<?> tela) {
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        // Going all the way to destroy must dismiss the dialog; one still showing on a destroyed
        // activity would leak its window.
        tela.pause().stop().destroy();
        assertFalse(carregando.isShowing());
    }

    @Test
    public void carregandoNaoFicaNaTelaDeixadaDuranteACarga() {
        Intent evento = reservaTocada(dia(4), "Café");

        CountDownLatch servidor = seguraTarefas(); // the screens' tasks wait behind it, in AsyncTask's queue
        // The finally block releases the latch even when an assert fails, so the held tasks are
        // not left waiting.
        try {
            voltaEFechaDuranteACarga(controla(ReservaActivity.class, new Intent()));
            voltaEFechaDuranteACarga(controla(ReservaAgendaActivity.class, para(ReservaAgendaActivity.class,
                    "id_localEvento", "5", "descricao", "Salão de Festas", "tp_pgto", "")));
            voltaEFechaDuranteACarga(controla(ReservaAgendaDetalheActivity.class, para(ReservaAgendaDetalheActivity.class,
                    "id_localEvento", "5", "data", dia(4), "local", "Local", "tp_pgto", "")));
            ActivityController<ReservaAgendaDetalheEventoActivity> detalhe = controla(ReservaAgendaDetalheEventoActivity.class, evento);
            // The cancel request also waits behind the latch; the idle lets the confirmation post
            // it and show its loading dialog before the screen is closed.
            toca(detalhe.get(), R.id.btnCancelar);
            sim();
            shadowOf(Looper.getMainLooper()).idle();
            fechaDuranteACarga(detalhe);
        } finally {
            servidor.countDown(); // the booking is cancelled all the same
        }
        // Once the latch is released, the day list shows the booking gone, so closing the detail
        // screen did not stop its cancel task.
        diaDe("5", dia(4));
        assertEquals("Não existem reservas até o momento, faça a sua.", toast());
    }
}
