/*
 * Inflates the card layout and returns it unchanged, filling no view. The Bundle given to the
 * one-argument constructor is kept in a field but never read here.
 */
package br.com.tordelia.omeupredio.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tordelia.omeupredio.R;

@SuppressLint("ValidFragment")
public class FragmentCartao extends Fragment {

    private Bundle mParametros;


    public FragmentCartao(){}

    @SuppressLint("ValidFragment")
    public FragmentCartao(Bundle parametros){
        mParametros = parametros;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_cartao, container, false);
        return  view;
    }
}
