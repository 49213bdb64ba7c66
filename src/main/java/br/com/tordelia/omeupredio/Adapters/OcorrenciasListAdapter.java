/*
 * Lists Ocorrencia records in view_item_ocorrencia rows showing date and time, a shortened record
 * text and the unit it cites. The icon and background colour are chosen by the static
 * LoginActivity.M_sindico flag. The flag is read at two moments: when a ViewHolder is created, to
 * hide the line naming who registered the record, and on every bind, to fill that line and pick
 * the theme. Clicks reach the OnDataSelected callback through treatOnDataSelectedIfNecessary with
 * the row view and adapter position.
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
import br.com.tordelia.omeupredio.Model.Ocorrencia;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class OcorrenciasListAdapter extends RecyclerView.Adapter<OcorrenciasListAdapter.ViewHolder>{

    /**
     * Needed in onBindViewHolder to read the sindico_tema and morador_tema colours.
     */
    private Context context;
    private ArrayList<Ocorrencia> ocorrencias;
    private OnDataSelected onDataSelected;

    public OcorrenciasListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Ocorrencia> ocorrencias){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.ocorrencias=ocorrencias;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_ocorrencia,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Ocorrencia ocorrencia = ocorrencias.get(position);

        //se sindico mostra nome do cadastro
        if (LoginActivity.M_sindico){
            // Only filled when the flag is set; for other users the constructor hides this view
            // instead. The unit is bracketed, so "101" gives "Cadastrado por: (101) ".
            holder.tvOrigemCadastro.setText("Cadastrado por: "+"("+ ocorrencia.getUnidadeCadastro().toString().trim() +") ");
        }

        //data - hora
        String dataHora = ocorrencia.getData().toUpperCase().trim()+" - "+ocorrencia.getHora().trim();
        // Data is upper-cased and trimmed, hora only trimmed, and the two are joined by " - ".
        holder.textViewInfo.setText(""+dataHora);

        //ocorrência
        String Ocorrencia;
        // Text longer than 36 characters after trimming is cut to its first 36 and given "...", so
        // a 50-character text shows as 39 characters; 36 or fewer show whole.
        if (ocorrencia.getOcorrencia().trim().length() > 36){
            Ocorrencia = ocorrencia.getOcorrencia().trim().substring(0,36)+"...";
        }else {
            Ocorrencia = ocorrencia.getOcorrencia().trim();
        }

        // Here and for the unit below, "" + value builds the string; a null unit prints as "null"
        // rather than throwing.
        holder.textViewInfo1.setText(""+ Ocorrencia);

        //unidade
        holder.textViewInfo2.setText(""+ocorrencia.getUnidadeCitada());

        //imagem
        if(LoginActivity.M_sindico){
            // Both branches set the icon and the background on every bind, so a recycled row never
            // keeps the other theme.
            holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencia_black);
            holder.rlOcorrencia.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else{
            holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencia_branco);
            holder.rlOcorrencia.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));

        }
    }

    @Override
    public int getItemCount() {
        // Count of the caller's list, which is read directly and not copied.
        return ocorrencias.size();
    }

    private void treatOnDataSelectedIfNecessary(View v, int adapterPosition){
        // A null callback silently drops the click.
        if(this.onDataSelected != null){
            this.onDataSelected.onDataSelected(v,adapterPosition);
        }
    }

    public interface OnDataSelected{
        public void onDataSelected(View v, int adapterPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView textViewInfo;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public TextView tvOrigemCadastro;
        public ImageView imageView;
        public RelativeLayout rlOcorrencia;

        public ViewHolder(View itemView){
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so it follows the
                    // holder to its current row.
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            textViewInfo = itemView.findViewById(R.id.info);
            textViewInfo1 = itemView.findViewById(R.id.info1);
            textViewInfo2 = itemView.findViewById(R.id.info2);
            imageView = itemView.findViewById(R.id.img);
            rlOcorrencia=itemView.findViewById(R.id.rlOcorrencia);
            tvOrigemCadastro=itemView.findViewById(R.id.tvOrigemCadastro);

            // se não for sindico desaparecer o nome do cadastro
            if (!LoginActivity.M_sindico){
                tvOrigemCadastro.setVisibility(View.INVISIBLE);
            }

        }
    }
}
