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

class WattFragment : Fragment() {

    private lateinit var txtWHead1: TextView
    private lateinit var txtWHead2: TextView
    private lateinit var txtWUnit1: TextView
    private lateinit var txtWUnit2: TextView
    private lateinit var txtWFormula: TextView
    private lateinit var txtSelTypeWatt: TextView
    internal lateinit var etWvalore1: EditText
    internal lateinit var etWvalore2: EditText
    internal lateinit var tVWrisultato: TextView
    private lateinit var bnWResult: Button
    /**
     * Selected mode: 0 computes power from voltage and current, 1 computes voltage from power and
     * current, and 2 (or any other value, including null) computes current from power and voltage.
     */
    internal var typeWSelect: Int? = 0
    /**
     * Null until the first attempt. It becomes 1 after a successful calculation and 0 after a
     * failed one, a reset or a mode change. Sharing and the resume recalculation rely on this
     * value.
     */
    internal var noErrorCalculationW: Int? = null
    private var stringWvalore1: String? = ""
    private var stringWvalore2: String? = ""
    private var stringWTipoRisultato: String? = ""
    /**
     * Unit appended to the result line. tipoCalcoloWatt overwrites it to match the mode before any
     * calculation runs.
     */
    private var stringWTipoRisultatoUnita: String? = "W"
    private var valoreW1: Double? = 0.0
    private var valoreW2: Double? = 0.0
    private var risultatoW: Double? = 0.0
    /**
     * Text built by the last successful calcoloWatt and sent by shareW. It is not cleared on
     * reset, so the share action relies on noErrorCalculationW instead.
     */
    private var stringToShareW: String? = ""

    /**
     * Call counter for wattenablescreen. The fill helpers act only when it equals 1.
     */
    private var wattscreenshot: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the reset and share items from R.menu.menu would not appear for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_watt, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset -> reset()
            // Sharing is allowed only when the flag is non-null and non-zero, meaning the last
            // calculation succeeded and nothing has reset it since.
            R.id.action_share -> if (noErrorCalculationW != null && noErrorCalculationW != 0) {
                shareW()
            } else {
                Toast.makeText(
                    context,
                    resources.getString(R.string.msg_noCalcValid), Toast.LENGTH_SHORT
                ).show()
            }
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txtWHead1 = view.findViewById(R.id.tV_watt_head1)
        txtWHead2 = view.findViewById(R.id.tV_watt_head2)
        etWvalore1 = view.findViewById(R.id.editText_watt_v1)
        etWvalore2 = view.findViewById(R.id.editText_watt_v2)
        tVWrisultato = view.findViewById(R.id.editText_watt_r)
        txtWUnit1 = view.findViewById(R.id.tV_watt_unit1)
        txtWUnit2 = view.findViewById(R.id.tV_watt_unit2)
        bnWResult = view.findViewById(R.id.button_watt)
        txtWFormula = view.findViewById(R.id.tv_FormulaWatt)
        txtSelTypeWatt = view.findViewById(R.id.tV_TypeWatt)

        // Setup the IME actions
        etWvalore1.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        etWvalore2.setImeOptions(EditorInfo.IME_ACTION_DONE)

