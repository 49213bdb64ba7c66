/*
 * Binds a list of MeusDados to rows showing the unit, the owner's name and a formatted cell phone,
 * all in the síndico colour. Each ViewHolder attaches its click listener once, when it is created,
 * and sends the tapped row's adapter position to the optional OnDataSelected. The list is held by
 * reference, so the caller's changes appear after the usual RecyclerView notify calls.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.MeusDados;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

/**
 * Lista de unidades do síndico: unidade, nome do proprietário e celular. O clique devolve só a
 * posição; a tela busca o MeusDados na lista que passou.
 */
public class UnidadesListAdapter extends RecyclerView.Adapter<UnidadesListAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's own list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<MeusDados> unidades;
    private UnidadesListAdapter.OnDataSelected onDataSelected;

    public UnidadesListAdapter(Context context, UnidadesListAdapter.OnDataSelected onDataSelected, ArrayList<MeusDados> unidades) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.unidades = unidades;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewUnidade, textViewNome, textViewCelular;
        public LinearLayout llUnidade;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects reordering since bind,
                    // and it can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            llUnidade = (LinearLayout) itemView.findViewById(R.id.llUnidade);
            textViewUnidade = (TextView) itemView.findViewById(R.id.info);
            textViewNome = (TextView) itemView.findViewById(R.id.info1);
            textViewCelular = (TextView) itemView.findViewById(R.id.info2);
        }
    }

    @Override
    public UnidadesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_unidades, parent, false);
        return new UnidadesListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UnidadesListAdapter.ViewHolder holder, int position) {
        MeusDados dados = unidades.get(position);

        // Every row uses the síndico colour, whatever the user's role.
        holder.llUnidade.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        holder.textViewUnidade.setText("Unidade: " + dados.getApto().trim());
        holder.textViewNome.setText(dados.getNome().trim());
        // formataTelefone keeps only the digits, so "11933334444" becomes "(11) 93333-4444";
        // lengths other than 8 to 11 digits are shown as they came.
        holder.textViewCelular.setText(Funcoes.formataTelefone(dados.getMora_celu().trim()));
    }

    @Override
    public int getItemCount() {
        return unidades.size();
    }

    private void treatOnDataSelectedIfNecessary(View v, int pos) {
        // With a null listener, taps are ignored.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }

    /**
     * Passes only the view and the position; the screen looks up the MeusDados in the list it
     * supplied.
     */
    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }
}
