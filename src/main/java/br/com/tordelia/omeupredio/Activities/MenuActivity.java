/*
 * Shows the building's menu as a two-column grid, filtered by the user's profile, and opens a
 * screen for the entry the user taps. onCreate reads the resident name, the building name and a
 * serialized list of Menu entries from the launching intent. It keeps only the ids allowed for the
 * síndico or the resident profile (LoginActivity.M_sindico), then criaMenus copies them into the
 * menus field and appends extra entries before MenuListAdapter is built over that same list. Taps
 * come back through onDataSelected, which turns the entry's id into an option number and that
 * number into a target activity. onResume checks the session and closes the screen when the check
 * fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.MenuListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;
import br.com.tordelia.omeupredio.util.RateDialogManager;

import java.util.ArrayList;

/**
 * Passed to MenuListAdapter as both the context and the selection listener, so a tap on a grid
 * item comes back here through onDataSelected with the adapter position.
 */
public class MenuActivity extends AppCompatActivity implements MenuListAdapter.OnDataSelected {

    ImageView imgAnuncioBotao;

    ImageView ic_logo_omp_menu;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The grid is the only one of the three layout managers created in onCreate that gets attached
     * to the RecyclerView; the linear and staggered managers are built but never set.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    /**
     * The same list object is handed to the adapter, and onDataSelected indexes it by adapter
     * position, so the order in which criaMenus adds entries is the order the grid shows them in.
     */
    private ArrayList<Menu> menus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Funcoes funcoes = new Funcoes();
        String nomeMorador = "";
        String nomeEdificio = "";

        // Pega o nome do morador através da intent
        Bundle extras = getIntent().getExtras();
        // The launcher must supply nomeMorador, nomeEdificio and Menus in the extras; a missing
        // string comes back as null, and the concatenations below then show the text "null" in the
        // toolbar.
        nomeMorador = extras.getString("nomeMorador");
        nomeEdificio = extras.getString("nomeEdificio");
        // The list arrives as a Serializable and is cast unchecked, so its elements must be Menu
        // objects with a non-null id, because the filter below calls equals on each id.
        ArrayList<Menu> menusRecebidos = (ArrayList<Menu>) extras.getSerializable("Menus");

        ArrayList<Menu> menusFiltrados = new ArrayList<Menu>();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
                toolbar.setTitle(""+nomeEdificio);
                toolbar.setSubtitle("Olá, " +nomeMorador);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ic_logo_omp_menu = findViewById(R.id.ic_logo_omp_menu);

        // Verifica quais menus devem ser mostrados, com base no perfil do usuário.
        LoginActivity.M_captadorEncomenda = false;
        // The theme colour and the logo are set inside the loop, so an empty received list leaves
        // the toolbar at its layout defaults and menusFiltrados empty. Received entries keep their
        // order, and a duplicate id is added once for each occurrence.
        for ( int i=0; i < menusRecebidos.size(); i++)
        {
            if (LoginActivity.M_sindico)
            {
                toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
                // Ids are compared without trimming, so an id arriving as " 39" matches nothing,
                // even though criaMenus trims ids later. Some ids belong to one profile only:
                // "440" and "134" pass only for the síndico, while "39" and "42" pass only for
                // residents.
                if ( menusRecebidos.get(i).getMenu_id_menu().equals("112")
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("134")
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("440") // SALDO DE DESPESAS
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("474")
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("517") // LIVRO O1
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("453") // DOCUMENTOS
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("236") // MENSAGENS
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("154") // GASTOS
                        ||  menusRecebidos.get(i).getMenu_id_menu().equals("444")
                        || menusRecebidos.get(i).getMenu_id_menu().equals("211")
                ) {
                    menusFiltrados.add(menusRecebidos.get(i));
                }
            }
            else
            {
                toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
                if ( menusRecebidos.get(i).getMenu_id_menu().equals("21")
                        || menusRecebidos.get(i).getMenu_id_menu().equals("39") // BOLETO
                        || menusRecebidos.get(i).getMenu_id_menu().equals("42") // RESERVA
                        || menusRecebidos.get(i).getMenu_id_menu().equals("474")
                        || menusRecebidos.get(i).getMenu_id_menu().equals("112")
                        || menusRecebidos.get(i).getMenu_id_menu().equals("154") // DESPESAS
                        || menusRecebidos.get(i).getMenu_id_menu().equals("255") // DADOS DA CONTA
                        || menusRecebidos.get(i).getMenu_id_menu().equals("516") // LIVRO O.O
                        || menusRecebidos.get(i).getMenu_id_menu().equals("522") // VOTAÇÕES
                        || menusRecebidos.get(i).getMenu_id_menu().equals("236") // FALE CONOSCO
                        || menusRecebidos.get(i).getMenu_id_menu().equals("453") // DOCUMENTOS
                        || menusRecebidos.get(i).getMenu_id_menu().equals("36") // LIVRO DE ACORDOS
                        || menusRecebidos.get(i).getMenu_id_menu().equals("213")
                        || menusRecebidos.get(i).getMenu_id_menu().equals("8881") // MEDIÇÕES CONDOMINIAIS
                        || menusRecebidos.get(i).getMenu_id_menu().equals("211") // EXTRATO BANCÁRIO
                        || menusRecebidos.get(i).getMenu_id_menu().equals("157") // DESPESAS INDIVIDUAIS
                        || menusRecebidos.get(i).getMenu_id_menu().equals("541") // ENCOMENDA CAPTADOR
                )
                    menusFiltrados.add(menusRecebidos.get(i));
            }

            // Set for any received "541", whatever the profile. It is reset before the loop.
            // It must run before criaMenus, which reads it to suppress the Enquetes entry.
            if (menusRecebidos.get(i).getMenu_id_menu().equals("541")) // ENCOMENDA CAPTADOR
            {
                LoginActivity.M_captadorEncomenda = true;
            }


        }


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        //Pra garantir a performance, temos que setar o tamanho do recyclerview como fixo
        recyclerView.setHasFixedSize(true);


