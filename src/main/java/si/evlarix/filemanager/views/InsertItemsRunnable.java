/*
 * Inserts a batch of entries into a fragment's paged grid of views, starting at a given index.
 * First, the views from that index onward are animated to slots shifted forward by the batch size.
 * MoveItemAnimatorListener is told whether each shifted slot lies beyond the first page. The owner
 * then relays out and repaginates. Finally, a new view is created for each entry, grown from zero
 * scale once the move has finished, and spliced into owner.views. Each element of items must be a
 * BaseEntry.
 */
package si.evlarix.filemanager.views;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.model.BaseEntry;

class InsertItemsRunnable implements Runnable {

    final BaseFragment owner;
    final int startIndex;
    final List items;
    final Runnable onDone;
    final boolean clickAfter;

    InsertItemsRunnable(BaseFragment owner, int startIndex, List items, Runnable onDone, boolean clickAfter){
        this.owner = owner;
        this.startIndex = startIndex;
        this.items = items;
        this.onDone = onDone;
        this.clickAfter = clickAfter;
    }

    @Override
    public void run() {
        final FrameLayout layout = owner.getContentContainer();
        owner.prepareLayout(layout);

        // Number of slots on one page, e.g. 3 columns by 2 rows gives 6.
        final int perPage = owner.getColumnsPerPage()*owner.getRowsPerPage();
        int index = startIndex + items.size();
        // Move the views following the insertion point forward by the number of inserted items
        final List<FMGenericView> additionalViews = owner.views.size()>startIndex ? owner.views.subList(startIndex, owner.views.size()):new ArrayList<FMGenericView>();
        for(final FMGenericView existingView:additionalViews){
            final boolean finalSetInvisible = index>=perPage;
            existingView.setPosition(index);
            // Pages sit side by side horizontally. With 3 columns, 6 per page and a width of 100,
            // slot 7 gets x = 1*100 + 1*3*100 = 400 and y = (1/3)*100 = 0, the top row of the
            // second page.
            existingView
                    .animate()
                    .setDuration(250)
                    .setStartDelay(0)
                    .x(index % owner.getColumnsPerPage()* existingView.getLayoutParams().width + (int)Math.floor(index/perPage)*owner.getColumnsPerPage()*existingView.getLayoutParams().width)
                    .y(((index % perPage) / owner.getColumnsPerPage())* existingView.getLayoutParams().height)
                    .setListener(new MoveItemAnimatorListener(this, existingView, finalSetInvisible, layout, existingView))
                    .start();

            index++;
        }

        owner.refreshLayout();
        owner.refreshPages();

        // New views fill the slots freed between startIndex and startIndex plus the batch size.
        index=startIndex;
        LayoutInflater localLayoutInflater = owner.getActivity().getLayoutInflater();

        for(Object object:items) {
            BaseEntry entry = (BaseEntry) object;
            FMGenericView newView = owner.createView(entry, localLayoutInflater, index, layout);
            newView.bindState(entry.getState());

            newView.setScaleX(0);
            newView.setScaleY(0);
            owner.setupView(newView);
            // The 250 ms delay matches the 250 ms move above, so new views grow only after the
            // shifted views have cleared their slots.
            newView.animate().scaleX(1).scaleY(1).setStartDelay(250).setListener(new InsertItemAnimatorListener(this, newView)).start();

            // Adding at index keeps owner.views in slot order.
            owner.views.add(index, newView);
            index++;
        }
    }
}
