/*
 * Lists agreements, one row per Acordo showing its code next to the same fixed icon. The adapter
 * keeps the caller's list and reads it on each bind and count, so changes need an adapter notify.
 * Row clicks go to the optional OnDataSelected listener with the row's adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Acordo;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class AcordosListAdapter extends RecyclerView.Adapter<AcordosListAdapter.ViewHolder>{

    private Context context;
    private OnDataSelected onDataSelected;
    private ArrayList<Acordo> acordos;

    public AcordosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Acordo> acordos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.acordos = acordos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cria uma nova visualização
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_acordo, parent, false);

        //então criamos o ViewHolder.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Acordo acordoAtual = acordos.get(position);
        // The code is shown exactly as the getter returns it, with no trim or prefix.
        holder.textViewTitleAcordo.setText(acordoAtual.getCodigoAcordo());

        // Set on every bind, so each recycled holder shows this icon no matter what it showed
        // before.
        holder.imageView.setImageResource(R.drawable.icon_menu_acordos_branco);
    }

    @Override
    public int getItemCount() {
        return acordos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitleAcordo;
        public ImageView imageView;
        public ViewHolder(View v) {
            super(v);

            //Chama o método de clique.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be -1 while the row is being removed. Listeners must
                    // allow for that before indexing the list.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            textViewTitleAcordo = (TextView)v.findViewById(R.id.info);
            imageView = (ImageView)v.findViewById(R.id.img);
        }
    }

    //Adiciona um interface para controle do click.
    public interface OnDataSelected{
        public void onDataSelected(View view, int position);
    }

    /**
     * A null listener makes row clicks a no-op rather than an error.
     */
    private void treatOnDataSelectedIfNecessary(View view, int posicao){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, posicao);
        }
    }

}
