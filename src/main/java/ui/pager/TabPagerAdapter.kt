package ui.pager

import androidx.fragment.app.Fragment
import b.o.a.j
import b.o.a.m

class TabPagerAdapter(
    private val tabFragments: List<Fragment>,
    private val tabIndicators: List<String>,
    fm: j
) : m(fm) {
    /**
     * The page count follows tabIndicators, so tabFragments needs at least as many entries.
     */
    override fun e(): Int {
        return tabIndicators.size
    }

    override fun u(position: Int): Fragment {
        return tabFragments[position]
    }
}
