/*
 * Supplies the pages of a tabbed screen about an Administradora. Position 0 builds
 * FragmentAdministracao2 and position 1 builds FragmentGoogleMaps, each receiving the Bundle and
 * the Administradora passed to the constructor. Tab titles and page count come from the items
 * array.
 */
package br.com.tordelia.omeupredio.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.tordelia.omeupredio.Fragments.FragmentAdministracao2;
import br.com.tordelia.omeupredio.Fragments.FragmentGoogleMaps;
import br.com.tordelia.omeupredio.Model.Administradora;

public class FragmentPagerAdmAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String tabTitles[];
    private Bundle parametros;
    private Administradora mAdm;

    public FragmentPagerAdmAdapter(FragmentManager fragmentManager, String items[], Bundle bundle, Administradora adm)
    {
        super(fragmentManager);
        tabTitles = items;
        parametros = bundle;
        mAdm = adm;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold a
        // fragment for that position, so a new page is built from the stored arguments only at
        // creation. Other positions return null.
        switch(position)
        {
            case 0:
                return new FragmentAdministracao2(parametros, mAdm);

            case 1:
                return new FragmentGoogleMaps(parametros, mAdm);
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
