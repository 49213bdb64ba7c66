package br.com.tordelia.omeupredio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Pede ao usuário que avalie o aplicativo na loja. Só aparece quando a tela é criada do zero
 * (savedInstanceState nulo), não a cada rotação.
 */
public class RateDialogManager {

    public static void showRateDialog(final Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("Avalie o aplicativo")
                .setMessage("Está gostando do aplicativo? Deixe sua avaliação na loja.")
                .setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        abreLoja(activity);
                    }
                })
                .setNegativeButton("Agora não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private static void abreLoja(Activity activity) {
        String pacote = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
        } catch (ActivityNotFoundException e) {
            // Sem aplicativo da loja: abre a página da loja no navegador
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)));
        }
    }
}
