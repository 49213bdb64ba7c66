/*
 * Lists Agua records, one row per item with its mesano text, an icon and a colored background.
 * Icon and background depend on the static LoginActivity.M_sindico flag. It is read at every bind,
 * so rows follow the role current at that moment. Row clicks reach the optional OnDataSelected
 * listener with the adapter position.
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
import br.com.tordelia.omeupredio.Model.Agua;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class AguaListAdapter extends RecyclerView.Adapter<AguaListAdapter.ViewHolder>{

    private Context context;
    private OnDataSelected onDataSelected;
    private ArrayList<Agua> aguas;

    public AguaListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Agua> aguas){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.aguas = aguas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cria uma nova visualização
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_agua, parent, false);

        //então criamos o ViewHolder.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Agua aguaAtual = aguas.get(position);
        holder.textViewTitleAgua.setText(aguaAtual.getMesano());
        // This icon is always replaced by one of the two branches below, so only the branch
        // decides what is shown.
        holder.imageView.setImageResource(R.drawable.icon_menu_despesas_branco);

        // context comes from the constructor and must be non-null here for the color lookup. The
        // true branch uses the síndico color and icon, and any other value uses the morador ones.
        if(LoginActivity.M_sindico == true){
            holder.imageView.setImageResource(R.drawable.icon_menu_interna_demonstrativo_black);
            holder.rlAguasMesano.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else{
            holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo_branco);
            holder.rlAguasMesano.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }
    }

    @Override
    public int getItemCount() {
        return aguas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitleAgua;
        public ImageView imageView;
        public RelativeLayout rlAguasMesano;

        public ViewHolder(View v) {
            super(v);

            //Chama o método de clique.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is forwarded as is, including -1 (NO_POSITION) during removals.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            textViewTitleAgua = (TextView)v.findViewById(R.id.info);
            imageView = (ImageView)v.findViewById(R.id.img);
            // rlAguasMesano must exist in view_item_agua. Otherwise it is null and setting the
            // background in onBindViewHolder throws NullPointerException.
            rlAguasMesano = (RelativeLayout)v.findViewById(R.id.rlAguasMesano);
        }
    }

    //Adiciona um interface para controle do click.
    public interface OnDataSelected{
        public void onDataSelected(View view, int position);
    }

    /**
     * Without a listener the click is dropped silently.
     */
    private void treatOnDataSelectedIfNecessary(View view, int posicao){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, posicao);
        }
    }

}
