/*
 * Shows the individual expense lines of a detail screen in a RecyclerView, each row inflated from
 * view_item_despesa_individuais_detalhe with a history text and a formatted amount.
 * onBindViewHolder reads the expense at the given position, wraps long history text onto a second
 * line and turns the stored amount string into a number shown with two decimals. Clicking a row
 * passes its current adapter position to the optional OnDataSelected callback through
 * treatOnDataSelectedIfNecessary.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Despesa;
import br.com.tordelia.omeupredio.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class DespesasIndividuaisDetalheListAdapter extends RecyclerView.Adapter<DespesasIndividuaisDetalheListAdapter.ViewHolder> {

    private Context context;
    private DespesasIndividuaisDetalheListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Despesa> despesas;

    public DespesasIndividuaisDetalheListAdapter(Context context, DespesasIndividuaisDetalheListAdapter.OnDataSelected onDataSelected, ArrayList<Despesa> despesas) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.despesas = despesas;
    }

    @Override
    public DespesasIndividuaisDetalheListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_despesa_individuais_detalhe, parent, false);
        return new DespesasIndividuaisDetalheListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DespesasIndividuaisDetalheListAdapter.ViewHolder holder, int position) {
        Despesa despesa = despesas.get(position);

        String sHistorico = "";
        // Texts longer than 35 characters get a single line break after the 35th character. A
        // 50-character history becomes 35 characters, a newline and the remaining 15; longer texts
        // still get only one break.
        if (despesa.getHistorico().length() > 35) {
            sHistorico = despesa.getHistorico().substring(0, 35) + "\n";
            sHistorico += despesa.getHistorico().substring(35);
        } else {
            sHistorico = despesa.getHistorico().toString();
        }

        Double dDespesa = 0.0;
        // Commas are turned into dots so that a value like "1234,5" parses as 1234.5. A value that
        // holds both separators, such as "1.234,56", becomes "1.234.56" and Double.parseDouble
        // throws NumberFormatException.
        dDespesa = Double.parseDouble(despesa.getValor().replaceAll(",", "."));
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        simbolos.setGroupingSeparator(',');
        // Fixed symbols make the output independent of the device locale: 1234.5 is shown as
        // "1,234.50" and 0.5 as "0.50".
        DecimalFormat formatador = new DecimalFormat("#,##0.00", simbolos);
        String stotalDespesa = formatador.format(dDespesa);


        holder.tvDescricao.setText(sHistorico);
        holder.tvValor.setText(stotalDespesa);
    }

    @Override
    public int getItemCount() {
        return this.despesas.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (this.onDataSelected != null) {
            this.onDataSelected.onDataSelected(view, position);
        }
    }

    public interface OnDataSelected {

        void onDataSelected(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDescricao;
        public TextView tvValor;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DespesasIndividuaisDetalheListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DespesasIndividuaisDetalheListAdapter.ViewHolder.this.getAdapterPosition());
                }
            });
            this.tvDescricao = (TextView) view.findViewById(R.id.infoDescricao);
            this.tvValor = (TextView) view.findViewById(R.id.infoValor);
        }
    }

}
