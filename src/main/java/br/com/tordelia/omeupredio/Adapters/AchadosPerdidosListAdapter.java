/*
 * Turns a list of AchadosPerdidos records into RecyclerView rows, each with three text lines and
 * an icon. The constructor keeps the caller's list reference, so getItemCount and binding read it
 * live. The caller must notify the adapter after changing it. Each ViewHolder forwards row clicks,
 * with the adapter position, to the optional OnDataSelected listener.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.AchadosPerdidos;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class AchadosPerdidosListAdapter extends RecyclerView.Adapter<AchadosPerdidosListAdapter.ViewHolder>{

    private Context context;
    private OnDataSelected onDataSelected;
    private ArrayList<AchadosPerdidos> achadosPerdidos;

    public AchadosPerdidosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<AchadosPerdidos> achadosPerdidos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.achadosPerdidos = achadosPerdidos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cria uma nova visualização
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_achado_perdido, parent, false);

        //então criamos o ViewHolder.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AchadosPerdidos achadosPerdidosAtual = achadosPerdidos.get(position);
        // trim is called on every getter result, so each must be non-null. Bloco and apto are
        // joined with no separator: bloco A and apto 101 show as "Unid: A101".
        holder.textViewTitle1.setText("Descrição: " + achadosPerdidosAtual.getObservacao().trim());
        holder.textViewTitle2.setText("Cadastrado por: " + achadosPerdidosAtual.getNome().trim() + " / Unid: " + achadosPerdidosAtual.getBloco().toString().trim() + achadosPerdidosAtual.getApto().toString().trim());
        holder.textViewTitle3.setText("Reistrado: " + achadosPerdidosAtual.getDataCadastro().trim());

        //Set icone
        switch(achadosPerdidosAtual.getId_tipoAchadosPerdidos().toUpperCase().trim()){
            case "1":
                holder.imageView.setImageResource(R.drawable.ic_reserva_autorizado);
                break;
            case "2":
                holder.imageView.setImageResource(R.drawable.ic_reserva_nao_autorizado);
                break;
            default:
                holder.imageView.setImageResource(R.drawable.ic_reserva_pendente);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return achadosPerdidos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle1, textViewTitle2, textViewTitle3;
        public ImageView imageView;
        public ViewHolder(View v) {
            super(v);
            //Chama o método de clique.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is
                    // being removed or before the next layout. The listener receives that value as
                    // is.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });
            textViewTitle1 = (TextView)v.findViewById(R.id.info);
            textViewTitle2 = (TextView)v.findViewById(R.id.info2);
            textViewTitle3 = (TextView)v.findViewById(R.id.info3);
            imageView = (ImageView)v.findViewById(R.id.img);
        }
    }

    //Adiciona um interface para controle do click.
    public interface OnDataSelected{
        public void onDataSelected(View view, int position);
    }

    /**
     * The null check lets the adapter be built without a listener, in which case clicks do
     * nothing.
     */
    private void treatOnDataSelectedIfNecessary(View view, int posicao){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, posicao);
        }
    }

}
