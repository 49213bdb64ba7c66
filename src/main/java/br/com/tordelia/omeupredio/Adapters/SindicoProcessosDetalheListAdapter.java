/*
 * Displays Processo entries as rows whose two text columns show each entry's date and history
 * text. RecyclerView inflates each row in onCreateViewHolder, and the ViewHolder caches the two
 * text views and the layout and installs a click listener. onBindViewHolder fills them for a
 * position. Clicks are forwarded through treatOnDataSelectedIfNecessary to the OnDataSelected
 * callback, if present, with the clicked view and its adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Processo;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class SindicoProcessosDetalheListAdapter extends RecyclerView.Adapter<SindicoProcessosDetalheListAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so any change to this list must be followed by a notify call on the
     * adapter.
     */
    private ArrayList<Processo> processos;
    private SindicoProcessosDetalheListAdapter.OnDataSelected onDataSelected;

    public SindicoProcessosDetalheListAdapter(Context context, SindicoProcessosDetalheListAdapter.OnDataSelected onDataSelected, ArrayList<Processo> processos)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.processos = processos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView textViewColuna1, textViewColuna3;
        public RelativeLayout rl;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION; it
                    // is passed on unchanged.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });


            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            textViewColuna1 = (TextView) itemView.findViewById(R.id.info);

            textViewColuna3 = (TextView) itemView.findViewById(R.id.info3);
        }
    }

    @Override
    public SindicoProcessosDetalheListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sindico_processo_detalhe, parent, false);
        return new SindicoProcessosDetalheListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SindicoProcessosDetalheListAdapter.ViewHolder holder, int position)
    {

      // Set on every bind, so recycled rows keep the theme colour.
      holder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));

        Processo processo = processos.get(position);

        // getUnidade, getData and getHistorico must all be non-null, because each is trimmed here.
        String coluna1=processo.getUnidade().trim();
        String coluna2=processo.getData().trim();
        String coluna3=processo.getHistorico().trim();


        // The first column receives the trimmed date and the third the trimmed history; for
        // example, "  Citação " shows as "Citação".
        holder.textViewColuna1.setText(""+coluna2);
        holder.textViewColuna3.setText(""+coluna3);



    }

    @Override
    public int getItemCount()
    {
        return processos.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        // With no listener set, clicks are ignored.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }


    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);
    }

}
