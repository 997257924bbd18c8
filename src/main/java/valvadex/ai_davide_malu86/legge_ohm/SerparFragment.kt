/*
 * Computes the equivalent value of two to five resistors, capacitors or inductors wired in series
 * or in parallel, shows it with its unit, and can share the inputs and the result as plain text.
 * onViewCreated binds the widgets and restores the circuit label, the circuit kind and the
 * extra-row count. Every onResume then reapplies labels and visible rows, recomputes if the last
 * result was valid, and attaches all listeners. calcoloSP reads and checks the fields, then hands
 * the arithmetic to calcoloSomma or calcoloSommaFrazionata, which set risultatoSP, the validity
 * flag and the input lines for sharing; share only runs once that flag says a result is valid.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.text.DecimalFormat

/**
 * Holds all its state in fields, because the listeners attached in onResume and the options menu
 * all read and write the same values.
 */
class SerparFragment : Fragment() {

    /**
     * Chooses the component family: 0 gives ohm labels and resistor drawables, 1 gives farad and
     * capacitor ones, and any other value falls to the henry and inductor branch. It is internal,
     * so other code in the module can change it. It is not written to the saved Bundle.
     */
    internal var typeSelectComponent: Int? = 0
    /**
     * 0 means series and any other value means parallel: tipoSchema tests != 0, and every when in
     * calcoloSP uses 0 versus else. The radio listeners only ever store 0 or 1.
     */
    private var typeSchematic: Int? = 0
    /**
     * Raw text of each input, copied from the EditTexts at the start of calcoloSP. calcoloSomma
     * and calcoloSommaFrazionata read stringSPvalore3 to 5 directly, so calcoloSP must refresh
     * them before it dispatches.
     */
    private var stringSPvalore1 = ""
    private var stringSPvalore2 = ""
    /**
     * Prefix and unit wrapped around the formatted result. tipoComponente overwrites both for the
     * chosen component, so these initial values only matter if it never runs.
     */
    private var stringSPTipoRisultato = "Rt = "
    private var stringSPTipoRisultatoUnita = "Ohm"
    /**
     * Parsed operands. calcoloSP parses only the first two; the sum helpers parse 3 to 5. Every
     * validation failure resets them to 0.0.
     */
    private var valoreSP1: Double? = 0.0
    private var valoreSP2: Double? = 0.0
    /**
     * Last equivalent value computed. calcoloSP formats it right after the helper returns, so an
     * earlier value stays in place until a helper overwrites it.
     */
    private var risultatoSP: Double? = 0.0
    /**
     * Three states: null before any calculation, 0 after a failure, reset, or row addition, and 1
     * after a successful sum. Sharing needs a non-null, non-zero value, and onResume and the radio
     * and remove listeners recompute only when it is 1.
     */
    internal var noErrorCalculationSP: Int? = null
    /**
     * Number of extra rows shown beyond the first two, from 0 to 3, so the fields in use are 2 +
     * numberOfAddRow. For example, a value of 2 means fields 1 to 4 must be filled.
     */
    private var numberOfAddRow: Int? = 0
    private var stringSPvalore3 = ""
    private var valoreSP3: Double? = 0.0
    private var stringSPvalore4 = ""
    private var valoreSP4: Double? = 0.0
    private var stringSPvalore5 = ""
    private var valoreSP5 : Double? = 0.0
    /**
     * This is the label sent in the share subject. It is written to the saved instance Bundle
     * with typeSchematic and numberOfAddRow.
     */
    private var stringCircuitType: String? = ""          //Serie o parallelo
    /**
     * Full share body: the input lines from stringToShare1 followed by the result line. It is
     * rebuilt only on a successful calculation.
     */
    private var stringToShareSP = ""
    /**
     * One line per input, as header, two spaces, formatted value, space, unit, with a blank line
     * after the last. For example "<head1>  100 <unit>\n<head2>  220 <unit>\n\n".
     */
    private var stringToShare1 = ""

    // The followings variables are used for test the screenshot feature
    private var serparscreenshot: Int? = 0

    /**
     * Bound in onViewCreated. Touching any of these lateinit widgets earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var txtSelTypeComponent: TextView
    private lateinit var radioSelType1: RadioButton
    private lateinit var radioSelType2: RadioButton
    private lateinit var txtSPHead1: TextView
    internal lateinit var etSPvalore1: EditText
    private lateinit var txtSPUnit1: TextView
    private lateinit var txtSPHead2: TextView
    internal lateinit var etSPvalore2: EditText
    private lateinit var txtSPUnit2: TextView
    private lateinit var bnSPResult: Button
    internal lateinit var tVSPrisultato: TextView
    internal lateinit var txtSPFormula: TextView
    internal lateinit var imageSP: ImageView

    /**
     * Add and remove buttons plus the third to fifth rows. Their visibility always follows
     * numberOfAddRow.
     */
    private lateinit var bnSPAdd: ImageButton
    private lateinit var bnSPRemove: ImageButton
    private lateinit var txtSPHead3: TextView
    internal lateinit var etSPvalore3: EditText
    private lateinit var txtSPUnit3: TextView
    private lateinit var txtSPHead4: TextView
    internal lateinit var etSPvalore4: EditText
    private lateinit var txtSPUnit4: TextView
    private lateinit var txtSPHead5: TextView
    internal lateinit var etSPvalore5: EditText
    private lateinit var txtSPUnit5: TextView

