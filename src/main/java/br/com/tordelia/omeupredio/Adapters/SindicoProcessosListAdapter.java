/*
 * Displays Processo entries as four-column rows: unit, process, start and end. RecyclerView
 * inflates a row in onCreateViewHolder, and the ViewHolder caches the four text views and the
 * layout and installs a click listener. onBindViewHolder writes one entry's values into the cached
 * views. A click reaches the optional OnDataSelected callback through
 * treatOnDataSelectedIfNecessary, carrying the clicked view and its adapter position.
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

public class SindicoProcessosListAdapter extends RecyclerView.Adapter<SindicoProcessosListAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so callers must notify the adapter after changing this list.
     */
    private ArrayList<Processo> processos;
    private SindicoProcessosListAdapter.OnDataSelected onDataSelected;

    public SindicoProcessosListAdapter(Context context, SindicoProcessosListAdapter.OnDataSelected onDataSelected, ArrayList<Processo> processos)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.processos = processos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView textViewColuna1, textViewColuna2, textViewColuna3, textViewColuna4;
        public RelativeLayout rl;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens and can be
                    // RecyclerView.NO_POSITION; it is forwarded as is.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });


            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            textViewColuna1 = (TextView) itemView.findViewById(R.id.info);
            textViewColuna2 = (TextView) itemView.findViewById(R.id.info2);
            textViewColuna3 = (TextView) itemView.findViewById(R.id.info3);
            textViewColuna4 = (TextView) itemView.findViewById(R.id.info4);
        }
    }

    @Override
    public SindicoProcessosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sindico_processo, parent, false);
        return new SindicoProcessosListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SindicoProcessosListAdapter.ViewHolder holder, int position)
    {

        // Set on every bind, so a recycled row keeps the theme colour.
        holder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));

        Processo processo = processos.get(position);

        // Only the unit is trimmed, so getUnidade must be non-null; processo, inicio and fim pass
        // through untouched.
        String coluna1 =processo.getUnidade().trim();
        String coluna2=processo.getProcesso();
        String coluna3=processo.getInicio();
        String coluna4=processo.getFim();


        // String concatenation renders a null value among these as the text "null" instead of
        // failing.
        holder.textViewColuna1.setText(""+coluna1);
        holder.textViewColuna2.setText(""+coluna2);
        holder.textViewColuna3.setText(""+coluna3);
        holder.textViewColuna4.setText(""+coluna4);



    }

    @Override
    public int getItemCount()
    {
        return processos.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        // A null listener makes clicks a no-op.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }


    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);
    }

}
