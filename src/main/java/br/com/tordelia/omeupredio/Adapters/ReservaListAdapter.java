/*
 * Shows a list of Reserva objects as rows holding the description text and a fixed icon.
 * RecyclerView inflates each row in onCreateViewHolder. The ViewHolder caches its two child views
 * and installs a click listener, and onBindViewHolder fills those views for a position. A click is
 * forwarded through treatOnDataSelectedIfNecessary to the OnDataSelected callback, if one was
 * supplied, with the clicked view and its adapter position.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;

public class ReservaListAdapter extends RecyclerView.Adapter<ReservaListAdapter.ViewHolder>
{
    private Context context;
    private ArrayList<Reserva> reservas;
    /**
     * May be null, which makes row clicks a no-op.
     */
    private ReservaListAdapter.OnDataSelected onDataSelected;

    public ReservaListAdapter(Context context, ReservaListAdapter.OnDataSelected onDataSelected, ArrayList<Reserva> reservas)
    {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.reservas = reservas;
    }

                           // Inner class to afford onClickListener like behaviour///
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewTitleReserva;
        public ImageView imageView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, so it reflects the row's
                    // current place; it can be RecyclerView.NO_POSITION and is forwarded as is.
                    treatOnDataSelectedIfNecessary(v ,getAdapterPosition());
                }
            });

            textViewTitleReserva = (TextView) itemView.findViewById(R.id.info);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    @Override
    public ReservaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_reserva, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Reserva reserva = reservas.get(position);
        // The description is shown untrimmed, and the icon is the same for every row.
        holder.textViewTitleReserva.setText(reserva.getDescricao());
        holder.imageView.setImageResource(R.drawable.icon_menu_reserva_branco);
    }

    @Override
    public int getItemCount()
    {
        // Counts the list handed to the constructor, which is held by reference rather than
        // copied.
        return reservas.size();
    }

    private void treatOnDataSelectedIfNecessary(View v , int pos)
    {
        if (onDataSelected != null)
            onDataSelected.onDataSelected(v, pos);
    }

    /**
     * Implementers must provide the two calendar methods as well, although only onDataSelected is
     * invoked from here.
     */
    public interface OnDataSelected
    {
        public void onDataSelected(View v, int position);

        /// Implementda para os eventos do calendário
        void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);

        void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay date);
    }
}
