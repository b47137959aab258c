/*
 * Main activity that hosts a navigation graph with a bottom bar and routes three kinds of events.
 * A back press or a home-tab tap on the home destination goes first to the displayed inicioinit
 * fragment, to go back in its page history or to reload its page. Runtime-permission results with
 * the notification code go to the notification manager. The five PermissionManager codes instead
 * produce a toast that summarizes the grant. onCreate must run setContentView before
 * setupBottomNavigation, because both navigation lookups need the nav host from that layout.
 */
package com.calvoza.mods;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calvoza.mods.ativ.inicio.inicioinit;
import com.calvoza.mods.utils.NotificationPermissionManager;
import com.calvoza.mods.utils.PermissionManager;

/**
 * notificationPermissionManager is created in onCreate, so a permission result that arrives before
 * then finds it null and is dropped.
 */
public class InitCalvozaMods extends AppCompatActivity {

    // Gerenciador de permissões de notificação
    private NotificationPermissionManager notificationPermissionManager;

    /**
     * Returns true only when the shown fragment is an inicioinit and it reports it can go back,
     * after calling its goBack. Every other case returns false so onBackPressed falls through to
     * the default behaviour.
     */
    private boolean handleWebViewBackNavigation() {
        Log.d("InitCalvozaMods", "Tentando fazer WebView voltar...");
        try {
            // The nav host is a container fragment, and the destination actually on screen is a
            // child in its own fragment manager.
            Fragment navHostFragment = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
            
            // If the host is missing, nothing is tried and the method ends at the final return
            // false.
            if (navHostFragment != null) {
                // Pega o fragment atual da navegação
                Fragment currentFragment = navHostFragment.getChildFragmentManager()
                    .getFragments().get(0);
                
                // The cast happens only after this check, so any other destination type simply
                // yields false.
                if (currentFragment instanceof inicioinit) {
                    inicioinit inicioFragment = (inicioinit) currentFragment;
                    boolean canGoBack = inicioFragment.canGoBack();
                    Log.d("InitCalvozaMods", "WebView canGoBack: " + canGoBack);
                    
                    if (canGoBack) {
                        inicioFragment.goBack();
                        Log.d("InitCalvozaMods", "WebView voltou com sucesso");
                        return true; // Navegação tratada pelo WebView
                    }
                }
            }
        } catch (Exception e) {
            // An exception here also covers an empty child list, where get(0) throws; reporting
            // false lets the caller still perform a normal back.
            Log.e("InitCalvozaMods", "Erro ao tentar fazer WebView voltar", e);
            return false;
        }

        Log.d("InitCalvozaMods", "WebView não pode voltar, usando comportamento padrão");
        return false; // Usar comportamento padrão
    }

    /**
     * Example: on the home destination with page history, back steps the page back and the
     * activity stays. With no history, or on any other tab, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        // This lookup depends on the layout set in onCreate, which contains the nav host.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavDestination currentDestination = navController.getCurrentDestination();

        // Se estiver na home, tentar fazer WebView voltar primeiro
        if (currentDestination != null && currentDestination.getId() == R.id.navigation_fragment_inicio) {
            if (handleWebViewBackNavigation()) {
                return; // WebView navegou, não fazer nada
            }
        }

        // Caso contrário, usar comportamento padrão
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window and status-bar changes come after super.onCreate, when the window exists, and
        // before setContentView, so the first frame is drawn with them.
        super.onCreate(savedInstanceState);

        // Sair do modo tela cheia e deixar a status bar branca
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setStatusBarColor(android.graphics.Color.WHITE);

        // Ícones escuros na barra de status
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // This must come before setupBottomNavigation, whose view and NavController lookups would
        // fail without this layout.
        setContentView(R.layout.activity_main);

        // Inicializa o Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // SDK inicializado
            }
        });

        // Esconder ActionBar se existir
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Configurar navegação
        setupBottomNavigation();

        // Inicializar gerenciador de permissões de notificação
        notificationPermissionManager = new NotificationPermissionManager(this);
        // If a request is shown, its answer comes back through onRequestPermissionsResult with
        // REQUEST_NOTIFICATION_PERMISSION.
        notificationPermissionManager.requestNotificationPermissionIfNeeded();
    }

    /**
     * Replaces the bar's default item handling with a listener: the home item is handled by hand
     * and all other items are passed to NavigationUI.
     */
    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // The lambda captures this navController, so every tap uses the controller found at setup
        // time.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();

