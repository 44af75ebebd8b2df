/*
 * Keeps track of which of two items was marked last and the date it was marked, and keeps that
 * across launches. onCreate restores both date labels and the check mark from private preferences.
 * It then wires each image to open one shared confirmation dialog. Accepting the dialog moves the
 * check to that image's side and stamps today's date. onStop writes the on-screen state back, so
 * the next onCreate shows what was visible when the activity stopped.
 */
package com.pelledex.t800.ruedas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    private ImageView rota1,rota2,check1,check2;
    private TextView fecha1,fecha2;
    /**
     * Tells the shared dialog's accept handler which side opened it. Each image's click listener
     * sets it just before show(), and the handler reads it only after that.
     */
    private boolean selecciona1;
    private AlertDialog.Builder dialogo;
    private SharedPreferences appSettings;
    private AdView mAdView;
    /**
     * Ejecución principal.
     * @param savedInstanceState Instancia
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.rota1=findViewById(R.id.rota1);
        this.rota2=findViewById(R.id.rota2);
        this.check1=findViewById(R.id.check1);
        this.check2=findViewById(R.id.check2);
        this.fecha1=findViewById(R.id.fecha1);
        this.fecha2=findViewById(R.id.fecha2);

        check1.setVisibility(View.INVISIBLE);

        // The preferences file is named after the app name string resource, so renaming that
        // string would start from empty values.
        appSettings = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        fecha1.setText(appSettings.getString("Fecha1",""));
        fecha2.setText(appSettings.getString("Fecha2",""));

        // Exactly one check is shown after this branch. A saved true shows check1, while false or
        // a missing key on first launch shows check2.
        if(appSettings.getBoolean("Check1",false)) {
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
        } else {
            check2.setVisibility(View.VISIBLE);
            check1.setVisibility(View.INVISIBLE);
        }

        // One builder serves both images, with its message and selecciona1 swapped on each click.
        // Making it non-cancelable forces the user to choose accept or cancel.
        dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(R.string.app_name);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton(R.string.str_aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // The date uses the default locale's medium style and is stored only as display
                // text, never parsed back.
                String fechaActual= DateFormat.getDateInstance().format(new Date());
                if(selecciona1) {
                    check1.setVisibility(View.VISIBLE);
                    check2.setVisibility(View.INVISIBLE);
                    fecha1.setText(fechaActual);
                }else {
                    check2.setVisibility(View.VISIBLE);
                    check1.setVisibility(View.INVISIBLE);
                    fecha2.setText(fechaActual);
                }
            }
        });
        dialogo.setNegativeButton(R.string.str_cancelar, null);
        rota1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the side that is already checked does nothing, so the dialog only ever
                // offers to move the mark to the other side.
                if(check1.getVisibility()!=View.VISIBLE){
                    dialogo.setMessage(getString(R.string.marcar1));
                    selecciona1=true;
                    dialogo.show();
                }
            }
        });
        rota2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(check2.getVisibility()!=View.VISIBLE){
                    dialogo.setMessage(getString(R.string.marcar2));
                    selecciona1=false;
                    dialogo.show();
                }
            }
        });
    }
    @Override
    protected void onStop() {
        SharedPreferences.Editor editor = appSettings.edit();
        // Only check1's visibility is saved, and check2 is rebuilt as its opposite on the next
        // onCreate.
        editor.putBoolean("Check1", (check1.getVisibility()==View.VISIBLE));
        editor.putString("Fecha1", fecha1.getText().toString());
        editor.putString("Fecha2", fecha2.getText().toString());
        // commit() writes synchronously, so the values are on disk before the process
        // may be killed in the background.
        editor.commit();
        super.onStop();
    }
}
