/*
 * Shows a notice whose title and body come from the starting intent's "title" and "body" extras,
 * after logging every extra. fechar closes the screen and opens LoginActivity.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.tordelia.omeupredio.R;

public class AvisosActivity extends AppCompatActivity {

    TextView tvTituloAvisos, tvAvisos;

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avisos);


        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null for extras that are not strings, so those values are
            // logged as null.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        String sdata="";
        sdata= getIntent().getStringExtra("data");

        Bundle bundle = getIntent().getExtras();
        // With an empty default bundle and empty default strings, a missing extra shows blank
        // text.
        if (bundle == null) bundle = new Bundle();
        String title = bundle.getString("title", "");
        String body = bundle.getString("body", "");

        tvTituloAvisos = (TextView) findViewById(R.id.tvTituloAviso);
        tvAvisos = (TextView) findViewById(R.id.tvaviso);

        tvTituloAvisos.setText(title.trim()+"");
        tvAvisos.setText(body.trim()+"");
    }

    public void fechar(View view){
        finish();
        // finish runs before startActivity, so this screen is removed from the back stack while
        // LoginActivity starts.
        startActivity(new Intent(this, LoginActivity.class));
    }
}
