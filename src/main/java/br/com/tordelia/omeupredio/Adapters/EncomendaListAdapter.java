/*
 * Binds a list of Encomenda items to RecyclerView rows inflated from view_item_encomenda, showing
 * the unit, the name, the registration date with the protocol, and an icon chosen by package type.
 * The RecyclerView calls onCreateViewHolder to inflate a row and cache its views once. It then
 * calls onBindViewHolder to fill those views for a position from the shared list, and getItemCount
 * to size the list. A row tap goes from the ViewHolder's click listener through
 * treatOnDataSelectedIfNecessary to the OnDataSelected callback given to the constructor.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Encomenda;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class EncomendaListAdapter extends
        RecyclerView.Adapter<EncomendaListAdapter.ViewHolder> {

    private OnDataSelected onDataSelected;
    /**
     * The constructor stores the caller's list as given, so after changing it the caller must call
     * the adapter's notify methods to keep the row count and the rows in step.
     */
    private ArrayList<Encomenda> encomendas;
    private Context context;

    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }

    public EncomendaListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Encomenda> encomendas) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.encomendas = encomendas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitleEncomenda;
        public TextView textViewTitleInfo2;
        public TextView textViewTitleInfo3;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the callback gets the row's
                    // current place in the list, not the position it had when it was bound.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            textViewTitleEncomenda = (TextView) view.findViewById(R.id.info);
            textViewTitleInfo2 = (TextView) view.findViewById(R.id.info2);
            textViewTitleInfo3 = (TextView) view.findViewById(R.id.info3);
            imageView = (ImageView) view.findViewById(R.id.img);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_encomenda, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Encomenda encomenda = encomendas.get(position);

        // Both parts are trimmed, so bloco "A " and apto " 101" give "Unid:A 101". Every getter
        // that is trimmed here must return non-null, or the bind throws.
        holder.textViewTitleEncomenda.setText("Unid:" + encomenda.getBloco().trim() + " " +encomenda.getApto().trim());
        holder.textViewTitleInfo2.setText(encomenda.getNome().trim());
        holder.textViewTitleInfo3.setText(encomenda.getDataCadastro()+ " - Protocolo: "+ encomenda.getId_encomenda().trim());

        // Only the exact string "1" selects the carta icon. Any other id, including " 1", shows
        // the pacote icon.
        if (encomenda.getId_tipoEncomenda().equals("1")) {
            holder.imageView.setImageResource(R.drawable.icon_menu_encomenda_carta_branco);
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_encomenda_pacote_branco);
        }
    }


    @Override
    public int getItemCount() {
        return encomendas.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        // With a null callback, a row tap does nothing.
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }
    }


}
