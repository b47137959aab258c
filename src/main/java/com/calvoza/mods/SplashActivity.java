package com.calvoza.mods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch screen shown for a fixed delay before handing over to InitCalvozaMods.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sair do modo tela cheia e deixar a barra de status branca
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setStatusBarColor(android.graphics.Color.WHITE);

        // Ícones escuros na barra de status
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_splash);


        // Atraso de 2 segundos para exibir a splash screen
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms later on the main looper, so starting the activity happens on the
                // UI thread.
                showMainActivity();
            }
        }, 2000); // Splash screen aparece por 2 segundos
    }

    private void showMainActivity() {
        Intent intentApp = new Intent(SplashActivity.this, InitCalvozaMods.class);
        startActivity(intentApp);
        // finish() removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
