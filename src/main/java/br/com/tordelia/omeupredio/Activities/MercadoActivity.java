/*
 * Shows market listings in a list that can be narrowed by category and switched between everyone's
 * listings and the logged-in user's own. onCreate starts one background SOAP call for the
 * categories. Each onResume that passes the session check, and each swipe refresh, starts another
 * call for the listings through recarrega. Each response is parsed from XML into JSON and then
 * into model objects on a worker thread, then handed to onPostExecute on the UI thread. Loaded
 * listings live in mercados, and FiltraMercadoInterno rebuilds the adapter from it using the
 * shared mode flag bClassificados and the selected category id; tapping a row opens a detail
 * screen with that listing's fields as extras.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.MercadoListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.MercadoCategoria;
import br.com.tordelia.omeupredio.Model.MercadoInterno;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnDataSelected so the adapter reports row taps back to onDataSelected with the tapped
 * row's position.
 */
public class MercadoActivity extends AppCompatActivity implements MercadoListAdapter.OnDataSelected{
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private LinearLayoutManager linearLayoutManager;
	private GridLayoutManager gridLayoutManager;

	/**
	 * Every listing from the last load; the filters only read it, and it is changed only in
	 * Soap_Mercado.onPostExecute.
	 */
	private ArrayList<MercadoInterno> mercados = new ArrayList<>();
	/**
	 * The logged-in user's listings for the current category, rebuilt by each filter call in
	 * my-items mode; rows are looked up here when bClassificados is false.
	 */
	private ArrayList<MercadoInterno> mercadosMeusItens = new ArrayList<>();
	/**
	 * Rows shown in classifieds mode: a full copy of mercados, or only the selected category's
	 * items; onDataSelected reads rows from it by position.
	 */
	private ArrayList<MercadoInterno> mercados2 = new ArrayList<>(); // lista auxiliar

	/**
	 * Blocking dialog for the listing load, replaced by each Soap_Mercado run and also closed by
	 * the categories task and by onDestroy.
	 */
	ProgressDialog load;
	private Context ctx;
	/**
	 * Dialog shown at creation and on swipe refresh; recarrega dismisses it right after starting
	 * the load.
	 */
	private ProgressDialog progressDialog;
	private SwipeRefreshLayout swipeRefreshLayout;

	TableLayout mytab_layout;

	private Spinner SpinnerCategoria;
	/**
	 * Spinner entries: an all-categories entry with an empty id first, then the server's
	 * categories; replaced on the UI thread in Soap_CarregaCategorias.onPostExecute.
	 */
	private List<MercadoCategoria> arrayCategorias = new ArrayList<>();

