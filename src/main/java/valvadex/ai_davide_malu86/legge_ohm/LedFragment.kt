/*
 * Computes the series resistor for an LED from the supply voltage Vcc, the forward voltage Vf and
 * the current If in milliamps, using R = (Vcc−Vf)/(If/1000), and also reports the dissipated power
 * (Vcc−Vf)·If/1000. onViewCreated binds the views and restores the LED type and the valid-result
 * flag. onResume refreshes the type label, recalculates, and installs the listeners. The type
 * picker, the result button and the keyboard Done/Enter actions all lead into calcoloResistenza,
 * which validates the three fields, writes the result TextViews, sets noErrorCalculationLed and
 * rebuilds the share text. The toolbar share action sends that text only while the flag is set,
 * and reset returns everything to manual entry.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import java.text.DecimalFormat

/**
 * All state lives in these fields and the bound views, so calcoloResistenza must run after
 * onViewCreated has assigned the views; every method dereferences them with !!.
 */
class LedFragment : Fragment(){
    // UI ELEMENTS
    internal var etTensioneVcc: EditText? = null
    /**
     * Forward voltage in volts; disabled while a preset LED type is selected, so only the preset
     * value can be used.
     */
    internal var etTensioneLed: EditText? = null
    /**
     * Current in milliamps; calcoloResistenza divides it by 1000 to get amps, and it is locked
     * together with the voltage field for presets.
     */
    internal var etCorrenteLed: EditText? = null
    /**
     * Result lines; calcoloResistenza also copies their current text into the share string, so
     * when they are cleared the shared text carries empty result lines.
     */
    private var tVResistenzaLed: TextView? = null
    private var tVPotenzaLed: TextView? = null
    /**
     * Clicking this label opens the type picker; for presets its text becomes the type line of the
     * shared text.
     */
    private var txtSelTypeLed: TextView? = null
    private var bnResultLed: Button? = null

