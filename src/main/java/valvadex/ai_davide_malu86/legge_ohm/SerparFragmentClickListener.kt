/*
 * Opens a single-choice dialog listing the series/parallel component types, with the fragment's
 * current typeSelectComponent pre-selected. Picking an item writes its index back to the fragment.
 * When noErrorCalculationSP is 0, the listener also empties the five inputs and the result and
 * swaps the schematic image and formula text for that type. In every case it then resets the flag
 * to 0, blanks the result, closes the dialog and calls tipoComponente on the fragment, so the new
 * type is already stored when that call runs.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * this class opens a dialog that allows selecting
 * the component type used in the series/parallel calculation
 */
class SerparFragmentClickListener(private val fragment: SerparFragment?) : View.OnClickListener {

    override fun onClick(view: View) {
        // Both non-null assertions throw if the listener fires with no fragment or with the
        // fragment detached from its activity.
        val context: Context = fragment!!.activity!!
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)

        // Must be non-null; it is used as the checked item index, so it should lie within the
        // serpar_select_type array.
        val electriCmpntSer = fragment.typeSelectComponent!!

        builder.setSingleChoiceItems(R.array.serpar_select_type, electriCmpntSer, DialogListener())
        builder.create().show()
    }

    /**
     * inner class DialogListener is used from builder
     */
    inner class DialogListener : DialogInterface.OnClickListener {
        /**
         * i is the index of the tapped item in serpar_select_type.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            when (i) {
                0 -> {
                    fragment!!.typeSelectComponent = 0
                    val erroreCal = fragment.noErrorCalculationSP
                    // Inputs, image and formula change only when the flag is exactly 0. Example:
                    // with the flag at 1 and item 0 chosen, the type becomes 0, while the old
                    // inputs, image and formula stay as they were. The flag is still set to 0 and
                    // the result is blanked.
                    if (erroreCal != null) {
                        if (erroreCal == 0) {
                            fragment.etSPvalore1.setText("")
                            fragment.tVSPrisultato.text = ""
                            fragment.etSPvalore2.setText("")
                            fragment.etSPvalore3.setText("")
                            fragment.etSPvalore4.setText("")
                            fragment.etSPvalore5.setText("")
                            //change drawable and text formula
                            fragment.imageSP.setImageResource(R.drawable.sch_res_ser)
                            fragment.txtSPFormula.text =
                                fragment.resources.getString(R.string.formula_Serpar_Rs)
                        }
                    }
                    //refresh this value
                    fragment.noErrorCalculationSP = 0
                    fragment.tVSPrisultato.text = ""
                }
                1 -> {
                    fragment!!.typeSelectComponent = 1
                    val errCal = fragment.noErrorCalculationSP
                    if (errCal != null) {
                        if (errCal == 0) {
                            fragment.etSPvalore1.setText("")
                            fragment.tVSPrisultato.text = ""
                            fragment.etSPvalore2.setText("")
                            fragment.etSPvalore3.setText("")
                            fragment.etSPvalore4.setText("")
                            fragment.etSPvalore5.setText("")
                            //change drawable and text formula
                            fragment.imageSP.setImageResource(R.drawable.sch_con_ser)
                            fragment.txtSPFormula.text =
                                fragment.resources.getString(R.string.formula_Serpar_Cs)
                        }
                    }
                    //refresh this value
                    fragment.noErrorCalculationSP = 0
                    fragment.tVSPrisultato.text = ""
                }
                else -> {
                    fragment!!.typeSelectComponent = 2
                    val err = fragment.noErrorCalculationSP
                    if (err != null) {
                        if (err == 0) {
                            fragment.etSPvalore1.setText("")
                            fragment.tVSPrisultato.text = ""
                            fragment.etSPvalore2.setText("")
                            fragment.etSPvalore3.setText("")
                            fragment.etSPvalore4.setText("")
                            fragment.etSPvalore5.setText("")
                            //change drawable and text formula
                            fragment.imageSP.setImageResource(R.drawable.sch_ind_ser)
                            fragment.txtSPFormula.text =
                                fragment.resources.getString(R.string.formula_Serpar_Ls)
                        }
                    }
                    //refresh this value
                    fragment.noErrorCalculationSP = 0
                    fragment.tVSPrisultato.text = ""
                }
            }
            // No confirm button is set, so the dialog is closed as soon as an item is picked.
            di.dismiss()
            fragment!!.tipoComponente()
        }
    }
}
