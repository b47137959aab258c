/*
 * Checks the social tab after the main activity starts and that tab is selected. Each link button
 * must fire a view intent for its address. The watch-ad button must follow the rewarded ad through
 * load, show and reload.
 */
package com.calvoza.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialFragmentTest {

    private static final String NOT_LOADED = "Anúncio ainda não carregado. Por favor, tente novamente em instantes.";
    private static final String CHANNEL = "https://whatsapp.com/channel/EXAMPLECHANNEL01";

    private InitCalvozaMods activity;

    @Before
    public void openSocialTab() {
        // Held notifications keep the start's own request out of the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(InitCalvozaMods.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.navigation_fragment_social);
        // Shows the tab; the rewarded ad's answer stays queued on the main looper.
        activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
            .getChildFragmentManager().executePendingTransactions();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against the intent it started itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(String url, Intent intent) {
        // Only the action and data string are compared; flags and target package are not checked.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachButtonOpensItsLink() {
        assertOpens("https://www.group-page.example/p/grupo-whatsapp.html", click(R.id.whatsapp_button));
        assertOpens("https://t.me/ExampleChannel", click(R.id.telegram_button));
        assertOpens("https://www.youtube.com/@examplechannel", click(R.id.youtube_button));
        assertOpens("https://x.com/ExampleChannel", click(R.id.twiter_button));
        assertOpens(CHANNEL, click(R.id.wp_channel_btn));
        assertOpens("https://whatsapp.com/channel/EXAMPLECHANNEL02/261", click(R.id.wp_channel_btn2));
    }

    @Test
    public void rewardedAdThanksWithTheChannelAndLoadsTheNextOne() {
        activity.findViewById(R.id.watchAdButton).performClick();
        // No idle has run yet, so the first tap finds no ad loaded and shows only the toast.
        assertEquals(NOT_LOADED, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Idling now delivers the queued load answer, which succeeds only if the fragment's ad
        // unit id has the shape that RewardedAd.load accepts here.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing toasts lets the null check below prove that the second tap showed none.
        ShadowToast.reset();
        activity.findViewById(R.id.watchAdButton).performClick();
        // With an ad loaded, RewardedAd.show grants the reward at once, so the thanks dialog
        // already exists when the click returns.
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Obrigado pelo seu apoio!", shadowOf(thanks).getTitle().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper before reading, so any work the button posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(CHANNEL, shadowOf(activity).getNextStartedActivity());

        // Dismissing the ad loaded the next one, which the button shows without a new load.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.watchAdButton).performClick();
        assertEquals("Obrigado pelo seu apoio!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
