/*
 * Checks how the main activity handles the notification permission at start. It asks for
 * POST_NOTIFICATIONS when that permission is missing and subscribes only once it is granted. When
 * the permission is already held, it subscribes at once without asking. Success is read from the
 * log tag NotificationPermission, keeping only messages that begin with the success or failure
 * wording.
 */
package com.calvoza.mods;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    private static final String SUBSCRIBED = "Inscrição em notificações bem-sucedida";

    private static InitCalvozaMods start() {
        return Robolectric.buildActivity(InitCalvozaMods.class).setup().get();
    }

    private static List<String> subscriptionLogs() {
        // Idles the main looper first, so any subscription outcome delivered through it has been
        // logged before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("NotificationPermission").stream()
            .map(log -> log.msg).filter(msg -> msg.startsWith("Inscrição") || msg.startsWith("Falha"))
            .collect(Collectors.toList());
    }

    @Test
    public void startAsksAndSubscribesToAllOnlyWhenGranted() {
        InitCalvozaMods activity = start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, request.requestedPermissions);
        assertEquals(List.of(), subscriptionLogs());

        // A denial in the result array must not subscribe, even when it carries the request's own
        // code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(List.of(), subscriptionLogs());

        // Grants the permission in the shadow application as well, so the held permission agrees
        // with the GRANTED result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals(List.of(SUBSCRIBED), subscriptionLogs());
    }

    @Test
    public void startWithPermissionHeldSubscribesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        InitCalvozaMods activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(SUBSCRIBED), subscriptionLogs());
    }

    @Test
    public void fallbackResultCodeSubscribesWhenGrantedAndEmptyCountsAsDenied() {
        InitCalvozaMods activity = start();
        String[] permissions = {POST_NOTIFICATIONS};

        // 1006 is accepted alongside the code of the activity's own request; an empty result
        // array, as after an interrupted request, counts as denied.
        activity.onRequestPermissionsResult(1006, permissions, new int[0]);
        assertEquals(List.of(), subscriptionLogs());

        activity.onRequestPermissionsResult(1006, permissions, new int[]{PERMISSION_GRANTED});
        assertEquals(List.of(SUBSCRIBED), subscriptionLogs());
    }
}
