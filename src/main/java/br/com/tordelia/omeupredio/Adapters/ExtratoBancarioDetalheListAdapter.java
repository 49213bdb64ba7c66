/*
 * Renders ExtratoBancario lines as five-column RecyclerView rows from
 * view_item_extrato_bancario_detalhe. onBindViewHolder trims the date, history, entry, exit,
 * balance and pending strings, and reformats the numeric ones with comma grouping and two
 * decimals. It blanks zero entry and exit amounts, coloring a non-blank entry blue and a non-blank
 * exit red. For tipo "3" the fifth column shows the pending amount instead of the balance, and
 * rows with an empty date get bold history and balance. isNumeric decides which strings can be
 * reformatted, and taps go to OnDataSelected with the current adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.ExtratoBancario;
import br.com.tordelia.omeupredio.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ExtratoBancarioDetalheListAdapter extends
        RecyclerView.Adapter<ExtratoBancarioDetalheListAdapter.ViewHolder> {

    private OnDataSelected onDataSelected;
    private ArrayList<ExtratoBancario> extratos;
    private Context context;

    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }

    public ExtratoBancarioDetalheListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<ExtratoBancario> extrato) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.extratos = extrato;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewColuna1;
        public TextView textViewColuna2;
        public TextView textViewColuna3;
        public TextView textViewColuna4;
        public TextView textViewColuna5;
        public LinearLayout ln;

        public RelativeLayout rlBloco1;
        public RelativeLayout rlBloco2;
        public RelativeLayout rlBloco3;
        public RelativeLayout rlBloco4;
        public RelativeLayout rlBloco5;


        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            ln = (LinearLayout) view.findViewById(R.id.ln);

            rlBloco1 = (RelativeLayout) view.findViewById(R.id.rlBloco1);
            rlBloco2 = (RelativeLayout) view.findViewById(R.id.rlBloco2);
            rlBloco3 = (RelativeLayout) view.findViewById(R.id.rlBloco3);
            rlBloco4 = (RelativeLayout) view.findViewById(R.id.rlBloco4);
            rlBloco5 = (RelativeLayout) view.findViewById(R.id.rlBloco5);

            textViewColuna1 = (TextView) view.findViewById(R.id.tvcoluna1);
            textViewColuna2 = (TextView) view.findViewById(R.id.tvcoluna2);
            textViewColuna3 = (TextView) view.findViewById(R.id.tvcoluna3);
            textViewColuna4 = (TextView) view.findViewById(R.id.tvcoluna4);
            textViewColuna5 = (TextView) view.findViewById(R.id.tvcoluna5);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_extrato_bancario_detalhe, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExtratoBancario extrato = extratos.get(position);

        String tipo = extrato.getTipo().trim();
        String coluna1 = extrato.getData().trim();
        String coluna2 = extrato.getHistorico().trim();
        String coluna3 = extrato.getEntrada().trim();
        String coluna4 = extrato.getSaida().trim();
        String coluna5 = extrato.getSaldo().trim();
        String coluna6 = extrato.getPendente().trim();

        // Fixing both separators gives output like "1,234.50" whatever the device locale, while
        // the other symbols still come from the default locale.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');

        // The pattern always writes two decimals and at least one integer digit: 0.5 becomes
        // "0.50" and 1234567.891 becomes "1,234,567.89".
        DecimalFormat nf = new DecimalFormat("#,##0.00", decimalFormatSymbols);

        Double maiscaro;
        maiscaro = 0.00;

        // Commas become dots before parsing, so "1234,5" parses as 1234.5 and is shown as
        // "1,234.50". A value like "1.234,56" becomes "1.234.56", fails to parse, and is shown
        // unchanged.
        if (isNumeric(coluna3.replaceAll(",", ".")) && !coluna3.equals("")) {
            coluna3 = nf.format(Double.parseDouble(coluna3.replaceAll(",", ".")));
        }

        // The zero check runs on the formatted text, so "0", "0,00" and "0.0" all end up blank.
        // Any other text, including text that could not be parsed, turns blue.
        if (coluna3.equals("0.00")) {
            coluna3 = "";
        } else {
            holder.textViewColuna3.setTextColor(Color.BLUE);
        }


        if (isNumeric(coluna4.replaceAll(",", ".")) && !coluna4.equals("")) {
            coluna4 = nf.format(Double.parseDouble(coluna4.replaceAll(",", ".")));
        }

        // The exit column follows the same rule as the entry column, turning red when it is not
        // blank.
        if (coluna4.equals("0.00")) {
            coluna4 = "";
        } else {
            holder.textViewColuna4.setTextColor(Color.RED);
        }

        // Balance and pending are reformatted but never blanked, so a zero balance still shows
        // "0.00".
        if (isNumeric(coluna5.replaceAll(",", ".")) && !coluna5.equals("")) {
            coluna5 = nf.format(Double.parseDouble(coluna5.replaceAll(",", ".")));
        }
        if (isNumeric(coluna6.replaceAll(",", ".")) && !coluna6.equals("")) {
            coluna6 = nf.format(Double.parseDouble(coluna6.replaceAll(",", ".")));
        }


        holder.textViewColuna1.setText("" + coluna1);
        holder.textViewColuna2.setText("" + coluna2);
        holder.textViewColuna3.setText("" + coluna3);
        holder.textViewColuna4.setText("" + coluna4);
        holder.textViewColuna5.setText("" + coluna5);

        // For tipo "3", the balance text set just above is replaced with the pending amount, so
        // these rows never show coluna5.
        if (tipo.equals("3")){
            holder.textViewColuna5.setText("" + coluna6);

        }





        // Rows with an empty date get bold history and balance. The else branch resets the
        // typeface to normal because a recycled holder keeps the typeface of the row it showed
        // before.
        if (coluna1.equals("")) {

            holder.textViewColuna2.setTypeface(null, Typeface.BOLD);
            holder.textViewColuna5.setTypeface(null, Typeface.BOLD);
        } else {

            holder.textViewColuna2.setTypeface(null, Typeface.NORMAL);
            holder.textViewColuna5.setTypeface(null, Typeface.NORMAL);
        }


    }


    @Override
    public int getItemCount() {
        return extratos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, including surrounding whitespace, exponents
     * such as "1e3", and the words "NaN" and "Infinity". An empty string returns false, and a null
     * argument throws a NullPointerException that is not caught here.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
