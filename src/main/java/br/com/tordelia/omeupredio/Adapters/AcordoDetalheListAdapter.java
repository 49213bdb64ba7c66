/*
 * Shows the installments of an agreement, one Acordo per row. Each row has the installment number,
 * due date, payment date, amount due and amount paid. Text is set only for installment numbers
 * above zero. Clicks go from the ViewHolder to the optional OnDataSelected listener with the row's
 * adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Acordo;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class AcordoDetalheListAdapter extends RecyclerView.Adapter<AcordoDetalheListAdapter.ViewHolder>{

    private Context context;
    private OnDataSelected onDataSelected;
    private ArrayList<Acordo> acordosComposicao;

    public AcordoDetalheListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Acordo> acordosComposicao){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.acordosComposicao = acordosComposicao;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cria uma nova visualização
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_acordo_detalhe, parent, false);

        //então criamos o ViewHolder.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Acordo acordoAtual = acordosComposicao.get(position);

        // The trimmed parcela must be an integer string, or Integer.valueOf throws
        // NumberFormatException. For parcela 0 or below nothing is set. A recycled holder then
        // keeps the text of the row it last showed, and a new holder keeps the layout's own text.
        if(Integer.valueOf(acordoAtual.getParcela().trim()) > 0) {
            holder.tvInfo.setText(acordoAtual.getParcela().trim());
            holder.tvInfo2.setText(acordoAtual.getVcto().trim());
            // An empty payment date becomes a blank mask of spaces and slashes. A non-empty one is
            // shown without trim, unlike the other four fields.
            String pgto = acordoAtual.getPgto().isEmpty() ? "  /  /            " : acordoAtual.getPgto().toString();
            holder.tvInfo3.setText(pgto);
            holder.tvInfo4.setText(acordoAtual.getValorDevidoParc().trim());
            holder.tvInfo5.setText(acordoAtual.getValorPagoParc().trim());
        }

    }

    @Override
    public int getItemCount() {
        return acordosComposicao.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInfo, tvInfo2, tvInfo3, tvInfo4, tvInfo5;
        public ViewHolder(View v) {
            super(v);
            //Chama o método de clique.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position may be -1 (NO_POSITION) during removal or changes, and it is
                    // forwarded unchanged.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });
            tvInfo = (TextView)v.findViewById(R.id.info);
            tvInfo2 = (TextView)v.findViewById(R.id.info2);
            tvInfo3 = (TextView)v.findViewById(R.id.info3);
            tvInfo4 = (TextView)v.findViewById(R.id.info4);
            tvInfo5 = (TextView)v.findViewById(R.id.info5);
        }
    }

    //Adiciona um interface para controle do click.
    public interface OnDataSelected{
        public void onDataSelected(View view, int position);
    }

    /**
     * Clicks are ignored when no listener was given to the constructor.
     */
    private void treatOnDataSelectedIfNecessary(View view, int posicao){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, posicao);
        }
    }

}
