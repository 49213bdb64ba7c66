/*
 * Binds a list of Menu items to rows that show only an icon. The icon is chosen from the item's
 * menu id and from the static LoginActivity.M_sindico flag, which is read at bind time.
 * RecyclerView calls onCreateViewHolder to inflate a row and wire its click listener, then calls
 * onBindViewHolder to set the icon for a position. A click travels from the ViewHolder listener
 * through treatOnDataSelectedIfNecessary to the OnDataSelected callback given at construction.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder>{
    private Context context;
    /**
     * The caller's list is stored as given; getItemCount and onBindViewHolder read it directly, so
     * the caller must notify this adapter after changing the list for the rows to follow.
     */
    private ArrayList<Menu> menus;
    /**
     * May be null, in which case treatOnDataSelectedIfNecessary drops every click.
     */
    private OnDataSelected onDataSelected;

    public MenuListAdapter(Context context,OnDataSelected onDataSelected, ArrayList<Menu> menus){
        this.context=context;
        this.onDataSelected=onDataSelected;
        this.menus=menus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the parent's layout params shape the row while RecyclerView,
        // not the inflater, adds it to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_menu2,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The id is made a String and trimmed before both switches, so an id with surrounding
        // spaces still matches its case; a null id throws a NullPointerException here.
        String idMenu = menus.get(position).getMenu_id_menu().toString();

        // The flag is read on every bind, so rows bound after it changes get the other icon set.
        // Both switches share several ids but map them to different drawables: "112" gives
        // icon_menu_principal_demonstrativo_black here and icon_menu_demonstrativo below.
        if (LoginActivity.M_sindico){
            switch (idMenu.trim()){

                case "134":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_unidades_black);
                    break;
                case "440":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_debitos_black);
                    break;
                case "154":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_despesas_black);
                    break;
                case "112":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_demonstrativo_black);
                    break;
                case "474":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_servicos_black);
                    break;
                case "236":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_fale_conosco_black);
                    break;
                case "453":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_documentos_black);
                    break;
                case "444":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_processos_black);
                    break;
                case "522":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_enquetes_black);
                    break;
                case "517":
                    holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias_black);
                    break;
                case "211":
                    holder.imageView.setImageResource(R.drawable.icon_menu_extrato_bancario_black);
                    break;
                // "999" is the only id that gets the same drawable, google_maps, in both branches;
                // the ocorrencias icon sits under "517" here but under "516" below.
                case "999":
                    holder.imageView.setImageResource(R.drawable.google_maps);
                    break;
            }

        }else{

            // Any id not listed here falls to the default ic_menu_site icon; "213" and "8881" both
            // give icon_menu_medicoes.
            switch (idMenu.trim()){

                case "112":
                    holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo);
                    break;
                case "21":
                    holder.imageView.setImageResource(R.drawable.icon_menu_debitos);
                    break;
                case "36":
                    holder.imageView.setImageResource(R.drawable.icon_menu_acordos);
                    break;
                case "39":
                    holder.imageView.setImageResource(R.drawable.icon_menu_pagamento);
                    break;
                case "42":
                    holder.imageView.setImageResource(R.drawable.icon_menu_reserva);
                    break;
                case "154":
                    holder.imageView.setImageResource(R.drawable.icon_menu_despesas);
                    break;
                case "157":
                    holder.imageView.setImageResource(R.drawable.icon_menu_despesas_individuais);
                    break;
                case "211":
                    holder.imageView.setImageResource(R.drawable.icon_menu_extrato_bancario);
                    break;
                case "213":
                    holder.imageView.setImageResource(R.drawable.icon_menu_medicoes);
                    break;
                case "236":
                    holder.imageView.setImageResource(R.drawable.icon_menu_fale_conosco);
                    break;
                case "255":
                    holder.imageView.setImageResource(R.drawable.icon_menu_meusdados);
                    break;
                case "453":
                    holder.imageView.setImageResource(R.drawable.icon_menu_documentos);
                    break;
                case "474":
                    holder.imageView.setImageResource(R.drawable.icon_menu_servicos);
                    break;
                case "516":
                    holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias);
                    break;
                case "522":
                    holder.imageView.setImageResource(R.drawable.icon_menu_enquetes);
                    break;
                case "541":
                    holder.imageView.setImageResource(R.drawable.icon_menu_encomenda);
                    break;
                case "777":
                    holder.imageView.setImageResource(R.drawable.icon_menu_condo_mais);
                    break;
                case "8881":
                    holder.imageView.setImageResource(R.drawable.icon_menu_medicoes);
                    break;
                case "8883":
                    holder.imageView.setImageResource(R.drawable.icon_menu_mercado_interno);
                    break;
                case "8884":
                    holder.imageView.setImageResource(R.drawable.icon_menu_achados_perdidos);
                    break;
                case "999":
                    holder.imageView.setImageResource(R.drawable.google_maps);
                    break;
                default:
                    holder.imageView.setImageResource(R.drawable.ic_menu_site);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item, including those whose id matches no case.
        return menus.size();
    }

    /**
     * One method is shared by all holders of this adapter. getAdapterPosition returns
     * RecyclerView.NO_POSITION (-1) while a row's position is pending an update, and that value is
     * passed on unchanged.
     */
    private void treatOnDataSelectedIfNecessary(View v, int adapterPosition){
        if(this.onDataSelected != null){
            this.onDataSelected.onDataSelected(v,adapterPosition);
        }
    }

    /**
     * Implemented by the owner of the list; it receives the clicked row view and its adapter
     * position.
     */
    public interface OnDataSelected{
        public void onDataSelected(View v, int adapterPosition);
    }

    /**
     * Inner, non-static class, so its click listener can reach the enclosing adapter's
     * treatOnDataSelectedIfNecessary and onDataSelected field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder, not per bind, so it reads the position at click
            // time; a captured bind position would go stale once the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v,getAdapterPosition());
                }
            });

            // The ImageView is found once and cached; onBindViewHolder only swaps its image.
            imageView = itemView.findViewById(R.id.img);

        }
    }
}
