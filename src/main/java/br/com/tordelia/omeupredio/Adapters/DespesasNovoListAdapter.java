/*
 * Lists expense entries grouped under headings in a RecyclerView, each row inflated from
 * view_item_despesa_novo. onBindViewHolder fills the group label only for entries whose
 * Imprimi_titulo is "1", so when only the first entry of a group carries that flag, the group name
 * shows once above the run. It also wraps long history text, shows the amount string as given and
 * picks an availability icon from the Mobiscan field. Clicks reach the optional OnDataSelected
 * callback with the row's adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Despesa;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DespesasNovoListAdapter extends RecyclerView.Adapter<DespesasNovoListAdapter.ViewHolder> {

    private Context context;
    private DespesasNovoListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Despesa> despesas;
    private String sGrupo = "";

    public DespesasNovoListAdapter(Context context, DespesasNovoListAdapter.OnDataSelected onDataSelected, ArrayList<Despesa> despesas) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.despesas = despesas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_despesa_novo, parent, false);
        return new DespesasNovoListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DespesasNovoListAdapter.ViewHolder holder, int position) {
        Despesa despesa = despesas.get(position);

        // se Imprimi_titulo == 1 então imprimir Grupo_Nome se não imprimir em branco
        String sgrupo;
        // The label is set on every bind, even to an empty string, so a recycled row that showed a
        // group name does not keep it when rebound to an entry whose flag is not "1". A null
        // Imprimi_titulo throws NullPointerException from equals.
        if (despesa.getImprimi_titulo().equals("1")){
            sgrupo = despesa.getNome_Grupo().toString().trim();
        }else {
            sgrupo = "";
        }
        holder.tvGrupo.setText(sgrupo);

        // se despesas.historico for maior que 35 quebrar a linha
        String shistorico;
        if (despesa.getHistorico().length() > 35) {
            shistorico = despesa.getHistorico().substring(0, 35) + "\n";
            shistorico += despesa.getHistorico().substring(35);
        } else {
            shistorico = despesa.getHistorico().toString();
        }

        holder.tvDescricao.setText(shistorico);
        // The amount is shown exactly as stored, with no parsing or reformatting.
        holder.tvValor.setText(despesa.getValor().toString());

        // Only the exact string "1" selects ic_disponivel; any other value, including "" or "0",
        // shows ic_indisponivel.
        if(despesa.getMobiscan().equals("1")) {
            holder.imageView.setImageResource(R.drawable.ic_disponivel);
        }else {
            holder.imageView.setImageResource(R.drawable.ic_indisponivel);
        }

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

        public TextView tvGrupo;
        public TextView tvDescricao;
        public TextView tvValor;
        public ImageView imageView;


        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is passed if the row no longer maps to an item when clicked.
                    DespesasNovoListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DespesasNovoListAdapter.ViewHolder.this.getAdapterPosition());
                }
            });

            this.tvGrupo = (TextView) view.findViewById(R.id.infoGrupo);
            this.tvDescricao = (TextView) view.findViewById(R.id.infoDescricao);
            this.tvValor = (TextView) view.findViewById(R.id.infoValor);
            this.imageView = (ImageView) view.findViewById(R.id.img);
        }
    }
}
