/*
 * Holds the shared helpers that the Robolectric tests use to start MainActivity, register fake
 * installed apps and finish view slides, plus MainActivity's own tests. launchMain goes through
 * the package manager's launch intent, installApp adds entries that the same package manager then
 * reports, and tapDrawer relies on settle to let the drawer finish closing. The tests cover the
 * five tab titles, which drawer entries show with or without a companion app, the drawer's share
 * intent and the Back order.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts MainActivity as the launcher does: through the manifest's launcher entry. */
fun launchMain(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // getLaunchIntentForPackage resolves the manifest's launcher entry, and the assertion checks
    // that it names MainActivity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(MainActivity::class.java.name, intent.component!!.className)
    // setup runs create, start, post-create, resume and visible, so the returned activity is on
    // screen.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Makes a package launchable, as an installed app with a launcher activity is. */
fun installApp(pkg: String) {
    val component = ComponentName(pkg, "$pkg.MainActivity")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    // A MAIN/LAUNCHER filter on the added component makes getLaunchIntentForPackage return an
    // intent for the package, which the app can use to tell that the package is installed.
    pm.addActivityIfNotPresent(component)
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** Lets a view's sliding (a drawer, a pager) run to its end: Robolectric draws no frames that would. */
fun settle(view: View) {
    // Each idleFor moves the main looper clock one second and runs what falls due. The
    // computeScroll calls between them step the view's slide forward, as drawn frames would.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    repeat(2) { view.computeScroll() }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Opens MainActivity's drawer and taps one of its entries. */
fun tapDrawer(activity: MainActivity, id: Int) {
    // Passing false opens the drawer at once, without an animation.
    activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
    // performIdentifierAction invokes the item as a tap would, sending it to the NavigationView's
    // listener.
    activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    // The listener closes the drawer, and settle lets that close finish so isDrawerOpen is
    // reliable.
    settle(activity.findViewById(R.id.drawer_layout))
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun started(activity: MainActivity) = shadowOf(activity).nextStartedActivity

    @Test
    fun launcherShowsFiveTabsAndTheDrawer() {
        val activity = launchMain().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The titles must appear in the pager's order.
        assertEquals(listOf("Ohm's law", "Power", "Voltage divider", "Series / parallel", "LED resistor"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        for (id in listOf(R.id.menu_infoTitle, R.id.menu_settings, R.id.menu_info, R.id.menu_otherapp, R.id.menu_share)) {
            assertTrue(menu.findItem(id).isVisible)
        }
        // no companion app installed
        assertFalse(menu.findItem(R.id.menu_title).isVisible)
        assertFalse(menu.findItem(R.id.menu_app1).isVisible)
    }

    @Test
    fun drawerShareSendsTheStoreLink() {
        val activity = launchMain().get()
        tapDrawer(activity, R.id.menu_share)
        assertFalse(activity.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        val chooser = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Android App: Ohm's Law", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The message string, a blank line, this app's own store page, then another blank line.
        assertEquals(activity.getString(R.string.navigation_drawer_shareMsg) + "\n\n" +
            "https://play.google.com/store/apps/details?id=valvadex.ai_davide_malu86.legge_ohm\n\n",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun companionAppIsShownAndLaunchedWhenInstalled() {
        val pkg = "valvadex.ai_davide_malu86.Calcolatrice_resistenze_v13"
        // With this package installed, its section appears. Tapping its entry starts the package
        // and finishes MainActivity.
        installApp(pkg)
        val activity = launchMain().get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.menu_title).isVisible)
        assertTrue(menu.findItem(R.id.menu_app1).isVisible)
        assertTrue(menu.findItem(R.id.menu_app1).actionView != null)

        tapDrawer(activity, R.id.menu_app1)
        assertEquals(pkg, started(activity).component!!.packageName)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesTheOpenDrawerThenLeaves() {
        val activity = launchMain().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first Back only closes the open drawer, and settle lets the close finish. The second
        // Back, with the drawer closed, finishes the activity.
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
