/*
 * Sends a GET to the given address and returns the response body as UTF-8 text. It returns null
 * when the status is not 200 or when any IOException occurs, including a malformed address.
 */
package br.com.tordelia.omeupredio.Extras;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Acesso HTTP simples: GET na url e retorno do corpo da resposta (JSON).
 */
public class NetworkUtils {

    public static String getJSONFromAPI(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            try {
                // Só a resposta 200 tem corpo útil
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String linha;
                while ((linha = br.readLine()) != null) {
                    // A newline follows every line, the last one included, so a body "a\r\nb"
                    // comes back as "a\nb\n". An empty body returns "" rather than null.
                    sb.append(linha).append('\n');
                }
                br.close();
                return sb.toString();
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
