/*
 * Shows a list of three companion apps with their install status and, on a tap, offers either to
 * launch the chosen app or to open its store page. In onCreate the store's launch intent is stored
 * in market and the theme is applied. In onStart, checkOtherApp fills the three status strings. In
 * onResume those strings are read to build the rows, so that order of calls is what keeps the
 * shown status current. Each app method checks the install state again at click time, and the
 * download path falls back to alertMarket whenever market is null.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class OtherappsActivity : AppCompatActivity() {

    /**
     * Assigned in every onResume before the adapter and listener are attached, and never read
     * before that.
     */
    lateinit var listView: ListView

    /**
     * Empty until checkOtherApp stores the app_installed or app_notinstalled text; onResume passes
     * them to the rows, so they must be filled first.
     */
    private var instAppResistor = ""
    private var instAppRgb = ""
    private var instAppWriteSpeak = ""

    /**
     * Launch intent of the store package, or null when it is absent or has no launchable activity;
     * the three download handlers only test it for null and never start it.
     */
    private var market: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otherapps)

        market = packageManager.getLaunchIntentForPackage("com.android.vending")

        // The non-null assertion throws if the activity theme provides no support action bar.
        supportActionBar!!.title = resources.getString(R.string.title_otherApp)
        //enable the AppBar back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //NIGHT MODE
        //for night-day mode on API 21 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The night-mode check runs only on API 21 and higher; on older devices the default
            // night mode is left as it was.
            val nightPrefs = getSharedPreferences("AppSettingPrefs", Context.MODE_PRIVATE)
            val nightmode = nightPrefs.getInt("NightMode", -2)
            when(nightmode) {
                //if theme choice is "Follow system"
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
                    //save night-mode from system
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
                //if theme choice is "Dark Mode"
                AppCompatDelegate.MODE_NIGHT_YES -> {
                    //save night-mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
                //if theme choice is "Light Mode"
                AppCompatDelegate.MODE_NIGHT_NO -> {
                    //save day-mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                //otherwise (also when nothing is saved) use light theme
                else -> {
                    //save day-mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
        }
        //END THEME SETTINGS
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the store or an installer re-reads the install
        // state before onResume rebuilds the list.
        checkOtherApp()
    }

    override fun onResume() {
        super.onResume()
        // The adapter and click listener are replaced on every resume so the rows always show the
        // strings from the latest checkOtherApp call.
        listView = findViewById(R.id.listView)

        val listItem:MutableList<Model> = ArrayList()

        var appNameResistor: String = resources.getString(R.string.app_name_resistor)
        var appNameRgb: String = resources.getString(R.string.app_name_rgb)
        var appNameWriteSpeak = resources.getString(R.string.app_name_writespeak)

        // The order of these adds fixes the positions 0, 1 and 2 that the click listener maps to
        // appResistor, appRgb and appWriteSpeak.
        listItem.add(Model(appNameResistor, instAppResistor, R.drawable.ic_val_res))
        listItem.add(Model(appNameRgb, instAppRgb, R.drawable.ic_rgb3))
        listItem.add(Model(appNameWriteSpeak, instAppWriteSpeak, R.drawable.ic_write_speak4))

        listView.adapter = MyListAdapter(this, R.layout.applist, listItem)

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The three checks are independent; a position outside 0 to 2 matches none of
                    // them and the tap does nothing.
                    if(position == 0) {
                        appResistor()
                    }

                    if(position == 1) {
                        appRgb()
                    }

                    if (position == 2) {
                        appWriteSpeak()
                    }

                }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        //set behaviour for back button
        onBackPressed()
        // Returning true reports the up-navigation as handled after delegating to the normal back
        // behaviour.
        return true
    }

    /**
     * Looks up the launch intent again instead of reading instAppResistor, so the dialog reflects
     * the install state at the moment of the tap even if the list text is stale.
     */
    private fun appResistor(){
        val intentApp = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.Calcolatrice_resistenze_v13")
        if (intentApp == null) {
            //app not installed: offer to open its store page
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_uninstalled)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val downloadResistor = Intent(Intent.ACTION_VIEW)
                    // The market scheme URI is resolved by whichever store app handles it; the
                    // check below tests only market, not whether this intent can be resolved.
                    downloadResistor.data = Uri.parse("market://details?id=valvadex.ai_sample_maker.Calcolatrice_resistenze_v13")

                    //warn if the store app is missing
                    if(market == null) {
                        // Without a store the activity stays open and only the warning is shown;
                        // with one, the store page is started and this activity finishes, so back
                        // does not return here.
                        alertMarket()
                    } else {
                        startActivity(downloadResistor)
                        finish()
                    }
                }
            } )
            // The empty handler only lets the button close the dialog without doing anything else.
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        } else {
            //app installed: offer to launch it
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_installed)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // intentApp is captured from the enclosing call and is known to be non-null in
                    // this branch; finishing removes this screen from the back stack.
                    startActivity(intentApp)
                    finish()
                }
            } )
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        }
    }

    /**
     * Same flow as appResistor, using the RGB converter package for both the install check and the
     * store URI.
     */
    private fun appRgb(){
        val intentApp = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.RGB_converter")
        if (intentApp == null) {
            //app not installed: offer to open its store page
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_uninstalled)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val downloadRgb = Intent(Intent.ACTION_VIEW)
                    downloadRgb.data = Uri.parse("market://details?id=valvadex.ai_sample_maker.RGB_converter")

                    //warn if the store app is missing
                    if(market == null) {
                        alertMarket()
                    } else {
                        startActivity(downloadRgb)
                        finish()
                    }
                }
            } )
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        } else {
            //app installed: offer to launch it
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_installed)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    startActivity(intentApp)
                    finish()
                }
            } )
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        }
    }

    /**
     * Same flow as appResistor, using the write_speak package for both the install check and the
     * store URI.
     */
    private fun appWriteSpeak(){
        val intentApp = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.write_speak")
        if (intentApp == null) {
            //app not installed: offer to open its store page
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_uninstalled)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val downloadSpeak = Intent(Intent.ACTION_VIEW)
                    downloadSpeak.data = Uri.parse("market://details?id=valvadex.ai_sample_maker.write_speak")

                    //warn if the store app is missing
                    if(market == null) {
                        alertMarket()
                    } else {
                        startActivity(downloadSpeak)
                        finish()
                    }
                }
            })
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        } else {
            //app installed: offer to launch it
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setMessage(R.string.ad_app_installed)
            builder.setPositiveButton(R.string.ad_bn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    startActivity(intentApp)
                    finish()
                }
            } )
            builder.setNegativeButton(R.string.ad_bn_no) { dialog, which ->

            }

            builder.show()
        }
    }

    /**
     * Informational only: the neutral button just closes the dialog, and the calling handler
     * neither starts the store intent nor finishes the activity.
     */
    private fun alertMarket() {
        //set dialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(R.string.ad_title2)
        builder.setMessage(R.string.market_uninstalled)
        builder.setNeutralButton(R.string.ad_bn_cancel) { dialog, which ->

        }
        //create dialog
        builder.show()
    }

    /**
     * A null launch intent means the package was not found or has no launchable activity, and
     * either case is shown as not installed; the lookups match the package names used in the three
     * app methods.
     */
    private fun checkOtherApp(){
        val intentResistor = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.Calcolatrice_resistenze_v13")
        val intentRgb = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.RGB_converter")
        val intentWriteSpeak = packageManager.getLaunchIntentForPackage("valvadex.ai_sample_maker.write_speak")

        if(intentResistor == null){
            instAppResistor = resources.getString(R.string.app_notinstalled)
        } else {
            instAppResistor = resources.getString(R.string.app_installed)
        }

        if(intentRgb == null){
            instAppRgb = resources.getString(R.string.app_notinstalled)
        } else {
            instAppRgb = resources.getString(R.string.app_installed)
        }

        if (intentWriteSpeak == null){
            instAppWriteSpeak = resources.getString(R.string.app_notinstalled)
        } else {
            instAppWriteSpeak = resources.getString(R.string.app_installed)
        }
    }
}
