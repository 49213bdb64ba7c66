/*
 * Supplies the fragments of a tabbed pager. Position 0 builds FragmentBoleto and position 1 builds
 * FragmentCartao, both constructed with the same Bundle given to the constructor, while tab titles
 * and page count come from the items array.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.tordelia.omeupredio.Fragments.FragmentBoleto;
import br.com.tordelia.omeupredio.Fragments.FragmentCartao;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String tabTitles[];
    private Bundle parametros;

    public FragmentPagerAdapter(FragmentManager fragmentManager, String items[], Bundle bundle)
    {
        super(fragmentManager);
        tabTitles = items;
        parametros = bundle;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions other than 0 and 1 return null, and the page count comes from the titles
        // array, not from these cases.
        switch(position)
        {
            case 0:
                return new FragmentBoleto(parametros);
            case 1:
                return new FragmentCartao(parametros);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
