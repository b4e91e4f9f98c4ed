/*
 * Feeds a view pager with one configuration fragment per widget item: setItems replaces the whole
 * list and notifies the pager, after which getCount and getItem read that same list by position.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.fenroria.news.lib.weather.presentation.ui.fragment.ConfigureWidgetFragment

class ConfigureWidgetPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var items: MutableList<WidgetItem> = mutableListOf()


    /**
     * Copies the entries, so later changes to the caller's list don't reach the pager.
     */
    fun setItems(list: List<WidgetItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }


    override fun getItem(position: Int): Fragment {
        return ConfigureWidgetFragment.newInstance(
            items[position].type().value(),
            items[position].config(), true
        )

    }
}
