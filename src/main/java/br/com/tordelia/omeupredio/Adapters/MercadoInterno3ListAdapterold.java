/*
 * Binds MercadoInterno items to view_item_mercado_interno_old rows, each showing the item's
 * descricao text and one fixed icon. RecyclerView inflates rows in onCreateViewHolder and fills
 * them in onBindViewHolder. A row click passes through treatOnDataSelectedIfNecessary to the
 * OnDataSelected callback, which gets the row view and its adapter position.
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

public class MercadoInterno3ListAdapterold extends RecyclerView.Adapter<MercadoInterno3ListAdapterold.ViewHolder>{
    private Context context;
    private ArrayList<MercadoInterno> mercados;
    /**
     * May be null; clicks are then ignored.
     */
    private OnDataSelected onDataSelected;

    public MercadoInterno3ListAdapterold(Context context, OnDataSelected onDataSelected, ArrayList<MercadoInterno> mercados){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.mercados=mercados;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_mercado_interno_old,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getDescricao is passed through toString below, so a null description throws a
        // NullPointerException during the bind.
        MercadoInterno mercado = mercados.get(position);

        //titulo mercado
        holder.textViewTitleMercado.setText(mercado.getDescricao().toString());

        // Every row gets this same drawable, whatever the item.
        holder.imageView.setImageResource(R.drawable.icon_menu_despesas_branco);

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

        public TextView textViewTitleMercado;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Wired once per holder; the position is read when the click happens, so it stays
            // correct after the holder is rebound to another item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            // R.id.info receives the descricao text in onBindViewHolder.
            textViewTitleMercado = itemView.findViewById(R.id.info);

            imageView = itemView.findViewById(R.id.img);

        }
    }
}
