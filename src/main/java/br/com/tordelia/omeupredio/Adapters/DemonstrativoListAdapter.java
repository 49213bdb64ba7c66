/*
 * Lists monthly statements in a RecyclerView, one row per item inflated from
 * view_item_demonstrativo and showing the item's month text. The row's icon and background depend
 * on the static LoginActivity.M_sindico flag, which is read at bind time, so rows bound before and
 * after that flag changes can differ until they are rebound. Clicks go from the ViewHolder
 * listener through treatOnDataSelectedIfNecessary to the optional OnDataSelected callback,
 * carrying the row's adapter position, which the caller maps back to its own list.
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

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Model.Demonstrativo;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DemonstrativoListAdapter extends RecyclerView.Adapter<DemonstrativoListAdapter.ViewHolder> {

    private Context context;
    private DemonstrativoListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Demonstrativo> demonstrativos;

    public DemonstrativoListAdapter(Context context, DemonstrativoListAdapter.OnDataSelected onDataSelected, ArrayList<Demonstrativo> demonstrativos) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.demonstrativos = demonstrativos;
    }

    @Override
    public DemonstrativoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_demonstrativo, parent, false);
        return new DemonstrativoListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DemonstrativoListAdapter.ViewHolder holder, int position) {
        Demonstrativo demonstrativo = demonstrativos.get(position);

        holder.textViewTitleDemonstrativo.setText(demonstrativo.getMes());

        // verificar se esta logado com perfil de sindico
        // alterar imagens do icone do hamburger menu para demonstrar aspecto do perfil do sindico
        if (LoginActivity.M_sindico == true) {
            // Comparing the Boolean flag with true unboxes it, so a null M_sindico throws
            // NullPointerException here. True selects the sindico icon and the sindico_tema
            // background; otherwise the morador ones are used, and the arrow icon is the same in
            // both branches.
            holder.imageView.setImageResource(R.drawable.icon_menu_interna_demonstrativo_black);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            // Resources.getColor looks the colour up through the context passed to the
            // constructor, so that context must be non-null before any row is bound.
            holder.rlDemonstrativo.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo_branco);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            holder.rlDemonstrativo.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }


    }

    @Override
    public int getItemCount() {
        return this.demonstrativos.size();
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

        public TextView textViewTitleDemonstrativo;
        public ImageView imageView;
        public ImageView imageViewSeta;
        public RelativeLayout rlDemonstrativo;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens. RecyclerView returns
                    // NO_POSITION (-1) for a row whose item was removed or is waiting for layout,
                    // and that -1 is passed on unchanged.
                    DemonstrativoListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DemonstrativoListAdapter.ViewHolder.this.getAdapterPosition());
                }
            });
            this.textViewTitleDemonstrativo = (TextView) view.findViewById(R.id.info);
            this.imageView = (ImageView) view.findViewById(R.id.img);
            this.imageViewSeta = (ImageView) view.findViewById(R.id.imgSeta);
            this.rlDemonstrativo = (RelativeLayout) view.findViewById(R.id.rlDemomstrativo);
        }
    }
}
