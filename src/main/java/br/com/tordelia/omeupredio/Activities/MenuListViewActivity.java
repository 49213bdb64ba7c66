/*
 * Lists the titles of the serialized Menu entries received in the intent in a plain ListView, one
 * line per entry, under a toolbar that greets the login passed as "Login". The list has no item
 * click handling; the only interaction is the Up arrow, which closes the screen.
 */
package br.com.tordelia.omeupredio.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class MenuListViewActivity extends AppCompatActivity {

    ListView lv;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_listview);

        String sLogin = "";

        // Pega o login do usuário através da intent
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing Login value turns into the text "null"
        // in the subtitle.
        sLogin = extras.getString("Login");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("MENU");
        toolbar.setSubtitle("Bem vindo " +sLogin);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Funcoes funcoes = new Funcoes();

        ArrayList<Menu> menusRecebidos = (ArrayList<Menu>) extras.getSerializable("Menus");

        // Títulos dos menus mostrados na lista
        String[] menuArray = new String[menusRecebidos.size()];

        // The array has exactly one slot per received entry and keeps their order; an empty list
        // gives an empty ListView.
        for (int i=0; i<menusRecebidos.size(); i++)
            menuArray[i] = menusRecebidos.get(i).getMenu_titulo();

        // simple_list_item_1 shows each title as a single line of text.
        ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_list_item_1,  menuArray);
        lv = (ListView)findViewById(R.id.listViewMenu);
        lv.setAdapter(adp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so all option clicks count as handled; only the Up arrow
        // closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        return true;
    }
}
