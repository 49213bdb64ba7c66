/*
 * Lists Boleto items, one row each with the due date, the amount and a fixed icon. Row text is
 * built at bind time from the Boleto getters, with no formatting beyond a prefix. Row clicks go to
 * the optional OnDataSelected listener with the row's adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Boleto;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class BoletosListAdapter extends RecyclerView.Adapter<BoletosListAdapter.ViewHolder>{

    private Context context;
    private OnDataSelected onDataSelected;
    private ArrayList<Boleto> boletos;

    public BoletosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Boleto> boletos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.boletos = boletos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cria uma nova visualização
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_boleto, parent, false);

        //então criamos o ViewHolder.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Boleto boletoAtual = boletos.get(position);
        // The getters are concatenated untouched. A value of 150,00 shows as "R$ 150,00", and a
        // null getter result shows as the text "null" after the prefix.
        holder.textViewTitleBoleto.setText("Vcto " + boletoAtual.getDt_vcto());
        holder.textViewValorBoleto.setText("R$ " + boletoAtual.getValor());

        // The icon is the same for every boleto, whatever its date or value.
        holder.imageView.setImageResource(R.drawable.icon_menu_pagamento_branco);
    }

    @Override
    public int getItemCount() {
        return boletos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitleBoleto;
        public TextView textViewValorBoleto;
        public ImageView imageView;
        public ViewHolder(View v) {
            super(v);

            //Chama o método de clique.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition may be -1 (NO_POSITION) if the row is mid-removal. The
                    // listener gets it unchanged.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });


            textViewTitleBoleto = (TextView)v.findViewById(R.id.info);
            textViewValorBoleto = (TextView)v.findViewById(R.id.info2);
            imageView = (ImageView)v.findViewById(R.id.img);
        }
    }

    //Adiciona um interface para controle do click.
    public interface OnDataSelected{
        public void onDataSelected(View view, int position);
    }

    /**
     * A null onDataSelected turns clicks into no-ops, so the adapter also works for display only.
     */
    private void treatOnDataSelectedIfNecessary(View view, int posicao){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, posicao);
        }
    }

}
