/*
 * Renders a list of Reserva objects as rows with three lines of text: a status line, a unit line
 * and the description. The row's icon and background colour come from the reservation's
 * authorisation code. RecyclerView calls onCreateViewHolder to inflate a row, and the ViewHolder
 * constructor wires the click listener and caches the child views. onBindViewHolder then fills
 * those views for a position. A click goes through treatOnDataSelectedIfNecessary to the
 * OnDataSelected callback given at construction.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;

public class ReservaAgendaDetalheListAdapter extends RecyclerView.Adapter<ReservaAgendaDetalheListAdapter.ViewHolder>
{
    /**
     * Used in onBindViewHolder to resolve the background colour resources.
     */
    private Context context;
    private ArrayList<Reserva> reservas;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnDataSelected onDataSelected;

    public ReservaAgendaDetalheListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Reserva> reservas)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.reservas = reservas;
    }

                           // Inner class to afford onClickListener like behaviour///
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewTitleReserva;
        public TextView textViewTitleReserva2;
        public TextView textViewTitleReserva3;
        public ImageView imageView, imgSeta;

        /**
         * Runs once per inflated row, so the listener and the view lookups are not repeated on
         * every bind.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row's current place
                    // after recycling; it can be RecyclerView.NO_POSITION and is passed on
                    // unchanged.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });

            textViewTitleReserva = (TextView) itemView.findViewById(R.id.info);
            textViewTitleReserva2 = (TextView) itemView.findViewById(R.id.info2);
            textViewTitleReserva3 = (TextView) itemView.findViewById(R.id.info3);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            imgSeta = (ImageView) itemView.findViewById(R.id.imgSeta);

        }
    }

    @Override
    public ReservaAgendaDetalheListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent gives the row its layout params, and false leaves attaching the view to
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_reserva_detalhe, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // getApto, getBloco, getDescricao and getAutorizado must be non-null, since each is
        // trimmed.
        Reserva reserva = reservas.get(position);

        // Example: apto "101 " and bloco " B" give "Unid.: 101 B".
        String title="Unid.: "+ reserva.getApto().trim()+" "+reserva.getBloco().trim();
        String info=reserva.getDescricao().trim();
        String status;

        // The code is trimmed before matching, so " P" selects Pendente; an unmatched code leaves
        // status empty and sets no icon or colour.
        switch (reserva.getAutorizado().trim())
        {
            case "S":
                status = "Autorizado";
                holder.imageView.setImageResource(R.drawable.ic_reserva_autorizado);

                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.verde));
            break;

            case "N":
                status = "Não Autorizado";
                holder.imageView.setImageResource(R.drawable.ic_reserva_nao_autorizado);

                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.vermelho));
                break;
            case "P":
                status = "Pendente";
                holder.imageView.setImageResource(R.drawable.ic_reserva_pendente);

                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.amarelo));
                break;
            default:
                status = "";

        }

        String status1="Status: ";

        // Example: code "N" yields "Status: Não Autorizado", while an unmatched code yields just
        // "Status: ".
        status1+=status;

        holder.textViewTitleReserva.setText(status1);
        holder.textViewTitleReserva2.setText(title);
        holder.textViewTitleReserva3.setText(info);


    }

    public void MeuTeste1(View v, int pos){
        Toast.makeText(v.getContext(), "Botão 11111.", Toast.LENGTH_SHORT).show();
        Reserva reserva = this.reservas.get(pos);
        this.notifyItemChanged(pos);
    }

    public void MeuTeste2(View v, int pos){
        Toast.makeText(v.getContext(), "Botão 22222.", Toast.LENGTH_SHORT).show();
        Reserva reserva = this.reservas.get(pos);
        this.notifyItemChanged(pos);
    }

    @Override
    public int getItemCount()
    {
        // Reads the list given to the constructor, which the adapter keeps by reference, so
        // callers must notify the adapter after changing it.
        return reservas.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }

    /**
     * Implementers must supply all three methods, but this adapter calls only onDataSelected.
     */
    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);

        /// Implementda para os eventos do calendário
        void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);

        void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay date);
    }
}
