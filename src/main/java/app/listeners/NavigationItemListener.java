/*
 * Routes a drawer menu selection to NavigationUI, which navigates to the destination matching the
 * item, and returns whether that navigation happened.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    public final NavController navController;
    public final NavigationView navigationView;

    public NavigationItemListener(final NavigationView navigationView, final NavController navController) {
        this.navController = navController;
        this.navigationView = navigationView;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        boolean handled = NavigationUI.onNavDestinationSelected(item, navController);
        // A handled selection closes the drawer that holds the view.
        if (handled && navigationView.getParent() instanceof DrawerLayout) {
            ((DrawerLayout) navigationView.getParent()).closeDrawer(navigationView);
        }
        // Returning false tells NavigationView not to show the item as selected, and the drawer
        // stays open in that case.
        return handled;
    }
}
