package valvadex.ai_davide_malu86.legge_ohm

import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class SettingsActivity : AppCompatActivity() {

    private var radioTheme: RadioGroup? = null  // follow system, light, dark

    // imposta impostazioni interfaccia

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The activity's theme must give it an action bar. Without one, this throws before
        // anything is shown.
        val actionBar = supportActionBar!!
        actionBar.title = resources.getString(R.string.navigation_drawer_settings)
        actionBar.setDisplayHomeAsUpEnabled(true)

        // The same preference file and key that MainActivity, InfoActivity and OtherappsActivity
        // read: -1 follows the system, 2 is night mode, and 1 or nothing saved is light mode.
        val nightPrefs = getSharedPreferences("AppSettingPrefs", MODE_PRIVATE)
        radioTheme = findViewById(R.id.rG_theme)
        // The default -2 matches neither branch, so it lands on the light button.
        when (nightPrefs.getInt("NightMode", -2)) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> radioTheme!!.check(R.id.rB_system)
            AppCompatDelegate.MODE_NIGHT_YES -> radioTheme!!.check(R.id.rB_dark)
            else -> radioTheme!!.check(R.id.rB_light)
        }

        // The listener is set after the saved choice is checked, so opening the screen saves
        // nothing.
        radioTheme!!.setOnCheckedChangeListener { _, checkedId ->
            val nightmode = when (checkedId) {
                R.id.rB_system -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                R.id.rB_dark   -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_NO
            }
            // The mode is saved before it is applied. setDefaultNightMode recreates live
            // activities, and those read this key when they start again.
            nightPrefs.edit().putInt("NightMode", nightmode).apply()
            AppCompatDelegate.setDefaultNightMode(nightmode)
        }
    } // fine onCreate

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like Back.
        onBackPressed()
        // Returning true reports that the Up press was handled.
        return true
    }

} // fine SettingsActivity
