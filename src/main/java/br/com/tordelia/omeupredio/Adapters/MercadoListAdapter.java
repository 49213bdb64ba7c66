/*
 * Binds MercadoInterno items to view_item_mercado rows with three text lines (title, seller with
 * unit, price) and a fixed icon. Each ViewHolder caches its views and wires the click once.
 * onBindViewHolder fills the texts for a position, and a click passes the row view and adapter
 * position through treatOnDataSelectedIfNecessary to the OnDataSelected callback.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.MercadoInterno;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class MercadoListAdapter extends RecyclerView.Adapter<MercadoListAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MercadoInterno> mercados;
    /**
     * May be null; clicks are then dropped.
     */
    private OnDataSelected onDataSelected;

    public MercadoListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<MercadoInterno> mercados){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.mercados=mercados;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_mercado,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Bloco and apto are each trimmed and joined with no separator, so " A " and " 101" give
        // "Unid: A101". The price is the trimmed string after "R$ " with no number formatting, so
        // "12.5" shows as "R$ 12.5". Null bloco, apto or valor throws at its toString.
        MercadoInterno mercado = mercados.get(position);

        //titulo mercado
        holder.textViewTitle1.setText(mercado.getTitulo());

        //vendedor

        holder.textViewTitle2.setText("Vendedor: "+mercado.getNome()+" / Unid: "+ mercado.getBloco().toString().trim() +mercado.getApto().toString().trim() );

        //valor
        holder.textViewTitle3.setText("R$ " + mercado.getValor().toString().trim());

        // Same icon on every row.
        holder.imageView.setImageResource(R.drawable.icon_menu_acordos_branco);

    }

    @Override
    public int getItemCount() {
        return mercados.size();
    }

    private void treatOnDataSelectedIfNecessary(View v, int adapterPosition){
        if(this.onDataSelected != null){
            this.onDataSelected.onDataSelected(v,adapterPosition);
        }
    }

    public interface OnDataSelected{
        public void onDataSelected(View v, int adapterPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView textViewTitle1;
        public TextView textViewTitle2;
        public TextView textViewTitle3;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Set once per holder; the position is taken at click time, so a recycled holder
            // reports its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            // info, info2 and info3 receive the title, the seller line and the price, in that
            // order.
            textViewTitle1 = itemView.findViewById(R.id.info);
            textViewTitle2 = itemView.findViewById(R.id.info2);
            textViewTitle3 = itemView.findViewById(R.id.info3);

            imageView = itemView.findViewById(R.id.img);

        }
    }
}
