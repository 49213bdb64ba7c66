/*
 * Displays Debito records as four-column rows: unit, due date, amount owed and total. RecyclerView
 * inflates each row in onCreateViewHolder, and the ViewHolder caches the four text views and the
 * layout and installs a click listener. onBindViewHolder writes one record's values into them. A
 * row click reaches the optional OnDataSelected callback through treatOnDataSelectedIfNecessary,
 * with the clicked view and its adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Debito;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class SindicoDebitosListAdapter extends RecyclerView.Adapter<SindicoDebitosListAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so callers must notify the adapter after changing this list.
     */
    private ArrayList<Debito> debitos;
    private SindicoDebitosListAdapter.OnDataSelected onDataSelected;

    public SindicoDebitosListAdapter(Context context, SindicoDebitosListAdapter.OnDataSelected onDataSelected, ArrayList<Debito> debitos)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.debitos = debitos;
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
                    // getAdapterPosition is read at click time and can be
                    // RecyclerView.NO_POSITION; it is forwarded unchanged.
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
    public SindicoDebitosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sindico_debito, parent, false);
        return new SindicoDebitosListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SindicoDebitosListAdapter.ViewHolder holder, int position)
    {

              // The background is set on every bind, so recycled rows keep the same theme colour.
              holder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));

        Debito debito = debitos.get(position);

        // Concatenating with "" turns each value into text, so a null shows as "null" and a number
        // appears in its default Java form, with no currency or date formatting.
        holder.textViewColuna1.setText(""+debito.getUnidade());
        holder.textViewColuna2.setText(""+debito.getVencimento());
        holder.textViewColuna3.setText(""+debito.getValor_devido());
        holder.textViewColuna4.setText(""+debito.getValor_total());

    }

    @Override
    public int getItemCount()
    {
        return debitos.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        // A null listener turns clicks into a no-op.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }


    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);
    }

}