        // Starts with neither field focused, so the cursor and keyboard do not appear on entry.
        clearFocus()
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard(this)
        tipoCalcoloWatt()
        // Repeats a successful calculation when returning to the screen, so the result text and
        // share text follow the current labels and inputs.
        if (noErrorCalculationW != null && noErrorCalculationW == 1) {
            calcoloWatt()
        }
        // Listeners are set again on every resume, and each call replaces the previous one. The
        // dialog preselects the current mode, so typeWSelect must be non-null here.
        txtSelTypeWatt.setOnClickListener {
            val build = AlertDialog.Builder(activity!!, R.style.MyDialogTheme)
            build.setSingleChoiceItems(
                R.array.watt_select_type, typeWSelect!!
            ) { di, i ->
                when (i) {
                    0 -> {
                        typeWSelect = 0
                        // Fields are cleared only if the last attempt failed or was reset. After a
                        // success the inputs stay, but the flag drops to 0, so sharing is blocked
                        // until the next calculation.
                        if (noErrorCalculationW != null && noErrorCalculationW == 0) {
                            etWvalore1.setText("")
                            etWvalore2.setText("")
                            tVWrisultato.setText("")
                        }
                        noErrorCalculationW = 0
                    }
                    1 -> {
                        typeWSelect = 1
                        if (noErrorCalculationW != null && noErrorCalculationW == 0) {
                            etWvalore1.setText("")
                            etWvalore2.setText("")
                            tVWrisultato.setText("")
                        }
                        noErrorCalculationW = 0
                    }
                    else -> {
                        typeWSelect = 2
                        if (noErrorCalculationW != null && noErrorCalculationW == 0) {
                            etWvalore1.setText("")
                            etWvalore2.setText("")
                            tVWrisultato.setText("")
                        }
                        noErrorCalculationW = 0
                    }
                }
                // The dialog closes first, then the labels are refreshed for the new mode. The
                // result is not recomputed.
                di.dismiss()
                tipoCalcoloWatt()
            }
            val alert = build.create()
            alert.show()
        }

