/*
 * Keeps an in-memory list of Location objects for subclasses, which supply the view holders. Every
 * mutating method refreshes the whole list with notifyDataSetChanged rather than item-level
 * notifications.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.entities.natives.Location
import java.util.Arrays

abstract class LocationListAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items: MutableList<Location> = ArrayList()

    init {

        // Stable ids must be set before an observer is attached, so this is done at construction.
        setHasStableIds(true)
    }

    fun add(location: Location) {
        items.add(location)
        notifyDataSetChanged()
    }

    fun add(index: Int, location: Location) {
        items.add(index, location)
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<Location>?) {
        if (collection != null) {
            items.addAll(collection)
            notifyDataSetChanged()
        }
    }

    fun addAll(vararg items: Location) {
        addAll(Arrays.asList(*items))
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Removes the first element equal to keyName by equals. If nothing matches, the list stays the
     * same but a full refresh is still sent.
     */
    fun remove(keyName: Any) {
        items.remove(keyName)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Location {
        return items[position]
    }

    /**
     * The id is the Location's hashCode widened to Long, so two Locations with equal hash codes
     * report the same id.
     */
    override fun getItemId(position: Int): Long {
        val location = getItem(position)
        return location.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
