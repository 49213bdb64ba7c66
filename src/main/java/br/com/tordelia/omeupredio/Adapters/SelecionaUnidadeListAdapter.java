/*
 * Lists Unidade objects as rows that show each unit's trimmed description. Each row has a fixed
 * theme background and a fixed icon, and its other two text fields are blank. RecyclerView
 * inflates a row in onCreateViewHolder, the ViewHolder caches the layout, texts and image and
 * installs a click listener, and onBindViewHolder fills them for a position. Clicks go through
 * treatOnDataSelectedIfNecessary to the OnDataSelected callback with the view and its adapter
 * position.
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

import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class SelecionaUnidadeListAdapter extends RecyclerView.Adapter<SelecionaUnidadeListAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so any change to this list must be followed by a notify call before the
     * RecyclerView sees it.
     */
    private ArrayList<Unidade> unidades;
    private SelecionaUnidadeListAdapter.OnDataSelected onDataSelected;

    public SelecionaUnidadeListAdapter(Context context, SelecionaUnidadeListAdapter.OnDataSelected onDataSelected, ArrayList<Unidade> unidades)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.unidades = unidades;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewInfo, textViewInfo1, textViewInfo2;
        public ImageView imageView;
        public RelativeLayout rl;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time and may be RecyclerView.NO_POSITION; it
                    // is passed on unchanged.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });


            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            textViewInfo = (TextView) itemView.findViewById(R.id.info);
            textViewInfo1 = (TextView) itemView.findViewById(R.id.info1);
            textViewInfo2 = (TextView) itemView.findViewById(R.id.info2);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    @Override
    public SelecionaUnidadeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_seleciona_unidade, parent, false);
        return new SelecionaUnidadeListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelecionaUnidadeListAdapter.ViewHolder holder, int position)
    {
        Unidade unidade = unidades.get(position);

              // Background and icon are reset on every bind, so every row, recycled or not, shows
              // the same look.
              holder.rl.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
              holder.imageView.setImageResource(R.drawable.icon_menu_interna_unidades_black);

               // info and info2 are blanked on each bind, so a recycled holder carries no earlier
               // text.
               holder.textViewInfo.setText("");
               // getDescricao must not be null, since it is trimmed.
               holder.textViewInfo1.setText(unidade.getDescricao().trim());
               holder.textViewInfo2.setText("");


    }

    @Override
    public int getItemCount()
    {
        return unidades.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        // With a null listener, clicks are ignored.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }


    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);
    }

}
