/*
 * Shows Mobiscan documents as rows holding the document's descricao and a thumbnail that getThumb2
 * supplies as a Base64 string. Each bind decodes that string into bytes and then into a Bitmap on
 * the binding thread, or clears the image when the string is blank. Clicks on a row reach the
 * OnDataSelected callback through treatOnDataSelectedIfNecessary with the row view and its adapter
 * position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Mobiscan;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class MobiscanListAdapter extends RecyclerView.Adapter<MobiscanListAdapter.ViewHolder>{
    private Context context;
    private ArrayList<Mobiscan> mobiscans;
    /**
     * May be null; clicks are then ignored.
     */
    private OnDataSelected onDataSelected;

    public MobiscanListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Mobiscan> mobiscans){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.mobiscans=mobiscans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_galeria_imagem,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Mobiscan mobiscan = mobiscans.get(position);

        // A null descricao throws at toString before the thumbnail is handled.
        holder.tvNomeDocumento.setText(mobiscan.getDescricao().toString());

        // Trimmed before the blank check below, so a thumb holding only whitespace is handled like
        // a missing one.
        String imgCodificada = mobiscan.getThumb2().toString().trim();

        // thumbnail arrives as a Base64 string
        if (!imgCodificada.equals("")){

            // Malformed input makes decode throw IllegalArgumentException, and nothing here
            // catches it.
            byte[] byteArr =Base64.decode(imgCodificada,Base64.DEFAULT);
            // decodeByteArray returns null when the bytes do not form a decodable image, and that
            // null goes to the view as is.
            Bitmap bm= BitmapFactory.decodeByteArray(byteArr,0,byteArr.length);

            holder.imgDocumento.setImageBitmap(bm);
        } else {
            // no thumbnail: clear the image that a recycled row may still show
            holder.imgDocumento.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the caller's list, read directly; the caller must notify the adapter after
        // changing it.
        return mobiscans.size();
    }

    private void treatOnDataSelectedIfNecessary(View v, int adapterPosition){
        if(this.onDataSelected != null){
            this.onDataSelected.onDataSelected(v,adapterPosition);
        }
    }

    public interface OnDataSelected{
        public void onDataSelected(View v, int adapterPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imgDocumento;
        public TextView tvNomeDocumento;

        public ViewHolder(View itemView) {
            super(itemView);

            // Wired once per holder; the position is read at click time, so it follows rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            tvNomeDocumento = itemView.findViewById(R.id.tvNomeDocumento);

            // Both views are found once here and reused on every bind of this holder.
            imgDocumento = itemView.findViewById(R.id.imgDocumento);

        }
    }
}
