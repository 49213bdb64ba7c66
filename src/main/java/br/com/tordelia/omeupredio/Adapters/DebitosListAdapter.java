/*
 * Backs a RecyclerView list of debts: each row is inflated from view_item_debito and shows "Vencto
 * " followed by the item's due-date value beside a fixed icon. The adapter keeps the list it was
 * given, reads items by position in onBindViewHolder and takes its size in getItemCount, so
 * changes to that list appear only after the owner notifies the adapter. A click on a row goes
 * from the ViewHolder's listener through treatOnDataSelectedIfNecessary to the optional
 * OnDataSelected callback, with the row's adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Debito;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DebitosListAdapter extends RecyclerView.Adapter<DebitosListAdapter.ViewHolder> {

    private Context context;
    private DebitosListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Debito> debitos;

    public DebitosListAdapter(Context context, DebitosListAdapter.OnDataSelected onDataSelected, ArrayList<Debito> debitos) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.debitos = debitos;
    }

    @Override
    public DebitosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_debito, parent, false);
        return new DebitosListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DebitosListAdapter.ViewHolder holder, int position) {
        Debito debito = debitos.get(position);

        holder.textViewTitleDebito.setText("Vencto "+debito.getVencimento());

        holder.imageView.setImageResource(R.drawable.icon_menu_debitos_branco);

    }

    @Override
    public int getItemCount() {
        return this.debitos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (this.onDataSelected != null) {
            this.onDataSelected.onDataSelected(view, position);
        }
    }

    public interface OnDataSelected {

        void onDataSelected(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitleDebito;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read when the click happens, not stored at bind time,
                    // so the callback gets the row's current index. RecyclerView returns
                    // NO_POSITION (-1) when the row is no longer tied to an item, and the callback
                    // then receives -1.
                    DebitosListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DebitosListAdapter.ViewHolder.this.getAdapterPosition());
                }
            });
            this.textViewTitleDebito = (TextView) view.findViewById(R.id.info);
            this.imageView = (ImageView) view.findViewById(R.id.img);
        }
    }
}
