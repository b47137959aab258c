/*
 * Asks for the Android 13+ notification permission and, once it is held or not needed, subscribes
 * the device to the Firebase Cloud Messaging topic "all". When the host is an AppCompatActivity,
 * the constructor registers an AndroidX result launcher. Otherwise requests go through
 * ActivityCompat, and the host must forward its permission callback to handlePermissionResult.
 * Both paths end in onPermissionGranted or onPermissionDenied, and the grant path starts a topic
 * subscription that runs in the background and is only logged.
 */
package com.calvoza.mods.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationPermissionManager {
    private static final String TAG = "NotificationPermission";
    /**
     * Distinct from the 1001–1005 codes in PermissionManager, so one onRequestPermissionsResult
     * can route callbacks by code alone.
     */
    public static final int REQUEST_NOTIFICATION_PERMISSION = 1006;
    
    private final Activity activity;
    /**
     * Stays null for a plain Activity, which sends requestNotificationPermissionIfNeeded down the
     * ActivityCompat path.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    
    public NotificationPermissionManager(Activity activity) {
        this.activity = activity;
        // AndroidX rejects registerForActivityResult once the activity is started, so this object
        // must be built early in the host's lifecycle, for example in onCreate.
        if (activity instanceof AppCompatActivity) {
            setupPermissionLauncher((AppCompatActivity) activity);
        }
    }
    
    /**
     * Configura o ActivityResultLauncher para Android 13+
     */
    private void setupPermissionLauncher(AppCompatActivity appCompatActivity) {
        requestPermissionLauncher = appCompatActivity.registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> onPermissionResult(isGranted)
        );
    }
    
    /**
     * Processa o resultado da solicitação de permissão
     */
    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            Log.d(TAG, "Permissão de notificação concedida");
            onPermissionGranted();
        } else {
            Log.d(TAG, "Permissão de notificação negada");
            onPermissionDenied();
        }
    }
    
    /**
     * Verifica se a permissão de notificação está concedida
     */
    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Para versões anteriores ao Android 13, as notificações são permitidas por padrão
            return true;
        }
    }
    
    /**
     * Solicita permissão de notificação se necessário
     */
    public void requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasNotificationPermission()) {
                // With the launcher, the answer comes back through onPermissionResult. With
                // ActivityCompat, it lands in the host's onRequestPermissionsResult and has no
                // effect here unless forwarded to handlePermissionResult.
                if (requestPermissionLauncher != null) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATION_PERMISSION
                    );
                }
            } else {
                Log.d(TAG, "Permissão de notificação já concedida");
                // An already-held permission still runs the grant path, so each call on a
                // permitted device subscribes to the topic again.
                onPermissionGranted();
            }
        } else {
            Log.d(TAG, "Permissão de notificação não é necessária nesta versão do Android");
            onPermissionGranted();
        }
    }
    
    /**
     * Processa o resultado da solicitação de permissão (quando não há ActivityResultLauncher)
     */
    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            // Only the first entry is read because this code requests a single permission.
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }
    
    /**
     * Chamado quando a permissão é concedida
     */
    public void onPermissionGranted() {
        // Public and non-final, so a subclass overriding it drops the subscription unless it calls
        // super.
        subscribeToFirebaseTopic();
    }
    
    /**
     * Chamado quando a permissão é negada
     */
    public void onPermissionDenied() {
        // Implementação padrão vazia - pode ser sobrescrita se necessário
    }
    
    /**
     * Inscreve o dispositivo no tópico "all" do Firebase
     */
    private void subscribeToFirebaseTopic() {
        // The outcome arrives later in the listener; a failure is only logged, with no retry and
        // no signal to the caller.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
            .addOnCompleteListener(task -> logSubscriptionResult(task));
    }
    
    /**
     * Registra o resultado da inscrição no tópico
     */
    private static void logSubscriptionResult(@NonNull Task<Void> task) {
        String msg = task.isSuccessful() 
            ? "Inscrição em notificações bem-sucedida" 
            : "Falha na inscrição em notificações";
        Log.d(TAG, msg);
    }
}
