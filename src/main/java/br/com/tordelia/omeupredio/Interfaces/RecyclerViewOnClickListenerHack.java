package br.com.tordelia.omeupredio.Interfaces;

import android.view.View;

/**
 * Clique e clique longo numa linha de RecyclerView, com a posição da linha.
 */
public interface RecyclerViewOnClickListenerHack {
    public void onClickListener(View view, int position);
    public void onLongPressClickListener(View view, int position);
}