    // VARIABLES
    private var stringTensioneVcc =""
    private var stringTensioneLed = ""
    private var stringCorrenteLed = ""
    /**
     * 0 means manual entry and 1 to 16 select a preset; the value is both the checked item of the
     * picker dialog and the key that tipoLed maps to a label, so the two orders must match.
     */
    internal var ledSelection = 0
    private var valoreTensioneVcc = 0.0
    private var valoreTensioneLed = 0.0
    private var valoreCorrenteLed = 0.0
    private var risultatoLed = 0.0
    /**
     * Set to 1 only after an accepted calculation and to 0 on any error, empty input or reset; it
     * gates sharing, the recalculation in onResume and the recalculation after a type change, and
     * it survives recreation via the saved bundle.
     */
    internal var noErrorCalculationLed = 0
    /**
     * Rebuilt only when all three fields parse; after an empty-field error it keeps the older
     * text, but the flag is then 0, so sharing is refused.
     */
    private var stringToShareLed = ""
    private var stringToShareTypeLed = ""
    /**
     * Step counter for the screenshot helpers; each helper loads data only at step 1, and
     * ledenablescreen returns it to 0 when it reaches the requested case count.
     */
    private var ledscreenshot=0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the toolbar menu would not be created, and the share and reset items
        // would never reach onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_led, container, false)
    }

    // TOOLBAR
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Share works only after a valid result; otherwise a toast explains that no valid
        // calculation exists, and this method returns true for every item.
        when (item.itemId) {

            // SHARE DATA
            R.id.action_share -> if(noErrorCalculationLed != 0) {
                shareLed()
            }else
                Toast.makeText(context,resources.getString(R.string.msg_noCalcValid), Toast.LENGTH_SHORT).show()

            // RESET DATA
            R.id.action_reset -> reset()

            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    // ON VIEW CREATED
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etTensioneVcc = view.findViewById(R.id.editText_ledT_Vcc)
        etTensioneLed = view.findViewById(R.id.editText_ledT_Vf)
        etCorrenteLed = view.findViewById(R.id.editText_ledC_If)
        bnResultLed = view.findViewById(R.id.button_led)
        tVResistenzaLed = view.findViewById(R.id.editText_ledR)
        tVPotenzaLed = view.findViewById(R.id.editText_ledP)
        txtSelTypeLed = view.findViewById(R.id.tV_TypeLed)
        // The keyboard action chain goes Vcc → Vf → If with Done on the current field, so in
        // manual mode Done on If triggers the calculation through its editor listener.
        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        etTensioneLed!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        etCorrenteLed!!.imeOptions = EditorInfo.IME_ACTION_DONE

        // RESTORE STATE
        if (savedInstanceState !=null) {
            // Only the LED type and the valid-result flag are restored here, and a preset locks Vf
            // and If again; the label is set again in onResume, where tipoLed runs and a valid
            // result is recalculated from the restored text.
            ledSelection = savedInstanceState.getInt("ledType")
            noErrorCalculationLed = savedInstanceState.getInt("error")
            if (ledSelection != 0) disableLedData()
        }
    }

    /**
     * The keys must match the ones read back in onViewCreated; results are not saved and are
     * recomputed in onResume instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("ledType", ledSelection)
        outState.putInt("error", noErrorCalculationLed)
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard(this@LedFragment)
        // Puts the label back in step with ledSelection, which may have just been restored from
        // the bundle.
        tipoLed()

        // IF PREVIOUSLY CALCULATED DATA => UPDATE DATA
        if(noErrorCalculationLed == 1)
            // Only the flag was saved, so the result TextViews are filled again from the current
            // field text.
            calcoloResistenza()
        // setOnClickListener replaces the previous listener, so installing the listeners on every
        // resume does not stack them.
        txtSelTypeLed!!.setOnClickListener {
            val builder = AlertDialog.Builder(activity!!, R.style.MyDialogTheme)
            // The chosen index becomes ledSelection. Index 0 re-enables the LED fields and
            // restores the Next/Done chain but keeps any preset values already in them. Other
            // indexes write a preset Vf in volts and If in milliamps, then lock both fields.
            builder.setSingleChoiceItems(R.array.led_select_type, ledSelection) { dialog, item ->
                when (item) {
                    0 -> {
                        ledSelection = 0
                        etTensioneLed!!.isEnabled = true
                        etCorrenteLed!!.isEnabled = true
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_NEXT
                        etTensioneLed!!.imeOptions = EditorInfo.IME_ACTION_NEXT
                        etCorrenteLed!!.imeOptions = EditorInfo.IME_ACTION_DONE
                    }
                    1 -> {
                        ledSelection = 1
                        // With Vcc = 5, this preset gives (5 − 1.3) / (15/1000) = 3.7 / 0.015 ≈
                        // 246.667 Ω.
                        etTensioneLed!!.setText("1.3")
                        etCorrenteLed!!.setText("15")
                        // Vcc is now the only editable field, so its key becomes Done;
                        // disableLedData sets the same option again.
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    2 -> {
                        ledSelection = 2
                        etTensioneLed!!.setText("1.8")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    3 -> {
                        ledSelection = 3
                        etTensioneLed!!.setText("1.9")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    4 -> {
                        ledSelection = 4
                        etTensioneLed!!.setText("2")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    5 -> {
                        ledSelection = 5
                        etTensioneLed!!.setText("2")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    6 -> {
                        ledSelection = 6
                        etTensioneLed!!.setText("3.5")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    7 -> {
                        ledSelection = 7
                        etTensioneLed!!.setText("3.6")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    8 -> {
                        ledSelection = 8
                        etTensioneLed!!.setText("3.7")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    9 -> {
                        ledSelection = 9
                        etTensioneLed!!.setText("3.7")
                        etCorrenteLed!!.setText("15")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    10 -> {
                        ledSelection = 10
                        etTensioneLed!!.setText("1.8")
                        // Presets 10 to 16 use 22 mA, while presets 1 to 9 use 15 mA.
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    11 -> {
                        ledSelection = 11
                        etTensioneLed!!.setText("1.9")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    12 -> {
                        ledSelection = 12
                        etTensioneLed!!.setText("2")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    13 -> {
                        ledSelection = 13
                        etTensioneLed!!.setText("2")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    14 -> {
                        ledSelection = 14
                        etTensioneLed!!.setText("3")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    15 -> {
                        ledSelection = 15
                        etTensioneLed!!.setText("3.5")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                    else -> {
                        ledSelection = 16
                        etTensioneLed!!.setText("3.6")
                        etCorrenteLed!!.setText("22")
                        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
                        disableLedData()
                    }
                }
                dialog.dismiss()
                // Refreshes the label after the dialog closes, so the label shows the new
                // ledSelection.
                tipoLed()

                hideKeyboard( this@LedFragment)
                // A previous valid result is recomputed at once with the new Vf and If. Otherwise
                // the calculation runs only when Vcc has text, so a type chosen before Vcc is
                // typed shows no "no value" toast.
                if (noErrorCalculationLed == 1) {
                    calcoloResistenza()
                } else {

                    // IF TENSIONE VALUE IS NOT EMPTY, RUN HOUSEKEEPING PROCEDURES
                    if (etTensioneVcc!!.text.toString() != "")
                        calcoloResistenza()
                }
            }
            val dialog = builder.create()
            dialog.show()
        }

        // BUTTON RESULT ACTION: RUN HOUSEKEEPING PROCEDURES
        bnResultLed!!.setOnClickListener {
            hideKeyboard( this@LedFragment)
            calcoloResistenza()
        }

        // CORRENTE FIELD IME_DONE IN FOCUS: RUN HOUSEKEEPING PROCEDURES ELSE IF FOCUS ON TENSIONE_VCC: RUN HOUSEKEEPING PROCEDURES
        etCorrenteLed!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                // IF ACTION == IME_DONE
                hideKeyboard( this@LedFragment)
                calcoloResistenza()
                return@OnEditorActionListener true
            } else
                return@OnEditorActionListener false
        })
        // The same handler on Vcc matters for presets, where Vcc carries Done; in manual mode a
        // hardware Enter on Vcc also triggers the calculation.
        etTensioneVcc!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                // IF ACTION == IME_DONE
                hideKeyboard( this@LedFragment)
                calcoloResistenza()
                return@OnEditorActionListener true
            } else
                return@OnEditorActionListener false
        })
    }

    // SELECT LED DATA SHEET
    internal fun tipoLed() {
        when (ledSelection) {
            0 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_manual)
            1 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdInfra)
            2 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdRosso)
            3 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdGiallo)
            4 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdArancio)
            5 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdVerde)
            6 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdAzzurro)
            7 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdBlu)
            8 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdBianco)
            9 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_stdUltraV)
            10 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alRosso)
            11 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alGiallo)
            12 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alArancio)
            13 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alVerde)
            14 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alAzzurro)
            15 -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alBlu)
            else -> txtSelTypeLed!!.text = resources.getString(R.string.txtLedType_alBianco)
        }
    }

    // LED RESISTANCE CALCULATION SOLVE PROCEDURE
    internal fun calcoloResistenza() {
        // Groups thousands and keeps up to three decimals, using the device locale's separators;
        // for example 1500.0 prints as "1,500" in an English locale.
        val df = DecimalFormat("#,###.###")
        stringTensioneVcc = etTensioneVcc!!.text.toString()
        stringTensioneLed = etTensioneLed!!.text.toString()
        stringCorrenteLed = etCorrenteLed!!.text.toString()

        // SYSTEM CONVERSION ERROR IF ".": IF = TRUE => SYSTEM ERROR!
        val dot1 = stringTensioneVcc.indexOf(".")
        val dot2 = stringTensioneLed.indexOf(".")
        val dot3 = stringCorrenteLed.indexOf(".")
        if (dot1 != 0 && dot2 != 0 && dot3 != 0){

            // IF FIELDS ARE EMPTY: TO 0 ALL DATA
            if (TextUtils.isEmpty(stringTensioneVcc) || TextUtils.isEmpty(stringTensioneLed) || TextUtils.isEmpty(stringCorrenteLed)) {
                noErrorCalculationLed = 0
                valoreTensioneVcc = 0.0
                valoreTensioneLed = 0.0
                valoreCorrenteLed = 0.0
                noErrorCalculationLed = 0
                tVResistenzaLed!!.text = ""
                tVPotenzaLed!!.text = ""
                Toast.makeText(context,resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
            }else {
                // IF NO EMPTY => SOLVE CALCULATION
                valoreTensioneVcc = java.lang.Double.parseDouble(stringTensioneVcc)
                valoreTensioneLed = java.lang.Double.parseDouble(stringTensioneLed)
                valoreCorrenteLed = java.lang.Double.parseDouble(stringCorrenteLed)

                // R = [ (Vcc-Vf) / (If/1000) ]
                risultatoLed = (valoreTensioneVcc - valoreTensioneLed) / (valoreCorrenteLed / 1000)
                // IF UNDER RANGE OR NO CURRENT (INFINITE) => RETURN ERROR
                if (valoreTensioneVcc > valoreTensioneLed && risultatoLed >= 10 && risultatoLed.isFinite()) {
                    noErrorCalculationLed = 1
                    val result1 = df.format(risultatoLed)
                    // P = (Vcc-Vf) * (If/1000)
                    val subtract = valoreTensioneVcc - valoreTensioneLed
                    val div = valoreCorrenteLed / 1000
                    val mul = subtract * div
                    val result3 = df.format(mul)

                    // VISUALIZE ON UI RESULTS
                    val tempLed4 = resources.getString(R.string.txtResistenza) + " " + resources.getString(R.string.txtUguale) + " " + result1 +" "+ resources.getString(R.string.unit_ohm)
                    tVResistenzaLed!!.text = tempLed4
                    val tempLed5 = resources.getString(R.string.txtPotenzaDissip) + " " + resources.getString(R.string.txtUguale) + " " + result3 +" "+ resources.getString(R.string.unit_Watt)
                    tVPotenzaLed!!.text = tempLed5
                }else{
                    noErrorCalculationLed = 0
                    tVResistenzaLed!!.text = ""
                    tVPotenzaLed!!.text = ""
                    ledErrorVoltage()
                }
                // The share text is built on both outcomes; after a rejection the result lines
                // read back empty, because the TextViews were just cleared.
                val inputVcc = df.format(valoreTensioneVcc)
                val inputLed = df.format(valoreTensioneLed)
                val inputAmp = df.format(valoreCorrenteLed)

                // LED TYPE TEXT FOR SHARING
                if(ledSelection != 0){
                    stringToShareTypeLed = txtSelTypeLed!!.text.toString()
                }else{
                    stringToShareTypeLed =""
                }

                val tempLed1 = resources.getString(R.string.txtTensioneVcc) + " " + resources.getString(R.string.txtUguale) + " " + inputVcc+" "+ resources.getString(R.string.unit_Volt)
                val tempLed9 = resources.getString(R.string.txtTypeLed) + " " + stringToShareTypeLed
                val tempLed2 = resources.getString(R.string.txtTensioneVf) + " " + resources.getString(R.string.txtUguale) + " " + inputLed+" "+ resources.getString(R.string.unit_Volt)
                val tempLed3 = resources.getString(R.string.txtCorrenteIf) + " " + resources.getString(R.string.txtUguale) + " " + inputAmp+" "+ resources.getString(R.string.unit_milliAmpere)
                val tempLed6 = tVResistenzaLed!!.text.toString()
                val tempLed7 = tVPotenzaLed!!.text.toString()
                // The line order is Vcc, type, Vf and If, then a blank line, then resistance and
                // power.
                stringToShareLed = ("$tempLed1\n$tempLed9\n$tempLed2\n$tempLed3\n\n$tempLed6\n$tempLed7")
            }
            // Runs after every parsed path, including empty-field errors, but not after the
            // leading-dot branch.
            clearFocus()
        }else{
            // SYSTEM ERROR TEXT CONVERSION
            noErrorCalculationLed = 0
            valoreTensioneVcc = 0.0
            valoreTensioneLed = 0.0
            valoreCorrenteLed = 0.0
            noErrorCalculationLed = 0
            tVResistenzaLed!!.text = ""
            tVPotenzaLed!!.text = ""
            Toast.makeText(context,resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
        }
    }

    // ERROR DIALOG: SUPPLY VOLTAGE TOO LOW
    private fun ledErrorVoltage(){
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme2)

        builder.setTitle(resources.getString(R.string.ad_title2))
        builder.setMessage(resources.getString(R.string.msgLed_TensionTooLow))
        builder.setPositiveButton(resources.getString(R.string.ad_bn_correggi)) { _, _ ->
            etTensioneVcc!!.isEnabled = true
            etTensioneVcc!!.requestFocus()
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
        builder.setNeutralButton(resources.getString(R.string.ad_bn_cancel)) { _, _ -> }
        builder.show()
    }

    // LOCK NO EDITABLE EDITTEXT VALUE FOR PRESET LED TYPE
    internal fun disableLedData() {
        etTensioneLed!!.isEnabled = false
        etCorrenteLed!!.isEnabled = false
        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    // SHARE RESULTS
    private fun shareLed() {
        val intent1 = Intent()
        intent1.action = Intent.ACTION_SEND
        intent1.putExtra(Intent.EXTRA_TEXT, stringToShareLed)
        intent1.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_Led_object))
        intent1.type = "text/plain"
        startActivity(Intent.createChooser(intent1, resources.getString(R.string.share)))
    }

    // DATA RESET
    private fun reset() {
        clearFocus()
        noErrorCalculationLed = 0
        valoreTensioneVcc = 0.0
        valoreTensioneLed = 0.0
        valoreCorrenteLed = 0.0
        etTensioneVcc!!.setText("")
        etTensioneLed!!.setText("")
        etCorrenteLed!!.setText("")
        tVResistenzaLed!!.text = ""
        tVPotenzaLed!!.text = ""
        ledSelection = 0
        // MANUAL TYPE: LED FIELDS EDITABLE AGAIN
        etTensioneLed!!.isEnabled = true
        etCorrenteLed!!.isEnabled = true
        etTensioneVcc!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        tipoLed()
    }

    // ERASES CLEAN UP FOCUS AND CURSOR
    private fun clearFocus() {
        etTensioneVcc!!.isCursorVisible = false
        etTensioneVcc!!.clearFocus()
        etTensioneVcc!!.isFocusableInTouchMode = true
        etTensioneVcc!!.isFocusable = true
        etTensioneVcc!!.isCursorVisible = true
        etTensioneLed!!.isCursorVisible = false
        etTensioneLed!!.clearFocus()
        etTensioneLed!!.isFocusableInTouchMode = true
        etTensioneLed!!.isFocusable = true
        etTensioneLed!!.isCursorVisible = true
        etCorrenteLed!!.isCursorVisible = false
        etCorrenteLed!!.clearFocus()
        etCorrenteLed!!.isFocusableInTouchMode = true
        etCorrenteLed!!.isFocusable = true
        etCorrenteLed!!.isCursorVisible = true
    }

    // SCREENSHOT TOOLS //                                             TYPE             CASES
    private fun ledenablescreen(showMode : Int, numCase: Int, printStep : Boolean) {
        ledscreenshot++
        when(showMode){
            1 -> ledscreenshotP()
            2 -> ledscreenshotT7()
            3 -> ledscreenshotT10()
        }

        if (printStep){
            val toast1 = Toast.makeText(requireContext() ,"Screenshot: " + ledscreenshot,Toast.LENGTH_SHORT)
            toast1.show()
        }
        if (ledscreenshot==numCase){
            ledscreenshot=0
        }
    }

    // SCREENSHOT TOOL // LAYOUT "P" DATA SHOWCASE RESULT
    private fun ledscreenshotP(){
        when(ledscreenshot){
            1 -> {
                valoreTensioneVcc=9.0
                valoreTensioneLed=3.6
                valoreCorrenteLed=15.0
                etTensioneVcc!!.setText("9")
                ledSelection=7
                etTensioneLed!!.setText("3.6")
                etCorrenteLed!!.setText("15")
                tipoLed()
                calcoloResistenza()
            }
        }
    }

    // SCREENSHOT TOOL // LAYOUT "7" DATA SHOWCASE RESULT
    private fun ledscreenshotT7(){
        when(ledscreenshot){
            1 -> {
                valoreTensioneVcc=9.0
                valoreTensioneLed=2.0
                valoreCorrenteLed=15.0
                etTensioneVcc!!.setText("9")
                ledSelection=5
                etTensioneLed!!.setText("2")
                etCorrenteLed!!.setText("15")
                tipoLed()
                calcoloResistenza()
            }
        }
    }

    // SCREENSHOT TOOL // LAYOUT "10" DATA SHOWCASE RESULT
    private fun ledscreenshotT10(){
        when(ledscreenshot){
            1 -> {
                valoreTensioneVcc=5.0
                valoreTensioneLed=1.8
                valoreCorrenteLed=15.0
                etTensioneVcc!!.setText("5")
                ledSelection=2
                etTensioneLed!!.setText("1.8")
                etCorrenteLed!!.setText("15")
                tipoLed()
                ledSelection=0
                tipoLed()
                calcoloResistenza()
            }
        }
    }

    // CLOSE THE KEYBOARD
    private fun hideKeyboard(fragment: Fragment) {
        val view1 = fragment.view
        if (view1 != null) {
            val activity = fragment.activity
            if (activity != null) {
                hideKeyboard(activity, view1)
            }
        }
    }

    /**
     * Uses the focused view, or a new unattached View when nothing has focus, so the call always
     * has a view to pass on.
     */
    fun hideKeyboard(activity: Activity) {
        var viewNotNull = activity.currentFocus
        if (viewNotNull == null) viewNotNull = View(activity)
        hideKeyboard(activity, viewNotNull)
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window that owns the given
     * view, with no extra flags.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
