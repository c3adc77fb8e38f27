/*
 * Builds a vertical list of drawer rows, one inflated item binding per ActionItem, and runs an
 * item's action when its row is tapped. setDrawerItemsData rebuilds all rows from scratch;
 * bindItems then fills them by index.
 */
package si.evlarix.filemanagerv2.ui.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import databinding.DrawerItemBinding
import menu.ActionItem

class DrawerMenuLayout(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs){

    private var drawerItems: List<ActionItem> = listOf()
    private val itemViews = mutableListOf<DrawerItemBinding>()

    init {
        orientation = VERTICAL
    }

    private fun onItemClicked(drawerItemData: ActionItem, view: View){
        drawerItemData.action()
    }

    /**
     * Relies on itemViews having one entry per item in the same order, which setDrawerItemsData
     * ensures; it can be called again to refresh titles, colours and icons without inflating
     * again.
     */
    fun bindItems(){
        for((i, drawerItemData) in drawerItems.withIndex()){
            val viewHolder = itemViews[i]

            viewHolder.titleText.text = drawerItemData.title
            viewHolder.titleText.setTextColor(drawerItemData.titleColor)
            viewHolder.iconImage.setImageResource(drawerItemData.iconRes)
            viewHolder.iconImage.setColorFilter(drawerItemData.iconColor)

            viewHolder.root.setOnClickListener { onItemClicked(drawerItemData, it) }
        }
    }

    fun setDrawerItemsData(items: List<ActionItem>){
        drawerItems = items

        removeAllViews()
        itemViews.clear()

        for(drawerItemData in drawerItems){
            val view = DrawerItemBinding.inflate(LayoutInflater.from(context),this,true)
            itemViews.add(view)
        }

        bindItems()
    }
}
