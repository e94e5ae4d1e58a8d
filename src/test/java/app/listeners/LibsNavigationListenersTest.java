/*
 * Checks NavigationItemListener and ClickListener against a NavController with a two-screen graph.
 * A minimal navigator is added so navigation works without fragments or activities. One test
 * selects a drawer menu item and expects navigation and a closed drawer. The other clicks an up
 * view and expects a return to the start screen.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
public class LibsNavigationListenersTest {

    /**
     * navigate returns the destination it was given and popBackStack reports success, so every
     * move succeeds at once.
     */
    @Navigator.Name("screen")
    static final class ScreenNavigator extends Navigator<NavDestination> {
        @Override public NavDestination createDestination() { return new NavDestination(this); }
        @Override public NavDestination navigate(NavDestination d, Bundle args, NavOptions options, Extras extras) { return d; }
        @Override public boolean popBackStack() { return true; }
    }

    /**
     * The same numbers serve as destination ids in the graph and as menu item ids.
     */
    static final int HOME = 1, WORDS = 2;

    /**
     * Builds a graph holding HOME and WORDS, with HOME as the start, so a fresh controller sits on
     * HOME.
     */
    static NavController navController(Context context) {
        NavController nc = new NavController(context);
        ScreenNavigator screens = new ScreenNavigator();
        nc.getNavigatorProvider().addNavigator(screens);
        NavGraph graph = nc.getNavigatorProvider().getNavigator(NavGraphNavigator.class).createDestination();
        for (int id : new int[]{HOME, WORDS}) {
            NavDestination screen = screens.createDestination();
            screen.setId(id);
            graph.addDestination(screen);
        }
        graph.setStartDestination(HOME);
        nc.setGraph(graph);
        return nc;
    }

    @Test
    public void drawerItemNavigatesAndClosesTheDrawer() {
        Context context = RuntimeEnvironment.getApplication();
        NavController nc = navController(context);
        // NavigationView needs a Material theme, so the drawer and its views are built with a
        // themed context.
        ContextThemeWrapper themed = new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light);
        DrawerLayout drawer = new DrawerLayout(themed);
        // A plain view is the content, and the navigation view becomes the drawer by its START
        // gravity.
        drawer.addView(new View(themed));
        NavigationView navigationView = new NavigationView(themed);
        navigationView.getMenu().add(0, WORDS, 0, "words");
        drawer.addView(navigationView, new DrawerLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        // Opened without animation, so the open state holds immediately.
        drawer.openDrawer(navigationView, false);
        assertTrue(drawer.isDrawerOpen(navigationView));
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(navigationView, nc));

        // Selecting item WORDS must move the controller to the destination with the same id and
        // close the drawer.
        navigationView.getMenu().performIdentifierAction(WORDS, 0);

        assertEquals(WORDS, nc.getCurrentDestination().getId());
        assertFalse(drawer.isDrawerOpen(navigationView));
    }

    @Test
    public void upClickReturnsToTheStartScreen() {
        NavController nc = navController(RuntimeEnvironment.getApplication());
        nc.navigate(WORDS);
        View up = new View(RuntimeEnvironment.getApplication());
        // ClickListener kind 0 gets an AppBarConfiguration built from the graph, whose start
        // destination HOME is the top level.
        up.setOnClickListener(new ClickListener(0, nc, new AppBarConfiguration.Builder(nc.getGraph()).build()));

        // From WORDS, one up click goes back to HOME.
        up.performClick();

        assertEquals(HOME, nc.getCurrentDestination().getId());
    }
}
