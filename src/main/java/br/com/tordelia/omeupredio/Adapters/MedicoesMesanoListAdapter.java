/*
 * Lists Mesano entries as RecyclerView rows from view_item_mesanos. Each row shows a month and
 * year text built from a YYYYMM string, a fixed icon and arrow, and the morador theme background.
 * onCreateViewHolder inflates the row and caches its views. onBindViewHolder turns the stored
 * period into display text through the Funcoes helpers, and a row tap reports its view and current
 * adapter position to OnDataSelected when one was given.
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

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.tordelia.omeupredio.Model.Mesano;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class MedicoesMesanoListAdapter extends
        RecyclerView.Adapter<MedicoesMesanoListAdapter.ViewHolder> {

    private OnDataSelected onDataSelected;
    private ArrayList<Mesano> mesanos;
    private Context context;

    /**
     * Set only through setmRecyclerViewOnClickListenerHack; row taps in this adapter are delivered
     * through onDataSelected.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;


    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }



    public MedicoesMesanoListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Mesano> mesanos) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.mesanos = mesanos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewInfo;
        public ImageView imageView;
        public ImageView imageViewSeta;

        public RelativeLayout rlMesanos;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            rlMesanos = (RelativeLayout) view.findViewById(R.id.rlMesanos);

            imageView = (ImageView) view.findViewById(R.id.img);
            textViewInfo = (TextView) view.findViewById(R.id.info);

            imageViewSeta = (ImageView) view.findViewById(R.id.imgSeta);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_mesanos, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Mesano mesano = mesanos.get(position);

        String mesAno;
        // Upper-casing and trimming run before the empty check, and getMesano must return
        // non-null.
        mesAno = mesano.getMesano().toUpperCase().trim();
        String referencia;
        String mes = "";
        String ano = "";

        // mesAno comes as YYYYMM
        if (!mesAno.trim().equals("")) {
            // A non-empty value must be at least six characters long, or substring throws
            // StringIndexOutOfBoundsException. An empty value skips this block, and the row shows
            // empty text.
            Funcoes fcs = new Funcoes();
            // For "202403", mes is "03" and ano is "2024". The shown text is RetornaReferencia
            // applied to what StrZeroEsquerda returns for "03", followed by "/2024".
            mes = mesAno.substring(4,6);
            ano = mesAno.substring(0,4);
            referencia = fcs.StrZeroEsquerda(mes,2);
            mesAno = Funcoes.RetornaReferencia(referencia) + "/" + ano;
        }




        holder.textViewInfo.setText(""+mesAno);
        holder.imageView.setImageResource(R.drawable.icon_menu_medicoes_branco);
        holder.rlMesanos.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
        // Marks the row view as accepting long presses.
        holder.itemView.setLongClickable(true);


    }


    @Override
    public int getItemCount() {
        return mesanos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }
    }


    /**
     * Replaces any listener stored before; null is accepted.
     */
    public void setmRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

}