            // Example: tapping home while already on home calls reloadHomeFragment instead of
            // navigating again. Tapping it from another tab navigates to the home destination.
            if (itemId == R.id.navigation_fragment_inicio) {
                // Já estamos ou vamos para a home - recarregar página
                if (navController.getCurrentDestination() != null &&
                    navController.getCurrentDestination().getId() == R.id.navigation_fragment_inicio) {
                    // Já estamos na home, recarregar página
                    reloadHomeFragment();
                } else {
                    // Não estamos na home, navegar normalmente
                    navController.navigate(R.id.navigation_fragment_inicio);
                }
                // Returning true marks the home item as selected in the bar in both branches.
                return true;
            }

            // Para outros itens, usar comportamento padrão
            return NavigationUI.onNavDestinationSelected(item, navController);
        });
    }

    /**
     * Uses the same child-fragment lookup as handleWebViewBackNavigation and calls reloadHomePage
     * only when the shown fragment is an inicioinit. Any other fragment is left as it is.
     */
    private void reloadHomeFragment() {
        try {
            // Encontrar o fragment da home
            Fragment navHostFragment = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);

            if (navHostFragment != null) {
                Fragment currentFragment = navHostFragment.getChildFragmentManager()
                    .getFragments().get(0);

                if (currentFragment instanceof inicioinit) {
                    inicioinit homeFragment = (inicioinit) currentFragment;
                    homeFragment.reloadHomePage();
                }
            }
        } catch (Exception e) {
            // Se houver erro, navegar para home normalmente
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            // The fallback on any exception, such as an empty child list, is a plain navigation to
            // home, so the tap still has a visible effect.
            navController.navigate(R.id.navigation_fragment_inicio);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        // The super call comes first, so fragments and the base class still receive the result
        // before it is routed here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Delegar para o gerenciador de notificações se for permissão de notificação
        if (requestCode == NotificationPermissionManager.REQUEST_NOTIFICATION_PERMISSION) {
            if (notificationPermissionManager != null) {
                notificationPermissionManager.handlePermissionResult(requestCode, permissions, grantResults);
            }
            return;
        }

        // A single denied entry, or none at all (an interrupted request), makes the whole group
        // count as denied.
        boolean allPermissionsGranted = grantResults.length > 0;
        // Adicionar todos os códigos de requisição aqui
        switch (requestCode) {
            // These five codes share one grant check, and any other request code passes through
            // the switch silently.
            case PermissionManager.REQUEST_CAMERA_PERMISSION:
            case PermissionManager.REQUEST_AUDIO_PERMISSION:
            case PermissionManager.REQUEST_LOCATION_PERMISSION:
            case PermissionManager.REQUEST_STORAGE_PERMISSION:
            case PermissionManager.REQUEST_ALL_PERMISSIONS:
                // Verificar se todas as permissões foram concedidas
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }

                // Avisar o usuário do resultado
                switch (requestCode) {
                    case PermissionManager.REQUEST_CAMERA_PERMISSION:
                        if (allPermissionsGranted) {
                            Toast.makeText(this, "Permissões de câmera concedidas", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Permissões de câmera são necessárias para upload de fotos", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case PermissionManager.REQUEST_AUDIO_PERMISSION:
                        if (allPermissionsGranted) {
                            Toast.makeText(this, "Permissões de áudio concedidas", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Permissões de áudio são necessárias para upload de áudio", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case PermissionManager.REQUEST_LOCATION_PERMISSION:
                        if (allPermissionsGranted) {
                            Toast.makeText(this, "Permissões de localização concedidas", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Permissões de localização são necessárias para recursos baseados em localização", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case PermissionManager.REQUEST_STORAGE_PERMISSION:
                        if (allPermissionsGranted) {
                            Toast.makeText(this, "Permissões de armazenamento concedidas", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Permissões de armazenamento são necessárias para upload de arquivos", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // For the combined request, a single denial out of many still shows the
                    // partial-denial message.
                    case PermissionManager.REQUEST_ALL_PERMISSIONS:
                        if (allPermissionsGranted) {
                            Toast.makeText(this, "Todas as permissões concedidas", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Algumas permissões foram negadas. Funcionalidades podem ser limitadas", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;
        }
    }

}
