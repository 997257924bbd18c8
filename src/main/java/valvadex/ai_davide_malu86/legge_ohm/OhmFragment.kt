/*
 * An Ohm's-law calculator screen: the user picks a mode through a dialog, types two numbers, and
 * gets a result line that can be shared as plain text. Mode 0 multiplies the two inputs; modes 1
 * and 2 divide the first by the second. tipoCalcolo relabels the headers, hints and units for the
 * current mode, and stores the result label and unit that calcoloOhm later reads. The
 * noErrorCalculation flag connects the parts: calcoloOhm, reset and the mode dialog set it, and
 * sharing and the recalculation on resume check it. onViewCreated must bind the views before any
 * other method runs, since every view access uses !!.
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

@Suppress("NAME_SHADOWING", "LocalVariableName")
class OhmFragment : Fragment() {

    /**
     * These view fields stay null until onViewCreated binds them; each later access asserts they
     * are non-null.
     */
    internal var etOvalore1: EditText? = null
    internal var etOvalore2: EditText? = null
    internal var tVOrisultato: TextView? = null
    private var bnResultOhm: Button? = null
    private var txtFormulaOhm: TextView? = null
    private var txtSelTypeOhm: TextView? = null
    private var txtOHead1: TextView? = null
    private var txtOHead2: TextView? = null
    private var txtOUnit1: TextView? = null
    private var txtOUnit2: TextView? = null

    /**
     * Holds 0 or 1 for the first two modes; tipoCalcolo and calcoloOhm treat any other value as
     * the third mode. It is also the pre-checked row in the selection dialog.
     */
    internal var typeSelectOhm: Int? = 0
    var valueSelected: String? = null
    private var stringOvalore1: String? = ""
    private var stringOvalore2: String? = ""
    /**
     * Set by tipoCalcolo for the current mode and used by calcoloOhm to build the result line; the
     * initial "V" only applies until tipoCalcolo first runs.
     */
    private var stringOTipoRisultato: String? = ""
    private var stringOTipoRisultatoUnita: String? = "V"
    /**
     * These hold the last parsed inputs and their result; calcoloOhm overwrites them from the text
     * fields each time it runs.
     */
    private var valoreO1: Double? = 0.0
    private var valoreO2: Double? = 0.0
    private var risultatoO: Double? = 0.0

    /**
     * Filled only by a successful calcoloOhm; share reads it.
     */
    private var stringToShare: String? = ""
    /**
     * Null before any calculation, 0 after a rejected input, a reset or a mode change, and 1 after
     * a successful calculation. Sharing needs a non-null, non-zero value, and onResume
     * recalculates only on 1.
     */
    internal var noErrorCalculation: Int? = null

    /**
     * Counter advanced by ohmenablescreen; the preset helpers act only when it equals 1.
     */
    private var ohmscreenshot: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)    //This allows the fragment to supply menu items to the containing activity. Required because otherwise the menu is not shown
    }

    //Inflate a view as it has previously done for any fragment.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //Store the view which is returned
        val view = inflater.inflate(R.layout.fragment_ohm, container, false)
        return view
    }

    //Tell the system this fragment wants to add items to the action bar.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu, menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The value of when is discarded, so true is returned for every item, including items
        // handed to super.
        when (item.itemId) {
            R.id.action_reset -> this.reset()
            // Shares only after a successful calculation, so stringToShare is set; otherwise a
            // toast is shown.
            R.id.action_share -> if (noErrorCalculation != 0 && noErrorCalculation != null) {
                this.share()
            } else Toast.makeText(
                context,
                resources.getString(R.string.msg_noCalcValid),
                Toast.LENGTH_SHORT
            ).show()

            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        txtOHead1 = view.findViewById(R.id.tV_ohm_head1)
        txtOHead2 = view.findViewById(R.id.tV_ohm_head2)
        etOvalore1 = view.findViewById(R.id.editText_ohm_v1)
        etOvalore2 = view.findViewById(R.id.editText_ohm_v2)
        tVOrisultato = view.findViewById(R.id.editText_ohm_r)
        txtOUnit1 = view.findViewById(R.id.tV_ohm_unit1)
        txtOUnit2 = view.findViewById(R.id.tV_ohm_unit2)
        bnResultOhm = view.findViewById(R.id.button_ohm)
        txtFormulaOhm = view.findViewById(R.id.tv_FormulaOhm)
        txtSelTypeOhm = view.findViewById(R.id.tV_TypeOhm)
        // Next on the first field moves input to the second field; Done on the second field
        // triggers the calculation through the listener set in onResume.
        etOvalore1!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        etOvalore2!!.imeOptions = EditorInfo.IME_ACTION_DONE

        this.clearFocus()

    }

    override fun onResume() {
        super.onResume()

        //riavvia il calcolo se ne era già presente uno valido
        this.tipoCalcolo()
        if (noErrorCalculation == 1) {
            this.calcoloOhm()
        }

        //Selezione del tipo di calcolo tramite AlertDialog
        txtSelTypeOhm!!.setOnClickListener {
            val builder = AlertDialog.Builder(
                context!!,
                R.style.MyDialogTheme
            )
            builder.setSingleChoiceItems(R.array.ohm_select_type, typeSelectOhm!!) { dialog, which ->

                when (which) {
                    0 -> {
                        typeSelectOhm = 0
                        // Fields are cleared only when the last calculation failed or was reset.
                        // After a success they keep their numbers, and after no calculation at all
                        // (null) they stay as they are. In every case the flag becomes 0, so
                        // sharing is blocked until the user calculates again.
                        if (noErrorCalculation == 0) {
                            etOvalore1!!.setText("")
                            tVOrisultato!!.text = ""
                            etOvalore2!!.setText("")
                        }
                        noErrorCalculation = 0
                    }
                    1 -> {
                        typeSelectOhm = 1
                        if (noErrorCalculation == 0) {
                            etOvalore1!!.setText("")
                            tVOrisultato!!.text = ""
                            etOvalore2!!.setText("")
                        }
                        noErrorCalculation = 0
                    }
                    else -> {
                        typeSelectOhm = 2
                        if (noErrorCalculation == 0) {
                            etOvalore1!!.setText("")
                            tVOrisultato!!.text = ""
                            etOvalore2!!.setText("")
                        }
                        noErrorCalculation = 0
                    }
                }

                dialog.dismiss()
                // Relabels the views for the chosen mode once the dialog is gone.
                tipoCalcolo()
            }

            val alert = builder.create()
            alert.show()

        }

        //Clic sul bottone
        bnResultOhm!!.setOnClickListener{
            hideKeyboard(this@OhmFragment)
            this@OhmFragment.calcoloOhm()
        }

        //premendo il tasto Enter sulla keyboard viene avviato il calcolo, richiamando la funzione precedentemente creata.
        this.etOvalore2!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {


            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                //Identifies a particular actionKey, identifies if the action was to press "Enter" KeyEvent.KEYCODE_ENTER = 66

                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    this@OhmFragment.hideKeyboard(this@OhmFragment)
                    this@OhmFragment.calcoloOhm()
                    return true
                }
                return false
            }
        })

    } //fine onResume

    /**
     * Sets every label, hint and unit from the mode. For example, mode 1 shows the txtTensione and
     * txtCorrente headers with unit_Volt and unit_Ampere, and its result is labelled txtResistenza
     * with unit_ohm.
     */
    internal fun tipoCalcolo() {

        when (typeSelectOhm) {

            0 -> {
                txtSelTypeOhm!!.text = resources.getString(R.string.txtTensione)
                txtFormulaOhm!!.text = resources.getString(R.string.formula_Ohm_T)
                txtOHead1!!.text = resources.getString(R.string.txtResistenza)
                etOvalore1!!.hint = resources.getString(R.string.hint_ohm_r)
                txtOHead2!!.text = resources.getString(R.string.txtCorrente)
                etOvalore2!!.hint = resources.getString(R.string.hint_ohm_a)
                stringOTipoRisultato = resources.getString(R.string.txtTensione)

                txtOUnit1!!.text = resources.getString(R.string.unit_ohm)
                txtOUnit2!!.text = resources.getString(R.string.unit_Ampere)
                stringOTipoRisultatoUnita = resources.getString(R.string.unit_Volt)
            }
            1 -> {
                txtSelTypeOhm!!.text = resources.getString(R.string.txtResistenza)
                txtFormulaOhm!!.text = resources.getString(R.string.formula_Ohm_R)
                txtOHead1!!.text = resources.getString(R.string.txtTensione)
                etOvalore1!!.hint = resources.getString(R.string.hint_ohm_t)
                txtOHead2!!.text = resources.getString(R.string.txtCorrente)
                etOvalore2!!.hint = resources.getString(R.string.hint_ohm_a)
                stringOTipoRisultato = resources.getString(R.string.txtResistenza)

                txtOUnit1!!.text = resources.getString(R.string.unit_Volt)
                txtOUnit2!!.text = resources.getString(R.string.unit_Ampere)
                stringOTipoRisultatoUnita = resources.getString(R.string.unit_ohm)
            }
            else -> {
                txtSelTypeOhm!!.text = resources.getString(R.string.txtCorrente)
                txtFormulaOhm!!.text = resources.getString(R.string.formula_Ohm_C)
                txtOHead1!!.text = resources.getString(R.string.txtTensione)
                etOvalore1!!.hint = resources.getString(R.string.hint_ohm_t)
                txtOHead2!!.text = resources.getString(R.string.txtResistenza)
                etOvalore2!!.hint = resources.getString(R.string.hint_ohm_r)
                stringOTipoRisultato = resources.getString(R.string.txtCorrente)

                txtOUnit1!!.text = resources.getString(R.string.unit_Volt)
                txtOUnit2!!.text = resources.getString(R.string.unit_ohm)
                stringOTipoRisultatoUnita = resources.getString(R.string.unit_Ampere)
            }
        }
        // Drops focus and cursor from both fields after relabelling.
        this.clearFocus()
    }

    private fun calcoloOhm() {

        // Groups by thousands and keeps at most nine fraction digits without trailing zeros, using
        // the default locale's symbols; for example 18.0 formats as "18" and 1234.5 as "1,234.5"
        // where a comma is the grouping sign.
        val formato = DecimalFormat("#,###.#########")
        this.stringOvalore1 = etOvalore1!!.text.toString()
        this.stringOvalore2 = etOvalore2!!.text.toString()
        // An index of 0 means the text starts with a dot, such as ".5"; this is rejected with the
        // same message as an empty field, while "0.5" or "5." pass to parsing.
        val locationPuntoAdecimale1 = stringOvalore1!!.indexOf(".")
        val locationPuntoAdecimale2 = stringOvalore2!!.indexOf(".")

        if (locationPuntoAdecimale1 == 0 || locationPuntoAdecimale2 == 0) {
            this.noErrorCalculation = 0
            this.valoreO1 = 0.0
            this.valoreO2 = 0.0
            Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT)
                .show()
            tVOrisultato!!.text = ""
        } else if (TextUtils.isEmpty(stringOvalore1) || TextUtils.isEmpty(stringOvalore2)) {
            this.noErrorCalculation = 0
            this.valoreO1 = 0.0
            this.valoreO2 = 0.0
            Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT)
                .show()
            tVOrisultato!!.text = ""
        } else {
            // The flag is set before parsing, so a thrown parse error would leave it at 1.
            this.noErrorCalculation = 1

            this.valoreO1 = java.lang.Double.parseDouble(stringOvalore1!!)
            this.valoreO2 = java.lang.Double.parseDouble(stringOvalore2!!)


            // Product in mode 0, quotient of the first by the second otherwise; for example, mode
            // 2 with 18 and 120 gives 0.15. Division by zero gives Infinity or NaN under Double
            // rules rather than an exception.
            when (typeSelectOhm) {
                0 -> this.risultatoO = valoreO1!! * valoreO2!!
                1 -> this.risultatoO = valoreO1!! / valoreO2!!
                else -> this.risultatoO = valoreO1!! / valoreO2!!
            }

            val risultatoOF = formato.format(risultatoO!!)
            // Builds the result line as label, the txtUguale string, the formatted value and unit,
            // separated by spaces.
            tVOrisultato!!.text = String.format(
                "%s %s %s %s",
                stringOTipoRisultato,
                resources.getString(R.string.txtUguale),
                risultatoOF,
                stringOTipoRisultatoUnita
            )

            val valoreO1F = formato.format(valoreO1!!)
            val valoreO2F = formato.format(valoreO2!!)

            // Headers and units are read back from the views, so the shared text carries the
            // labels tipoCalcolo set for the current mode.
            val stringhetOHead1 = txtOHead1!!.text.toString()
            val stringhetOHead2 = txtOHead2!!.text.toString()
            val stringhetOUnit1 = txtOUnit1!!.text.toString()
            val stringhetOUnit2 = txtOUnit2!!.text.toString()

            val linea1 = stringhetOHead1 + " " + resources.getString(R.string.txtUguale) + " " + valoreO1F + " " + stringhetOUnit1
            val linea2 = stringhetOHead2 + " " + resources.getString(R.string.txtUguale) + " " + valoreO2F + " " + stringhetOUnit2
            // Share text: one line per input, a blank line, then the displayed result line.
            stringToShare = linea1 + "\n" + linea2 + "\n" + "\n" + tVOrisultato!!.text.toString()

        }
    }

    /**
     * Sends stringToShare as plain text through a chooser with the share_Ohm_object subject; the
     * caller only gets here after a successful calculation, which sets stringToShare.
     */
    private fun share() {

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, stringToShare!!)
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_Ohm_object))
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))

    }

    /**
     * For each field: hides the cursor, drops focus, makes it focusable again so a tap can
     * reselect it, then shows the cursor again.
     */
    private fun clearFocus(){
        etOvalore1!!.isCursorVisible = false
        etOvalore1!!.clearFocus()
        etOvalore1!!.isFocusableInTouchMode = true
        etOvalore1!!.isFocusable = true
        etOvalore1!!.isCursorVisible = true

        etOvalore2!!.isCursorVisible = false
        etOvalore2!!.clearFocus()
        etOvalore2!!.isFocusableInTouchMode = true
        etOvalore2!!.isFocusable = true
        etOvalore2!!.isCursorVisible = true

    }

    /**
     * Empties the inputs and result and sets the flag to 0, which blocks sharing; the selected
     * mode stays unchanged.
     */
    private fun reset() {
        this.clearFocus()
        this.valoreO1 = 0.0
        this.valoreO2 = 0.0
        etOvalore1!!.setText("")
        etOvalore2!!.setText("")
        tVOrisultato!!.text = ""
        this.noErrorCalculation = 0
    }

    /**
     * Increments the counter and runs the preset for screenID 1, 2 or 3; other IDs only advance
     * the counter. Presets act only when the counter is 1, and the counter returns to 0 on
     * reaching maxscreenNumber. For example, with a maximum of 3, the first call applies the
     * preset, the next two only count (and toast if asked), and the fourth call starts over.
     */
    private fun ohmenablescreen(screenID: Int, maxscreenNumber: Int, setToast: Boolean) {
        ohmscreenshot = ohmscreenshot!!+1
        when(screenID){
            1 -> this.ohmscreenshotP()
            2 -> this.ohmscreenshotT7()
            3 -> this.ohmscreenshotT10()
        }

        if(setToast) Toast.makeText(context!!, "Screenshot: " + ohmscreenshot, Toast.LENGTH_SHORT).show()
        if (ohmscreenshot == maxscreenNumber) ohmscreenshot = 0

    }

    /**
     * Mode 0 with 120 and 0.15, which shows a product of 18; calcoloOhm reparses the text, so the
     * values assigned here are replaced.
     */
    private fun ohmscreenshotP() {
        if (ohmscreenshot == 1) {
            this.valoreO1 = 120.00
            this.valoreO2 = 0.15
            etOvalore1!!.setText("120")
            etOvalore2!!.setText("0.15")

            typeSelectOhm = 0
            this.tipoCalcolo()
            this.calcoloOhm()
        }
    }

    /**
     * Mode 1 with 18 and 0.15, a quotient of 120.
     */
    private fun ohmscreenshotT7() {
        if (ohmscreenshot == 1) {
            this.valoreO1 = 18.00
            this.valoreO2 = 0.15
            etOvalore1!!.setText("18")
            etOvalore2!!.setText("0.15")

            typeSelectOhm = 1
            this.tipoCalcolo()
            this.calcoloOhm()
        }
    }

    /**
     * Mode 2 with 18 and 120, a quotient of 0.15.
     */
    private fun ohmscreenshotT10() {
        if (ohmscreenshot == 1) {
            this.valoreO1 = 18.00
            this.valoreO2 = 120.0
            etOvalore1!!.setText("18")
            etOvalore2!!.setText("120")

            typeSelectOhm = 2
            this.tipoCalcolo()
            this.calcoloOhm()
        }
    }

    /**
     * Does nothing when the fragment has no view or activity; otherwise hides the keyboard using
     * the fragment's root view.
     */
    private fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { fragment.activity?.hideKeyboard(it) }
    }

    /**
     * Falls back to a new View when nothing has focus.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * Hides the soft keyboard for the window that the given view's token identifies, with no
     * flags.
     */
    private fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
