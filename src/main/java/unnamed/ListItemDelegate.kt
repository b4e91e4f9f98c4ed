package unnamed

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of row of a [DelegatingAdapter]: says which items it shows, creates and binds their holders.
 */
abstract class ListItemDelegate<T> {

    /**
     * The delegate gets the whole list and the position, not only the item.
     */
    abstract fun isForViewType(items: T, i: Int): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindViewHolder(items: T, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>)
}

/** A holder that fills its views itself; the adapter calls [bindData] before the delegate binds. */
interface BindableHolder {
    fun bindData()
}

/**
 * Routes each item to the first delegate that takes it; the view type is that delegate's index.
 */
class DelegatingAdapter(
    private val items: List<Any>,
    private val delegates: List<ListItemDelegate<List<Any>>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    /**
     * Every item must be taken by some delegate. Otherwise this returns -1, and onCreateViewHolder
     * indexes delegates[-1] and throws.
     */
    override fun getItemViewType(position: Int) = delegates.indexOfFirst { it.isForViewType(items, position) }

    /**
     * The view type is a position in delegates, so the delegate list must keep its order while the
     * adapter is in use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        (holder as? BindableHolder)?.bindData()
        // The type comes from the holder rather than being recomputed, so the delegate that
        // created the holder is the one that binds it.
        delegates[holder.itemViewType].bindViewHolder(items, position, holder, payloads)
    }
}
