/*
 * Presents Enquete items as RecyclerView rows from view_item_enquete. Each row has a shortened
 * upper-case description, a voting deadline, a theme set by LoginActivity.M_sindico, and an icon
 * that depends on whether the poll was voted. onCreateViewHolder inflates the row and caches its
 * views, and onBindViewHolder reads the item for the position and writes the text, images and
 * background. Row taps reach the OnDataSelected callback through treatOnDataSelectedIfNecessary,
 * with the row's current adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Model.Enquete;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class EnquetesListAdapter extends
        RecyclerView.Adapter<EnquetesListAdapter.ViewHolder> {

    private OnDataSelected onDataSelected;
    private ArrayList<Enquete> enquetes;
    private Context context;

    public interface OnDataSelected {
        public void onDataSelected(View view, int position);
    }

    public EnquetesListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Enquete> enquete) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.enquetes = enquete;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageVoto;

        public TextView textViewInfo1;
        public TextView textViewInfo3;

        public RelativeLayout rlEnquete;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            textViewInfo1 = (TextView) view.findViewById(R.id.info);
            textViewInfo3 = (TextView) view.findViewById(R.id.info3);

            imageView = (ImageView) view.findViewById(R.id.img);
            rlEnquete = (RelativeLayout) view.findViewById(R.id.rlEnquete);

            imageVoto = (ImageView) view.findViewById(R.id.imageVoto);


            if (LoginActivity.M_sindico) {
            } else {
            }

        }

        public void Clicktexto(View v) {
            AppCompatButton b = (AppCompatButton) v;
            String buttonText = (String) b.getText();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_enquete, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Enquete enquete = enquetes.get(position);

        boolean m_sindico;
        m_sindico = LoginActivity.M_sindico;

        // The description is upper-cased and trimmed before its length is checked below, and
        // getEnquete must return non-null.
        String enqueteDescricao = "" + enquete.getEnquete().toUpperCase().trim();
        // Concatenating with "" turns a null deadline into the text "null" instead of throwing.
        String dataLimite = "" + enquete.getDatalimite();
        // Descriptions longer than t characters are cut to t and get "..." appended. A
        // 50-character description shows its first 42 characters plus "...", 45 characters in all,
        // while one of exactly 42 characters is shown whole.
        int t = 42;


        if (enqueteDescricao.trim().length() > t) {
            enqueteDescricao = enqueteDescricao.trim().substring(0, t) + "...";
        } else {
            enqueteDescricao = enqueteDescricao.trim();
        }

        holder.textViewInfo1.setText("" + enqueteDescricao);

        holder.textViewInfo3.setText("Vote até: " + dataLimite);


        // The icon and background follow the static M_sindico flag as it stands at bind time.
        if (LoginActivity.M_sindico == true) {
            holder.imageView.setImageResource(R.drawable.icon_menu_enquetes_black);
            holder.rlEnquete.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_enquetes_branco);
            holder.rlEnquete.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }

        // Only "1" shows the resultado icon; any other value, such as "0" or "", shows the vote
        // icon. getVotada must return non-null.
        if (enquete.getVotada().equals("1")) {
            holder.imageVoto.setImageResource(R.drawable.icon_resultado);
        } else {
            holder.imageVoto.setImageResource(R.drawable.icon_vote2);
        }

    }

    @Override
    public int getItemCount() {
        return enquetes.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }
    }

}
