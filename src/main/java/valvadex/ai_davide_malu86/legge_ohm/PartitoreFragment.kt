/*
 * Computes values for a voltage-divider circuit in one of two modes: the output voltage from an
 * input voltage and two resistances, or the series resistance from input voltage, output voltage
 * and current, together with the power that resistance dissipates. onViewCreated binds the views,
 * and onResume relabels them through tipoCalcoloPart and wires the mode dialog, the button and the
 * Done key to calcoloPart. calcoloPart parses the three fields, shows the result and builds the
 * share text from the labels currently on screen, so tipoCalcoloPart must run for the current mode
 * first. typePartSelect chooses the mode, and noErrorCalculationPart records whether the last
 * calculation succeeded, which gates sharing and recalculation on resume.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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

class PartitoreFragment : Fragment() {

    private lateinit var bnPartResult: Button
    private lateinit var txtPartFormula: TextView
    private lateinit var txtSelTypePart: TextView
    private lateinit var txtPartHead1: TextView
    private lateinit var txtPartUnit1: TextView
    private lateinit var txtPartHead2: TextView
    private lateinit var txtPartUnit2: TextView
    private lateinit var txtPartHead3: TextView
    private lateinit var txtPartUnit3: TextView

    /**
     * Mode selector: 0 means resistor mode, where R = (Vin − Vout) / I; any other value means
     * divider mode. The dialog only ever writes 0 or 1.
     */
    internal var typePartSelect: Int = 0
    /**
     * Null before any calculation, 1 after a calculation with all three fields filled, and 0 after
     * a rejected input, a reset or a mode change. Share is refused unless it is non-null and
     * non-zero, and onResume recalculates only when it is 1.
     */
    internal var noErrorCalculationPart: Int? = null
    private var stringPartvalore1 = ""
    private var stringPartvalore2 = ""
    private var stringPartvalore3 = ""
    /**
     * Label and unit of the result line, set by tipoCalcoloPart. The initial "Ohm" is replaced on
     * the first call in onResume.
     */
    private var stringPartTipoRisultato = ""
    private var stringPartTipoRisultatoUnita = "Ohm"
    private var valorePart1 = 0.0
    private var valorePart2 = 0.0
    private var valorePart3 = 0.0
    private var risultatoPart = 0.0
    /**
     * Rebuilt only by a successful calcoloPart. After a failed attempt it keeps the old text, but
     * noErrorCalculationPart = 0 stops share from sending it.
     */
    private var stringToSharePart = ""
    private var stringToSharePotenza = ""

    /**
     * Counter cycled by partenablescreen; each preset loads only when it equals 1.
     */
    private var partscreenshot: Int = 0

    // Object operations
    internal lateinit var etPartvalore1: EditText
    internal lateinit var etPartvalore2: EditText
    internal lateinit var etPartvalore3: EditText
    internal lateinit var tVPartrisultato: TextView
    internal lateinit var tVPartPotenza: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_partitore, container, false)
    }


    /* OPTIONMENU OVERRIDE */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_reset -> reset()
            R.id.action_share -> {
                // Sharing needs a successful calculation first; null covers the case where nothing
                // has been calculated yet.
                if (noErrorCalculationPart == null || noErrorCalculationPart == 0) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.msg_noCalcValid),
                        Toast.LENGTH_SHORT
                    ).show()
                } else
                    share()
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Returns true for every item, including ones passed to super.
        return true
    }


    /*       ON VIEW CREATED  */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // STARTING //
        txtPartHead1 = view.findViewById(R.id.tV_part_head1)
        txtPartHead2 = view.findViewById(R.id.tV_part_head2)
        txtPartHead3 = view.findViewById(R.id.tV_part_head3)
        etPartvalore1 = view.findViewById(R.id.editText_part_v1)
        etPartvalore2 = view.findViewById(R.id.editText_part_v2)
        etPartvalore3 = view.findViewById(R.id.editText_part_v3)
        tVPartrisultato = view.findViewById(R.id.editText_part_r)
        tVPartPotenza = view.findViewById(R.id.editText_part_p)
        txtPartUnit1 = view.findViewById(R.id.tV_part_unit1)
        txtPartUnit2 = view.findViewById(R.id.tV_part_unit2)
        txtPartUnit3 = view.findViewById(R.id.tV_part_unit3)
        bnPartResult = view.findViewById(R.id.button_part)
        txtPartFormula = view.findViewById(R.id.tv_FormulaPart)
        txtSelTypePart = view.findViewById(R.id.tV_TypePart)

        // Next moves between the first two fields. Done on the third field is caught by the
        // editor-action listener set in onResume, which starts the calculation.
        etPartvalore1.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        etPartvalore2.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        etPartvalore3.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // Leaves no field focused when the screen first appears.
        clearFocus()
    }


    /*            ON RESUME              */

    override fun onResume() {
        super.onResume()

        // The power line is hidden on every resume; calcoloPart shows it again only in resistor
        // mode.
        tVPartPotenza.setVisibility(View.GONE)

        //ImpostaTipoCalcolo
        tipoCalcoloPart()

        // A previous valid result is recomputed so the result and share text use the current
        // labels. Otherwise, in mode 0, only the selector text is set, which tipoCalcoloPart has
        // already done.
        if (noErrorCalculationPart == 1) {
            calcoloPart()
        } else if (typePartSelect == 0) {
            txtSelTypePart.text = resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenza1)
        }

        // Item order matches the mode values: index 0 is resistance and index 1 is output voltage.
        // The dialog pre-checks the entry at typePartSelect.
        val typePartItems = arrayOf(
            resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenza1),
            resources.getString(R.string.txtTensioneOut)
        )

        // Listeners are set again on every resume, replacing the ones set earlier.
        txtSelTypePart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val builder = AlertDialog.Builder(activity!!, R.style.MyDialogTheme)
                builder.setSingleChoiceItems(typePartItems, typePartSelect,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {


                            // Any index other than 0 selects divider mode. Fields are cleared only
                            // when the flag is 0 (after a failed calculation or a reset); after a
                            // valid result or before any calculation, the typed values stay. In
                            // both branches the flag then becomes 0, so share is blocked until the
                            // next calculation.
                            if (i != 0) {
                                typePartSelect = 1
                                if (noErrorCalculationPart == 0) {

                                    etPartvalore1.setText("")
                                    etPartvalore2.setText("")
                                    etPartvalore3.setText("")
                                    tVPartrisultato.setText("")
                                    tVPartPotenza.setText("")
                                }
                                noErrorCalculationPart = 0

                            } else {
                                typePartSelect = 0
                                if (noErrorCalculationPart == 0) {

                                    etPartvalore1.setText("")
                                    etPartvalore2.setText("")
                                    etPartvalore3.setText("")
                                    tVPartrisultato.setText("")
                                    tVPartPotenza.setText("")
                                }
                                noErrorCalculationPart = 0
                            }
                            di.dismiss()
                            // Relabels fields, units and formula for the newly chosen mode.
                            tipoCalcoloPart()
                        }
                    })

                builder.create().show()
            }
        })
        bnPartResult.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The keyboard is hidden before calculating so the result and any toast are not
                // covered.
                hideKeyboard(this@PartitoreFragment)

                calcoloPart()

            }
        })
        etPartvalore3.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Identifier of the action. This will be either the identifier you
                // supplied, or EditorInfo.IME_NULL if being called due to the enter key
                // being pressed.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    // Reached on the Done action or on a hardware Enter key-down; both run the
                    // same path as the button.
                    hideKeyboard(this@PartitoreFragment)

                    calcoloPart()

                    // Consuming the event stops the default Done handling from also running.
                    return true
                }
                // Return true if you have consumed the action, else false
                return false
            }
        })
    }


    /**********************************************
                            TIPOCALCOLO
     **********************************************/
    fun tipoCalcoloPart() {
        /********************
         *    PARTITORE   *
         *******************/
        if (typePartSelect != 0) {
            // Divider mode: field 1 is the input voltage in volts, fields 2 and 3 are the two
            // resistances in ohms, and the result is the output voltage in volts.
            txtSelTypePart.text = resources.getString(R.string.txtTensioneOut)
            txtPartFormula.text = resources.getString(R.string.formula_Part_Vout)
            txtPartHead1.text = resources.getString(R.string.txtTensioneIn)
            etPartvalore1.hint = resources.getString(R.string.hint_part_v1)
            txtPartUnit1.text = resources.getString(R.string.unit_Volt)

            txtPartHead2.text = resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenza1)
            etPartvalore2.hint = resources.getString(R.string.hint_part_v2)
            txtPartUnit2.text = resources.getString(R.string.unit_ohm)

            txtPartHead3.text = resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenzaU)
            etPartvalore3.hint = resources.getString(R.string.hint_part_v3)
            txtPartUnit3.text = resources.getString(R.string.unit_ohm)

            stringPartTipoRisultato = resources.getString(R.string.txtTensioneOut)
            stringPartTipoRisultatoUnita = resources.getString(R.string.unit_Volt)
        }

        /********************
         *    RESISTENZA   *
         *******************/
        else {
            // Resistor mode: field 1 is the input voltage, field 2 the output voltage (both in
            // volts), field 3 the current in amperes, and the result is a resistance in ohms.
            txtSelTypePart.text = resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenza1)
            txtPartFormula.text = resources.getString(R.string.formula_Part_R1)
            txtPartHead1.text = resources.getString(R.string.txtTensioneIn)
            etPartvalore1.hint = resources.getString(R.string.hint_part_r1)
            txtPartUnit1.text = resources.getString(R.string.unit_Volt)

            txtPartHead2.text = resources.getString(R.string.txtTensioneOut)
            etPartvalore2.hint = resources.getString(R.string.hint_part_r2)
            txtPartUnit2.text = resources.getString(R.string.unit_Volt)

            txtPartHead3.text = resources.getString(R.string.txtCorrente) + " " +
                    resources.getString(R.string.txtCorrenteU)
            etPartvalore3.hint = resources.getString(R.string.hint_part_r3)
            txtPartUnit3.text = resources.getString(R.string.unit_Ampere)

            stringPartTipoRisultato = resources.getString(R.string.txtResistenza) + " " +
                    resources.getString(R.string.txtResistenza1)
            stringPartTipoRisultatoUnita = resources.getString(R.string.unit_ohm)
        }
        // Changing labels leaves no field focused.
        clearFocus()
    }


    /**********************************************
                            CALCOLO PARTITORE
     **********************************************/
    private fun calcoloPart() {
        // Groups thousands and keeps up to nine fraction digits with no trailing zeros, so 1234.5
        // formats as 1,234.5, using the default locale's symbols.
        val df = DecimalFormat("#,###.#########")

        stringPartvalore1 = etPartvalore1.getText().toString()
        stringPartvalore2 = etPartvalore2.getText().toString()
        stringPartvalore3 = etPartvalore3.getText().toString()

        // indexOf gives 0 only when the text starts with "." and gives -1 when there is no dot. An
        // empty field therefore passes this check and is caught by the isEmpty test below.
        val decimal1 = stringPartvalore1.indexOf(".")
        val decimal2 = stringPartvalore2.indexOf(".")
        val decimal3 = stringPartvalore3.indexOf(".")

        // Un valore che inizia con "." non viene accettato
        if (decimal1 != 0 && decimal2 != 0 && decimal3 != 0) {
            // I campi EditText inseriti sono tutti pieni
            if (!TextUtils.isEmpty(stringPartvalore1) && !TextUtils.isEmpty(stringPartvalore2) && !TextUtils.isEmpty(stringPartvalore3)) {
                // The flag is set to 1 before the three strings are parsed.
                noErrorCalculationPart = 1

                valorePart1 = java.lang.Double.parseDouble(stringPartvalore1)
                valorePart2 = java.lang.Double.parseDouble(stringPartvalore2)
                valorePart3 = java.lang.Double.parseDouble(stringPartvalore3)

                /********************
                 *    PARTITORE    *
                 *******************/
                if (typePartSelect != 0) {

                    //Vout=(R2/(R1+R2)VIN)
                    risultatoPart = valorePart1 * (valorePart3 / (valorePart2 + valorePart3))
                }
                /********************
                 *    RESISTENZA   *
                 *******************/
                else {
                    // In resistor mode a second line is appended to the formula; reset restores
                    // the single line. Example: 24 V in, 9 V out and 0.125 A give R = (24 − 9) /
                    // 0.125 = 120 ohm.
                    txtPartFormula.text = resources.getString(R.string.formula_Part_R1) + "\n" + resources.getString(R.string.formula_Part_R1w)
                    //R1=(VIN-Vout)/Iout
                    risultatoPart = (valorePart1 - valorePart2) / valorePart3
                }
                //COMPILAZIONE TEXTVIEW

                val risultatoPartF = df.format(risultatoPart) //Arrotondamento a 9 numeri dopo la virgola
                // Result line is label, equals text, formatted value and unit. Example in divider
                // mode: 12 V with resistances 350 and 250 gives 12 × 250 / (350 + 250) = 5 V.
                tVPartrisultato.text =
                    stringPartTipoRisultato + " " + resources.getString(R.string.txtUguale) + " " +
                            risultatoPartF + " " +
                            stringPartTipoRisultatoUnita

                // Divider mode has no power line, so it is emptied and hidden; this also drops any
                // value left from resistor mode.
                if (typePartSelect != 0) {
                    tVPartPotenza.text = ""
                    tVPartPotenza.setVisibility(View.GONE)
                } else {
                    // Voltage across the resistor times the current through it: (24 − 9) × 0.125 =
                    // 1.875 W.
                    val potenza = (valorePart1 - valorePart2) * valorePart3
                    val potenza1 = df.format(potenza)
                    tVPartPotenza.text = resources.getString(R.string.txtPotenzaDissip) + " " +
                            resources.getString(R.string.txtUguale) + " " + potenza1 + " " +
                            resources.getString(R.string.unit_Watt)
                    tVPartPotenza.setVisibility(View.VISIBLE)
                }

                // Inputs are reformatted from the parsed doubles, so the share text shows
                // normalized numbers, such as "0.1250" becoming "0.125".
                val st1 = df.format(valorePart1)
                val st2 = df.format(valorePart2)
                val st3 = df.format(valorePart3)

                // Share lines read the header and unit TextViews, so they reflect whichever mode
                // tipoCalcoloPart last applied.
                val string1 = txtPartHead1.getText().toString() + " " + resources.getString(R.string.txtUguale) + " " +
                        st1 + " " + txtPartUnit1.getText().toString()

                val string2 = txtPartHead2.getText().toString() + " " + resources.getString(R.string.txtUguale) + " " +
                        st2 + " " + txtPartUnit2.getText().toString()

                val string3 = txtPartHead3.getText().toString() + " " + resources.getString(R.string.txtUguale) + " " +
                        st3 + " " + txtPartUnit3.getText().toString()
                // The power part, with a blank line before it, is added only in resistor mode.
                stringToSharePotenza = if (typePartSelect != 0) {
                    ""
                } else {
                    "\n\n" + tVPartPotenza.getText().toString()
                }
                // Share text is three input lines, the result line, then the optional power block.
                stringToSharePart = (string1 + "\n" + string2 + "\n"
                        + string3 + "\n"
                        + tVPartrisultato.getText().toString() // Calcolo
                        + stringToSharePotenza) // Potenza Resistore
            } else {
                // At least one field is empty: values are zeroed and the result cleared, while the
                // power line and the earlier share text are left as they were.
                noErrorCalculationPart = 0

                valorePart1 = 0.0
                valorePart2 = 0.0
                valorePart3 = 0.0

                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVPartrisultato.setText("")
            }
        } else {

            // A value that starts with "." gets the same handling as an empty field.
            noErrorCalculationPart = 0

            valorePart1 = 0.0
            valorePart2 = 0.0
            valorePart3 = 0.0

            Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
            tVPartrisultato.setText("")

        }
    }

    /**
     * Dropping focus from each field, then making it focusable again with a visible cursor, clears
     * the current focus while still letting the user tap back into any field.
     */
    private fun clearFocus() {
        etPartvalore1.setCursorVisible(false)
        etPartvalore1.clearFocus()
        etPartvalore1.setFocusableInTouchMode(true)
        etPartvalore1.setFocusable(true)
        etPartvalore1.setCursorVisible(true)
        etPartvalore2.setCursorVisible(false)
        etPartvalore2.clearFocus()
        etPartvalore2.setFocusableInTouchMode(true)
        etPartvalore2.setFocusable(true)
        etPartvalore2.setCursorVisible(true)
        etPartvalore3.setCursorVisible(false)
        etPartvalore3.clearFocus()
        etPartvalore3.setFocusableInTouchMode(true)
        etPartvalore3.setFocusable(true)
        etPartvalore3.setCursorVisible(true)

    }

    /**
     * Sends stringToSharePart as plain text through a system chooser, with a fixed subject.
     */
    private fun share() {
        val sharePart = Intent()
        sharePart.action = Intent.ACTION_SEND
        sharePart.putExtra(Intent.EXTRA_TEXT, stringToSharePart)
        sharePart.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_Part_object))
        sharePart.type = "text/plain"
        startActivity(Intent.createChooser(sharePart, resources.getString(R.string.share)))
    }


    //RESET
    private fun reset() {
        clearFocus()
        // Undoes the two-line formula that calcoloPart sets in resistor mode.
        if (typePartSelect == 0) {
            txtPartFormula.text =
                resources.getString(R.string.formula_Part_R1)
        }
        valorePart1 = 0.0
        valorePart2 = 0.0
        valorePart3 = 0.0
        etPartvalore1.setText("")
        etPartvalore2.setText("")
        etPartvalore3.setText("")
        tVPartrisultato.setText("")
        tVPartPotenza.setText("")

        // Blocks sharing until a new successful calculation.
        noErrorCalculationPart = 0
    }

    // SCREENSHOT
    private fun partenablescreen(schermata: Int, selezione: Int, toast: Boolean) {
        // The counter rises on every call; each preset loads only when it reaches 1, and it
        // returns to 0 on reaching selezione. With selezione = 3, calls give 1 (load), 2, then 3 →
        // 0, so every third call loads again. A schermata other than 1–3 only counts.
        partscreenshot++

        if (schermata == 1) {
            partscreenshotP()
        } else if (schermata == 2) {
            partscreenshotT7()
        } else if (schermata == 3) {
            partscreenshotT10()
        }
        if (toast) {
            // The toast shows the counter before any wrap back to 0.
            Toast.makeText(this.context!!, "Screenshot: $partscreenshot", Toast.LENGTH_SHORT).show()
        }

        // With selezione = 1 the counter wraps on every call, so the preset loads each time.
        if (partscreenshot == selezione) {
            partscreenshot = 0
        }
    }
    /**
     * Resistor-mode preset: 24 V, 9 V and 0.125 A give 120 ohm and 1.875 W. The mode is set and
     * relabelled before calcoloPart, which re-reads the values from the fields.
     */
    private fun partscreenshotP() {
        if (partscreenshot == 1) {
            valorePart1 = 24.0
            valorePart2 = 9.0
            valorePart3 = 0.125
            etPartvalore1.setText("24")
            etPartvalore2.setText("9")
            etPartvalore3.setText("0.125")
            typePartSelect = 0
            tipoCalcoloPart()
            calcoloPart()
        }
    }

    /**
     * Divider-mode preset: 12 V with 350 and 250 ohm gives 5 V.
     */
    private fun partscreenshotT7() {
        if (partscreenshot == 1) {
            valorePart1 = 12.0
            valorePart2 = 350.0
            valorePart3 = 250.0
            etPartvalore1.setText("12")
            etPartvalore2.setText("350")
            etPartvalore3.setText("250")
            typePartSelect = 1
            tipoCalcoloPart()
            calcoloPart()
        }
    }

    /**
     * Resistor-mode preset: (24 − 5) / 0.125 = 152 ohm, and the power is 19 × 0.125 = 2.375 W.
     */
    private fun partscreenshotT10() {
        if (partscreenshot == 1) {
            valorePart1 = 24.0
            valorePart2 = 5.0
            valorePart3 = 0.125
            etPartvalore1.setText("24")
            etPartvalore2.setText("5")
            etPartvalore3.setText("0.125")
            typePartSelect = 0
            tipoCalcoloPart()
            calcoloPart()
        }
    }


    /*             HIDE KEYBOARD          */

    fun hideKeyboard(fragment: Fragment) {
        // Nothing happens if the fragment has no view or is not attached to an activity.
        val v = fragment.view
        if (v != null) {
            fragment.activity?.let {
                hideKeyboard(it, v)
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        // Falls back to a new View when no view in the activity has focus.
        val view = activity.currentFocus ?: View(activity)
        hideKeyboard(activity, view)
    }


    /**
     * Hides the soft keyboard for the window the given view belongs to, with no extra flags.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
