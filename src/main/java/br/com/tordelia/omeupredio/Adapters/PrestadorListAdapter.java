/*
 * Lists Prestador entries by name in view_item_prestador rows, with a service icon, an arrow image
 * and a background whose colours follow the static LoginActivity.M_sindico flag read at each bind.
 * onCreateViewHolder inflates a row, and its ViewHolder caches the views and wires the click.
 * onBindViewHolder sets the name and theme, and a click reaches the OnDataSelected callback
 * through treatOnDataSelectedIfNecessary with the row view and adapter position.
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
import br.com.tordelia.omeupredio.Model.Prestador;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class PrestadorListAdapter extends RecyclerView.Adapter<PrestadorListAdapter.ViewHolder>{
    /**
     * Used to read the theme colours in onBindViewHolder.
     */
    private Context context;
    private ArrayList<Prestador> prestadores;
    /**
     * May be null; clicks are then dropped.
     */
    private OnDataSelected onDataSelected;

    public PrestadorListAdapter(Context context,OnDataSelected onDataSelected, ArrayList<Prestador> prestadores){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.prestadores=prestadores;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_prestador,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Prestador prestador = prestadores.get(position);
        holder.textViewTitlePrestador.setText(prestador.getNome());

        // Both branches set the icon, the arrow and the background, so a recycled row never keeps
        // the other theme; only the icon and the colour differ, and the arrow is ic_seta_interna
        // either way.
        if (LoginActivity.M_sindico){
            holder.imageView.setImageResource(R.drawable.icon_menu_servicos_black);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            holder.rlPrestador.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else {
            holder.imageView.setImageResource(R.drawable.icon_menu_servicos_branco);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            holder.rlPrestador.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }
    }

    @Override
    public int getItemCount() {
        // Size of the caller's list, read directly; changes need a notify call on this adapter to
        // show.
        return prestadores.size();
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

        public TextView textViewTitlePrestador;
        /**
         * imageView holds the service icon and imageViewSeta the arrow.
         */
        public ImageView imageView,imageViewSeta;
        public RelativeLayout rlPrestador;

        public ViewHolder(View itemView) {
            super(itemView);

            // Wired once per holder; getAdapterPosition is read at click time, so the reported
            // position follows rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            textViewTitlePrestador = itemView.findViewById(R.id.info);
            imageView = itemView.findViewById(R.id.img);
            imageViewSeta=itemView.findViewById(R.id.imgSeta);
            // rlPrestador is the row background that onBindViewHolder colours by theme.
            rlPrestador=itemView.findViewById(R.id.rlPrestador);

        }
    }
}
