/*
 * Checks the main screen with Robolectric; each test builds a fresh InitCalvozaMods. Helpers
 * select a bottom-navigation tab, find the fragment the navigation host currently shows, and find
 * the home WebView by id. The tests cover switching tabs, tapping Home while it is already shown,
 * and how Back is shared between the WebView's history and leaving the activity.
 */
package com.calvoza.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calvoza.mods.ativ.inicio.inicioinit;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String HOME = "https://www.group-page.example/";
    private static final String SECOND = "https://www.group-page.example/p/grupo-whatsapp.html";

    private InitCalvozaMods activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(InitCalvozaMods.class).setup().get();
    }

    private void selectTab(int id) {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(id);
        // Idling the main looper runs the posted navigation work, so the fragment swap has
        // finished before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownFragment() {
        // The navigation host's primary navigation fragment is the destination currently on
        // screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
            .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void tabsShowTheirFragmentsWithoutActionBar() {
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(shownFragment() instanceof inicioinit);
        assertEquals(HOME, webView().getUrl());

        selectTab(R.id.navigation_fragment_social);
        assertTrue(shownFragment() instanceof SocialFragment);

        selectTab(R.id.navigation_fragment_inicio);
        assertTrue(shownFragment() instanceof inicioinit);
        assertEquals(HOME, webView().getUrl());
    }

    @Test
    public void homeTapWhileHomeReloadsTheHomePage() {
        // Moves the home WebView off its home address, so the tap that follows has something to
        // undo.
        webView().loadUrl(SECOND);
        selectTab(R.id.navigation_fragment_inicio);
        assertEquals(HOME, webView().getUrl());
        assertTrue(shownFragment() instanceof inicioinit);
    }

    @Test
    public void backStepsBackInsideTheWebViewThenLeaves() {
        // The history that a real WebView builds as it loads the home page, then a link on it.
        shadowOf(webView()).pushEntryToHistory(HOME);
        shadowOf(webView()).pushEntryToHistory(SECOND);
        // With two history entries, the first Back steps back inside the WebView and keeps the
        // activity; the second finds no history left and finishes it.
        activity.onBackPressed();
        assertEquals(HOME, webView().getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
