/*
 * Drives each of MainActivity's five calculator tabs under Robolectric. A test launches the app,
 * selects a tab, types into its fields, taps its button or a dialog entry, and then reads the
 * result views and the shared intent. Every helper acts on the activity field, so openTab or an
 * assignment of activity must come first. Each tap, pick and menu click idles the main looper, so
 * posted work has run before any assertion. everyTab lets the loop tests cover all tabs with one
 * set of ids and known-good inputs per tab.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculatorTabsTest {

    /** A tab: its fields, Go button and result, and values that give a valid result. */
    private class Tab(val index: Int, val fields: List<Int>, val button: Int, val result: Int, val values: List<String>)

    /**
     * Entries are listed in tab order, so index is both the TabLayout position and the pager
     * position. The refusal test replaces only the first value of each list, so the remaining
     * values alone must still be accepted.
     */
    private val everyTab = listOf(
        Tab(0, listOf(R.id.editText_ohm_v1, R.id.editText_ohm_v2), R.id.button_ohm, R.id.editText_ohm_r, listOf("120", "0.15")),
        Tab(1, listOf(R.id.editText_watt_v1, R.id.editText_watt_v2), R.id.button_watt, R.id.editText_watt_r, listOf("12", "2")),
        Tab(2, listOf(R.id.editText_part_v1, R.id.editText_part_v2, R.id.editText_part_v3), R.id.button_part,
            R.id.editText_part_r, listOf("24", "9", "0.125")),
        Tab(3, listOf(R.id.editText_serpar_v1, R.id.editText_serpar_v2), R.id.button_serpar, R.id.editText_serpar_r,
            listOf("100", "220")),
        Tab(4, listOf(R.id.editText_ledT_Vcc, R.id.editText_ledT_Vf, R.id.editText_ledC_If), R.id.button_led,
            R.id.editText_ledR, listOf("9", "3.6", "15"))
    )

    /**
     * Assigned by openTab and again after each recreate, because the rebuilt activity is a new
     * object.
     */
    private lateinit var activity: MainActivity

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openTab(index: Int) {
        activity = launchMain().get()
        selectTab(index)
    }

    /** Taps a tab and lets the pager's slide to it run to its end. */
    private fun selectTab(index: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // Selecting a tab only starts the pager's slide, so settle moves the pager to the page
        // before its views are used.
        settle(activity.findViewById(R.id.view_pager))
    }

    /**
     * Sets each field's text directly, with no key events and no idle afterwards.
     */
    private fun type(vararg pairs: Pair<Int, String>) = pairs.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
    /**
     * performClick runs the listener at once, and idle then runs anything it posted, such as a
     * dialog or a toast.
     */
    private fun tap(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Sends the activity an options-menu selection of that id, as a toolbar tap would.
     */
    private fun menu(id: Int) { shadowOf(activity).clickMenuItem(id); idle() }

    /** Taps a type label and picks an entry of its dialog. */
    private fun pick(label: Int, entry: Int) {
        tap(label)
        // The latest dialog is the one the label tap just opened. Entries are counted from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry)
        idle()
    }

    /** Shares through the toolbar and returns the ACTION_SEND intent handed to the chooser. */
    private fun share(): Intent {
        menu(R.id.action_share)
        // nextStartedActivity removes and returns the oldest recorded start, so each share()
        // consumes one start.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent in EXTRA_INTENT, and the tests read the text
        // and subject from that inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun calculate(tab: Tab, values: List<String>) {
        // zip stops at the shorter list, so fields with no matching value keep their text.
        tab.fields.zip(values).forEach { (id, value) -> type(id to value) }
        tap(tab.button)
    }

    @Test
    fun ohmGivesVoltageAndSharesIt() {
        openTab(0)
        assertEquals("Voltage", text(R.id.tV_TypeOhm))
        assertEquals("V = R × I", text(R.id.tv_FormulaOhm))
        // In voltage mode the first field is resistance and the second is current: 120 Ω × 0.15 A
        // = 18 V.
        type(R.id.editText_ohm_v1 to "120", R.id.editText_ohm_v2 to "0.15")
        tap(R.id.button_ohm)
        assertEquals("Voltage = 18 V", text(R.id.editText_ohm_r))

        val send = share()
        // The inputs with their units come first, then a blank line, then the result line.
        assertEquals("Resistance = 120 Ω\nCurrent = 0.15 A\n\nVoltage = 18 V", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Ohm's law", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun ohmTypesGiveResistanceAndCurrent() {
        openTab(0)
        // Entry 1 selects resistance: 18 V / 0.15 A = 120 Ω.
        pick(R.id.tV_TypeOhm, 1)
        assertEquals("R = V / I", text(R.id.tv_FormulaOhm))
        assertEquals("Voltage", text(R.id.tV_ohm_head1))
        type(R.id.editText_ohm_v1 to "18", R.id.editText_ohm_v2 to "0.15")
        tap(R.id.button_ohm)
        assertEquals("Resistance = 120 Ω", text(R.id.editText_ohm_r))

        pick(R.id.tV_TypeOhm, 2)
        assertEquals("I = V / R", text(R.id.tv_FormulaOhm))
        assertEquals("Ω", text(R.id.tV_ohm_unit2))
        // Only the second field is retyped, so the first still holds 18: 18 V / 120 Ω = 0.15 A.
        type(R.id.editText_ohm_v2 to "120")
        tap(R.id.button_ohm)
        assertEquals("Current = 0.15 A", text(R.id.editText_ohm_r))
    }

    @Test
    fun powerGivesPowerOnDone() {
        openTab(1)
        assertEquals("P = V × I", text(R.id.tv_FormulaWatt))
        type(R.id.editText_watt_v1 to "12", R.id.editText_watt_v2 to "2")
        // The Done action on the last field computes like the Go button: 12 V × 2 A = 24 W.
        activity.findViewById<EditText>(R.id.editText_watt_v2).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Power = 24 W", text(R.id.editText_watt_r))
        assertEquals("Voltage = 12 V\nCurrent = 2 A\n\nPower = 24 W", share().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun powerTypesGiveVoltageAndCurrent() {
        openTab(1)
        // 24 W / 2 A = 12 V. Entry 2 then keeps the first field at 24, so 24 W / 12 V = 2 A.
        pick(R.id.tV_TypeWatt, 1)
        assertEquals("V = P / I", text(R.id.tv_FormulaWatt))
        type(R.id.editText_watt_v1 to "24", R.id.editText_watt_v2 to "2")
        tap(R.id.button_watt)
        assertEquals("Voltage = 12 V", text(R.id.editText_watt_r))

        pick(R.id.tV_TypeWatt, 2)
        assertEquals("I = P / V", text(R.id.tv_FormulaWatt))
        type(R.id.editText_watt_v2 to "12")
        tap(R.id.button_watt)
        assertEquals("Current = 2 A", text(R.id.editText_watt_r))
    }

    @Test
    fun dividerGivesR1AndItsPower() {
        openTab(2)
        // (24 − 9) V / 0.125 A = 120 Ω for R1, and 15 V × 0.125 A = 1.875 W dissipated in it.
        type(R.id.editText_part_v1 to "24", R.id.editText_part_v2 to "9", R.id.editText_part_v3 to "0.125")
        tap(R.id.button_part)
        assertEquals("Resistance R1 = 120 Ω", text(R.id.editText_part_r))
        assertEquals("Power dissipated = 1.875 W", text(R.id.editText_part_p))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.editText_part_p).visibility)
        assertEquals("R1 = (Vin − Vout) / I\nP = (Vin − Vout) × I", text(R.id.tv_FormulaPart))
        assertEquals("Input voltage Vin = 24 V\nOutput voltage Vout = 9 V\nCurrent I = 0.125 A\n" +
            "Resistance R1 = 120 Ω\n\nPower dissipated = 1.875 W", share().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun dividerOutputModeGivesVoutWithoutPower() {
        openTab(2)
        pick(R.id.tV_TypePart, 1)
        assertEquals("Output voltage Vout", text(R.id.tV_TypePart))
        assertEquals("Vout = Vin × R2 / (R1 + R2)", text(R.id.tv_FormulaPart))
        // In Vout mode the three fields are Vin, R1 and R2: 12 × 250 / (350 + 250) = 5 V. This
        // mode shows no power.
        type(R.id.editText_part_v1 to "12", R.id.editText_part_v2 to "350", R.id.editText_part_v3 to "250")
        tap(R.id.button_part)
        assertEquals("Output voltage Vout = 5 V", text(R.id.editText_part_r))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.editText_part_p).visibility)
    }

    @Test
    fun seriesParallelResistorsAndTheSchematic() {
        openTab(3)
        assertEquals("Resistors", text(R.id.tV_TypeSerPar))
        assertEquals(R.drawable.sch_res_ser, schematic())
        // Series gives 100 + 220 = 320 Ω. Parallel gives 1 / (1/100 + 1/220) = 22000 / 320 = 68.75
        // Ω.
        type(R.id.editText_serpar_v1 to "100", R.id.editText_serpar_v2 to "220")
        tap(R.id.button_serpar)
        assertEquals("Rt = 320 Ω", text(R.id.editText_serpar_r))

        // switching to parallel recomputes the valid result
        tap(R.id.rB_parallelo)
        assertEquals("Rt = 68.75 Ω", text(R.id.editText_serpar_r))
        assertEquals(R.drawable.sch_res_par, schematic())
        assertEquals("1 / Rt = 1 / R1 + 1 / R2 + … + 1 / Rn", text(R.id.tv_FormulaSerpar))
        val send = share()
        // Each value line is the row label, two spaces and the value with its unit.
        assertEquals("R1  100 Ω\nR2  220 Ω\n\nRt = 68.75 Ω", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Equivalent value: Resistors Parallel", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun seriesParallelCircuitAndRowsSurviveRecreation() {
        // The controller is kept so the same activity can be recreated after the parallel choice,
        // the third row and the values are set.
        val controller = launchMain()
        activity = controller.get()
        selectTab(3)
        tap(R.id.rB_parallelo)
        tap(R.id.button_add)
        type(R.id.editText_serpar_v1 to "100", R.id.editText_serpar_v2 to "100", R.id.editText_serpar_v3 to "100")

        // recreate destroys the activity and builds a new one, so views of the old instance must
        // not be used after this.
        activity = controller.recreate().get()
        idle()
        tap(R.id.button_serpar)
        // 1 / (3 × 1/100) = 100 / 3, shown with four decimals. The result also proves that the
        // third row's value and the parallel choice survived recreation.
        assertEquals("Rt = 33.3333 Ω", text(R.id.editText_serpar_r))
        assertEquals(R.drawable.sch_res_par, schematic())
        assertEquals("Equivalent value: Resistors Parallel", share().getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /**
     * createdFromResId names the drawable resource the schematic image was loaded from, so tests
     * compare resource ids, not pixels.
     */
    private fun schematic() = shadowOf(activity.findViewById<ImageView>(R.id.sch_image).drawable).createdFromResId

    @Test
    fun seriesParallelCapacitorsAndInductorsSwapTheRules() {
        openTab(3)
        pick(R.id.tV_TypeSerPar, 1)
        assertEquals("Capacitors", text(R.id.tV_TypeSerPar))
        assertEquals("C1", text(R.id.tV_serpar_head1))
        assertEquals("F", text(R.id.tV_serpar_unit1))
        assertEquals(R.drawable.sch_con_ser, schematic())
        // For capacitors the rules are swapped: series gives 1 / (1/2 + 1/2) = 1 F, and parallel
        // gives 2 + 2 = 4 F.
        type(R.id.editText_serpar_v1 to "2", R.id.editText_serpar_v2 to "2")
        tap(R.id.button_serpar)
        assertEquals("Ct = 1 F", text(R.id.editText_serpar_r))
        tap(R.id.rB_parallelo)
        assertEquals("Ct = 4 F", text(R.id.editText_serpar_r))
        assertEquals(R.drawable.sch_con_par, schematic())

        // Changing the type keeps the values and the parallel choice. Inductors follow the
        // resistor rules, so parallel gives 1 H and series gives 2 + 2 = 4 H.
        pick(R.id.tV_TypeSerPar, 2)
        assertEquals("L1", text(R.id.tV_serpar_head1))
        assertEquals(R.drawable.sch_ind_par, schematic())
        tap(R.id.button_serpar)
        assertEquals("Lt = 1 H", text(R.id.editText_serpar_r))
        tap(R.id.rB_serie)
        assertEquals("Lt = 4 H", text(R.id.editText_serpar_r))
        assertEquals("Lt = L1 + L2 + … + Ln", text(R.id.tv_FormulaSerpar))
    }

    @Test
    fun seriesParallelShowsTwoToFiveValues() {
        openTab(3)
        // Rows 1 and 2 are always shown. Only rows 3 to 5 are counted, so 0 means two values and 3
        // means five.
        val rows = listOf(R.id.riga3, R.id.riga4, R.id.riga5)
        fun shown() = rows.count { activity.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(0, shown())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.button_remove).visibility)

        // Three adds reach the limit of five rows, and the add button then hides. The sum is 1 + 2
        // + 3 + 4 + 5 = 15 Ω.
        repeat(3) { tap(R.id.button_add) }
        assertEquals(3, shown())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.button_add).visibility)
        type(R.id.editText_serpar_v1 to "1", R.id.editText_serpar_v2 to "2", R.id.editText_serpar_v3 to "3",
            R.id.editText_serpar_v4 to "4", R.id.editText_serpar_v5 to "5")
        tap(R.id.button_serpar)
        assertEquals("Rt = 15 Ω", text(R.id.editText_serpar_r))

        // removing a row empties its field and recomputes over the rest
        tap(R.id.button_remove)
        assertEquals(2, shown())
        assertEquals("", text(R.id.editText_serpar_v5))
        assertEquals("Rt = 10 Ω", text(R.id.editText_serpar_r))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_add).visibility)
    }

    @Test
    fun ledPresetAndManualTypesGiveResistorAndPower() {
        openTab(4)
        assertEquals("Manual", text(R.id.tV_TypeLed))
        // If is in mA: (5 − 2) V / 0.020 A = 150 Ω, and the resistor dissipates 3 V × 0.020 A =
        // 0.06 W.
        type(R.id.editText_ledT_Vcc to "5", R.id.editText_ledT_Vf to "2", R.id.editText_ledC_If to "20")
        tap(R.id.button_led)
        assertEquals("Resistance = 150 Ω", text(R.id.editText_ledR))
        assertEquals("Power dissipated = 0.06 W", text(R.id.editText_ledP))

        // a preset fills and locks Vf and If, and recomputes the valid result
        pick(R.id.tV_TypeLed, 7)
        assertEquals("Standard blue", text(R.id.tV_TypeLed))
        assertEquals("3.6", text(R.id.editText_ledT_Vf))
        assertEquals("15", text(R.id.editText_ledC_If))
        assertFalse(activity.findViewById<View>(R.id.editText_ledT_Vf).isEnabled)
        type(R.id.editText_ledT_Vcc to "9")
        tap(R.id.button_led)
        assertEquals("Resistance = 360 Ω", text(R.id.editText_ledR))
        assertEquals("Power dissipated = 0.081 W", text(R.id.editText_ledP))
        assertEquals("Supply voltage Vcc = 9 V\nLED type: Standard blue\nLED voltage Vf = 3.6 V\nLED current If = 15 mA\n\n" +
            "Resistance = 360 Ω\nPower dissipated = 0.081 W", share().getStringExtra(Intent.EXTRA_TEXT))

        // the ultraviolet and high brightness presets get their own values, not those of the next entry
        pick(R.id.tV_TypeLed, 9)
        assertEquals("3.7 V 15 mA", text(R.id.editText_ledT_Vf) + " V " + text(R.id.editText_ledC_If) + " mA")
        pick(R.id.tV_TypeLed, 15)
        assertEquals("3.5 V 22 mA", text(R.id.editText_ledT_Vf) + " V " + text(R.id.editText_ledC_If) + " mA")

        // Entry 0 is Manual and makes the preset-filled fields editable again.
        pick(R.id.tV_TypeLed, 0)
        assertTrue(activity.findViewById<View>(R.id.editText_ledC_If).isEnabled)
    }

    @Test
    fun ledSupplyTooLowOpensTheDialogWhoseCorrectFocusesVcc() {
        openTab(4)
        // Vcc not above Vf, then a resistor under 10 Ω
        for (vcc in listOf("3", "3.7")) {
            type(R.id.editText_ledT_Vcc to vcc, R.id.editText_ledT_Vf to "3.6", R.id.editText_ledC_If to "15")
            tap(R.id.button_led)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(activity.getString(R.string.msgLed_TensionTooLow), shadowOf(dialog).message)
            // The dialog replaces the result, so the result view stays empty.
            assertEquals("", text(R.id.editText_ledR))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(activity.findViewById<View>(R.id.editText_ledT_Vcc).hasFocus())
        }
    }

    @Test
    fun ledTypeAndValidResultSurviveRecreation() {
        val controller = launchMain()
        activity = controller.get()
        selectTab(4)
        // Recreation must restore the chosen preset, the result text, and the state that lets
        // share() still start a chooser.
        pick(R.id.tV_TypeLed, 7)
        type(R.id.editText_ledT_Vcc to "9")
        tap(R.id.button_led)

        activity = controller.recreate().get()
        idle()
        assertEquals("Standard blue", text(R.id.tV_TypeLed))
        assertEquals("Resistance = 360 Ω", text(R.id.editText_ledR))
        share()
    }

    @Test
    fun everyTabRefusesAnEmptyOrLeadingDotValue() {
        // Each tab first gets a valid result. The bad value then goes into the first field only,
        // and the result view must end up empty, so a refusal also removes the earlier valid
        // result.
        for (tab in everyTab) {
            openTab(tab.index)
            calculate(tab, tab.values)
            for (bad in listOf("", ".5")) {
                // Resetting makes the latest toast the one from this attempt, not from an earlier
                // tab or value.
                ShadowToast.reset()
                calculate(tab, listOf(bad) + tab.values.drop(1))
                assertEquals("tab ${tab.index} '$bad'", "Enter a value in every field", ShadowToast.getTextOfLatestToast())
                assertEquals("", text(tab.result))
            }
        }
    }

    @Test
    fun everyTabSharesOnlyAfterAValidResultAndResetClearsIt() {
        for (tab in everyTab) {
            openTab(tab.index)
            // With no result yet, share shows a toast and starts nothing.
            menu(R.id.action_share)
            assertEquals("No valid result to share", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)

            calculate(tab, tab.values)
            assertTrue("tab ${tab.index}", text(tab.result).isNotEmpty())
            share()

            // Reset must clear the result, every input field and the state that allows sharing. A
            // second share attempt then shows the same toast.
            menu(R.id.action_reset)
            assertEquals("", text(tab.result))
            tab.fields.forEach { assertEquals("", text(it)) }
            ShadowToast.reset()
            menu(R.id.action_share)
            assertEquals("No valid result to share", ShadowToast.getTextOfLatestToast())
        }
    }
}