	/**
	 * Selected category id; the empty string means no category filter.
	 */
	String id_mercadoCategoria;
	/**
	 * True shows every user's listings, false only the logged-in user's; onDataSelected uses it to
	 * pick which list a row position indexes.
	 */
	Boolean bClassificados;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mercado);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setTitle("Mercado");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		recyclerView.setHasFixedSize(true);

		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		gridLayoutManager = new GridLayoutManager(this, 2);

		progressDialog = new ProgressDialog(MercadoActivity.this);
		progressDialog.setMessage("Carregando...");
		// Shown before any data arrives; dismissed by recarrega, which onResume calls after this
		// method.
		progressDialog.show();

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);

				if(!progressDialog.isShowing()){
					progressDialog.show();
				}

				// recarrega only starts the background load, so the swipe indicator is cleared
				// right away and the load dialog shows progress instead.
				recarrega();

				swipeRefreshLayout.setRefreshing(false);
			}
		});

		// Permite selecionar uma categoria ou escolher todas
		SpinnerCategoria = (Spinner) findViewById(R.id.SpinnerCategoria);
		AdapterView.OnItemSelectedListener lstnSelecionaCategoria = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View spinner, int position, long id) {
				// The all-categories entry carries an empty id, so picking it clears the category
				// filter. Example: picking the second entry selects the id of the server's first
				// category.
				id_mercadoCategoria = ((MercadoCategoria)SpinnerCategoria.getSelectedItem()).getId_mercadoCategoria();

				// Reapplies the filter in the current mode; an empty user id means everyone's
				// listings.
				if(bClassificados) {
					FiltraMercadoInterno("");
				}
				else{
					FiltraMercadoInterno(LoginActivity.id_usuario);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		SpinnerCategoria.setOnItemSelectedListener(lstnSelecionaCategoria);

		String codigoCliente = LoginActivity.codigoCliente;
		String sLogin = LoginActivity.loginCliente;
		String sSenha = LoginActivity.senhaCliente;

		// Categories load once per creation. bClassificados is set on the next line, and onCreate
		// finishes before this task's onPostExecute gives the spinner its adapter.
		new Soap_CarregaCategorias().execute(codigoCliente,sLogin,sSenha);

		bClassificados = true; //como padrão
		id_mercadoCategoria = "";
	}

	/**
	 * Takes a View so it can serve as a click handler; switches to everyone's listings within the
	 * selected category.
	 */
	public void Classificados(View view){
		Toast.makeText(this,"Classificados",Toast.LENGTH_SHORT).show();
		bClassificados = true;
		FiltraMercadoInterno("");
	}

	/**
	 * Switches to the logged-in user's listings, keeping the selected category.
	 */
	public void Meusitens(View view){
		Toast.makeText(this,"Meus Itens",Toast.LENGTH_SHORT).show();
		bClassificados = false;
		FiltraMercadoInterno(LoginActivity.id_usuario);
	}

	/**
	 * Rebuilds the shown list from mercados and replaces the adapter. An empty id_usuario means
	 * classifieds mode, where mercados2 becomes the rows; any other id selects my-items mode,
	 * where mercadosMeusItens does. Both modes also honour id_mercadoCategoria.
	 */
	public void FiltraMercadoInterno(String id_usuario) {
		mercadosMeusItens.clear();
		mercados2.clear();

		// Starts mercados2 as a full copy. The category branch below clears it again, and in
		// my-items mode it keeps the full copy.
		for (int x = 0; x < mercados.size(); x++) {
			mercados2.add(mercados.get(x));
		}

		recyclerView.setLayoutManager(linearLayoutManager);

		if (id_usuario.equals("")) {
			if (id_mercadoCategoria.equals("")) {
				adapter = new MercadoListAdapter(this, this, mercados2); //mostra tudo que tem no meu mercados
			}
			else{
				//filtra pela categoria, começa limpar a lista auxiliar
				mercados2.clear();

				// Example: with items in categories 3, 5 and 3 and category 3 selected, mercados2
				// ends up holding the first and third items in their original order.
				for (int i = 0; i < mercados.size(); i++) {
  				// Trimmed so spaces around the id in the loaded data do not prevent a match.
  				String categoria = mercados.get(i).getId_mercadoCategoria().toString().trim();

					if (id_mercadoCategoria.equals(categoria)){
						mercados2.add(mercados.get(i));
					}
				}

				adapter = new MercadoListAdapter(this, this, mercados2); //mostra os itens da categoria selecionada
			}
		}
		else{ //aqui meus itens, somente do usuário informado
			for (int i = 0; i < mercados.size(); i++) {
				String usuario = mercados.get(i).getId_usuario().toString().trim();
				String categoria = mercados.get(i).getId_mercadoCategoria().toString().trim();

				// Example: user 7 with no category keeps every item whose id_usuario is 7; with
				// category 2 selected as well, only the items of user 7 in category 2.
				if (id_mercadoCategoria.equals("") ) {
					// informou o usuario com todas as categorias
					if(id_usuario.equals(usuario) ){
						mercadosMeusItens.add(mercados.get(i));
					}
				}
				else
					// informou o usuario e a categoria
					if(id_mercadoCategoria.equals(categoria)) { //informou a categoria, então pega a categoria informada
						if(id_usuario.equals(usuario) ){
							mercadosMeusItens.add(mercados.get(i));
						}
					}
			}

			adapter = new MercadoListAdapter(this, this, mercadosMeusItens); //mostra apenas os itens do usuário
		}

		// A new adapter redraws the list from scratch, so no change notification is needed here.
		recyclerView.setAdapter(adapter);
		recyclerView.refreshDrawableState();
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for any item, including ones not handled here.
    switch (item.getItemId()) {
      case android.R.id.home: {
				finish();
      }break;
			// Opens the capture screen; when this screen comes back to the front, onResume reloads
			// the listings.
			case R.id.menuadd:
				Intent objIntent2 = new Intent();
				objIntent2  = new Intent(this, MercadoCapturaActivity.class);
				startActivity(objIntent2);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
    } //switch
    return true;

	} //onOptionsItemSelected

	@Override
	public void onDataSelected(View view, int position) {
		MercadoInterno objMercado = new MercadoInterno();

		// Picks the list the current adapter was built on, so the position matches the row tapped.
		// After a load, the adapter holds mercados, and mercados2 is a copy in the same order, so
		// the position still lines up.
		if (bClassificados) {
			objMercado = mercados2.get(position);
		}
		else{
			objMercado = mercadosMeusItens.get(position); // apenas meus itens
		}

		Toast.makeText(this,"Selecionou o menu: "+objMercado.getDescricao().toString(),Toast.LENGTH_SHORT).show();

		String id_mercadoInterno = objMercado.getId_mercadoInterno().toString();
		String id_usuario = objMercado.getId_usuario().toString();
		String titulo = objMercado.getTitulo().toString();
		String descricao = objMercado.getDescricao().toString();
		String nomeCategoria = objMercado.getNomeCategoria().toString();
		String apto = objMercado.getApto().toString();
		String bloco = objMercado.getBloco().toString();
		String nome = objMercado.getNome().toString();
		String valor = objMercado.getValor().toString();

		String dataCadastro = objMercado.getDataCadastro();
		String mora_celular = objMercado.getMora_celu();

		Intent objIntent  = new Intent();
		objIntent  = new Intent(this, MercadoDetalheActivity.class);

		// Every value travels as a String extra under these keys, which the receiving screen has
		// to use.
		objIntent.putExtra("id_mercadoInterno", id_mercadoInterno);
		objIntent.putExtra("id_usuario", id_usuario);
		objIntent.putExtra("titulo", titulo);
		objIntent.putExtra("descricao", descricao);
		objIntent.putExtra("categoria", nomeCategoria);
		objIntent.putExtra("apto", apto);
		objIntent.putExtra("bloco", bloco);
		objIntent.putExtra("nome", nome);
		objIntent.putExtra("valor", valor);
		objIntent.putExtra("dataCadastro", dataCadastro);
		objIntent.putExtra("moraCelu", mora_celular);

		startActivity(objIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Adds the add_view menu, whose menuadd item onOptionsItemSelected handles.
		inflater.inflate(R.menu.add_view, menu);
		return super.onCreateOptionsMenu(menu);
	}

  @Override
  public void onResume() {
    super.onResume();
		// Each return to the screen starts in classifieds mode, matching the unfiltered list that
		// the load installs.
		bClassificados = true;

		Funcoes objSession = new Funcoes();
		// When this returns false, the screen ends before any load starts, which leaves load null.
		boolean bConf = objSession.Session(getApplicationContext(),false);

		if (!bConf) {
			Toast.makeText(MercadoActivity.this,""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		recarrega(); //aqui atualiza os mercados
	}

	/**
	 * Starts the listing load with the stored client code, login and password, then closes the
	 * creation or refresh dialog at once, since Soap_Mercado shows its own. The spinner reset
	 * below runs before the load finishes.
	 */
	public void recarrega(){
		String codigoCliente = LoginActivity.codigoCliente;
		String sLogin = LoginActivity.loginCliente;
		String sSenha = LoginActivity.senhaCliente;

		new Soap_Mercado().execute(codigoCliente,sLogin,sSenha);
		progressDialog.dismiss();

		SpinnerCategoria.setSelection(0); // primeiro item da lista de categorias
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the reverse slide for every way this screen closes, including the home button
		// and a failed session check.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// Closes an open load dialog so it does not outlive the activity's window.
		if (load != null && load.isShowing()) load.dismiss();
		super.onDestroy();
	}

	/**
	 * Fetches the categories over SOAP on a worker thread and fills the spinner with them on the
	 * UI thread.
	 */
	public class Soap_CarregaCategorias extends AsyncTask<String, Void, ArrayList<MercadoCategoria>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<MercadoCategoria> doInBackground(String... params) {
			String NAMESPACE = "http://www.servico.example/app/WS";
			String URL = "https://www.servico.example/app/WS/OMPprg.asmx";
			String METHOD_NAME = "appCarregaCategoriaMercado";

			// The method name and three string parameters go into a SOAP 1.1 request; dotNet
			// switches ksoap2 to the encoding that .NET services expect.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			PropertyInfo codigo = new PropertyInfo();
			codigo.setName("sCodigo");
			codigo.setValue(params[0].toString());
			codigo.setType(String.class);
			request.addProperty(codigo);

			PropertyInfo login = new PropertyInfo();
			login.setName("sLogin");
			login.setValue(params[1].toString());
			login.setType(String.class);
			request.addProperty(login);

			PropertyInfo senha = new PropertyInfo();
			senha.setName("sSenha");
			senha.setValue(params[2].toString());
			senha.setType(String.class);
			request.addProperty(senha);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transporte = new HttpTransportSE(URL);

			// Local list, separate from the field of the same name; the field is only touched on
			// the UI thread in onPostExecute.
			ArrayList<MercadoCategoria> arrayCategorias = new ArrayList<>();

			try {
				// The SOAP action is the namespace and method name joined by a slash. The answer
				// is one string holding an XML document.
				transporte.call(NAMESPACE + "/" + METHOD_NAME, envelope);
				SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

				String result = resposta.toString();

				JSONObject joRetorno = new JSONObject();

				JSONArray arrayMercadoCategoria;
				JSONObject mercadoCategoria;

				try {
					// XML.toJSONObject turns repeated mercadoCategoria elements into a JSON array
					// and a single one into an object, hence the two branches.
					joRetorno = XML.toJSONObject(result);
					JSONArray arrayItem = joRetorno.getJSONObject("retorno").optJSONArray("mercadoCategoria");

					// uma única categoria vem como objeto, várias vêm como array
					if (arrayItem == null){
  					mercadoCategoria = (JSONObject) joRetorno.getJSONObject("retorno").get("mercadoCategoria");

						MercadoCategoria atualizaMercadoCategoria = new MercadoCategoria();
						atualizaMercadoCategoria.setId_mercadoCategoria(mercadoCategoria.get("id_mercadoCategoria").toString());
						atualizaMercadoCategoria.setNome(mercadoCategoria.get("nome").toString());
						arrayCategorias.add(0, atualizaMercadoCategoria);
					}
   					else{
  						MercadoCategoria atualizaMercadoCategoria;

    					arrayMercadoCategoria = joRetorno.getJSONObject("retorno").getJSONArray("mercadoCategoria");

							// A missing key in any element throws into the silent catch and ends
							// the loop, keeping the earlier entries. Example: if the third of four
							// categories lacks nome, two are returned.
							for (int i = 0; i < arrayMercadoCategoria.length(); i++) {
  							atualizaMercadoCategoria = new MercadoCategoria();

								atualizaMercadoCategoria.setId_mercadoCategoria(arrayMercadoCategoria.getJSONObject(i).get("id_mercadoCategoria").toString());
								atualizaMercadoCategoria.setNome(arrayMercadoCategoria.getJSONObject(i).get("nome").toString());
								arrayCategorias.add(i, atualizaMercadoCategoria);
							}
						}

						int itens = arrayCategorias.size();

					} catch (Exception erro) {
					}

					} catch (IOException e) {
						// Network and XML-pull errors are only logged, leaving an empty list that
						// onPostExecute reports with a toast.
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

			// Never null; empty on these failures.
			return arrayCategorias;
		}//do in back

		//Aqui inclui na lista de Categorias
		@Override
		protected void onPostExecute(ArrayList<MercadoCategoria> categorias) {
  		// Cleared first so that a repeated load does not duplicate entries.
  		arrayCategorias.clear();

			// Example: two categories from the server give three spinner entries, with position 0
			// meaning all categories.
			if (categorias.size() > 0) {
				// * Adiciona primeiro a opção todas categorias *
				MercadoCategoria atualizaCategoria = new MercadoCategoria();

				atualizaCategoria.setId_mercadoCategoria("");
				atualizaCategoria.setNome("Todas as categorias");
				arrayCategorias.add(atualizaCategoria);

				for(int i = 0; i < categorias.size(); i++){
						atualizaCategoria = new MercadoCategoria();

						atualizaCategoria.setId_mercadoCategoria(categorias.get(i).getId_mercadoCategoria().toString());
						atualizaCategoria.setNome(categorias.get(i).getNome().toString());

						arrayCategorias.add(atualizaCategoria);
				} //for
			}
				else{
					Toast.makeText(MercadoActivity.this, "N\u00e3o foi poss\u00edvel localizar as categorias, verifique!.",
							Toast.LENGTH_SHORT).show();
				}

				// The adapter is set even when the list is empty, which leaves the spinner with no
				// entries.
				ArrayAdapter adapter2 = new ArrayAdapter(MercadoActivity.this,android.R.layout.simple_gallery_item, arrayCategorias);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				SpinnerCategoria.setAdapter(adapter2);

				// load is the dialog opened in Soap_Mercado.onPreExecute by recarrega. It is still
				// null when onResume closed the screen on an expired session without loading.
				if (load != null) load.dismiss();
			} //onPostExecute
		} //Soap_CarregaCategorias

	//Soap_Mercados
	public class Soap_Mercado extends AsyncTask<String, Void, ArrayList<MercadoInterno>> {
		@Override
		protected void onPreExecute() {
			// A new blocking dialog is created for each load and dismissed in onPostExecute. One
			// still shown by an earlier load is closed first, so it cannot stay on screen.
			if (load != null && load.isShowing()) load.dismiss();
			load = ProgressDialog.show(MercadoActivity.this, "Por favor Aguarde ...", "Carregando...");
		}

		/**
		 * Same request shape as the categories call, for appCarregaMercadoInterno; each listing
		 * must carry all fifteen keys read below.
		 */
		@Override
		protected ArrayList<MercadoInterno> doInBackground(String... params) {
			String NAMESPACE = "http://www.servico.example/app/WS";
			String URL = "https://www.servico.example/app/WS/OMPprg.asmx";
			String METHOD_NAME = "appCarregaMercadoInterno";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			PropertyInfo codigo = new PropertyInfo();
			codigo.setName("sCodigo");
			codigo.setValue(params[0].toString());
			codigo.setType(String.class);
			request.addProperty(codigo);

			PropertyInfo login = new PropertyInfo();
			login.setName("sLogin");
			login.setValue(params[1].toString());
			login.setType(String.class);
			request.addProperty(login);

			PropertyInfo senha = new PropertyInfo();
			senha.setName("sSenha");
			senha.setValue(params[2].toString());
			senha.setType(String.class);
			request.addProperty(senha);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transporte = new HttpTransportSE(URL);

			// Worker-thread result; mercados itself is only changed on the UI thread.
			ArrayList<MercadoInterno> mercadoInterno = new ArrayList<>();

			try {
				transporte.call(NAMESPACE + "/" + METHOD_NAME, envelope);
				SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

				String result = resposta.toString();

				JSONObject joRetorno = new JSONObject();

				JSONArray arrayMercadoInterno;
				JSONObject jObjMercado;

				try {
					joRetorno = XML.toJSONObject(result);

					// An array when there are several listings, null when XML.toJSONObject
					// produced a single object.
					JSONArray arrayItem = joRetorno.getJSONObject("retorno").optJSONArray("mercadoInterno");

					// um único item vem como objeto, vários vêm como array
					if (arrayItem == null){
						jObjMercado = (JSONObject) joRetorno.getJSONObject("retorno").get("mercadoInterno");

						MercadoInterno objItem = new MercadoInterno();

						objItem.setId_mercadoInterno(jObjMercado.get("id_mercadoInterno").toString());
						objItem.setId_usuario(jObjMercado.get("id_usuario").toString());
						objItem.setId_apto(jObjMercado.get("id_apto").toString());
						objItem.setBloco(jObjMercado.get("bloco").toString());
						objItem.setApto(jObjMercado.get("apto").toString());

						objItem.setNome(jObjMercado.get("nome").toString());
						objItem.setMora_celu(jObjMercado.get("mora_celu").toString());
						objItem.setTitulo(jObjMercado.get("titulo").toString());
						objItem.setDescricao(jObjMercado.get("descricao").toString());

						objItem.setDataCadastro(jObjMercado.get("dataCadastro").toString());
						objItem.setDataEncerramento(jObjMercado.get("dataEncerramento").toString());
						objItem.setValor(jObjMercado.get("valor").toString());
						objItem.setTemFoto(jObjMercado.get("temFoto").toString());
						objItem.setId_mercadoCategoria(jObjMercado.get("id_mercadoCategoria").toString());
						objItem.setNomeCategoria(jObjMercado.get("nomeCategoria").toString());

						mercadoInterno.add(0, objItem);
					}
					else{
						arrayMercadoInterno = joRetorno.getJSONObject("retorno").getJSONArray("mercadoInterno");

						// A missing key throws out of the loop into the silent catch below,
						// keeping the items before it. Example: if the third of five items lacks
						// valor, two items are returned.
						for (int i = 0; i < arrayMercadoInterno.length(); i++) {
							MercadoInterno objItem = new MercadoInterno();

							objItem.setId_mercadoInterno(arrayMercadoInterno.getJSONObject(i).get("id_mercadoInterno").toString());
							objItem.setId_usuario(arrayMercadoInterno.getJSONObject(i).get("id_usuario").toString());
							objItem.setId_apto(arrayMercadoInterno.getJSONObject(i).get("id_apto").toString());
							objItem.setBloco(arrayMercadoInterno.getJSONObject(i).get("bloco").toString());
							objItem.setApto(arrayMercadoInterno.getJSONObject(i).get("apto").toString());

							objItem.setNome(arrayMercadoInterno.getJSONObject(i).get("nome").toString());
							objItem.setMora_celu(arrayMercadoInterno.getJSONObject(i).get("mora_celu").toString());
							objItem.setTitulo(arrayMercadoInterno.getJSONObject(i).get("titulo").toString());
							objItem.setDescricao(arrayMercadoInterno.getJSONObject(i).get("descricao").toString());

							objItem.setDataCadastro(arrayMercadoInterno.getJSONObject(i).get("dataCadastro").toString());
							objItem.setDataEncerramento(arrayMercadoInterno.getJSONObject(i).get("dataEncerramento").toString());
							objItem.setValor(arrayMercadoInterno.getJSONObject(i).get("valor").toString());
							objItem.setTemFoto(arrayMercadoInterno.getJSONObject(i).get("temFoto").toString());
							objItem.setId_mercadoCategoria(arrayMercadoInterno.getJSONObject(i).get("id_mercadoCategoria").toString());
							objItem.setNomeCategoria(arrayMercadoInterno.getJSONObject(i).get("nomeCategoria").toString());

							mercadoInterno.add(i, objItem);
						}
					}

					int itens = mercadoInterno.size();

				} catch (Exception erro) {
				}

			} catch (IOException e) {
				// Only logged; the empty list leads to the not-found toast.
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			return mercadoInterno;
		}//do in back

		//Aqui inclui na lista de Mercados
		@Override
		protected void onPostExecute(ArrayList<MercadoInterno> mercadoInterno) {
			// Skips all UI work once the activity is gone; onDestroy has already closed load.
			if (isDestroyed()) return;
			mercados.clear();
			mercados2.clear();
			mercadosMeusItens.clear();
			// The adapter shown holds one of these lists, so it learns they are now empty. With no
			// items, they stay empty and the current adapter is not replaced.
			if (adapter != null) adapter.notifyDataSetChanged();

			if (mercadoInterno.size() > 0) {
				// Each item is rebuilt field by field into a new object, so mercados does not
				// share objects with the worker's list.
				for (int i = 0; i < mercadoInterno.size(); i++) {
					MercadoInterno objItem = new MercadoInterno();

					objItem.setId_mercadoInterno(mercadoInterno.get(i).getId_mercadoInterno().toString());
					objItem.setId_usuario(mercadoInterno.get(i).getId_usuario().toString());
					objItem.setId_apto(mercadoInterno.get(i).getId_apto().toString());
					objItem.setBloco(mercadoInterno.get(i).getBloco().toString());
					objItem.setApto(mercadoInterno.get(i).getApto().toString());

					objItem.setNome(mercadoInterno.get(i).getNome().toString());
					objItem.setMora_celu(mercadoInterno.get(i).getMora_celu().toString());
					objItem.setTitulo(mercadoInterno.get(i).getTitulo().toString());
					objItem.setDescricao(mercadoInterno.get(i).getDescricao().toString());

					objItem.setDataCadastro(mercadoInterno.get(i).getDataCadastro().toString());
					objItem.setDataEncerramento(mercadoInterno.get(i).getDataEncerramento().toString());
					objItem.setValor(mercadoInterno.get(i).getValor().toString());
					objItem.setTemFoto(mercadoInterno.get(i).getTemFoto().toString());
					objItem.setId_mercadoCategoria(mercadoInterno.get(i).getId_mercadoCategoria().toString());
					objItem.setNomeCategoria(mercadoInterno.get(i).getNomeCategoria().toString());

					mercados.add(objItem);
				}

				int iMercados = mercados.size();

				mercados2.clear();

				// mercados2 mirrors mercados so that onDataSelected, which reads mercados2 in
				// classifieds mode, gets the same item for each position.
				for (int x = 0; x < mercados.size(); x++) {
					mercados2.add(mercados.get(x));
				}

				recyclerView.setLayoutManager(linearLayoutManager);

				// This shows every item, unfiltered by mode or category, so the screen is back in
				// classifieds mode. The spinner reset in recarrega reapplies the filter when its
				// listener fires.
				bClassificados = true;
				adapter = new MercadoListAdapter(MercadoActivity.this, MercadoActivity.this, mercados); //mostra tudo que tem no meu mercados
				recyclerView.setAdapter(adapter);

				recyclerView.refreshDrawableState();

			}
			else{
					Toast.makeText(MercadoActivity.this, "N\u00e3o foi poss\u00edvel localizar os classificados!",
						Toast.LENGTH_SHORT).show();
			}

			// Runs on both branches, closing the dialog opened in onPreExecute.
			load.dismiss();
		} //onPostExecute
	} //Soap_Mercados

}
