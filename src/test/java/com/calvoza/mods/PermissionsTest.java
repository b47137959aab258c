/*
 * Checks the helper that requests runtime permissions by group, and how the main activity reports
 * each answer. Each request method uses a fixed code, from 1001 for camera through 1005 for all
 * groups. Each asks only for the permissions not yet held, and makes no request at all when
 * everything is held. For each code the activity shows one toast when all are granted and another
 * when any is denied or the result array is empty.
 */
package com.calvoza.mods;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.calvoza.mods.utils.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private InitCalvozaMods activity;

    @Before
    public void start() {
        // Held notifications keep the start's own request out of the way.
        grant(POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(InitCalvozaMods.class).setup().get();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void assertRequested(int requestCode, String... permissions) {
        // Only the latest request is read, so each assertion must directly follow the call it
        // checks.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void requestsCarryTheirCodeAndOnlyWhatIsMissing() {
        PermissionManager.requestCameraPermissions(activity);
        assertRequested(1001, CAMERA);
        PermissionManager.requestAudioPermissions(activity);
        assertRequested(1002, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        PermissionManager.requestLocationPermissions(activity);
        assertRequested(1003, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Android 13 and later ask for the media permissions, not the legacy storage pair.
        PermissionManager.requestStoragePermissions(activity);
        assertRequested(1004, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);

        // Grants part of each group, so the combined request must filter permission by permission,
        // not group by group.
        grant(CAMERA, RECORD_AUDIO, ACCESS_COARSE_LOCATION, READ_MEDIA_VIDEO);
        PermissionManager.requestAllPermissions(activity);
        // The groups' order is kept with held entries removed: camera, record audio, coarse
        // location and video drop out, leaving modify audio, fine location, images and audio in
        // that order.
        assertRequested(1005, MODIFY_AUDIO_SETTINGS, ACCESS_FINE_LOCATION, READ_MEDIA_IMAGES, READ_MEDIA_AUDIO);
    }

    @Test
    public void nothingIsRequestedWhenAllIsHeld() {
        grant(CAMERA, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
            READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        PermissionManager.requestCameraPermissions(activity);
        PermissionManager.requestAudioPermissions(activity);
        PermissionManager.requestLocationPermissions(activity);
        PermissionManager.requestStoragePermissions(activity);
        PermissionManager.requestAllPermissions(activity);
        // A null last request proves that none of the five calls asked, since any request would
        // have been recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void eachResultShowsItsToastAndOneDenialOrNoResultDeniesTheGroup() {
        // Row i holds the granted and denied toasts for request code 1001 + i, from camera through
        // the combined request.
        String[][] toasts = {
            {"Permissões de câmera concedidas", "Permissões de câmera são necessárias para upload de fotos"},
            {"Permissões de áudio concedidas", "Permissões de áudio são necessárias para upload de áudio"},
            {"Permissões de localização concedidas", "Permissões de localização são necessárias para recursos baseados em localização"},
            {"Permissões de armazenamento concedidas", "Permissões de armazenamento são necessárias para upload de arquivos"},
            {"Todas as permissões concedidas", "Algumas permissões foram negadas. Funcionalidades podem ser limitadas"},
        };
        // The same two permissions are sent with every code, so the toast depends only on the
        // request code and the result array, not on which permissions were named.
        String[] permissions = {CAMERA, RECORD_AUDIO};
        for (int i = 0; i < toasts.length; i++) {
            activity.onRequestPermissionsResult(1001 + i, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
            assertEquals(toasts[i][0], ShadowToast.getTextOfLatestToast());
            // A single denial among grants is enough to give the denied toast.
            activity.onRequestPermissionsResult(1001 + i, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
            assertEquals(toasts[i][1], ShadowToast.getTextOfLatestToast());
            // An interrupted request delivers no results: nothing was granted.
            activity.onRequestPermissionsResult(1001 + i, permissions, new int[0]);
            assertEquals(toasts[i][1], ShadowToast.getTextOfLatestToast());
        }
    }
}
