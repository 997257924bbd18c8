/*
 * Shows the about screen. onCreate inflates the layout, binds the version, year and social-link
 * views, titles the action bar with an up arrow and, on API 21+, applies the night mode saved in
 * shared preferences. onResume fills in the year range and the installed version name, then
 * attaches the click handlers that open three external profile pages, so it depends on the views
 * that onCreate bound.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.util.Calendar

class InfoActivity : AppCompatActivity() {


    /**
     * These nullable view references are filled in onCreate and force-unwrapped in onResume, which
     * the activity lifecycle runs after onCreate.
     */
    private var txtVersion: TextView? = null  // version number
    private var txtYear : TextView? = null    // year
    private var instaBtn: ImageButton? = null // instagram
    private var ytBtn: ImageButton? = null    // youtube
    private var app1Btn: ImageButton? = null
    private var app4Btn: ImageButton? = null
    private var bloggerBtn: ImageButton? = null // blogger

    private var market: Intent? = null

    // imposta impostazioni interfaccia

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        // collegamento elementi interfaccia
        txtVersion = findViewById(R.id.tV_version)
        txtYear    = findViewById(R.id.tV_year)
        bloggerBtn = findViewById(R.id.blogButton)
        instaBtn   = findViewById(R.id.instButton)
        ytBtn      = findViewById(R.id.youtubeButton)

        // This is force-unwrapped, so the activity's theme must supply an action bar or this line
        // throws.
        val actionBar = supportActionBar!!
        // menu info
        actionBar.title = resources.getString(R.string.navigation_drawer_info)
        actionBar.setDisplayHomeAsUpEnabled(true)
        // predefined night mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val nightPrefs = getSharedPreferences("AppSettingPrefs", MODE_PRIVATE)
            // A missing key yields -2, which matches none of the three listed modes. It falls to
            // the else branch and turns night mode off, as does any other unlisted stored value.
            val nightmode  = nightPrefs.getInt("NightMode", -2)

            when (nightmode) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)  // Night Mode
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }// finisce impostazioni interfaccia
    } // fine onCreate

    // imposta informazioni sull'app

    override fun onResume() {
        super.onResume()
        // notifica anno
        val initialeYear = getString(R.string.yearInit)
        val currentYear  = Calendar.getInstance().get(Calendar.YEAR).toString()
        // The text is the start year string, a spaced hyphen, then the current calendar year, so
        // the end of the range advances each year without a code change.
        val fullYears    = "$initialeYear - $currentYear"
        txtYear!!.text   = fullYears
        // preleva la versione dell'app
        val manager = this.applicationContext.packageManager
        val packageName = this.applicationContext.packageName

        var versionName: String
        try {
            // Flag 0 asks for no extra package data, since only the version name is read here.
            versionName = manager.getPackageInfo(packageName, 0).versionName
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
            // If the package lookup fails, the screen shows three dashes in place of a version.
            versionName = "---"
        }

        val version1 = "${resources.getString(R.string.version)}: $versionName"
         txtVersion!!.text = version1
         // visualizza activity Instagram
         instaBtn!!.setOnClickListener {
             val uri = Uri.parse("https://www.instagram.com/example_user")
             val intent = Intent()
             intent.action = Intent.ACTION_VIEW
             // ACTION_VIEW with the browsable category lets a browser, or an app registered for
             // that link, handle it.
             intent.addCategory(Intent.CATEGORY_BROWSABLE)
             intent.data = uri
             startActivity(intent)
         }

        // visualizza activity Youtube
        ytBtn!!.setOnClickListener {
            val uri = Uri.parse("https://www.youtube.com/c/ExampleChannel")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = uri
            startActivity(intent)
        }

        // visualizza activity blogger

        bloggerBtn!!.setOnClickListener {
            val uri = Uri.parse("https://exampleblog.blogspot.com")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = uri
            startActivity(intent)
        }
    }// finisce onResume

    // ripristina ultima activity


    override fun onSupportNavigateUp(): Boolean {
        // Up navigation is routed to the back handling, and returning true marks the up event as
        // consumed.
        onBackPressed()
        return true
    } // finisce onSupportNavigateUp

} // fine InfoActivity
