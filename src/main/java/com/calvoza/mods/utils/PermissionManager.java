/*
 * Checks and requests Android runtime permissions grouped as camera, audio, location and storage,
 * through static helpers only. Each has-method reduces to hasPermission over a fixed array. Each
 * request-method shows the system dialog only when its group is not fully granted and tags it with
 * that group's request code. Storage uses media-type permissions on API 33 and later and
 * external-storage permissions before that. Results are not handled here; they reach the
 * activity's onRequestPermissionsResult under the code that was passed.
 */
package com.calvoza.mods.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de permissões centralizado
 */
public class PermissionManager {
    
    // Request codes
    public static final int REQUEST_CAMERA_PERMISSION = 1001;
    public static final int REQUEST_AUDIO_PERMISSION = 1002;
    public static final int REQUEST_LOCATION_PERMISSION = 1003;
    public static final int REQUEST_STORAGE_PERMISSION = 1004;
    /**
     * Used only by requestAllPermissions, whose result can mix several groups, so the callback has
     * to read each entry of permissions rather than rely on the code.
     */
    public static final int REQUEST_ALL_PERMISSIONS = 1005;
    
    // Arrays de permissões por categoria
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] AUDIO_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    public static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    
    public static final String[] STORAGE_PERMISSIONS_LEGACY = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    /**
     * Chosen from API 33 (TIRAMISU); hasStoragePermissions, requestStoragePermissions and
     * requestAllPermissions each repeat the same version test, so all three must change together.
     */
    public static final String[] STORAGE_PERMISSIONS_NEW = {
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO
    };
    
    /**
     * Verifica se uma permissão específica foi concedida
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Verifica se todas as permissões de uma categoria foram concedidas
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Verifica permissões de câmera
     */
    public static boolean hasCameraPermissions(Context context) {
        return hasPermissions(context, CAMERA_PERMISSIONS);
    }
    
    /**
     * Verifica permissões de áudio
     */
    public static boolean hasAudioPermissions(Context context) {
        return hasPermissions(context, AUDIO_PERMISSIONS);
    }
    
    /**
     * Verifica permissões de localização
     */
    public static boolean hasLocationPermissions(Context context) {
        return hasPermissions(context, LOCATION_PERMISSIONS);
    }
    
    /**
     * Verifica permissões de armazenamento (compatível com diferentes versões do Android)
     */
    public static boolean hasStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermissions(context, STORAGE_PERMISSIONS_NEW);
        } else {
            return hasPermissions(context, STORAGE_PERMISSIONS_LEGACY);
        }
    }
    
    /**
     * Solicita permissões de câmera
     */
    public static void requestCameraPermissions(Activity activity) {
        // When the group is already granted, no dialog appears and no result callback follows, so
        // a caller waiting on onRequestPermissionsResult gets nothing in that case.
        if (!hasPermissions(activity, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
        }
    }
    
    /**
     * Solicita permissões de áudio
     */
    public static void requestAudioPermissions(Activity activity) {
        // The whole group is sent even if one member is already held; the system returns a grant
        // for that one without asking again.
        if (!hasPermissions(activity, AUDIO_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, REQUEST_AUDIO_PERMISSION);
        }
    }
    
    /**
     * Solicita permissões de localização
     */
    public static void requestLocationPermissions(Activity activity) {
        if (!hasPermissions(activity, LOCATION_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
        }
    }
    
    /**
     * Solicita permissões de armazenamento
     */
    public static void requestStoragePermissions(Activity activity) {
        // Must match the selection in hasStoragePermissions so the check and the request cover the
        // same set.
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 
            ? STORAGE_PERMISSIONS_NEW 
            : STORAGE_PERMISSIONS_LEGACY;
            
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE_PERMISSION);
        }
    }
    
    /**
     * Solicita todas as permissões necessárias
     */
    public static void requestAllPermissions(Activity activity) {
        // Unlike the per-group requests, only the missing permissions are collected, and all of
        // them are asked for in one dialog. Example: on API 33 with only the camera granted, the
        // list holds the two audio, two location and three media permissions, seven entries in
        // that order.
        List<String> allPermissions = new ArrayList<>();
        
        // Adiciona permissões de câmera
        for (String permission : CAMERA_PERMISSIONS) {
            if (!hasPermission(activity, permission)) {
                allPermissions.add(permission);
            }
        }
        
        // Adiciona permissões de áudio
        for (String permission : AUDIO_PERMISSIONS) {
            if (!hasPermission(activity, permission)) {
                allPermissions.add(permission);
            }
        }
        
        // Adiciona permissões de localização
        for (String permission : LOCATION_PERMISSIONS) {
            if (!hasPermission(activity, permission)) {
                allPermissions.add(permission);
            }
        }
        
        // Adiciona permissões de armazenamento
        String[] storagePermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 
            ? STORAGE_PERMISSIONS_NEW 
            : STORAGE_PERMISSIONS_LEGACY;
            
        for (String permission : storagePermissions) {
            if (!hasPermission(activity, permission)) {
                allPermissions.add(permission);
            }
        }
        
        // With nothing missing there is no request and therefore no callback.
        if (!allPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, allPermissions.toArray(new String[0]), REQUEST_ALL_PERMISSIONS);
        }
    }
}
