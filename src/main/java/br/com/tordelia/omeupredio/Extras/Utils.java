package br.com.tordelia.omeupredio.Extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.Model.Pessoa;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Métodos auxiliares para carregar menus e dados de pessoa a partir de JSON e exibir alertas.
 */
public class Utils {

    /*
     * Esse método recebe a url e retorna uma lista de menus
     */
    public ArrayList<Menu> getLista(String url){
        ArrayList<Menu> listaMenu = new ArrayList<Menu>();
        String objeto = NetworkUtils.getJSONFromAPI(url);
        listaMenu = listaMenu(objeto);
        return listaMenu;
    }

    /*
     * Esse método recebe a resposta JSON e retorna uma lista de menus
     */
    private ArrayList<Menu> listaMenu(String resultado) {
        Menu m1;
        ArrayList<Menu> menuLista = new ArrayList<Menu>();
        try {
            JSONArray array = new JSONArray(resultado);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.get("Id").toString();
                String nome = item.get("Nome").toString();
                m1 = new Menu("", "");
                m1.setId(id);
                m1.setMenu(nome);
                menuLista.add(i, m1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuLista;
    }

    /*
     * O método getInformacao retorna uma instância da classe pessoa passando uma url via parâmetro.
     * chamando o parseJson logo em seguida para poder tratar a resposta JSON.
     */

    public Pessoa getInformacao(String url){
        Pessoa dados;
        String objeto = NetworkUtils.getJSONFromAPI(url);
        Log.i("Resultado", objeto);
        dados = parseJson(objeto);
        return dados;
    }

    /*
     * parseJson recebe objeto JSON e retorna uma instância da classe Pessoa.
     */
    private Pessoa parseJson(String resultado){
        try {
            Pessoa dados = new Pessoa();

            JSONArray array = new JSONArray(resultado);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.get("Id").toString();
                String nome = item.get("Nome").toString();
            }
            JSONObject jsonPessoa = new JSONObject(array.getString(0));
            dados.setNome(jsonPessoa.get("Nome").toString());
            dados.setSobrenome(jsonPessoa.get("Id").toString());

            return dados;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap baixarImagem(String endereco){
        try{
            URL url = new URL(endereco);
            InputStream entrada = url.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(entrada);
            entrada.close();
            return bitmap;
        }catch (IOException erro){
            erro.printStackTrace();
            return null;
        }
    }

    public void alertaMensagem(String mensagem, String title, Context ctx){
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(mensagem);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

}
