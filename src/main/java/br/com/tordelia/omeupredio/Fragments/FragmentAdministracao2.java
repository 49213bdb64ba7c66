/*
 * Shows one administrator's logo, name, address, phones, site and email on an inflated layout. The
 * Administradora comes in through the two-argument constructor and is read back from the arguments
 * in onCreateView, which fills every view in a single pass. Each text is trimmed, and the name and
 * address parts are upper-cased. The logo is decoded from Base64 only when its string is not
 * empty, and each phone is shown only when it is neither empty nor "0".
 */
package br.com.tordelia.omeupredio.Fragments;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Administradora;
import br.com.tordelia.omeupredio.R;

import java.io.ByteArrayOutputStream;

/**
 * The two-argument constructor keeps mAdm in the fragment's arguments, which the system gives back
 * when it recreates the fragment through the empty constructor; onCreateView reads it from there.
 */
@SuppressLint("ValidFragment")
public class FragmentAdministracao2 extends Fragment {

    private Bundle mParametros;
    /**
     * Set by the constructor, but onCreateView overwrites it with the copy read back from the
     * arguments, so that copy is what gets displayed.
     */
    private Administradora mAdm;



    public FragmentAdministracao2() {
    }

    @SuppressLint("ValidFragment")
    public FragmentAdministracao2(Bundle parametros, Administradora adm){
        mParametros = parametros;
        mAdm = adm;
        Bundle argumentos = new Bundle();
        argumentos.putSerializable("adm", adm);
        setArguments(argumentos);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mAdm = (Administradora) getArguments().getSerializable("adm");

        View view = layoutInflater.inflate(R.layout.fragment_administradora, container, false);

        ImageView iv = (ImageView) view.findViewById(R.id.logoAdministradora);

        TextView nome_administradora = (TextView) view.findViewById(R.id.tvNomeAdm);
        TextView endereco_administradora_01 = (TextView) view.findViewById(R.id.tvEndereco1Adm);
        TextView endereco_administradora_02 = (TextView) view.findViewById(R.id.tvEndereco2Adm);
        TextView endereco_administradora_03 = (TextView) view.findViewById(R.id.tvEndereco3Adm);
        TextView fone_administradora = (TextView) view.findViewById(R.id.tvFoneAdm);
        TextView fone2_administradora = (TextView) view.findViewById(R.id.tvFone2Adm);
        TextView site_administradora = (TextView) view.findViewById(R.id.tvSiteAdm);
        TextView email_administradora = (TextView) view.findViewById(R.id.tvEmailAdm);


        // An empty logo string skips decoding, so the ImageView keeps whatever the layout gives
        // it. Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
        // returns null for bytes that are not an image, which clears the ImageView.
        if (!mAdm.getsLogotipo().toString().equals("")) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] decodeArray = stream.toByteArray();
            decodeArray = Base64.decode(mAdm.getsLogotipo().toString(),Base64.DEFAULT);
            iv.setImageBitmap(BitmapFactory.decodeByteArray(decodeArray, 0, decodeArray.length));
        }

        String fone, celular, email, site, nome, endereco, numero, cep, cidade, bairro;

        // Every getter result must be non-null, because toString or trim is called on it directly
        // and a null throws NullPointerException here.
        nome = mAdm.getNome().toString();
        endereco = mAdm.getEndereco().toString();
        numero = mAdm.getNumero().trim();
        bairro = mAdm.getBairro().toString();
        cep = mAdm.getCep().toString();
        cidade = mAdm.getCidade().toString();
        fone = mAdm.getFone().toString();
        email = mAdm.getEmail().toString();
        site = mAdm.getSite().toString();
        celular = mAdm.getCelular().toString();


        nome_administradora.setText("" + nome.trim().toUpperCase());
        // Street and number are joined by one space after trimming, e.g. endereco " rua a " and
        // numero "12" give "RUA A 12".
        endereco_administradora_01.setText(endereco.trim().toUpperCase() + " " + numero.trim().toUpperCase());
        // For example, cidade "centro" and cep "11000-000" give "CENTRO - CEP: 11000-000".
        endereco_administradora_02.setText(cidade.trim().toUpperCase() + " - CEP: " + cep.trim().toUpperCase());
        endereco_administradora_03.setText("" + bairro.trim().toUpperCase());
        email_administradora.setText("" + email.trim());
        site_administradora.setText("" + site.trim());



        // A value of "0" counts as no phone, e.g. " 0 " trims to "0", so the TextView keeps its
        // layout text instead of showing a zero.
        if (!fone.trim().equals("") && !fone.trim().equals("0")){
            fone_administradora.setText("" + fone.trim());
        }

        if (!celular.trim().equals("") && !celular.trim().equals("0")){
            fone2_administradora.setText(celular.trim());
        }

        return view;
    }

}