    /**
     * Without setHasOptionsMenu the fragment's onCreateOptionsMenu and onOptionsItemSelected are
     * not called, so reset and share would be unreachable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * attachToRoot is false because the FragmentManager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_serpar, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflates the shared menu resource that supplies action_reset and action_share.
        inflater.inflate(R.menu.menu, menu)
    }

    /**
     * The method returns true for every item, and the value from super for other items is
     * discarded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset -> reset()
            R.id.action_share -> //condivieni con altra app
                // but firstly check that a valid calculation exists (noErrorCalculationSP not null and != 0)
                if (noErrorCalculationSP != null && noErrorCalculationSP != 0) {
                    this.share()
                } else {
                    // Shown when there is no valid result, for example right after reset or after
                    // adding a row.
                    Toast.makeText(
                        context, resources.getString(R.string.msg_noCalcValid),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            else -> super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Runs before onResume, so every widget is bound by the time tipoComponente and numeroRighe
     * use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //nb. View  is simply the base class of all UI components.
        // This means that all these widgets and components are subclasses of View.
        // The findViewById will search in the passed view for the ID and will return the handle to that View or subclass.
        txtSPHead1 = view.findViewById(R.id.tV_serpar_head1)
        txtSPHead2 = view.findViewById(R.id.tV_serpar_head2)
        etSPvalore1 = view.findViewById(R.id.editText_serpar_v1)
        etSPvalore2 = view.findViewById(R.id.editText_serpar_v2)
        tVSPrisultato = view.findViewById(R.id.editText_serpar_r)
        txtSPUnit1 = view.findViewById(R.id.tV_serpar_unit1)
        txtSPUnit2 = view.findViewById(R.id.tV_serpar_unit2)
        bnSPResult = view.findViewById(R.id.button_serpar)
        txtSPFormula = view.findViewById(R.id.tv_FormulaSerpar)
        radioSelType1 = view.findViewById(R.id.rB_serie)
        radioSelType2 = view.findViewById(R.id.rB_parallelo)
        txtSelTypeComponent = view.findViewById(R.id.tV_TypeSerPar)
        imageSP = view.findViewById(R.id.sch_image)

        bnSPAdd = view.findViewById(R.id.button_add)
        bnSPRemove = view.findViewById(R.id.button_remove)
        txtSPHead3 = view.findViewById(R.id.tV_serpar_head3)
        etSPvalore3 = view.findViewById(R.id.editText_serpar_v3)
        txtSPUnit3 = view.findViewById(R.id.tV_serpar_unit3)
        txtSPHead4 = view.findViewById(R.id.tV_serpar_head4)
        etSPvalore4 = view.findViewById(R.id.editText_serpar_v4)
        txtSPUnit4 = view.findViewById(R.id.tV_serpar_unit4)
        txtSPHead5 = view.findViewById(R.id.tV_serpar_head5)
        etSPvalore5 = view.findViewById(R.id.editText_serpar_v5)
        txtSPUnit5 = view.findViewById(R.id.tV_serpar_unit5)
        // With only two rows, field 2 is the last one, so it gets Done and field 1 gets Next. The
        // Done action is what the editor listeners attached in onResume react to.
        etSPvalore1.imeOptions = EditorInfo.IME_ACTION_NEXT
        etSPvalore2.imeOptions = EditorInfo.IME_ACTION_DONE
        // Starting layout for zero extra rows. onResume then calls numeroRighe, which applies the
        // real (possibly restored) row count.
        bnSPRemove.visibility = View.INVISIBLE
        view.findViewById<TableRow>(R.id.riga3).visibility = View.GONE
        view.findViewById<TableRow>(R.id.riga4).visibility = View.GONE
        view.findViewById<TableRow>(R.id.riga5).visibility = View.GONE
        // Field 5 is always the last one when it is visible, so its action never changes.
        etSPvalore5.imeOptions = EditorInfo.IME_ACTION_DONE
        this.clearFocus()

        // Default share label for series, used on a first start. When a Bundle exists, the next
        // block overwrites it.
        stringCircuitType = resources.getString(R.string.txtSerParRBSerie)
        // The share label, the circuit and the row count are restored; the field values rely
        // on the views keeping them.
        if(savedInstanceState != null)
        {
            // getString gives null if the key is absent, and getInt gives 0. A Bundle without
            // these keys therefore yields a null label, series, and no extra rows.
            stringCircuitType = savedInstanceState.getString("circuitType")
            typeSchematic = savedInstanceState.getInt("schematic")
            numberOfAddRow = savedInstanceState.getInt("rows")
        }
    }

    /**
     * The !! assertions hold because no code in this class ever assigns null to typeSchematic or
     * numberOfAddRow.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("circuitType", stringCircuitType)
        outState.putInt("schematic", typeSchematic!!)
        outState.putInt("rows", numberOfAddRow!!)
    }

    /**
     * The order matters. Labels and the schematic come first, then rows, so that calcoloSP reads
     * the current headers and units into the share text and sees the correct row count. Listeners
     * are attached here on each resume, and each setOnClickListener replaces the previous
     * listener.
     */
    override fun onResume() {
        super.onResume()
        // In this section of code we set some value to the different variable

        this.tipoComponente()
        // Hides or shows rows for the current count. It also clears the fields of hidden rows, so
        // stale values cannot be read later.
        numeroRighe()

        // Recomputes only after a successful earlier calculation. This refreshes the result text
        // and share body, for example after a return from the component dialog that changed
        // typeSelectComponent.
        if (noErrorCalculationSP != null) {
            if (noErrorCalculationSP==1) {
                this.calcoloSP()
            }
        }
        //txtSelTypeComponent is the text view upon you can click and open a dialog box
        txtSelTypeComponent.setOnClickListener(SerparFragmentClickListener(this))
        // Selecting series stores 0 and updates the label, drawing and formula for the current
        // component. A valid result is recomputed at once because the same inputs now give a
        // different total.
        requireView().findViewById<RadioButton>(R.id.rB_serie).setOnClickListener {
            typeSchematic = 0
            stringCircuitType = resources.getString(R.string.txtSerParRBSerie)
            when (typeSelectComponent) {
                0   -> {imageSP.setImageResource(R.drawable.sch_res_ser); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Rs)}
                1   -> {imageSP.setImageResource(R.drawable.sch_con_ser); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Cs)}
                else    -> {imageSP.setImageResource(R.drawable.sch_ind_ser); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Ls)}
            }
            if (noErrorCalculationSP != null) {
                if (noErrorCalculationSP == 1) {
                    this.calcoloSP()
                }
            }
        }

        // Mirror of the series handler for parallel. It stores 1 and uses the parallel drawings
        // and formulas.
        requireView().findViewById<RadioButton>(R.id.rB_parallelo).setOnClickListener {
            typeSchematic = 1
            stringCircuitType = resources.getString(R.string.txtSerParRBParallelo)
            when (typeSelectComponent) {
                0   -> {imageSP.setImageResource(R.drawable.sch_res_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Rp) }
                1   -> {imageSP.setImageResource(R.drawable.sch_con_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Cp) }
                else    -> {imageSP.setImageResource(R.drawable.sch_ind_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Lp) }
            }
            if (noErrorCalculationSP != null) {
                if (noErrorCalculationSP == 1) {
                    this.calcoloSP()
                }
            }
        }

        // Hides the keyboard first so the result text is visible, then calculates. Failures are
        // reported by Toast from calcoloSP.
        bnSPResult.setOnClickListener {
            this@SerparFragment.hideKeyboard()
            calcoloSP()
        }

        // Fires on the Done action or on a hardware Enter key-down. When this field is set to
        // Next, actionId is IME_ACTION_NEXT, so the handler returns false and the system moves
        // focus to the next field instead of calculating.
        etSPvalore2.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                this@SerparFragment.hideKeyboard()
                calcoloSP()
                true
            } else {
                false
            }
        }

        // Same rule as field 2. It only calculates while field 3 is the last visible field with
        // Done, or on Enter.
        etSPvalore3.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                this@SerparFragment.hideKeyboard()
                calcoloSP()
                true
            } else {
                false
            }
        }

        etSPvalore4.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                this@SerparFragment.hideKeyboard()
                calcoloSP()
                true
            } else {
                false
            }
        }

        etSPvalore5.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                this@SerparFragment.hideKeyboard()
                calcoloSP()
                true
            } else {
                false
            }
        }

        // Shows the next hidden row and moves Done to its field while earlier fields switch to
        // Next. At count 3 the add button is hidden, so no branch for 3 is needed.
        bnSPAdd.setOnClickListener {
            when (numberOfAddRow) {
                0 -> {
                    requireView().findViewById<TableRow>(R.id.riga3).visibility = View.VISIBLE
                    this.numberOfAddRow = 1
                    etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                    etSPvalore3.imeOptions = EditorInfo.IME_ACTION_DONE
                    bnSPRemove.visibility = View.VISIBLE
                }
                1 -> {
                    requireView().findViewById<TableRow>(R.id.riga4).visibility = View.VISIBLE
                    this.numberOfAddRow = 2
                    etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                    etSPvalore3.imeOptions = EditorInfo.IME_ACTION_NEXT
                    etSPvalore4.imeOptions = EditorInfo.IME_ACTION_DONE
                    bnSPRemove.visibility = View.VISIBLE
                }
                2 -> {
                    requireView().findViewById<TableRow>(R.id.riga5).visibility = View.VISIBLE
                    this.numberOfAddRow = 3
                    etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                    etSPvalore3.imeOptions = EditorInfo.IME_ACTION_NEXT
                    etSPvalore4.imeOptions = EditorInfo.IME_ACTION_NEXT
                    bnSPAdd.visibility = View.INVISIBLE
                    bnSPRemove.visibility = View.VISIBLE
                }
            }
            // The new row starts empty, so the previous result no longer matches the inputs. It is
            // cleared and sharing is blocked until the next calculation.
            noErrorCalculationSP = 0
            tVSPrisultato.text = ""
        }

        // Hides the last extra row, clears its field through resetN, and moves Done back one
        // field. The guard skips the click when no extra row is shown.
        bnSPRemove.setOnClickListener {
            if (numberOfAddRow != 0) {
                when (numberOfAddRow) {
                    1 -> {
                        requireView().findViewById<TableRow>(R.id.riga3).visibility = View.GONE
                        this.numberOfAddRow = numberOfAddRow!! - 1
                        etSPvalore2.imeOptions = EditorInfo.IME_ACTION_DONE
                        bnSPAdd.visibility = View.VISIBLE
                        bnSPRemove.visibility = View.INVISIBLE
                        this.reset3()
                    }
                    2 -> {
                        requireView().findViewById<TableRow>(R.id.riga4).visibility = View.GONE
                        this.numberOfAddRow = numberOfAddRow!! - 1
                        etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                        etSPvalore3.imeOptions = EditorInfo.IME_ACTION_DONE
                        bnSPAdd.visibility = View.VISIBLE
                        bnSPRemove.visibility = View.VISIBLE
                        this.reset4()
                    }
                    3 -> {
                        requireView().findViewById<TableRow>(R.id.riga5).visibility = View.GONE
                        this.numberOfAddRow = numberOfAddRow!! - 1
                        etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                        etSPvalore3.imeOptions = EditorInfo.IME_ACTION_NEXT
                        etSPvalore4.imeOptions = EditorInfo.IME_ACTION_DONE
                        bnSPAdd.visibility = View.VISIBLE
                        bnSPRemove.visibility = View.VISIBLE
                        this.reset5()
                    }
                }
                // The remaining fields are still filled, so a valid result is recomputed. For
                // example, series 100, 220, 470 gives 790, and removing row 3 gives 320.
                if (noErrorCalculationSP != null) {
                    if (noErrorCalculationSP == 1) {
                        this.calcoloSP()
                    }
                }
            }
        }
    }
    /**
     * Rebuilds the row layout from numberOfAddRow alone, so it can be called after a restore or
     * after a preset sets the count directly. Hidden rows are always cleared, which keeps
     * calcoloSP's leading-dot check from tripping on them.
     */
    private fun numeroRighe()
    {
        when(numberOfAddRow)
        {
            0 -> {
                requireView().findViewById<TableRow>(R.id.riga3).visibility = View.GONE
                etSPvalore2.imeOptions = EditorInfo.IME_ACTION_DONE
                requireView().findViewById<TableRow>(R.id.riga4).visibility = View.GONE
                requireView().findViewById<TableRow>(R.id.riga5).visibility = View.GONE
                bnSPAdd.visibility = View.VISIBLE
                bnSPRemove.visibility = View.INVISIBLE
                this.reset3()
                this.reset4()
                this.reset5()
            }
            1 -> {
                requireView().findViewById<TableRow>(R.id.riga3).visibility = View.VISIBLE
                etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                requireView().findViewById<TableRow>(R.id.riga4).visibility = View.GONE
                etSPvalore3.imeOptions = EditorInfo.IME_ACTION_DONE
                requireView().findViewById<TableRow>(R.id.riga5).visibility = View.GONE
                bnSPAdd.visibility = View.VISIBLE
                bnSPRemove.visibility = View.VISIBLE
                this.reset4()
                this.reset5()
            }
            2 -> {
                requireView().findViewById<TableRow>(R.id.riga3).visibility = View.VISIBLE
                etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                requireView().findViewById<TableRow>(R.id.riga4).visibility = View.VISIBLE
                etSPvalore3.imeOptions = EditorInfo.IME_ACTION_NEXT
                etSPvalore4.imeOptions = EditorInfo.IME_ACTION_DONE
                requireView().findViewById<TableRow>(R.id.riga5).visibility = View.GONE
                bnSPAdd.visibility = View.VISIBLE
                bnSPRemove.visibility = View.VISIBLE
                this.reset5()
            }
            3 -> {
                requireView().findViewById<TableRow>(R.id.riga3).visibility = View.VISIBLE
                etSPvalore2.imeOptions = EditorInfo.IME_ACTION_NEXT
                requireView().findViewById<TableRow>(R.id.riga4).visibility = View.VISIBLE
                etSPvalore3.imeOptions = EditorInfo.IME_ACTION_NEXT
                requireView().findViewById<TableRow>(R.id.riga5).visibility = View.VISIBLE
                etSPvalore4.imeOptions = EditorInfo.IME_ACTION_NEXT
                bnSPAdd.visibility = View.INVISIBLE
                bnSPRemove.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rewrites every header, unit, hint, result label and result unit for the chosen component,
     * then defers to tipoSchema. The units written here end up in stringToShare1 through the
     * txtSPUnit views.
     */
    internal fun tipoComponente() {
        when (typeSelectComponent) {
            0 -> {
                txtSelTypeComponent.text = resources.getString(R.string.txtSerParComponent1); txtSPHead1.text = resources.getString(R.string.txtSerParR1); txtSPHead2.text = resources.getString(R.string.txtSerParR2)
                txtSPUnit1.text = resources.getString(R.string.unit_ohm); txtSPUnit2.text = resources.getString(R.string.unit_ohm)
                txtSPHead3.text = resources.getString(R.string.txtSerParR3); txtSPUnit3.text = resources.getString(R.string.unit_ohm); txtSPHead4.text = resources.getString(R.string.txtSerParR4); txtSPUnit4.text = resources.getString(R.string.unit_ohm); txtSPHead5.text = resources.getString(R.string.txtSerParR5); txtSPUnit5.text = resources.getString(
                    R.string.unit_ohm
                )
                stringSPTipoRisultato = resources.getString(R.string.txtSerParRt)
                stringSPTipoRisultatoUnita = resources.getString(R.string.unit_ohm)
                etSPvalore1.hint = resources.getString(R.string.hint_serpar_r1)
                etSPvalore2.hint = resources.getString(R.string.hint_serpar_r2)
                etSPvalore3.hint = resources.getString(R.string.hint_serpar_r3)
                etSPvalore4.hint = resources.getString(R.string.hint_serpar_r4)
                etSPvalore5.hint = resources.getString(R.string.hint_serpar_r5)
            }
            1 -> {
                txtSelTypeComponent.text = resources.getString(R.string.txtSerParComponent2); txtSPHead1.text = resources.getString(R.string.txtSerParC1); txtSPHead2.text = resources.getString(
                    R.string.txtSerParC2
                )
                txtSPUnit1.text = resources.getString(R.string.unitSP_Farad); txtSPUnit2.text = resources.getString(R.string.unitSP_Farad)
                txtSPHead3.text = resources.getString(R.string.txtSerParC3); txtSPUnit3.text = resources.getString(R.string.unitSP_Farad); txtSPHead4.text = resources.getString(R.string.txtSerParC4); txtSPUnit4.text = resources.getString(R.string.unitSP_Farad); txtSPHead5.text = resources.getString(
                    R.string.txtSerParC5); txtSPUnit5.text = resources.getString(R.string.unitSP_Farad)
                stringSPTipoRisultato = resources.getString(R.string.txtSerParCt)
                stringSPTipoRisultatoUnita = resources.getString(R.string.unitSP_Farad)
                etSPvalore1.hint = resources.getString(R.string.hint_serpar_c1)
                etSPvalore2.hint = resources.getString(R.string.hint_serpar_c2)
                etSPvalore3.hint = resources.getString(R.string.hint_serpar_c3)
                etSPvalore4.hint = resources.getString(R.string.hint_serpar_c4)
                etSPvalore5.hint = resources.getString(R.string.hint_serpar_c5)
            }
            else -> {
                txtSelTypeComponent.text = resources.getString(R.string.txtSerParComponent3); txtSPHead1.text = resources.getString(R.string.txtSerParL1); txtSPHead2.text = resources.getString(
                    R.string.txtSerParL2
                )
                txtSPUnit1.text = resources.getString(R.string.unitSP_Henry); txtSPUnit2.text = resources.getString(R.string.unitSP_Henry)
                txtSPHead3.text = resources.getString(R.string.txtSerParL3); txtSPUnit3.text = resources.getString(R.string.unitSP_Henry); txtSPHead4.text = resources.getString(R.string.txtSerParL4); txtSPUnit4.text = resources.getString(R.string.unitSP_Henry); txtSPHead5.text = resources.getString(
                    R.string.txtSerParL5); txtSPUnit5.text = resources.getString(R.string.unitSP_Henry)
                stringSPTipoRisultato = resources.getString(R.string.txtSerParLt)
                stringSPTipoRisultatoUnita = resources.getString(R.string.unitSP_Henry)
                etSPvalore1.hint = resources.getString(R.string.hint_serpar_l1)
                etSPvalore2.hint = resources.getString(R.string.hint_serpar_l2)
                etSPvalore3.hint = resources.getString(R.string.hint_serpar_l3)
                etSPvalore4.hint = resources.getString(R.string.hint_serpar_l4)
                etSPvalore5.hint = resources.getString(R.string.hint_serpar_l5)
            }
        }
        // Must run after the component labels because its drawing and formula also depend on
        // typeSelectComponent.
        this.tipoSchema()

    }

    /**
     * Syncs the radio buttons and picture with typeSchematic. Setting isChecked in code does not
     * run the click listeners, so no recalculation happens from here.
     */
    private fun tipoSchema() {
        if (typeSchematic != 0) {
            radioSelType2.isChecked = true
            when (typeSelectComponent) {
                0 -> {imageSP.setImageResource(R.drawable.sch_res_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Rp)}
                1 -> {imageSP.setImageResource(R.drawable.sch_con_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Cp) }
                else -> {imageSP.setImageResource(R.drawable.sch_ind_par); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Lp) }
            }

        } else {
            radioSelType1.isChecked = true
            when (typeSelectComponent) {
                0 -> {imageSP.setImageResource(R.drawable.sch_res_ser); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Rs)}
                1 -> {imageSP.setImageResource(R.drawable.sch_con_ser); txtSPFormula.text = resources.getString(R.string.formula_Serpar_Cs) }
                else -> {imageSP.setImageResource(R.drawable.sch_ind_ser);txtSPFormula.text = resources.getString(R.string.formula_Serpar_Ls)  }
            }
        }
    }

    /**
     * Flow: copy all five texts, reject any that starts with a dot, then branch on the row count.
     * For that count, require fields 1 to 2 + numberOfAddRow to be non-empty, parse fields 1 and
     * 2, and dispatch. Resistors and inductors use the plain sum for series and the reciprocal sum
     * for parallel; capacitors use the opposite.
     */
    private fun calcoloSP() {
        // Groups thousands and keeps at most four decimals, with separators taken from the default
        // locale. For example, 1234.56789 formats as 1,234.5679 in an English locale, and 320.0 as
        // 320.
        val df = DecimalFormat("#,###.####")  //this object is for set how many decimal
        stringSPvalore1 = etSPvalore1.text.toString()
        stringSPvalore2 = etSPvalore2.text.toString()
        stringSPvalore3 = etSPvalore3.text.toString()
        stringSPvalore4 = etSPvalore4.text.toString()
        stringSPvalore5 = etSPvalore5.text.toString()


        //case there is any mistake like: ...
        if (stringSPvalore1.indexOf(".") == 0 || stringSPvalore2.indexOf(".") == 0 || stringSPvalore3.indexOf(".") == 0 || stringSPvalore4.indexOf(".") == 0 || stringSPvalore5.indexOf(".") == 0) {
            this.noErrorCalculationSP = 0
            valoreSP1 = 0.0;valoreSP2 = 0.0; valoreSP3 = 0.0; valoreSP4 = 0.0; valoreSP5 = 0.0
            Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
            tVSPrisultato.text = ""
        } else {

            // Exactly one of these four blocks applies, since numberOfAddRow is always between 0
            // and 3.
            if (numberOfAddRow==0) {

                // case there is at least 1 empty field in the table, all the other filed are meaning valid
                if ((stringSPvalore1.isEmpty()) || stringSPvalore2.isEmpty() ) {
                    this.noErrorCalculationSP = 0
                    valoreSP1 = 0.0;valoreSP2 = 0.0; valoreSP3 = 0.0; valoreSP4 = 0.0; valoreSP5 = 0.0
                    Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                    tVSPrisultato.text = ""
                } else {

                    // The string is known to be non-empty and not to start with a dot. The result
                    // becomes the first operand used by both sum helpers.
                    valoreSP1 = stringSPvalore1.toDouble()
                    valoreSP2 = stringSPvalore2.toDouble()
                    // Worked cases with 100 and 220: resistors in series give 320, resistors in
                    // parallel give 100*220/320 = 68.75. Capacitors 2.2 and 3.3 in series give
                    // 7.26/5.5 = 1.32.
                    when (typeSelectComponent) {
                        // case for the series of resistance
                        0 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSomma()
                            }
                            else -> {
                                calcoloSommaFrazionata()
                            }
                        }
                        // case for the series of capacitance
                        1 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSommaFrazionata()
                            }
                            else -> {
                                calcoloSomma()
                            }
                        }
                        //else for the series inductance
                        else -> {
                            when (typeSchematic) {
                                0 -> {
                                    calcoloSomma()
                                }
                                else -> {
                                    calcoloSommaFrazionata()
                                }
                            }
                        }
                    } // at this linea, all condition are analyzed
                    // now we can show the result
                    tVSPrisultato.text = ( stringSPTipoRisultato +  " " + df.format(risultatoSP!!) + " " +  stringSPTipoRisultatoUnita)
                    // The share body depends on stringToShare1, which the helper has just rebuilt
                    // from the current headers, values and units.
                    stringToShareSP=stringToShare1 + tVSPrisultato.text.toString()

                }
            }
            // Three fields are in use. Field 3 is parsed inside the helper, not here.
            if (numberOfAddRow==1) {

                // case there is at least 1 empty field in the table, all the other filed are meaning valid
                if ((stringSPvalore1.isEmpty()) || stringSPvalore2.isEmpty()|| stringSPvalore3.isEmpty() ) {
                    this.noErrorCalculationSP = 0
                    valoreSP1 = 0.0;valoreSP2 = 0.0; valoreSP3 = 0.0; valoreSP4 = 0.0; valoreSP5 = 0.0
                    Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                    tVSPrisultato.text = ""
                } else {

                    valoreSP1 = stringSPvalore1.toDouble()
                    valoreSP2 = stringSPvalore2.toDouble()
                    when (typeSelectComponent) {
                        // case for the series of resistance
                        0 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSomma()
                            }
                            else -> {
                                calcoloSommaFrazionata()
                            }
                        }
                        // case for the series of capacitance
                        1 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSommaFrazionata()
                            }
                            else -> {
                                calcoloSomma()
                            }
                        }
                        //else for the series inductance
                        else -> {
                            when (typeSchematic) {
                                0   //case series
                                -> {
                                    calcoloSomma()
                                }
                                else -> { //case parallel
                                    calcoloSommaFrazionata()
                                }
                            }
                        }
                    } // at this linea, all condition are analyzed
                    // now we can show the result
                    tVSPrisultato.text = ( stringSPTipoRisultato +  " " + df.format(risultatoSP!!) + " " +  stringSPTipoRisultatoUnita)
                    stringToShareSP=stringToShare1 + tVSPrisultato.text.toString()

                }
            }
            // Four fields are in use. Fields 3 and 4 are parsed inside the helper.
            if (numberOfAddRow==2) {

                // case there is at least 1 empty field in the table, all the other filed are meaning valid
                if ((stringSPvalore1.isEmpty()) || stringSPvalore2.isEmpty()|| stringSPvalore3.isEmpty()|| stringSPvalore4.isEmpty() ) {
                    this.noErrorCalculationSP = 0
                    valoreSP1 = 0.0;valoreSP2 = 0.0; valoreSP3 = 0.0; valoreSP4 = 0.0; valoreSP5 = 0.0
                    Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                    tVSPrisultato.text = ""
                } else {

                    valoreSP1 = stringSPvalore1.toDouble()
                    valoreSP2 = stringSPvalore2.toDouble()
                    when (typeSelectComponent) {
                        // case for the series of resistance
                        0 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSomma()
                            }
                            else -> {
                                calcoloSommaFrazionata()
                            }
                        }
                        // case for the series of capacitance
                        1 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSommaFrazionata()
                            }
                            else -> {
                                calcoloSomma()
                            }
                        }
                        //else for the series inductance
                        else -> {
                            when (typeSchematic) {
                                0 -> {
                                    calcoloSomma()
                                }
                                else -> {
                                    calcoloSommaFrazionata()
                                }
                            }
                        }
                    } // at this linea, all condition are analyzed
                    // now we can show the result
                    tVSPrisultato.text = ( stringSPTipoRisultato +  " " + df.format(risultatoSP!!) + " " +  stringSPTipoRisultatoUnita)
                    stringToShareSP=stringToShare1 + tVSPrisultato.text.toString()

                }
            }
            // All five fields are in use. Fields 3 to 5 are parsed inside the helper.
            if (numberOfAddRow==3) {

                // case there is at least 1 empty field in the table, all the other filed are meaning valid
                if ((stringSPvalore1.isEmpty()) || stringSPvalore2.isEmpty()|| stringSPvalore3.isEmpty()|| stringSPvalore4.isEmpty() || stringSPvalore5.isEmpty() ) {
                    this.noErrorCalculationSP = 0
                    valoreSP1 = 0.0;valoreSP2 = 0.0; valoreSP3 = 0.0; valoreSP4 = 0.0; valoreSP5 = 0.0
                    Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                    tVSPrisultato.text = ""
                } else {

                    valoreSP1 = stringSPvalore1.toDouble()
                    valoreSP2 = stringSPvalore2.toDouble()
                    when (typeSelectComponent) {
                        // case for the series of resistance
                        0 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSomma()
                            }
                            else -> {
                                calcoloSommaFrazionata()
                            }
                        }
                        // case for the series of capacitance
                        1 ->            when (typeSchematic) {

                            0 -> {
                                calcoloSommaFrazionata()
                            }
                            else -> {
                                calcoloSomma()
                            }
                        }
                        //else for the series inductance
                        else -> {
                            when (typeSchematic) {
                                0 -> {
                                    calcoloSomma()
                                }
                                else -> {
                                    calcoloSommaFrazionata()
                                }
                            }
                        }
                    } // at this linea, all condition are analyzed
                    // now we can show the result
                    tVSPrisultato.text = ( stringSPTipoRisultato +  " " + df.format(risultatoSP!!) + " " +  stringSPTipoRisultatoUnita)
                    stringToShareSP=stringToShare1 + tVSPrisultato.text.toString()

                }
            }
        }
    }
    /**
     * Adds the operands in use and builds the input lines for sharing. It expects calcoloSP to
     * have already set valoreSP1 and valoreSP2 and refreshed stringSPvalore3 to 5.
     */
    private fun calcoloSomma() {
        val df = DecimalFormat("#,###.####")  //this object is for set how many decimal
        if (numberOfAddRow == 0) {
            noErrorCalculationSP = 1
            // For example, 100 + 220 = 320 for resistors in series, or 2.2 + 4.7 = 6.9 for
            // capacitors in parallel.
            risultatoSP = valoreSP1!! + valoreSP2!!
            val v01 = df.format(valoreSP1)
            val v02 = df.format(valoreSP2)
            val a1 = txtSPHead1.text.toString() + "  " + v01
            val a2 = txtSPUnit1.text.toString()
            val b1 = txtSPHead2.text.toString() + "  " + v02
            val b2 = txtSPUnit2.text.toString()
            // Head and value are joined by two spaces, value and unit by one. The trailing blank
            // line separates the inputs from the result line that calcoloSP appends.
            stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n\n"
        }
        // Field 3 is parsed here, not in calcoloSP. With 100, 220 and 470 the sum is 790.
        if (numberOfAddRow == 1) {
            //case the first two field are not empty but the third yes
            if (stringSPvalore3.isEmpty()) {
                noErrorCalculationSP = 0
                valoreSP3 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                risultatoSP = valoreSP1!! + valoreSP2!! + valoreSP3!!
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n\n"
            }
        }
        // Four operands. For example, 1 + 2 + 3 + 4 = 10.
        if (numberOfAddRow == 2) {
            //case the first two field are not empty but one of the others is
            if (stringSPvalore3.isEmpty() || stringSPvalore4.isEmpty()) {
                noErrorCalculationSP = 0
                valoreSP3 = 0.0
                valoreSP4 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                valoreSP4 = stringSPvalore4.toDouble()
                risultatoSP = valoreSP1!! + valoreSP2!! + valoreSP3!! + valoreSP4!!
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val v04 = df.format(valoreSP4)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                val d1 = txtSPHead4.text.toString() + "  " + v04
                val d2 = txtSPUnit4.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n" + d1 + " " + d2 + "\n\n"
            }
        }
        // Five operands, each parsed from its own field text.
        if (numberOfAddRow == 3) {
            //case the first two field are not empty but one of the others is
            if (stringSPvalore3.isEmpty() || stringSPvalore4.isEmpty() || stringSPvalore5.isEmpty()) {
                noErrorCalculationSP = 0
                valoreSP3 = 0.0
                valoreSP4 = 0.0
                valoreSP5 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                valoreSP4 = stringSPvalore4.toDouble()
                valoreSP5 = stringSPvalore5.toDouble()
                risultatoSP = valoreSP1!! + valoreSP2!! + valoreSP3!! + valoreSP4!! + valoreSP5!!
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val v04 = df.format(valoreSP4)
                val v05 = df.format(valoreSP5)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                val d1 = txtSPHead4.text.toString() + "  " + v04
                val d2 = txtSPUnit4.text.toString()
                val e1 = txtSPHead5.text.toString() + "  " + v05
                val e2 = txtSPUnit5.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n" + d1 + " " + d2 + "\n" + e1 + " " + e2 + "\n\n"
            }
        }
    }

    /**
     * Reciprocal sum, 1 / (1/a + 1/b + ...). It is used for parallel resistors and inductors and
     * for series capacitors. A 0.0 operand makes its reciprocal Infinity, so the result becomes
     * 0.0.
     */
    private fun calcoloSommaFrazionata() {
        val df = DecimalFormat("#,###.####")  //this object is for set how many decimal
        if (numberOfAddRow == 0) {
            noErrorCalculationSP = 1
            // For 100 and 220: 1 / (0.01 + 0.0045454...) = 68.75. For 220 and 220 it gives 110.
            risultatoSP = (1 / ((1 / valoreSP1!!) + (1 / valoreSP2!!)))
            val v01 = df.format(valoreSP1)
            val v02 = df.format(valoreSP2)
            val a1 = txtSPHead1.text.toString() + "  " + v01
            val a2 = txtSPUnit1.text.toString()
            val b1 = txtSPHead2.text.toString() + "  " + v02
            val b2 = txtSPUnit2.text.toString()
            stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n\n"
        }
        if (numberOfAddRow == 1) {
            //case the first two field are not empty but the third yes
            if (stringSPvalore3.isEmpty()) {
                noErrorCalculationSP = 0
                valoreSP3 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                // For three 220 values: 1 / (3/220) = 73.3333... after formatting.
                risultatoSP = (1 / ((1 / valoreSP1!!) + (1 / valoreSP2!!) + (1 / valoreSP3!!)))
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n\n"
            }
        }
        if (numberOfAddRow == 2) {
            //case the first two field are not empty but one of the others is
            if (stringSPvalore3.isEmpty() || stringSPvalore4.isEmpty() ) {
                noErrorCalculationSP = 0
                valoreSP3 = 0.0
                valoreSP4 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                valoreSP4 = stringSPvalore4.toDouble()
                risultatoSP = (1 / ((1 / valoreSP1!!) + (1 / valoreSP2!!) + (1 / valoreSP3!!) + (1 / valoreSP4!!)))
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val v04 = df.format(valoreSP4)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                val d1 = txtSPHead4.text.toString() + "  " + v04
                val d2 = txtSPUnit4.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n" + d1 + " " + d2 + "\n\n"
            }
        }
        // The flag is set to 0 before the check and only raised to 1 on the success branch.
        if (numberOfAddRow == 3) {
            noErrorCalculationSP = 0
            //case the first two field are not empty but one of the others is
            if (stringSPvalore3.isEmpty() || stringSPvalore4.isEmpty() || stringSPvalore5.isEmpty() ) {
                valoreSP3 = 0.0
                valoreSP4 = 0.0
                valoreSP5 = 0.0
                Toast.makeText(context, resources.getString(R.string.msg_noValue), Toast.LENGTH_SHORT).show()
                tVSPrisultato.text = ""
            } else {
                noErrorCalculationSP = 1
                valoreSP3 = stringSPvalore3.toDouble()
                valoreSP4 = stringSPvalore4.toDouble()
                valoreSP5 = stringSPvalore5.toDouble()
                // For five 100 values: 1 / (5/100) = 20.
                risultatoSP = (1 / ((1 / valoreSP1!!) + (1 / valoreSP2!!) + (1 / valoreSP3!!) + (1 / valoreSP4!!) + (1 / valoreSP5!!)))
                val v01 = df.format(valoreSP1)
                val v02 = df.format(valoreSP2)
                val v03 = df.format(valoreSP3)
                val v04 = df.format(valoreSP4)
                val v05 = df.format(valoreSP5)
                val a1 = txtSPHead1.text.toString() + "  " + v01
                val a2 = txtSPUnit1.text.toString()
                val b1 = txtSPHead2.text.toString() + "  " + v02
                val b2 = txtSPUnit2.text.toString()
                val c1 = txtSPHead3.text.toString() + "  " + v03
                val c2 = txtSPUnit3.text.toString()
                val d1 = txtSPHead4.text.toString() + "  " + v04
                val d2 = txtSPUnit4.text.toString()
                val e1 = txtSPHead5.text.toString() + "  " + v05
                val e2 = txtSPUnit5.text.toString()
                stringToShare1 = a1 + " " + a2 + "\n" + b1 + " " + b2 + "\n" + c1 + " " + c2 + "\n" + d1 + " " + d2 + "\n" + e1 + " " + e2 + "\n\n"
            }
        }
    }
    // this fun is for  share the forumula and result
    private fun share() {
        // Plain-text ACTION_SEND shown through a chooser, so the user picks the receiving app.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.stringToShareSP)
        // Subject is the share title, the component label from txtSelTypeComponent, and the series
        // or parallel label kept in stringCircuitType.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_SerPar_object) + " "+txtSelTypeComponent.text.toString() + " " + stringCircuitType)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share)))
    }

    /**
     * Drops focus from the first two fields while leaving them focusable in touch mode, so a tap
     * still focuses them. The cursor is hidden around clearFocus and then shown again.
     */
    private fun clearFocus(){
        etSPvalore1.isCursorVisible  = false
        etSPvalore1.clearFocus()
        etSPvalore1.isFocusableInTouchMode = true
        etSPvalore1.isFocusable = true
        etSPvalore1.isCursorVisible  = true

        etSPvalore2.isCursorVisible  = false
        etSPvalore2.clearFocus()
        etSPvalore2.isFocusableInTouchMode = true
        etSPvalore2.isFocusable = true
        etSPvalore2.isCursorVisible  = true
    }
    /**
     * Clears every input and the result but keeps the component, circuit type and row count.
     * Setting the flag to 0 blocks sharing and stops onResume from recomputing.
     */
    private fun reset() {
        this.clearFocus()
        valoreSP1 = 0.0
        valoreSP2 = 0.0
        etSPvalore1.setText("")
        etSPvalore2.setText("")
        tVSPrisultato.text = ""
        this.reset3()
        this.reset4()
        this.reset5()
        noErrorCalculationSP = 0
    }
    /**
     * Each resetN clears one field and its operand. The remove listener and numeroRighe use them
     * when a row is hidden.
     */
    private fun reset3() {
        valoreSP3 = 0.0
        etSPvalore3.setText("")
    }
    private fun reset4() {
        valoreSP4 = 0.0
        etSPvalore4.setText("")
    }
    private fun reset5() {
        valoreSP5 = 0.0
        etSPvalore5.setText("")
    }

    /**
     * Steps through fixed input sets. The counter rises by one per call, selects the preset for
     * type 1, 2 or 3, and returns to 0 once it equals quantity. With quantity 2, calls cycle
     * through preset 1, preset 2, preset 1, and so on.
     */
    private fun serparenablescreen(type: Int, quantity: Int, toast: Boolean) {
        this.serparscreenshot = serparscreenshot!! + 1
        when (type) {
            1 -> this.serparscreenshotP()
            2 -> this.serparscreenshotT7()
            3 -> this.serparscreenshotT10()
        }
        if (toast) {
            // context!! throws if the fragment is not attached when this runs.
            Toast.makeText(context!!, "Screenshot: " + this.serparscreenshot, Toast.LENGTH_SHORT).show()
        }
        if (serparscreenshot == quantity) {
            this.serparscreenshot = 0
        }
    }

    /**
     * Resistor presets: 100 and 220 in series give 320; 220 and 220 in parallel give 110.
     */
    private fun serparscreenshotP() {
        when (serparscreenshot) {
            1 -> {
                // calcoloSP parses the field texts again, so the setText values are what the
                // result is computed from.
                valoreSP1 = 100.0; valoreSP2 = 220.0 //insert the value in the variable
                etSPvalore1.setText("100") ; etSPvalore2.setText("220") //show to the end user
                typeSelectComponent=0;    typeSchematic = 0   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.calcoloSP()
            }
            2 -> {
                valoreSP1 = 220.0; valoreSP2 = 220.0 //insert the value in the variable
                etSPvalore1.setText("220") ; etSPvalore2.setText("220") //show to the end user
                typeSelectComponent=0;    typeSchematic = 1   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.calcoloSP()
            }
        }
    }

    /**
     * Capacitor presets: 2.2 and 3.3 in series give 1.32; 2.2 and 4.7 in parallel give 6.9.
     */
    private fun serparscreenshotT7() {
        when (serparscreenshot) {
            1 -> {
                valoreSP1 = 2.2; valoreSP2 = 3.3 //insert the value in the variable
                etSPvalore1.setText("2.2") ; etSPvalore2.setText("3.3") //show to the end user
                typeSelectComponent=1;    typeSchematic = 0   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.calcoloSP()
            }
            2 -> {
                valoreSP1 = 2.2; valoreSP2 = 4.7 //insert the value in the variable
                etSPvalore1.setText("2.2") ; etSPvalore2.setText("4.7") //show to the end user
                typeSelectComponent=1;    typeSchematic = 1   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.calcoloSP()
            }
        }
    }

    /**
     * Three-resistor presets. numberOfAddRow is set first so that numeroRighe shows row 3 and
     * calcoloSP checks three fields. Series 100 + 220 + 470 gives 790.
     */
    private fun serparscreenshotT10() {
        when (serparscreenshot) {
            1 -> {
                this.numberOfAddRow = 1
                valoreSP1 = 100.0; valoreSP2 = 220.0; valoreSP3 = 470.0//insert the value in the variable
                etSPvalore1.setText("100") ; etSPvalore2.setText("220"); etSPvalore3.setText("470") //show to the end user
                typeSelectComponent=0;    typeSchematic = 0   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.numeroRighe(); this.calcoloSP()
            }
            2 -> {
                this.numberOfAddRow = 1
                // Three equal 220 values in parallel give 73.3333.
                valoreSP1 = 220.0; valoreSP2 = 220.0; valoreSP3=220.0 //insert the value in the variable
                etSPvalore1.setText("220") ; etSPvalore2.setText("220"); etSPvalore3.setText("220") //show to the end user
                typeSelectComponent=0;    typeSchematic = 1   // set the component and his disposition
                this.tipoComponente();this.tipoSchema(); this.numeroRighe(); this.calcoloSP()
            }
        }
    }

    /**
     * Fragment entry point. It does nothing if the view or the activity is null, otherwise it
     * passes the fragment's root view, whose window token identifies the window to hide the
     * keyboard for.
     */
    private fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) }
    }

    fun Activity.hideKeyboard() {
        // Falls back to a new, unattached View when nothing in the activity has focus.
        hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * Hides the soft keyboard for the window that owns the given view. The 0 flag passes no extra
     * hide options.
     */
    private fun Context.hideKeyboard(view: View) {
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

}
