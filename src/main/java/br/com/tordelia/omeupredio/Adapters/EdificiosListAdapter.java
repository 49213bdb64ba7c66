/*
 * Lists buildings in a RecyclerView, one row per item inflated from view_item_edificios and
 * showing the building code and name in upper case. Every row gets the morador_tema background and
 * the same two icons, whatever the item. Clicks go from the ViewHolder listener through
 * treatOnDataSelectedIfNecessary to the optional OnDataSelected callback, which receives the row's
 * adapter position so the caller can map it back to its list.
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

import br.com.tordelia.omeupredio.Model.Edificio;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class EdificiosListAdapter extends RecyclerView.Adapter<EdificiosListAdapter.ViewHolder> {

    //    O context é necessário
    private Context context;
    private EdificiosListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Edificio> edificios;

    //Fornece referencia para o conjunto de views para os items
    public EdificiosListAdapter(Context context, EdificiosListAdapter.OnDataSelected onDataSelected, ArrayList<Edificio> edificios) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.edificios = edificios;
    }

    // Cria novas views(invocado pelo layout manager)
    @Override
    public EdificiosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_edificios, parent, false);
        return new EdificiosListAdapter.ViewHolder(v);
    }

    // Substitui o conteudo de uma view(invocado pelo layout manager)
    @Override
    public void onBindViewHolder(EdificiosListAdapter.ViewHolder holder, int position) {
        Edificio edificio = edificios.get(position);

        // Upper-casing and trimming run on the getter results, so a null code or name throws
        // NullPointerException before the "" + concatenation. toUpperCase without arguments uses
        // the device's default locale.
        String codigo = "" + edificio.getCodigo().toUpperCase().trim();
        String nome = "" + edificio.getNome().toUpperCase().trim();

        holder.textViewInfo1.setText("" + codigo);
        holder.textViewInfo2.setText("" + nome);

        holder.imageView.setImageResource(R.drawable.icon_menu_medicoes_branco);
        // The colour is resolved through the context given to the constructor, which must
        // therefore be non-null when rows are bound.
        holder.rlEdificios.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
    }

    @Override
    public int getItemCount() {
        // The item count is the live size of the constructor's list, so that list must not be
        // null.
        return this.edificios.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (this.onDataSelected != null) {
            this.onDataSelected.onDataSelected(view, position);
        }
    }

    public interface OnDataSelected {

        void onDataSelected(View view, int position);
    }

    //Fornece uma referência para cada elemento visual
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public ImageView imageView;
        public ImageView imageViewSeta;
        public RelativeLayout rlEdificios;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens. If the row has been detached
                    // from its item, RecyclerView reports NO_POSITION (-1) and that value is
                    // forwarded.
                    EdificiosListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            EdificiosListAdapter.ViewHolder.this.getAdapterPosition());

                }
            });

            this.rlEdificios = (RelativeLayout) view.findViewById(R.id.rlEdificios);
            this.imageView = (ImageView) view.findViewById(R.id.img);
            this.textViewInfo1 = (TextView) view.findViewById(R.id.info1);
            this.textViewInfo2 = (TextView) view.findViewById(R.id.info2);
            this.imageViewSeta = (ImageView) view.findViewById(R.id.imgSeta);
        }
    }
}
