/*
 * Runs the main screen: a tabbed ViewPager fed by SectionsPagerAdapter, under a toolbar whose
 * hamburger icon opens a navigation drawer. Each onResume checks whether a separate app package is
 * installed, keeps its launch intent and records its presence as bit 0 of numberApp. showApp reads
 * that mask to show or hide the drawer's app section, and onPause calls it again. Drawer
 * selections start other screens, the other app or a share chooser, and back closes an open drawer
 * first.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import valvadex.ai_davide_malu86.legge_ohm.ui.main.SectionsPagerAdapter
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import kotlin.math.pow

/**
 * onCreate registers this activity as the drawer's item listener, so onNavigationItemSelected
 * receives every menu tap.
 */
open class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    // Elementi del Layout
    private var toolbar : Toolbar? = null // toolbar

    /**
     * This is a bit mask of detected apps, one power of two per app. It stays null until the first
     * onResume, and showApp force-unwraps it, so showApp must not run before onResume sets it.
     */
    private var numberApp : Int? = null   // number of app installate
    /**
     * Holds the launch intent for the other app, or null when that app is not installed. The
     * menu_app1 entry only acts when it is non-null.
     */
    private var appResistor : Intent? = null // lancio app

    // VALORI numerici
    // potenze di 2
    private var app1 : Int? = 0   // Calcolatrice_resistenze_v13

    // imposta layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // predefined night mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val nightPrefs = getSharedPreferences("AppSettingPrefs", MODE_PRIVATE)
            // As in InfoActivity, a missing key gives -2, which matches no listed mode and leaves
            // night mode off.
            val nightmode  = nightPrefs.getInt("NightMode", -2)

            when (nightmode) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)  // Night Mode
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }// finisce impostazioni interfaccia
        //  page adapter per i tab
        val sectionsPagerAdapter = SectionsPagerAdapter(this,
                                   supportFragmentManager)
        val viewPager : ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs : TabLayout = findViewById(R.id.tabs)
        tabs.setupWithViewPager(viewPager)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,
                               R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        // syncState makes the hamburger icon match whether the drawer is currently open.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)

       // thememode

        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.LOLLIPOP) {

            // The info title is visible on every API level. The settings entry appears only on API
            // 21+, the same guard that gates reading the night-mode preference above.
            val menuNav = navigationView.menu
            val bMenuInfoTitle = menuNav.findItem(R.id.menu_infoTitle)
            bMenuInfoTitle.isVisible = true
            val bMenuSettings = menuNav.findItem(R.id.menu_settings)
            bMenuSettings.isVisible = true
        } else {
            val menuNav = navigationView.menu
            val bMenuInfoTitle = menuNav.findItem(R.id.menu_infoTitle)
            bMenuInfoTitle.isVisible = true
            val bMenuSettings = menuNav.findItem(R.id.menu_settings)
            bMenuSettings.isVisible = false
        }
    } // finisce onCreate

    // impostazioni dell'app

    override fun onResume() {
        super.onResume()
        val pkg = applicationContext.packageManager

        // INTENT & NUMBER app1
        val intentApp1 : Intent? = pkg.getLaunchIntentForPackage("valvadex.ai_davide_malu86.Calcolatrice_resistenze_v13")


        // Each tracked app gets its own power of two. This one is 2^0 = 1, so an installed package
        // gives 1 and a missing one gives 0.
        val bApp1 : Int = if (intentApp1 == null) 0 else 2.0.pow(0.0).toInt()

        appResistor = intentApp1
        app1 = bApp1


        // With a single tracked app the mask is just its flag, for example 1 when installed and 0
        // when not.
        numberApp = bApp1               // number app

        // view menu
        showApp()
    }

    // attività del pulsante navigation

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Starts the other app only when its launch intent was found, then finishes this
            // activity so it leaves the back stack.
            R.id.menu_app1 -> if (appResistor != null) {
                                startActivity(appResistor!!)
                                finish()
                              }
            R.id.menu_settings -> { startActivity(Intent(this, SettingsActivity::class.java)) }
            R.id.menu_info -> { startActivity(Intent(this, InfoActivity::class.java)) }
            R.id.menu_otherapp -> { startActivity(Intent(this, OtherappsActivity::class.java)) }
            R.id.menu_share -> {
                // Shares plain text: a subject naming the app and a message followed by this app's
                // store listing link, offered through a chooser titled with the share string.
                val shareIntent   = Intent(Intent.ACTION_SEND)
                shareIntent.type  = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Android App: ${resources.getString(R.string.app_name)}")
                var shareMessage  = resources.getString(R.string.navigation_drawer_shareMsg)+"\n\n"
                    shareMessage  = shareMessage +
                        "https://play.google.com/store/apps/details?id=valvadex.ai_davide_malu86.legge_ohm"+"\n\n"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share)))
            }
        }
        // Every selection, handled or not, closes the drawer, and returning true shows the tapped
        // item as selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
             drawer.closeDrawer(GravityCompat.START)

        return true
    } // fine onNavigationItemSelected

    // impostazioni in uscita

    override fun onPause() { super.onPause(); showApp() }

    // mostra le app

     private fun showApp() {
        // A positive mask means at least one tracked app is present, so the section title is
        // shown. Zero hides both the title and the app entry.
        if (numberApp!! > 0) {
            // menu
                val navView = findViewById<NavigationView>(R.id.nav_view)
                val menuNav = navView.menu
                val bMenuTitle = menuNav.findItem(R.id.menu_title)
                    bMenuTitle.isVisible = true
            // Calcolatrice_resistenze_v13
            if (((numberApp!! and 1) / 1) == 1) {
                val bMenuApp = menuNav.findItem(R.id.menu_app1)
                    bMenuApp.isVisible = true
                navView.menu.findItem(R.id.menu_app1).setActionView(R.layout.menu_image)
            } else {
                val bMenuApp = menuNav.findItem(R.id.menu_app1)
                bMenuApp.isVisible = false
            }
        } else {
            val navView = findViewById<NavigationView>(R.id.nav_view)
            val menuNav = navView.menu
            val bMenuTitle = menuNav.findItem(R.id.menu_title)
            bMenuTitle.isVisible = false
            val bMenuApp = menuNav.findItem(R.id.menu_app1)
            bMenuApp.isVisible = false
        }
    }

    /**
     * Back first closes an open drawer and only otherwise performs the default back action.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

} // fine MainActivity
