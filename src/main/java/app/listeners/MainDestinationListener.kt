/*
 * Keeps the main screen's title in step with navigation by copying each new destination's label
 * into tvTitle; a destination with no label leaves the title empty.
 */
package app.listeners

import android.os.Bundle

import androidx.navigation.NavController
import androidx.navigation.NavDestination

import com.draverel.poisco.MainActivity

class MainDestinationListener(val activity: MainActivity): NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        navController: NavController,
        navDestination: NavDestination,
        bundle: Bundle?
    ) {
        activity.binding.tvTitle.text = navDestination.label;
    }

}
