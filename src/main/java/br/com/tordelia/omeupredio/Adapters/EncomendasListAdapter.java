/*
 * Shows Encomenda items as RecyclerView rows from the view_item_encomenda layout, with unit,
 * protocol and type text, and colors each row by the static LoginActivity.M_sindico flag.
 * onCreateViewHolder inflates a row and caches its views, including the rlEncomenda container.
 * onBindViewHolder fills those views from the list for a given position. A tap on a row passes its
 * view and current adapter position to the OnDataSelected callback, if one was given.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Model.Encomenda;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class EncomendasListAdapter extends
        RecyclerView.Adapter<EncomendasListAdapter.ViewHolder> {

    private OnDataSelected onDataSelected;
    private ArrayList<Encomenda> encomendas;
    private Context context;

    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }

    public EncomendasListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Encomenda> encomendas) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.encomendas = encomendas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitleEncomenda;
        public TextView textViewTitleEncomenda2;

        public ImageView imageView;

        public RelativeLayout rlEncomenda;


        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            textViewTitleEncomenda = (TextView) view.findViewById(R.id.info);
            textViewTitleEncomenda2 = (TextView) view.findViewById(R.id.info2);
            imageView = (ImageView) view.findViewById(R.id.img);

            // findViewById returns null when the inflated layout has no rlEncomenda view, and the
            // background calls in onBindViewHolder would then throw NullPointerException.
            rlEncomenda = (RelativeLayout) view.findViewById(R.id.rlEncomenda);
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

        // Unlike the next line, apto is shown untrimmed and without bloco.
        holder.textViewTitleEncomenda.setText("Unid.: " + encomenda.getApto());
        // Both values are converted with toString and trimmed, so both must be non-null. An id of
        // " 57 " and a type of "Carta" give "Protocolo: 57 - Tipo: Carta".
        holder.textViewTitleEncomenda2.setText("Protocolo: " + encomenda.getId_encomenda().toString().trim() + " - Tipo: " + encomenda.getNomeTipoEncomenda().toString().trim());


        holder.imageView.setImageResource(R.drawable.icon_menu_despesas_branco);

        // The static flag is read on every bind. Rows bound after it changes get the other icon
        // and theme color, while rows already on screen keep theirs until they are rebound.
        if (LoginActivity.M_sindico == true) {
            holder.imageView.setImageResource(R.drawable.icon_menu_interna_demonstrativo_black);
            holder.rlEncomenda.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo_branco);
            holder.rlEncomenda.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }
   }




    @Override
    public int getItemCount() {
        return encomendas.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }
    }


}
