/*
 * Lists documents in a RecyclerView, each row inflated from view_item_documentos with three text
 * lines: the document type in upper case, the document name and its date. onBindViewHolder cuts
 * the first two texts to 42 characters plus "..." and picks the icon and background from the
 * static LoginActivity.M_sindico flag. Rows report clicks through their ViewHolder listener to
 * treatOnDataSelectedIfNecessary, which calls the optional OnDataSelected callback with the row's
 * adapter position.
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
import br.com.tordelia.omeupredio.Model.Documento;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DocumentosListAdapter extends RecyclerView.Adapter<DocumentosListAdapter.ViewHolder> {

    //O context é necessário
    private Context context;
    private DocumentosListAdapter.OnDataSelected onDataSelected;
    private ArrayList<Documento> documentos;


    //Fornece uma referência para cada elemento visual
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public TextView textViewInfo3;
        public ImageView imageView;
        public ImageView imageVoto;
        public RelativeLayout rlDocumentos;


        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocumentosListAdapter.this.treatOnDataSelectedIfNecessary(view,
                            DocumentosListAdapter.ViewHolder.this.getAdapterPosition());

                }
            });

            // Views are looked up once per ViewHolder, so binding a recycled row only sets values.
            this.rlDocumentos = (RelativeLayout) view.findViewById(R.id.rlDocumentos);
            this.textViewInfo1 = (TextView) view.findViewById(R.id.info);
            this.textViewInfo2 = (TextView) view.findViewById(R.id.info2);
            this.textViewInfo3 = (TextView) view.findViewById(R.id.info3);
            this.imageView = (ImageView) view.findViewById(R.id.img);

            LoginActivity.M_sindico.booleanValue();
        }


        // evento click do botão
        public void Clicktexto(View view) {
            AppCompatButton btn = (AppCompatButton) view;
            String texto = (String) btn.getText();
        }
    }

    //Fornece referencia para o conjunto de views para
    //os items
    public DocumentosListAdapter(Context context, DocumentosListAdapter.OnDataSelected onDataSelected, ArrayList<Documento> documentos) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.documentos = documentos;
    }

    // Cria novas views(invocado pelo layout manager)
    @Override
    public DocumentosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_documentos, parent, false);

        return new ViewHolder(v);
    }

    // Substitui o conteudo de uma view(invocado pelo layout manager)
    @Override
    public void onBindViewHolder(DocumentosListAdapter.ViewHolder holder, int position) {
        Documento documento = documentos.get(position);

        // Reading the flag once per bind makes the icon and the background come from the same
        // value. The later comparison with true unboxes it, so a null flag throws
        // NullPointerException.
        Boolean sindico = LoginActivity.M_sindico;
        sindico.booleanValue();

        String nome =      "" + documento.getNome().trim();
        String tipoDoc  =  "" + documento.getDescricaoTipo().toUpperCase().trim();
        // The "" + prefix turns a null date into the text "null" instead of throwing. getNome and
        // getDescricaoTipo are dereferenced first, so a null there throws.
        String datal    =  "" + documento.getData();

        String sLinha1 = nome.trim();
        String sLinha2 = tipoDoc.trim();

        // limitar os textos a 42 caracteres
        if(sLinha1.trim().length() > 42) {
            // Trimmed texts longer than 42 characters keep their first 42 and gain "...", so a
            // 50-character name is shown as 45 characters; texts of 42 or fewer are shown whole.
            sLinha1 = sLinha1.trim().substring(0, 42) + "...";
        }

        if(sLinha2.trim().length() > 42) {
            sLinha2 = sLinha2.trim().substring(0, 42) + "...";
        }

        // atribuir textos
        holder.textViewInfo1.setText(""+sLinha2);
        // The type line goes to info and the name to info2, the reverse of the sLinha1/sLinha2
        // numbering.
        holder.textViewInfo2.setText(""+sLinha1);
        holder.textViewInfo3.setText(""+datal);

        if (sindico == true) {
            holder.imageView.setImageResource(R.drawable.icon_menu_documentos_black);
            holder.rlDocumentos.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_documentos_branco);
            holder.rlDocumentos.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }

    }

    @Override
    public int getItemCount() {
        return this.documentos.size();
    }

    /**
     * Clicks are ignored when no callback was supplied. Otherwise the position passed may be -1
     * (NO_POSITION) if the row has lost its item.
     */
    private void treatOnDataSelectedIfNecessary(View view, int position) {
        if (this.onDataSelected != null) {
            this.onDataSelected.onDataSelected(view, position);
        }
    }

    public interface OnDataSelected {

        void onDataSelected(View view, int position);
    }

}