        bnWResult.setOnClickListener {
            hideKeyboard(this)
            calcoloWatt()
        }
        etWvalore2.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            // Reacts to the keyboard's Done action or a hardware Enter press on the second field.
            // Returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                hideKeyboard(this)
                calcoloWatt()
                handled = true
            }
            handled
        }
    }

    /**
     * The nested checks map mode 0 to computing power, mode 1 to voltage, and every other value,
     * including null, to current. Both the visible labels and the result name and unit are set
     * here, and calcoloWatt later reads them back to compose its output.
     */
    internal fun tipoCalcoloWatt() {
        if (typeWSelect == null || typeWSelect != 0) {
            if (typeWSelect == null || typeWSelect != 1) {
                //TIPO P+T
                txtSelTypeWatt.setText(resources.getString(R.string.txtCorrente))
                txtWFormula.setText(resources.getString(R.string.formula_Watt_C))
                txtWHead1.setText(resources.getString(R.string.txtPotenza))
                etWvalore1.hint = resources.getString(R.string.hint_watt_p)
                txtWHead2.setText(resources.getString(R.string.txtTensione))
                etWvalore2.hint = resources.getString(R.string.hint_watt_t)
                stringWTipoRisultato = resources.getString(R.string.txtCorrente)
                txtWUnit1.text = resources.getString(R.string.unit_Watt)
                txtWUnit2.text = resources.getString(R.string.unit_Volt)
                stringWTipoRisultatoUnita = resources.getString(R.string.unit_Ampere)

            } else {
                //TIPO P+I
                txtSelTypeWatt.setText(resources.getString(R.string.txtTensione))
                txtWFormula.setText(resources.getString(R.string.formula_Watt_T))
                txtWHead1.setText(resources.getString(R.string.txtPotenza))
                etWvalore1.hint = resources.getString(R.string.hint_watt_p)
                txtWHead2.setText(resources.getString(R.string.txtCorrente))
                etWvalore2.hint = resources.getString(R.string.hint_watt_a)
                stringWTipoRisultato = resources.getString(R.string.txtTensione)
                txtWUnit1.text = resources.getString(R.string.unit_Watt)
                txtWUnit2.text = resources.getString(R.string.unit_Ampere)
                stringWTipoRisultatoUnita = resources.getString(R.string.unit_Volt)
            }

        } else {
            //TIPO T+I
            txtSelTypeWatt.setText(resources.getString(R.string.txtPotenza))
            txtWFormula.setText(resources.getString(R.string.formula_Watt_P))
            txtWHead1.setText(resources.getString(R.string.txtTensione))
            etWvalore1.hint = resources.getString(R.string.hint_watt_t)
            txtWHead2.setText(resources.getString(R.string.txtCorrente))
            etWvalore2.hint = resources.getString(R.string.hint_watt_a)
            stringWTipoRisultato = resources.getString(R.string.txtPotenza)
            txtWUnit1.text = resources.getString(R.string.unit_Volt)
            txtWUnit2.text = resources.getString(R.string.unit_Ampere)
            stringWTipoRisultatoUnita = resources.getString(R.string.unit_Watt)
        }
        clearFocus()
    }

    /**
     * Always reads the two fields directly, so values preset in valoreW1 and valoreW2 are replaced
     * by the parsed text. On rejection it zeroes the values, shows a toast, empties the result and
     * sets the flag to 0.
     */
    private fun calcoloWatt() {


        // Allows up to nine fraction digits with grouping, which hides tiny floating-point
        // residue. For example, 12 × 1.7 is shown as "20.4".
        val decformat = DecimalFormat("#,###.#########")
        stringWvalore1 = etWvalore1.getText().toString()
        stringWvalore2 = etWvalore2.getText().toString()

        val alertIfStringStartWithDecimalSeparator = stringWvalore1!!.indexOf(".")
        val alertIfStringStartWithDecimalSeparator2 = stringWvalore2!!.indexOf(".")

        // Input whose first character is "." (for example ".5") is rejected as if it were empty. A
        // dot further along is accepted.
        if (alertIfStringStartWithDecimalSeparator == 0 || alertIfStringStartWithDecimalSeparator2 == 0) {
            noErrorCalculationW = 0
            valoreW1 = 0.0
            valoreW2 = 0.0
            Toast.makeText(
                context,
                resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT
            ).show()
            tVWrisultato.text = ""
        } else if (!TextUtils.isEmpty(stringWvalore1) && !TextUtils.isEmpty(stringWvalore2)) {
            noErrorCalculationW = 1
            valoreW1 = java.lang.Double.parseDouble(stringWvalore1!!)
            valoreW2 = java.lang.Double.parseDouble(stringWvalore2!!)
            // Picks the formula with the same branches as tipoCalcoloWatt. Modes 1 and 2 both
            // compute the first value divided by the second, because their first field is power in
            // both cases.
            if (typeWSelect == null || typeWSelect != 0) {
                if (typeWSelect == null || typeWSelect != 1) {
                    //TIPO P+T
                    // I = P / V
                    risultatoW = valoreW1!! / valoreW2!!
                } else {
                    //TIPO P+I
                    // V = P / I
                    risultatoW = valoreW1!! / valoreW2!!

                }
            } else {
                //TIPO T+I
                // P = V * I
                risultatoW = valoreW1!! * valoreW2!!
            }
            // Composes the line as result name, equals word, number and unit. For example, mode 0
            // with 12 and 1.7 gives the power name, then 20.4, then the watt unit.
            val resultFormatted = decformat.format(risultatoW!!)
            val stringResultat =
                stringWTipoRisultato + " " + resources.getString(R.string.txtUguale) + " " + resultFormatted + " " + stringWTipoRisultatoUnita
            tVWrisultato.text = stringResultat
            val valoreW1Formatted = decformat.format(valoreW1!!)
            val valoreW2Formatted = decformat.format(valoreW2!!)
            // The share text is two lines of header, value and unit for the inputs, a blank line,
            // and then the displayed result line. It depends on the labels set by tipoCalcoloWatt.
            stringToShareW = txtWHead1.text.toString() + " " + resources.getString(R.string.txtUguale) + " " + valoreW1Formatted + " " + txtWUnit1.text.toString() + "\n" + txtWHead2.text.toString() + " " + resources.getString(R.string.txtUguale) + " " + valoreW2Formatted + " " + txtWUnit2.text.toString() + "\n" + "\n" + tVWrisultato.text.toString()
        }
        else {
            noErrorCalculationW = 0
            valoreW1 = 0.0
            valoreW2 = 0.0
            Toast.makeText(
                context,
                resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT
            ).show()
            tVWrisultato.text = ""
        }
    }

    /**
     * Hides the cursor while focus is dropped, then makes both fields focusable with the cursor
     * visible again, so the next tap still lets the user edit.
     */
    private fun clearFocus() {
        etWvalore1.isCursorVisible = false
        etWvalore1.clearFocus()
        etWvalore1.isFocusableInTouchMode = true
        etWvalore1.isFocusable = true
        etWvalore1.isCursorVisible = true
        etWvalore2.isCursorVisible = false
        etWvalore2.clearFocus()
        etWvalore2.isFocusableInTouchMode = true
        etWvalore2.isFocusable = true
        etWvalore2.isCursorVisible = true

    }

    /**
     * Sends the last built share text as plain text through the system chooser. Callers check
     * noErrorCalculationW before calling.
     */
    private fun shareW() {
        val intentShare = Intent()
        intentShare.action = Intent.ACTION_SEND
        intentShare.putExtra(Intent.EXTRA_TEXT, stringToShareW!!)
        intentShare.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_Watt_object))
        intentShare.type = "text/plain"
        startActivity(
            Intent.createChooser(
                intentShare,
                resources.getString(R.string.share)
            )
        )
    }

    /**
     * Clears inputs and result but keeps the selected mode and its labels.
     */
    private fun reset() {
        clearFocus()
        valoreW1 = 0.0
        valoreW2 = 0.0
        etWvalore1.setText("")
        etWvalore2.setText("")
        tVWrisultato.text = ""
        noErrorCalculationW = 0
    }

    /**
     * Increments the counter and runs the fill helper for screentype 1, 2 or 3. The counter
     * returns to 0 once it equals screennumber. For example, with screennumber 3, the first call
     * fills the fields, the next two do nothing, and the fourth starts again.
     */
    private fun wattenablescreen(screentype: Int, screennumber: Int, isForTest: Boolean) {
        wattscreenshot = wattscreenshot!! + 1
        if (screentype == 1) {
            wattscreenshotP()
        } else if (screentype == 2) {
            wattscreenshotT7()
        } else if (screentype == 3) {
            wattscreenshotT10()
        }
        if (isForTest) {
            Toast.makeText(
                context!!,
                "Screenshot: " + wattscreenshot,
                Toast.LENGTH_SHORT
            ).show()
        }
        // If screennumber is never reached, the counter keeps growing and the helpers stop
        // filling.
        if (wattscreenshot != null && wattscreenshot == screennumber) {
            wattscreenshot = 0
        }
    }

    /**
     * Fills mode 0 with 12 and 1.7, which gives a power of 20.4.
     */
    private fun wattscreenshotP() {
        if (wattscreenshot != null && wattscreenshot == 1) {
            valoreW1 = 12.0
            valoreW2 = 1.7
            etWvalore1.setText("12")
            etWvalore2.setText("1.7")
            typeWSelect = 0
            tipoCalcoloWatt()
            calcoloWatt()
        }
    }

    /**
     * Fills mode 1 with 20.4 and 1.7, which gives a voltage of 12 (20.4 / 1.7).
     */
    private fun wattscreenshotT7() {
        if (wattscreenshot != null && wattscreenshot == 1) {
            valoreW1 = 20.4
            valoreW2 = 1.7
            etWvalore1.setText("20.4")
            etWvalore2.setText("1.7")
            typeWSelect = 1
            tipoCalcoloWatt()
            calcoloWatt()
        }
    }

    /**
     * Fills mode 2 with 20.4 and 12, which gives a current of 1.7 (20.4 / 12).
     */
    private fun wattscreenshotT10() {
        if (wattscreenshot != null && wattscreenshot == 1) {
            valoreW1 = 20.4
            valoreW2 = 12.0
            etWvalore1.setText("20.4")
            etWvalore2.setText("12")
            typeWSelect = 2
            tipoCalcoloWatt()
            calcoloWatt()
        }
    }

    /**
     * Does nothing if the fragment has no view or is not attached to an activity.
     */
    private fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { view ->
            fragment.activity?.let { activity ->
                hideKeyboard(activity, view)
            }
        }
    }

    /**
     * Nasconde la Soft Keyboard
     */
    fun hideKeyboard(activity: Activity) {
        // Uses the focused view's window when there is one; otherwise it falls back to a new,
        // unattached view.
        val view = activity.currentFocus ?: View(activity)
        hideKeyboard(activity, view)
    }

    /**
     * Nasconde la Soft Keyboard
     */
    private fun hideKeyboard(context: Context, view: View) {
        val inputManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks the input method service to hide the keyboard for that view's window, with no extra
        // flags.
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
