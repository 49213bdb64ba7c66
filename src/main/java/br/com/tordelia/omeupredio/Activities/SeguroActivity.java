/*
 * Shows a building-insurance contact screen whose toolbar up arrow closes it. Two click handlers,
 * each taking the tapped View, ask for confirmation in a dialog and then leave the app for an
 * outside one. WhatsApp opens a chat link carrying a fixed number and prefilled text.
 * LigarSeguradora opens the phone dialer with a fixed number.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.R;

public class SeguroActivity extends AppCompatActivity {

    TextView tvAvisos, tvTituloAvisos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguro);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Seguro Predial");
        myToolbar.setSubtitle("Agência Modelo");
        setSupportActionBar(myToolbar);
        // Turns on the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu selection is ever passed on to the superclass
        // handler.
        return true;
    }

    /**
     * Public, void and taking a single View: this is the signature an android:onClick attribute in
     * a layout needs in order to bind to it.
     */
    public void WhatsApp(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Corretor");
        alert.setMessage("Deseja entrar em contato pelo whatsapp?");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing before startActivity keeps the dialog from staying attached to this
                // window while the next app opens.
                dialog.dismiss();

                String fone = "5511900000000";
                String mensagem = "Olá, gostaria de informações sobre seguro.";
                // Phone and text go in as query parameters of a send link. ACTION_VIEW lets the
                // system choose which installed browser or app handles it.
                String url = "https://api.whatsapp.com/send?phone="+fone+"&text="+mensagem;

                Uri u = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, u);

                // startActivity throws ActivityNotFoundException if no installed app accepts the
                // intent.
                startActivity(i);

            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();


    }

    public void LigarSeguradora(View view) {

        if (!"11900000000".trim().equals("Telefonenãoinformado")) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Administradora");
            alert.setMessage("Deseja ligar para a Administradora?");
            alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Uri u = Uri.parse("tel:" + "11900000000");
                    // Create the intent and set the data for the intent as the phone number.
                    Intent i = new Intent(Intent.ACTION_DIAL, u);
                    // ACTION_DIAL only fills the number into the dialer and the user still places
                    // the call, so the app needs no CALL_PHONE permission.
                    startActivity(i);

                }
            });

            alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else
        {
            Toast.makeText(this,":(  Telefone não informado",Toast.LENGTH_SHORT).show();
        }

    }
}
