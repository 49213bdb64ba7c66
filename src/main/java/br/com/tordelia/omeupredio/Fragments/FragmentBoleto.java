/*
 * Shows a bill's due date, amount, five free text lines and a code string split into eight blocks,
 * all taken from the Bundle handed to the constructor. onCreateView inflates the layout, reads the
 * Bundle keys, cuts the code at fixed offsets and sets each TextView.
 */
package br.com.tordelia.omeupredio.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.tordelia.omeupredio.R;

@SuppressLint("ValidFragment")
public class FragmentBoleto extends Fragment {

    /**
     * Only the one-argument constructor sets this, and onCreateView reads it without a null check,
     * so the fragment must be built through that constructor.
     */
    private Bundle mParametros;

    public FragmentBoleto() {
    }

    @SuppressLint("ValidFragment")
    public FragmentBoleto(Bundle parametros){
        mParametros = parametros;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_boleto, container, false);

        TextView lbldt_vcto = (TextView) view.findViewById(R.id.lbldt_vcto);
        TextView lblvalor   = (TextView) view.findViewById(R.id.lblvalor);
        TextView lbllin1    = (TextView) view.findViewById(R.id.lbllin1);
        TextView lbllin2    = (TextView) view.findViewById(R.id.lbllin2);
        TextView lbllin3    = (TextView) view.findViewById(R.id.lbllin3);
        TextView lbllin4    = (TextView) view.findViewById(R.id.lbllin4);
        TextView lbllin5    = (TextView) view.findViewById(R.id.lbllin5);


        TextView lblbloco01    = (TextView) view.findViewById(R.id.Linbloco01);
        TextView lblbloco02    = (TextView) view.findViewById(R.id.Linbloco02);
        TextView lblbloco03    = (TextView) view.findViewById(R.id.Linbloco03);
        TextView lblbloco04    = (TextView) view.findViewById(R.id.Linbloco04);
        TextView lblbloco05    = (TextView) view.findViewById(R.id.Linbloco05);
        TextView lblbloco06    = (TextView) view.findViewById(R.id.Linbloco06);
        TextView lblbloco07    = (TextView) view.findViewById(R.id.Linbloco07);
        TextView lblbloco08    = (TextView) view.findViewById(R.id.Linbloco08);


        String mlin_dig, mdt_vcto, mvalor, mlin1, mlin2, mlin3, mlin4, mlin5,
                mbloco1,mbloco2, mbloco3, mbloco4, mbloco5, mbloco6, mbloco7,mbloco8;

        // getString gives null for a missing key, so "lin_dig" must be present and at least 54
        // characters long for the substrings below.
        mlin_dig = mParametros.getString("lin_dig");
        mdt_vcto = mParametros.getString("dt_vcto");
        mvalor = mParametros.getString("valor");
        mlin1 = mParametros.getString("lin1");
        mlin2 = mParametros.getString("lin2");
        mlin3 = mParametros.getString("lin3");
        mlin4 = mParametros.getString("lin4");
        mlin5 = mParametros.getString("lin5");


        // The blocks cover indices 0-4, 6-10, 12-16, 18-23, 25-29, 31-36, 38 and 40-53, giving
        // lengths 5, 5, 5, 6, 5, 6, 1 and 14. The characters at 5, 11, 17, 24, 30, 37 and 39 are
        // skipped as separators, and anything after index 53 is ignored. A shorter string throws
        // StringIndexOutOfBoundsException.
        mbloco1 = mlin_dig.substring( 0,  5);
        mbloco2 = mlin_dig.substring( 6, 11);
        mbloco3 = mlin_dig.substring(12, 17);
        mbloco4 = mlin_dig.substring(18, 24);
        mbloco5 = mlin_dig.substring(25, 30);
        mbloco6 = mlin_dig.substring(31, 37);
        mbloco7 = mlin_dig.substring(38, 39);
        mbloco8 = mlin_dig.substring(40, 54);


        lbldt_vcto.setText(mdt_vcto);
        // The amount is shown exactly as received, with no number formatting, e.g. "150,00"
        // becomes "R$ 150,00".
        lblvalor.setText("R$ " + mvalor);
        lbllin1.setText(mlin1);
        lbllin2.setText(mlin2);
        lbllin3.setText(mlin3);
        lbllin4.setText(mlin4);
        lbllin5.setText(mlin5);

        lblbloco01.setText(mbloco1);
        lblbloco02.setText(mbloco2);
        lblbloco03.setText(mbloco3);
        lblbloco04.setText(mbloco4);
        lblbloco05.setText(mbloco5);
        lblbloco06.setText(mbloco6);
        lblbloco07.setText(mbloco7);
        lblbloco08.setText(mbloco8);



        return view;
    }

}
