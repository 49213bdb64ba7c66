/*
 * Lists Unidade objects as rows showing the block and apartment and a numeric reading. Each row is
 * marked by whether the reading is positive. A positive reading gives a green row with the reading
 * in black and one icon, and anything else gives a red row with "SEM LEITURA" and another icon.
 * RecyclerView inflates each row in onCreateViewHolder, and the ViewHolder caches its views and
 * installs a click listener. onBindViewHolder decides between the two looks, and clicks reach the
 * optional OnDataSelected callback through treatOnDataSelectedIfNecessary.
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

public class UnidadesLeituraListAdapter extends RecyclerView.Adapter<UnidadesLeituraListAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so callers must notify the adapter after changing this list.
     */
    private ArrayList<Unidade> unidades;
    private UnidadesLeituraListAdapter.OnDataSelected onDataSelected;

    public UnidadesLeituraListAdapter(Context context, UnidadesLeituraListAdapter.OnDataSelected onDataSelected, ArrayList<Unidade> unidades)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.unidades = unidades;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewInfo, textViewInfo1, textViewInfo2;
        public ImageView imageView, imageViewSeta;
        public RelativeLayout rlUnidades;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION; it
                    // is forwarded unchanged.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });


            rlUnidades = (RelativeLayout) itemView.findViewById(R.id.rl);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            textViewInfo = (TextView) itemView.findViewById(R.id.info);
            textViewInfo1 = (TextView) itemView.findViewById(R.id.info1);
            textViewInfo2 = (TextView) itemView.findViewById(R.id.info2);
            imageViewSeta = (ImageView) itemView.findViewById(R.id.imgSeta);
        }
    }

    @Override
    public UnidadesLeituraListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_unidades_leitura, parent, false);
        return new UnidadesLeituraListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UnidadesLeituraListAdapter.ViewHolder holder, int position)
    {

        // getLeitura must be non-null, and its text must parse once thousands dots are removed and
        // the comma becomes a dot; otherwise Double.valueOf throws NumberFormatException out of
        // this bind.
        Unidade unidade = unidades.get(position);

        // Leitura vem com ponto de milhar e vírgula decimal
        String leitura=unidade.getLeitura().toString().replace(".","").replace(",",".");

        // "12,5" becomes "12.5" and parses to 12.5; "1.234,5" becomes "1234.5".
        Double leitura2 = Double.valueOf(leitura);

        // getBloco and getApto must be non-null; both are upper-cased and trimmed, so bloco "a "
        // and apto "12b" show as "A 12B".
        String bloco = unidade.getBloco().toUpperCase().trim()+ "";
        String unidade2 = unidade.getApto().toUpperCase().trim()+ "";

        holder.textViewInfo.setText(bloco+" "+unidade2);

        // Zero and negative readings both count as no reading. The text shown is the dot form, so
        // "12,5" displays as "12.5" and "1.234,5" as "1234.5".
        if (leitura2>0) {
            // Green background and black text mark a unit whose parsed reading is above zero.
            holder.rlUnidades.setBackgroundColor(context.getResources().getColor(R.color.verde));
            holder.textViewInfo1.setTextColor(context.getResources().getColor(R.color.preto));

            // The converted string is shown, not the parsed Double, so it keeps its digits as
            // received apart from the separator changes.
            holder.textViewInfo1.setText(""+leitura.trim());
            holder.imageView.setImageResource(R.drawable.icon_com_foto);
        }
        else
        {
            // Red background, the fixed "SEM LEITURA" text and the other icon mark any reading of
            // zero or below.
            holder.rlUnidades.setBackgroundColor(context.getResources().getColor(R.color.vermelho));

            holder.textViewInfo1.setText("SEM LEITURA");
            holder.imageView.setImageResource(R.drawable.icon_sem_foto);

        }


           // The third text is cleared and the arrow set on every bind, whichever branch ran.
           holder.textViewInfo2.setText("");
           holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);


    }

    @Override
    public int getItemCount()
    {
        return unidades.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        // Clicks are ignored when no listener was supplied.
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }


    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);
    }

}
