/*
 * Checks the settings, info and other-apps screens, each opened the way MainActivity's drawer
 * opens it. open() taps a drawer entry, takes the intent MainActivity started and builds that
 * screen from the same intent, so each test also checks that the drawer asked for the right class.
 * The night mode is saved under NightMode in AppSettingPrefs and is also kept in AppCompat's
 * process-wide default. The hook that runs before and after each test resets that default and
 * forgets live activities, so one test's mode change does not reach other activities.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {

    /**
     * AppCompat keeps the night mode and each live activity in statics that outlive Robolectric's
     * tests: a change of mode here would recreate the activities of other tests too.
     */
    @Before
    @After
    fun forgetOtherTestsActivities() {
        // sActivityDelegates is a private static field of AppCompatDelegate, read here by
        // reflection. Once it is emptied, a later setDefaultNightMode finds no earlier activity to
        // recreate.
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        delegates.isAccessible = true
        (delegates.get(null) as MutableCollection<*>).clear()
        // Every test starts from MODE_NIGHT_NO whatever the previous test applied.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * This is the same file and the same Context.MODE_PRIVATE that the screens use, so the test
     * sees exactly what they saved.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("AppSettingPrefs", Context.MODE_PRIVATE)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps a drawer entry of MainActivity and starts the screen it asks for. */
    private fun <T : Activity> open(entry: Int, screen: Class<T>): T {
        val main = launchMain().get()
        tapDrawer(main, entry)
        // nextStartedActivity is the intent the drawer tap recorded. Its component must name the
        // expected screen class.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    @Test
    fun settingsSavesAppliesAndShowsTheChosenMode() {
        val settings = open(R.id.menu_settings, SettingsActivity::class.java)
        assertEquals("Settings", title(settings))
        // With no NightMode saved, SettingsActivity falls to its else branch and checks the light
        // button.
        assertTrue(settings.findViewById<RadioButton>(R.id.rB_light).isChecked)

        settings.findViewById<View>(R.id.rB_dark).performClick()
        idle()
        // 2 is MODE_NIGHT_YES. The value is both saved and applied as the default mode.
        assertEquals(2, prefs().getInt("NightMode", -2))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val again = open(R.id.menu_settings, SettingsActivity::class.java)
        assertTrue(again.findViewById<RadioButton>(R.id.rB_dark).isChecked)
        // Up calls onBackPressed, which finishes the screen.
        again.onSupportNavigateUp()
        assertTrue(again.isFinishing)
    }

    @Test
    fun everyModeIsSavedAndAppliedByEachScreen() {
        // Order matters: the check listener fires only on a change. Each new SettingsActivity
        // checks the previously saved button, so system, then dark, then light are each real
        // changes. A first click on the already checked light button would save nothing.
        for ((button, mode) in listOf(R.id.rB_system to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                R.id.rB_dark to AppCompatDelegate.MODE_NIGHT_YES, R.id.rB_light to AppCompatDelegate.MODE_NIGHT_NO)) {
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settings.get().findViewById<View>(button).performClick()
            idle()
            assertEquals(mode, prefs().getInt("NightMode", -2))
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            settings.pause().stop().destroy()
        }

        // nothing saved gives light mode
        for (saved in listOf(-1, 1, 2, null)) {
            // commit writes the preference before returning, and clearing it covers the
            // nothing-saved case.
            prefs().edit().apply { if (saved == null) clear() else putInt("NightMode", saved) }.commit()
            for (screen in listOf(MainActivity::class.java, InfoActivity::class.java, OtherappsActivity::class.java)) {
                // The default is set to a mode no saved value maps to, so the assertion shows the
                // screen itself applied the saved mode. For example, 2 gives MODE_NIGHT_YES, and
                // null gives MODE_NIGHT_NO.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
                Robolectric.buildActivity(screen).setup().pause().stop().destroy()
                assertEquals("${screen.simpleName} $saved", saved ?: AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
            }
        }
    }

    @Test
    fun infoShowsVersionAndYearsAndOpensEachLink() {
        val info = open(R.id.menu_info, InfoActivity::class.java)
        assertEquals("Info", title(info))
        assertEquals("Version: 1.0", info.findViewById<TextView>(R.id.tV_version).text.toString())
        // The upper year is read from the clock at test time, so the assertion follows the current
        // year.
        assertEquals("2020 - ${Calendar.getInstance().get(Calendar.YEAR)}", info.findViewById<TextView>(R.id.tV_year).text.toString())

        // Each of the three link buttons must start an ACTION_VIEW for its own address.
        for ((button, link) in listOf(R.id.instButton to "https://www.instagram.com/example_user",
                R.id.youtubeButton to "https://www.youtube.com/c/ExampleChannel", R.id.blogButton to "https://exampleblog.blogspot.com")) {
            info.findViewById<View>(button).performClick()
            val view = shadowOf(info).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(Uri.parse(link), view.data)
        }
        info.onSupportNavigateUp()
        assertTrue(info.isFinishing)
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so a fresh row is
     * inflated. It then joins the app name and the installed label.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        val row = list.adapter.getView(it, null, list)
        row.findViewById<TextView>(R.id.tV_appName).text.toString() + ": " + row.findViewById<TextView>(R.id.tV_appInstalled).text
    }

    @Test
    fun otherAppsListsTheCompanionAppsAndOffersTheStore() {
        // Registers the store app as launchable, so not-installed entries can offer the store
        // page.
        installApp("com.android.vending")
        val other = open(R.id.menu_otherapp, OtherappsActivity::class.java)
        assertEquals("Other apps", title(other))
        val list = other.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("Resistor Calculator: Not installed", "RGB Converter: Not installed", "Write and Speak: Not installed"), rows(list))

        // Position 1 is the RGB Converter entry. Confirming opens a market details intent for its
        // package, and the screen finishes.
        shadowOf(list).performItemClick(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("This app is not installed. Open its page in the store?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val market = shadowOf(other).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=valvadex.ai_sample_maker.RGB_converter"), market.data)
        assertTrue(other.isFinishing)
    }

    @Test
    fun otherAppsLaunchesAnInstalledAppWarnsWithoutStoreAndNoCloses() {
        // Only the Write and Speak package is registered, so entry 2 reads Installed and no store
        // app is present.
        installApp("valvadex.ai_sample_maker.write_speak")
        val other = Robolectric.buildActivity(OtherappsActivity::class.java).setup().get()
        val list = other.findViewById<ListView>(R.id.listView)
        assertEquals("Write and Speak: Installed", rows(list)[2])

        // No just closes the dialog
        shadowOf(list).performItemClick(2)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("This app is installed. Open it?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button only dismisses the dialog, and nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(other).nextStartedActivity)

        // no store app: Yes warns instead of opening the store
        shadowOf(list).performItemClick(0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The store app is not on this device.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(shadowOf(other).nextStartedActivity)
        assertFalse(other.isFinishing)

        // Entry 2 is installed, so Yes starts that package's launch intent and the screen
        // finishes.
        shadowOf(list).performItemClick(2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("valvadex.ai_sample_maker.write_speak", shadowOf(other).nextStartedActivity.component!!.packageName)
        assertTrue(other.isFinishing)
    }
}
