/*
 * Shows a building's main menu twice, as a two-column grid and as a vertical side list, both
 * backed by the field menus, plus a navigation drawer opened from the toolbar. onCreate reads the
 * resident name, building name and serialized Menu list from the launching intent. It filters the
 * list by the user type in LoginActivity.M_sindico, picks the header logo for that type and lets
 * criaMenus build menus with any forced extra entries. A tap in either list comes back through
 * onDataSelected, which turns the entry's trimmed id into the matching activity, while items
 * chosen in the NavigationView go through onNavDrawerItemSelected. onResume closes the screen when
 * the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.MenuListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

/**
 * Passes itself to both MenuListAdapter instances, so taps in the grid and in the side list both
 * arrive in onDataSelected.
 */
public class MenuNewActivity extends AppCompatActivity implements MenuListAdapter.OnDataSelected
{

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.Adapter adapter;

    private RecyclerView recyclerView_lateral;
    private RecyclerView.Adapter adapter_lateral;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView nav_view;

    ImageView ic_logo_omp_menu;

    /**
     * Backs both the grid and the side list. criaMenus fills it once, and onDataSelected indexes
     * it by adapter position, so a position from either list names the same entry.
     */
    private ArrayList<Menu> menus = new ArrayList<Menu>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_new);

        Funcoes MetodoFuncoes = new Funcoes(); // Inicia a Classe de Funções

        // Obtem os parametros enviados pela tela principal
        Bundle extras = getIntent().getExtras();
        String nomeMorador = extras.getString("nomeMorador");
        String nomeEdificio = extras.getString("nomeEdificio");
        // Assumes the launching intent carries extras. "Menus" must hold a serializable ArrayList
        // of Menu, and the generic cast is unchecked, so a wrong element type only fails when an
        // element is read as a Menu.
        ArrayList<Menu> menusExtra = (ArrayList<Menu>) extras.getSerializable("Menus");

        ArrayList<Menu> menusFiltrados = new ArrayList<Menu>();

        // Constrói a Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setSubtitle("Este é o aplicativo do seu prédio!");
        // Concatenating with "" turns a missing building name into the text "null" rather than
        // throwing.
        toolbar.setTitle(""+nomeEdificio);
        toolbar.setSubtitle("Olá, " + nomeMorador);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The ic_menu3 indicator goes on the home button, and onOptionsItemSelected turns its
        // click into opening the drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu3);

        //Cabeçalho
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        //Conteudo
        this.recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Second list over the same entries, given a vertical LinearLayoutManager below.
        this.recyclerView_lateral = (RecyclerView) findViewById(R.id.my_recycler_view_lateral);

        //Menu Lateral
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_view = (NavigationView) findViewById(R.id.nav_view);

        // Ties the drawer to the action bar. The two string resources are the open and close
        // descriptions, and each override only adds a toast after the default handling.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.text_fragment_a, R.string.text_fragment_b)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            Toast.makeText(MenuNewActivity.this, "Fechou!!!! ", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Toast.makeText(MenuNewActivity.this, "Abriu!!!! ", Toast.LENGTH_SHORT).show();
            }

        };

        // Registers the toggle so its onDrawerOpened and onDrawerClosed run on every open and
        // close.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The item listener is only installed when both the navigation view and the drawer layout
        // were found.
        if (nav_view != null) {
            if (mDrawerLayout != null) {
            nav_view.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                            // Closes the drawer before starting the target screen, so it is
                            // already shut when the user comes back.
                            mDrawerLayout.closeDrawers();
                        onNavDrawerItemSelected(menuItem);
                        // Returning true marks the item as handled and lets NavigationView show it
                        // as selected.
                        return true;
                    }
                }
            );
          }
        }


        // Filtra os Menus para que sejam disponibilizadas as opções de acesso de acordo com o tipo de usuário

        for (int i = 0; i <= menusExtra.size() - 1; i++)
        {
            // M_sindico is a static on LoginActivity and is read again for each item. When it is
            // true, six administrative ids pass; otherwise the eleven ids in the else branch pass.
            // Matching is exact on the untrimmed id, so an id with surrounding spaces is dropped
            // even though criaMenus trims later.
            if (LoginActivity.M_sindico == true)
            {
                // The logo is set inside the loop, so it is reassigned once per item with the same
                // drawable, and with an empty list it is left unchanged here.
                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);

                if (menusExtra.get(i).getMenu_id_menu().equals("112") ||
                    menusExtra.get(i).getMenu_id_menu().equals("134") ||
                    menusExtra.get(i).getMenu_id_menu().equals("440") ||
                    menusExtra.get(i).getMenu_id_menu().equals("474") ||
                    menusExtra.get(i).getMenu_id_menu().equals("517") ||
                    menusExtra.get(i).getMenu_id_menu().equals("453"))
                {
                    menusFiltrados.add(menusExtra.get(i));
                }
            }
            else
                {
                    ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);

                    if (menusExtra.get(i).getMenu_id_menu().equals("21") ||
                            menusExtra.get(i).getMenu_id_menu().equals("39") ||
                            menusExtra.get(i).getMenu_id_menu().equals("42") ||
                            menusExtra.get(i).getMenu_id_menu().equals("474") ||
                            menusExtra.get(i).getMenu_id_menu().equals("112") ||
                            menusExtra.get(i).getMenu_id_menu().equals("154") ||
                            menusExtra.get(i).getMenu_id_menu().equals("255") ||
                            menusExtra.get(i).getMenu_id_menu().equals("516") ||
                            menusExtra.get(i).getMenu_id_menu().equals("522") ||
                            menusExtra.get(i).getMenu_id_menu().equals("236") ||
                            menusExtra.get(i).getMenu_id_menu().equals("453"))
                    {
                        menusFiltrados.add(menusExtra.get(i));
                    }
                }
        }

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView_lateral.setHasFixedSize(true);


        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // The main list uses two columns: with five entries it shows rows of 2, 2 and 1, while the
        // side list stacks all five vertically.
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView_lateral.setLayoutManager(linearLayoutManager);

        // Rotina para listar os menus


        criaMenus(menusFiltrados);

        // criaMenus has run by now, so both adapters are built over the final list, including any
        // appended Enquetes or MAPS entries.
        this.adapter = new MenuListAdapter(this, this, menus);

        this.adapter_lateral = new MenuListAdapter(this, this, menus);

        this.recyclerView.setAdapter(adapter);
        this.recyclerView_lateral.setAdapter(adapter_lateral);

        // Recupera o token ao entrar na App
        Funcoes funcoes = new Funcoes();
        // Stores the token in the static LoginActivity.tokenOMP, where any code reading that field
        // sees it.
        LoginActivity.tokenOMP = funcoes.recuperaToken(this);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only home has an action, but true is returned for every item, so each is reported as
        // handled.
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The null check here and the one inside openDrawer make the home click do nothing
                // when no drawer layout was found.
                if (mDrawerLayout != null) {
                    openDrawer();
                }
                break;
        }
        return true;
    }




    protected void openDrawer()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Abre a tela correspondente ao item do menu lateral selecionado.
     */
    private void onNavDrawerItemSelected(MenuItem menuItem) {


        // Called from the NavigationView listener after the drawer closes. It switches on the
        // decimal text of the item id, so ids compare as strings such as "112", and any id not
        // listed opens MenuWebViewActivity.
        String NumeroMenu = String.valueOf(menuItem.getItemId());

        Intent i = new Intent();

        switch (NumeroMenu) {
            case "112":
                i = new Intent(this, DemonstrativoActivity.class);
            break;
            case "39":
                i = new Intent(this, BoletosActivity.class);
            break;
            case "21":
                i = new Intent(this, DebitosActivity.class);
            break;
            case "255":
                i = new Intent(this, MeusDadosActivity.class);
            break;
            case "42":
                i = new Intent(this, ReservaActivity.class);
            break;
            case "154":
                i = new Intent(this, DespesasActivity.class);
            break;
            case "474":
                i = new Intent(this, PrestadorActivity.class);
            break;
            case "236":
                i = new Intent(this, FaleConoscoActivity.class);
            break;
            case "516":
                i = new Intent(this, LivroOcorrenciaActivity.class);
            break;
            case "134":
                i = new Intent(this, SindicoUnidadesActivity.class);
            break;
            case "440":
                i = new Intent(this, SindicoDebitosActivity.class);
            break;
            case "517":
                i = new Intent(this, LivroOcorrenciaActivity.class);
            break;
            case "522":
                i = new Intent(this, EnquetesActivity.class);
            break;
            case "453":
                i = new Intent(this, DocumentosActivity.class);
            break;
            case "999":
                i = new Intent(this, AtualizaLatitudeLongitudeActivity.class);
            break;
            default:
                i = new Intent(this, MenuWebViewActivity.class);
            break;
        }

        // Opcao is always empty for drawer items, while onDataSelected passes the menu title.
        i.putExtra("Opcao", "");

        startActivity(i);

    }


    @Override
    public void onDataSelected(View view, int position) {

        // The position must be a valid index into menus; it holds because both adapters show this
        // same list.
        Menu m = menus.get(position);

        String mensagem = "Selecionou o menu: " + m.getMenu_titulo().toString();

        Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();

        String TituloMenu = m.getMenu_titulo().toString();

        String NumeroMenu = m.getMenu_id_menu().toString();

        Intent i = new Intent();

        int OpcaoSwitch = -1;

        // Two steps: the trimmed id text picks an option number from 0 to 14, and that number
        // picks the activity. Ids not listed keep -1 and open MenuWebViewActivity. Example: " 453
        // " trims to "453", gives 13 and opens DocumentosActivity. Ids 516 and 517 reach the same
        // LivroOcorrenciaActivity through options 8 and 11.
        switch (NumeroMenu.trim()) {
            case "112":
                OpcaoSwitch = 0;
                break;
            case "39":
                OpcaoSwitch = 1;
                break;
            case "21":
                OpcaoSwitch = 2;
                break;
            case "255":
                OpcaoSwitch = 3;
                break;
            case "42":
                OpcaoSwitch = 4;
                break;
            case "154":
                OpcaoSwitch = 5;
                break;
            case "474":
                OpcaoSwitch = 6;
                break;
            case "236":
                OpcaoSwitch = 7;
                break;
            case "516":
                OpcaoSwitch = 8;
                break;
            case "134":
                OpcaoSwitch = 9;
                break;
            case "440":
                OpcaoSwitch = 10;
                break;
            case "517":
                OpcaoSwitch = 11;
                break;
            case "522":
                OpcaoSwitch = 12;
                break;
            case "453":
                OpcaoSwitch = 13;
                break;
            case "999":
                OpcaoSwitch = 14;
                break;
            default:
                OpcaoSwitch = -1;
                break;
        }

        switch (OpcaoSwitch) {
            case 0:
                i = new Intent(this, DemonstrativoActivity.class);
                break;
            case 1:
                i = new Intent(this, BoletosActivity.class);
                break;
            case 2:
                i = new Intent(this, DebitosActivity.class);
                break;
            case 3:
                i = new Intent(this, MeusDadosActivity.class);
                break;
            case 4:
                i = new Intent(this, ReservaActivity.class);
                break;
            case 5:
                i = new Intent(this, DespesasActivity.class);
                break;
            case 6:
                i = new Intent(this, PrestadorActivity.class);
                break;
            case 7:
                i = new Intent(this, FaleConoscoActivity.class);
                break;
            case 8:
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case 9:
                i = new Intent(this, SindicoUnidadesActivity.class);
                break;
            case 10:
                i = new Intent(this, SindicoDebitosActivity.class);
                break;
            case 11:
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case 12:
                i = new Intent(this, EnquetesActivity.class);
                break;
            case 13:
                i = new Intent(this, DocumentosActivity.class);
                break;
            case 14:
                i = new Intent(this, AtualizaLatitudeLongitudeActivity.class);
                break;

            default:
                i = new Intent(this, MenuWebViewActivity.class);
                break;
        }
        // The title travels as Opcao, so in the default case it is the only sign
        // MenuWebViewActivity gets of which menu was chosen. Example: the appended id "999" gives
        // option 14 and opens AtualizaLatitudeLongitudeActivity with Opcao="MAPS".
        i.putExtra("Opcao", TituloMenu);
        startActivity(i);

    }

    /**
     * Copies each filtered entry into a new Menu with a trimmed id and the same title, appends it
     * to menus, then adds fixed extras. nav_view and LoginActivity.codigoCliente must be non-null
     * when this runs. Trace: a user with M_sindico false whose ids are 21, 39 and 522 keeps all
     * three, so temEnquetes becomes true and no Enquetes entry is added. With M_sindico true, 522
     * never passes the filter, so the Enquetes entry is always appended.
     */
    private void criaMenus(ArrayList<Menu> menusExtra) {

        nav_view.getMenu();

        Menu m_bkp = new Menu();

        Boolean temEnquetes = false;

        for (int i = 0; i <= menusExtra.size() -1 ; i++) {

            Menu m = new Menu();

            String idMenu =  menusExtra.get(i).getMenu_id_menu().trim().toString();
            String Titulo =  menusExtra.get(i).getMenu_titulo().toString();

            m.setMenu_id_menu(""+idMenu);
            m.setMenu_titulo(""+Titulo);

            // Uses the trimmed id, the same value stored in the copy, to decide whether Enquetes
            // is already present.
            if(menusExtra.get(i).getMenu_id_menu().trim().toString().equals("522")) {
                temEnquetes = true;
            }


            menus.add(m);
        }

        // Caso não tenha o menu de enquetes, aloca na opção forçadamente.
        if(!temEnquetes) {
            // The forced entry is added after all copied entries, so in both lists it comes after
            // the filtered menus.
            m_bkp = new Menu();
            String idMenu =  "522";
            String Titulo =  "Enquetes";
            m_bkp.setMenu_id_menu(""+idMenu);
            m_bkp.setMenu_titulo(""+Titulo);
            menus.add(m_bkp);
        }

        // Menu Maps só será disponibilizado para um cliente e um login específicos
        if(LoginActivity.codigoCliente.equals("00009013") || LoginActivity.loginCliente.equals("usuario_teste")) {
            // Appended last, after any Enquetes entry, with id 999, which onDataSelected maps to
            // option 14.
            m_bkp = new Menu();
            String idMenu =  "999";
            String Titulo =  "MAPS";
            m_bkp.setMenu_id_menu(""+idMenu);
            m_bkp.setMenu_titulo(""+Titulo);
            menus.add(m_bkp);
        }
    }

    @Override
    public void onResume() {

        // onResume runs after onCreate and again each time the user returns from a screen opened
        // here, so a session that lapsed meanwhile closes this menu with the message held in
        // LoginActivity.sMensagemSession.
        super.onResume();

        Funcoes M_Session = new Funcoes();

        Boolean Session = M_Session.Session(getApplicationContext(), false);

        if(!Session) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish(); // Desconsidera a página que está sendo exibida na pilha e exibe a página de origem da navegação.
        }

    }

    /**
     * Public with a single View parameter, the shape the android:onClick layout attribute needs.
     * It finishes this screen, while the home button here opens the drawer instead.
     */
    public void Encerrar(View view) {
        finish();
    }




}