        //Criação de recyclerView diferentes
        //LinearLayout
        linearLayoutManager = new LinearLayoutManager(this);
        // Only the two-column grid is attached below; showing a different layout means passing
        // another of these managers to setLayoutManager.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //Grid
        gridLayoutManager = new GridLayoutManager(this, 2);
        //Staggered
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //Definindo o tipo de layout da recyclerview
        recyclerView.setLayoutManager(gridLayoutManager);

        //Criar o conteúdo para a recyclerview
        criaMenus(menusFiltrados);

        //Passar os dados para o Adapter
        adapter = new MenuListAdapter(this, this, menus);
        // The adapter wraps the menus list that criaMenus filled just before, so criaMenus has to
        // run before this call for the grid to show any entries.
        recyclerView.setAdapter(adapter);

        funcoes = new Funcoes();
        // Copies the token returned by Funcoes.recuperaToken into the static field
        // LoginActivity.tokenOMP.
        LoginActivity.tokenOMP = Funcoes.recuperaToken(this);

        // MOSTRA SOLICITAÇÃO DE AVALIAÇÃO
        RateDialogManager.showRateDialog(this, savedInstanceState);



    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so all option clicks count as handled; only the Up arrow
        // does anything, and it closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        return true;
    }

    @Override
    public void onDataSelected(View view, int position)
    {
        // The position comes from the adapter and indexes the same list the adapter shows, so the
        // selected entry is the one the user tapped.
        Menu menuSelecionado = menus.get(position);

        Toast.makeText(this, "Selecionou o menu: " + menuSelecionado.getMenu_titulo().toString(), Toast.LENGTH_SHORT).show();
        String menuItem = menuSelecionado.getMenu_titulo().toString();
        String idMenuItem = menuSelecionado.getMenu_id_menu().toString();
        Intent intent = new Intent();
        int opcaoAbrir;

        // Dispatch works in two steps: the trimmed id picks an option number, and the switch below
        // maps that number to an Intent. Ids that are not listed get -1 and fall through to the
        // web view. For example, "517" gives 11 and "516" gives 8, and both open
        // LivroOcorrenciaActivity; the two differ only in the title sent as Opcao.
        switch (idMenuItem.trim())
        {
            case "8881": // MEDIÇÕES CONDOMINIAIS
                opcaoAbrir = 18;
                break;
            case "8883": // MERCADO INTERNO
                opcaoAbrir = 20;
                break;
            case "8884": // ACHADOS E PERDIDOS
                opcaoAbrir = 21;
                break;
            case "440": // EXTRATO SINDICO (SALDO DE DESPESAS)
                opcaoAbrir = 10;
                break;
            case "21":
                opcaoAbrir = 2;
                break;
            case "39":
                opcaoAbrir = 1;
                break;
            case "112": // DEMONSTRATIVO
                opcaoAbrir = 0;
                break;
            case "255": // MEUS DADOS
                opcaoAbrir = 3;
                break;
            case "42": // RESERVA
                opcaoAbrir = 4;
                break;
            case "154": // DESPESAS
                opcaoAbrir = 5;
                break;
            case "157": // DESPESAS INDIVIDUAIS
                opcaoAbrir = 24;
                break;
            case "211":
                opcaoAbrir = 23; // EXTRATO BANCARIO
                break;
            case "474": // PRESTADORES
                opcaoAbrir = 6;
                break;
            case "236": // FALE CONOSCO
                opcaoAbrir = 7;
                break;
            case "516": // LIVRO DE OCORRENCIAS
                opcaoAbrir = 8;
                break;
            case "134": // UNIDADES DO SINDICO
                opcaoAbrir = 9;
                break;
            case "517": // LIVRO O1
                opcaoAbrir = 11;
                break;
            case "999": // LOCALIZAR
                opcaoAbrir = 22;
                break;
            case "522": // ENQUETES
                opcaoAbrir = 12;
                break;
            case "453": // DOCUMENTOS
                opcaoAbrir = 13;
                break;
            case "36": // LIVRO DE ACORDOS
                opcaoAbrir = 14;
                break;
            case "777": // CFTV
                opcaoAbrir = 15;
                break;
            case "213": // AGUA
                opcaoAbrir = 16;
                break;
            case "444": // PROCESSOS
                opcaoAbrir = 17;
                break;
            case "541": // ENCOMENDAS PARA O PORTEIRO
                opcaoAbrir = 19;
                break;
            default:
                opcaoAbrir = -1;
                break;
        }

        // Option numbers only connect the two switches. Adding a screen means one case in each
        // switch, or the new id falls through to MenuWebViewActivity.
        switch (opcaoAbrir)
        {
            // DEMONSTRATIVO
            case 0:
                intent = new Intent(this, DemonstrativoActivity.class);
                break;

            //MEDIÇÕES CONDOMINIAIS
            case 18:
                intent = new Intent(this, MedicoesActivity.class);
                break;

            // MERCADO INTERNO
            case 20:
                intent = new Intent(this, MercadoActivity.class);
                break;

            // ACHADOS E PERDIDOS
            case 21:
                intent = new Intent(this, AchadosPerdidosActivity.class);
                break;

            // LOCALIZAR
            case 22:
                intent = new Intent(this, AtualizaLatitudeLongitudeActivity.class);
                break;

            // CFTV
            case 15:
                // Asks for the launch intent of an installed external package. When that package
                // is missing, the call returns null and a bare ACTION_MAIN intent is started
                // instead. intent stays null in that case, so the block at the end adds no extra
                // and plays no transition.
                intent = getPackageManager().getLaunchIntentForPackage("com.mm.android.direct.intelbrasPlus");

                if(intent == null){
                    Intent intentMain = new Intent();
                    intentMain.setAction(Intent.ACTION_MAIN);
                    PackageManager manager = getPackageManager();
                    manager.queryIntentActivities(intentMain, PackageManager.MATCH_DEFAULT_ONLY).size();
                    startActivity(intentMain);
                }
                break;
            // EXTRATO SINDICO (SALDO DE DESPESAS)
            case 10:
                intent = new Intent(this, SindicoDebitosActivity.class);
                break;
            case 1:
                intent = new Intent(this, BoletosActivity.class);
                break;
            case 2:
                intent = new Intent(this, DebitosActivity.class);
                break;
            // MEUS DADOS
            case 3:
                intent = new Intent(this, MeusDadosActivity.class);
                break;
            // RESERVA
            case 4:
                intent = new Intent(this, ReservaActivity.class);
                break;
            // Despesas
            case 5:
                intent = new Intent(this, DespesasActivity.class);
                break;
            //PRESTADORES
            case 6:
                intent = new Intent(this, PrestadorActivity.class);
                break;
            //FALE CONOSCO
            case 7:
                intent = new Intent(this, FaleConoscoActivity.class);
                break;
            //LIVRO OCORRENCIAS
            case 8:
                intent = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            //UNIDADES DO SINDICO
            case 9:
                intent = new Intent(this, SindicoUnidadesActivity.class);
                break;
            //LIVRO O1, COMUNICAÇÕES DO SINDICO
            case 11:
                intent = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            // ENQUETES VOTAÇÕES
            case 12:
                intent = new Intent(this, EnquetesActivity.class);
                break;
            // DOCUMENTOS E ARQUIVOS
            case 13:
                intent = new Intent(this, DocumentosActivity.class);
                break;
            // LIVRO DE ACORDOS
            case 14:
                intent = new Intent(this, AcordosActivity.class);
                break;
            //AGUA
            case 16:
                intent = new Intent(this, AguaActivity.class);
                break;
            //PROCESSOS - LISTAGEM DO SINDICO
            case 17:
                intent = new Intent(this, SindicoProcessosActivity.class);
                break;
            //ENCOMENDAS DO PORTEIRO
            case 19:
                intent = new Intent(this, EncomendaPorteiroTipoActivity.class);
                break;
            // EXTRATO BANCARIO
            case 23:
                intent = new Intent(this, ExtratoBancarioActivity.class);
                break;
            // DESPESAS INDIVIDUAIS
            case 24:
                intent = new Intent(this, DespesasIndividuaisActivity.class);
                break;

            // Any id without its own screen, including unknown ids coming from the server, opens
            // MenuWebViewActivity, which receives the entry title as Opcao.
            default:
                intent = new Intent(this, MenuWebViewActivity.class);
                break;
        }

        // Every branch except the CFTV fallback leaves a non-null intent here. The target receives
        // the menu title under "Opcao", not the id.
        if (intent != null) {
            intent.putExtra("Opcao",  menuItem);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    //Método para criar a lista de menus, essa lista será passada para o Adapter
    private void criaMenus(ArrayList<Menu> menusRecebidosFiltrados)
    {
        // Becomes true if a filtered entry already has id "522" after trimming; the Enquetes entry
        // is appended below only when this stays false.
        Boolean bEncontrouEnquetes = false;

        for (int i=0; i<menusRecebidosFiltrados.size(); i++)
        {
            Menu menu = new Menu();
            // Builds a new Menu with the id trimmed, so the switch in onDataSelected and the "522"
            // check below both see ids without surrounding spaces.
            menu.setMenu_id_menu("" + menusRecebidosFiltrados.get(i).getMenu_id_menu().trim().toString());
            menu.setMenu_titulo("" + menusRecebidosFiltrados.get(i).getMenu_titulo().toString());
            if ( menusRecebidosFiltrados.get(i).getMenu_id_menu().trim().toString().equals("522") )
            {
                bEncontrouEnquetes = true;
            }
            menus.add(menu);
        }


        // M_captadorEncomenda is set by onCreate before this runs. For example, a resident list
        // that has neither "522" nor "541" gets "Enquetes" appended at the end, while a list that
        // has "541" gets no Enquetes entry.
        if ( !bEncontrouEnquetes && !LoginActivity.M_captadorEncomenda )
        {
            Menu menu = new Menu();
            menu.setMenu_id_menu("522");
            menu.setMenu_titulo("Enquetes");
            menus.add(menu);
        }

        // For four fixed pairs of client code and login read from LoginActivity's static fields,
        // three entries with ids 8883, 8884 and 999 are appended. These ids are never sent through
        // the profile filter, and onDataSelected handles them. codigoCliente and loginCliente must
        // be non-null, because equals is called on them.
        if ((LoginActivity.codigoCliente.equals("00009013") && LoginActivity.loginCliente.equals("usuario.teste1")) ||
                (LoginActivity.codigoCliente.equals("00009013") && LoginActivity.loginCliente.equals("usuario.teste2")) ||
                (LoginActivity.codigoCliente.equals("00000148") && LoginActivity.loginCliente.equals("0000001-AP")) ||
                (LoginActivity.codigoCliente.equals("00000148") && LoginActivity.loginCliente.equals("0000002-AP")) )
        {
            Menu menu = new Menu();
            menu.setMenu_id_menu("8883");
            menu.setMenu_titulo("MERCADO INTERNO");
            menus.add(menu);

            menu = new Menu();
            menu.setMenu_id_menu("8884");
            menu.setMenu_titulo("ACHADOS E PERDIDOS");
            menus.add(menu);

            menu = new Menu();
            menu.setMenu_id_menu("999");
            menu.setMenu_titulo("MAPS");
            menus.add(menu);
        }

    }

    @Override
    public void onResume() {
        // Runs after onCreate and again each time the user returns to this screen, so the session
        // is checked on every return, not only when the screen is first opened.
        super.onResume();

        // VALIDA O TOKEN
        boolean isWebsiteAutenticado = false;

        Funcoes funcoes = new Funcoes();
        // Funcoes.Session is called with false, and its result alone decides whether the screen
        // stays open.
        isWebsiteAutenticado = funcoes.Session(getApplicationContext(), false);

        if (!isWebsiteAutenticado) {

            // Shows whatever message was left in LoginActivity.sMensagemSession, then closes the
            // screen through the overridden finish.
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close that goes through finish, such as the Up arrow or a failed session check,
        // plays the left-to-right slide, which is the reverse of the one onDataSelected uses when
        // opening an entry.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
    }




    /**
     * Takes a View so it can be bound as a click handler; it shows a toast and opens
     * SeguroActivity without passing any extras.
     */
    public void chamaAnuncio (View view)
    {
        Toast.makeText(this, "Vou chamar a tela do anuncio.....", Toast.LENGTH_SHORT).show();

        Intent it = new Intent(this, SeguroActivity.class);
        startActivity(it);

    }

}
