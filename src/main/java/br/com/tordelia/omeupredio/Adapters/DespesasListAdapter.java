/*
 * Lists expense periods in a RecyclerView, one row per item inflated from view_item_despesa and
 * showing the item's month text. The row's icon and background follow the static
 * LoginActivity.M_sindico flag at bind time, using the sindico_tema or morador_tema colour
 * resolved through the constructor's context. Clicking a row hands its current adapter position to
 * the optional OnDataSelected callback through treatOnDataSelectedIfNecessary, and the caller
 * looks the item up in its own list by that index.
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
import br.com.tordelia.omeupredio.Model.Despesa;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DespesasListAdapter  extends RecyclerView.Adapter<DespesasListAdapter.ViewHolder>  {

    private Context context;
    private DespesasListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Despesa> despesas;

    public DespesasListAdapter(Context context, DespesasListAdapter.OnDataSelected onDataSelected, ArrayList<Despesa> despesas) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.despesas = despesas;
    }

    @Override
    public DespesasListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_despesa, parent, false);
        return new DespesasListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DespesasListAdapter.ViewHolder holder, int position) {
        Despesa despesa = despesas.get(position);

        holder.textViewTitleDespesa.setText(despesa.getMes());

        holder.imageView.setImageResource(R.drawable.icon_menu_despesas_branco);

            // verificar se esta logado com perfil de sindico
            // alterar imagens do icone do hamburger menu para demonstrar aspecto do perfil do sindico
            if (LoginActivity.M_sindico == true) {
                // The flag is compared after unboxing, so a null M_sindico throws
                // NullPointerException. Each branch sets the icon again, and the background colour
                // needs a non-null context.
                holder.imageView.setImageResource(R.drawable.icon_menu_interna_demonstrativo_black);
                holder.rlDespesasMesano.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
            } else {
                holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo_branco);
                holder.rlDespesasMesano.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            }

    }

    @Override
    public int getItemCount() {
        // The size comes straight from the list given to the constructor. The adapter holds that
        // same reference, so items added or removed elsewhere change the count, and a notify call
        // must follow before the RecyclerView redraws.
        return this.despesas.size();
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

        public TextView textViewTitleDespesa;
        public ImageView imageView;
        public RelativeLayout rlDespesasMesano;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens; -1 (RecyclerView.NO_POSITION)
                    // reaches the callback if the row is detached from its item.
                    DespesasListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DespesasListAdapter.ViewHolder.this.getAdapterPosition());
                }
            });
            this.textViewTitleDespesa = (TextView) view.findViewById(R.id.info);
            this.imageView = (ImageView) view.findViewById(R.id.img);
            this.rlDespesasMesano = (RelativeLayout) view.findViewById(R.id.rlDespesasMesano);
        }
    }


}
