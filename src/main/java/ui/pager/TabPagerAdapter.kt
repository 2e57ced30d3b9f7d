/*
 * Supplies ready-made fragments to a ViewPager, one per tab. The page count comes from
 * tabIndicators, so tabFragments needs at least that many entries, or getItem goes out of range.
 */
package ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
    private val tabFragments: List<Fragment>,
    private val tabIndicators: List<String>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return tabIndicators.size
    }

    override fun getItem(position: Int): Fragment {
        return tabFragments[position]
    }
}
