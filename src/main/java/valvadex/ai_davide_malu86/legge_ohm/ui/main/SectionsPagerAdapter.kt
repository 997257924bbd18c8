/*
 * Feeds the main screen's pager its five calculator tabs. getCount is the size of TAB_TITLES, so
 * the pager asks only for positions 0 to 4. Each position gets a new fragment from getItem and its
 * title from the same index of TAB_TITLES. The two must stay in the same order.
 */
package valvadex.ai_davide_malu86.legge_ohm.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import valvadex.ai_davide_malu86.legge_ohm.LedFragment
import valvadex.ai_davide_malu86.legge_ohm.OhmFragment
import valvadex.ai_davide_malu86.legge_ohm.PartitoreFragment
import valvadex.ai_davide_malu86.legge_ohm.R
import valvadex.ai_davide_malu86.legge_ohm.SerparFragment
import valvadex.ai_davide_malu86.legge_ohm.WattFragment

// titoli dei tab, nello stesso ordine dei fragment di getItem
private val TAB_TITLES = arrayOf(
    R.string.tab_text_1,
    R.string.tab_text_2,
    R.string.tab_text_3,
    R.string.tab_text_4,
    R.string.tab_text_5
)

/**
 * A [FragmentPagerAdapter] that returns the fragment of each calculator tab.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Positions are 0 to 4 because getCount caps them, so else is reached only by 4. A sixth
        // tab needs both a new case here and a new title in TAB_TITLES.
        return when (position) {
            0 -> OhmFragment()
            1 -> WattFragment()
            2 -> PartitoreFragment()
            3 -> SerparFragment()
            else -> LedFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The index must be below TAB_TITLES.size, which getCount guarantees for positions the
        // pager requests.
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
