/*
 * Lays out adapter views side by side in one horizontal row, each sized from the view height, and
 * scrolls them through a SnapScroller whose position onDraw copies into scrollX every frame.
 * onLayout builds or repositions the item views, updateScrollBounds sizes the scroll range and
 * offsets, and updateVisibility detaches items lying far outside the viewport. Touch events go to
 * a GestureDetector: flings and scrolls drive the scroller, taps go to ItemListener, and a long
 * press, when enabled, starts a drag that reorders the items list live and reports the start and
 * end indices on release.
 */
package si.evlarix.myscans;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;

import si.evlarix.res.AttributeIds;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.IndexListener;
import si.evlarix.myscans.imaging.SnapScroller;

public class MyHorizontalListView extends AdapterView<Adapter> {

    static final String TAG = MyHorizontalListView.class.getName();

    /**
     * Item height as a fraction of the view height; the pageSize attribute sets it. Example: 0.7
     * of a 1000 px tall view gives items 700 px tall.
     */
    private float itemHeightPercent = 0.7f;
    /**
     * Item width is this ratio times item height, so widths follow the view height, not its width.
     */
    private final float itemWidthRatio = 0.7714286f;
    /**
     * Captured in init before the view's own background is made transparent, then drawn by hand in
     * onDraw with bounds set in onLayout.
     */
    private Drawable background;
    /**
     * How many item widths beyond each viewport edge an item may lie and still stay attached; a
     * negative value disables only the left-edge check.
     */
    private int preloadCount = 2;

    /**
     * Forces onLayout to discard and rebuild every item view; set by setAdapter and by the
     * adapter's change observer, cleared after a rebuild.
     */
    boolean needsRelayout = true;
    private Adapter adapter;

    private float scrollRange;
    private int topOffset, leftOffset;
    private float itemsWidth, itemsHeight;
    private GestureDetector gestureDetector;
    boolean interactOnLongPress = false;

    /**
     * Item views in slot order; the index in this list, not the child order, decides where each
     * view is laid out and which index callbacks report.
     */
    private ArrayList<View> items = new ArrayList<>();

    /**
     * Gesture state: both flags are reset on each ACTION_DOWN, and while either is set
     * onInterceptTouchEvent takes events away from children.
     */
    boolean scrolling = false;
    boolean longPressed = false;
    /**
     * Index where the current drag began; selectedIndex follows the dragged item as it is
     * reordered and is reset to -1 on each touch down.
     */
    int dragStartIndex;
    int selectedIndex = -1;
    /**
     * Slot position the dragged view returns to on release, and the touch offset inside that view
     * so it does not jump under the finger.
     */
    private float itemStartX, itemStartY;
    private float dragOffsetX, dragOffsetY;
    private int focusedIndex = 0;

    SnapScroller scroller = new SnapScroller();
    private boolean snapToItems = true;

    /**
     * Views taken out by recycleView and handed back to the adapter as convertView, oldest first.
     */
    private ArrayList<View> recycledViews = new ArrayList<>();

    private final long animationDuration = 300;

    /**
     * Latest touch coordinates in view space; onDraw uses them each frame to move the dragged item
     * and to detect edge scrolling.
     */
    float touchX, touchY;

    ItemListener listener;

    public MyHorizontalListView(Context context) {
        super(context);
        init();
    }

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        init();
    }

    public MyHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs);
        init();
    }

    /**
     * Reads pageSize as a string and parses it with Float.valueOf, so a value that is not a number
     * throws NumberFormatException; the TypedArray is recycled afterwards as the framework
     * requires.
     */
    private void setAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AttributeIds.MyHorizontalListView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == AttributeIds.MyHorizontalListView_pageSize) {
                this.setItemHeightPercents(Float.valueOf(a.getString(attr)));
            }
        }
        a.recycle();
    }

    /**
     * setWillNotDraw(false) lets this ViewGroup's onDraw run at all, which the per-frame scroll
     * loop depends on; turning off clipping lets the 1.2x drag scale and moved items draw outside
     * their bounds. The gesture detector is not created in the layout editor.
     */
    protected void init() {
        background = getBackground();
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        scroller.setListener(null);

        if (!isInEditMode()) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setInteractOnLongPress(boolean interactOnLongPress) {
        this.interactOnLongPress = interactOnLongPress;
    }

    public void setSnapToItems(boolean snapToItems) {
        this.snapToItems = snapToItems;
    }

    /**
     * When enabled, each index the scroller reports goes through setFocusedItem, so it is clamped
     * and forwarded to ItemListener.onFocusChanged.
     */
    public void setGetItemFocusFromScroller(boolean enable) {
        if (enable) {
            scroller.setListener(new IndexListener() {
                @Override
                public void onIndexChanged(int index) {
                    if (AppFlags.debugFlag) System.out.println("List new position "+index+" scrollx:"+ MyHorizontalListView.this.getScrollX());
                    setFocusedItem(index);
                }
            });
        } else {
            scroller.setListener(null);
        }
    }

    public void setItemHeightPercents(float newItemHeightPercent) {
        itemHeightPercent = newItemHeightPercent;
    }

    public void setLoadAdditionalItemsNumber(int newNumber) {
        preloadCount = newNumber;
    }

    public int getItemsCount() {
        return items.size();
    }

    public float getItemsHeight() {
        return itemsHeight;
    }

    public float getItemsWidth() {
        return itemsWidth;
    }

    /**
     * Clears the translation and rotation a drag or rotateItem left behind so the adapter gets a
     * neutral view, and drops it from items if still present.
     */
    protected void recycleView(View view) {
        removeViewInLayout(view);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        items.remove(view);
        recycledViews.add(view);
    }

    /**
     * Returns null when the pool is empty, which tells the adapter to create a new view.
     */
    private View getRecycledView() {
        return !recycledViews.isEmpty() ? recycledViews.remove(0) : null;
    }

    /**
     * Lays the new view out in its slot but leaves it INVISIBLE and unattached; updateVisibility
     * attaches and shows it on the next frame if it is near the viewport. With relayout, every
     * view from position onward first animates one slot right, e.g. inserting at 2 in a list of 5
     * slides items 2..4 to slots 3..5. Requires a non-null adapter, since updateScrollBounds reads
     * its count.
     */
    public View insertItemView(int position, boolean animate, boolean relayout) {
        View view = adapter.getView(position, getRecycledView(), this);
        view.measure(0,0);
        view.layout((leftOffset + (int)(position * itemsWidth)),
                topOffset,
                (leftOffset + (int)((position+1) * itemsWidth)),
                (topOffset + (int)itemsHeight));
        view.setVisibility(INVISIBLE);
        if (position <= items.size()-1 && relayout) {
            for (int i = position; i < items.size(); i++) {
                animateItemToIndex(i,i+1);
            }
        }
        items.add(position,view);
        // Scales from 0 by +1 on each axis, ending at normal size.
        if (animate) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.animate().scaleXBy(1.0f).scaleYBy(1.0f).start();
        }
        updateScrollBounds();
        return view;
    }

    /**
     * Puts an existing view back into its slot geometry after a size change, clearing drag and
     * rotation transforms without asking the adapter for a new view.
     */
    private void relayoutItem(int position) {
        View view = items.get(position);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.measure(0,0);
        view.layout((leftOffset + (int)(position * itemsWidth)),
                topOffset,
                (leftOffset + (int)((position+1) * itemsWidth)),
                (topOffset + (int)itemsHeight));
        view.setVisibility(INVISIBLE);
        updateScrollBounds();
    }

    /**
     * Maps a view-space x to a slot index. Example: x 100, scrollX 300, leftOffset 50, itemsWidth
     * 200 gives 350 / 200 = 1. The int cast truncates toward zero, so points up to one item width
     * left of slot 0 also give 0, and no upper bound is checked.
     */
    public int itemIndexAt(float x) {
        float clickedAt = x + getScrollX() - leftOffset;
        int itemClickedOn = (int)(clickedAt / itemsWidth);
        if (AppFlags.debugFlag) System.out.println("clicked on: "+clickedAt+" scrollX: "+getScrollX()+" x: "+x+" item clicked: "+itemClickedOn);
        return itemClickedOn;
    }

    /**
     * Clamps the index into range, so out-of-range requests get the first or last view; returns
     * null only when there are no items.
     */
    public View getItemView(int index) {
        if (items.isEmpty()) {
            return null;
        }
        if (index >= items.size()) {
            index = items.size()-1;
        } else if (index < 0) {
            index = 0;
        }
        return items.get(index);
    }

    /**
     * Slot x in content coordinates, ignoring scroll; every view shares topOffset as its y.
     */
    public float getItemX(int index) {
        return leftOffset + index * itemsWidth;
    }

    public float getItemY(int index) {
        return topOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advances the scroller and copies its position into scrollX; the invalidate at the end
        // requests another draw, so this runs every frame while the view is drawn.
        scroller.update();
        setScrollX((int)scroller.getPosition());
        updateVisibility();

        // While dragging, the dragged view follows the finger in content coordinates, the items
        // list is reordered when the finger enters another slot, and holding within half an item
        // width of either edge flings the scroller that way.
        if (longPressed) {
            dragTo(touchX + getScrollX(), touchY);
            int currentItem = itemIndexAt(touchX);
            if (selectedIndex != currentItem) {
                if (AppFlags.debugFlag) System.out.println(currentItem+" selected element");
                moveSelectionTo(currentItem);
            }
            if (touchX < itemsWidth/2) {
                if (AppFlags.debugFlag) System.out.println("Left edge");
                scroller.startFling(true);
            } else if (touchX > getWidth() - itemsWidth/2) {
                if (AppFlags.debugFlag) System.out.println("Right edge");
                scroller.startFling(false);
            } else {
                scroller.stopFling();
            }
        }

        // Drawn in onDraw, before dispatchDraw paints the children, so the items appear on top of
        // it.
        if (background != null) background.draw(canvas);
        super.onDraw(canvas);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l , int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (AppFlags.debugFlag) Log.d(TAG, "onLayout called "+changed+" "+needsRelayout);
        if (changed || needsRelayout) {
            if (AppFlags.debugFlag) Log.d(TAG, "onLayout executing");
            if (background != null) background.setBounds(0, 0, this.getWidth(), this.getHeight());
            if (adapter != null) {
                // Sizes come from the height: a 1000 px tall view with 0.7 gives items 700 px tall
                // and about 540 px wide.
                itemsHeight = itemHeightPercent * getHeight();
                itemsWidth = itemWidthRatio * itemsHeight;
                updateScrollBounds();
                int position;
                int itemsCount = adapter.getCount();
                // In the layout editor three items are built, so the adapter is still asked for
                // views at positions 0..2.
                if (isInEditMode()) {
                    itemsCount = 3;
                }
                // A rebuild recycles all current views and asks the adapter for each position
                // again; otherwise the same views are only laid out again for the new size.
                if (needsRelayout || itemsCount != items.size()) {
                    while (items.size() > 0) {
                        recycleView(items.remove(0));
                    }
                    for (position = 0; position < itemsCount; position++) {
                        insertItemView(position, false, false);
                    }
                    needsRelayout = false;
                } else {
                    for (position = 0; position < itemsCount; position++) {
                        relayoutItem(position);
                    }
                }
                updateVisibility();
            }
        }
    }

    public void resetScroll() {
        scroller.setRange(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Recomputes scroll range and offsets from the current item size; needs a non-null adapter.
     * The visible count is forced odd so one item can sit centered: a 900 px view with 200 px
     * items fits 4, reduced to 3, giving leftOffset (900 - 600) / 2 = 150. The range (count - 1) *
     * itemsWidth ends where the last slot has scrolled to slot 0's position.
     */
    public void updateScrollBounds() {
        scrollRange = ((adapter.getCount()-1)*itemsWidth);
        int itemsVisibleCount = (int)(getWidth()/itemsWidth);
        if (itemsVisibleCount%2 == 0) {
            itemsVisibleCount--;
        }
        if (snapToItems) {
            leftOffset = (int)((getWidth()-itemsVisibleCount*itemsWidth)/2f);
            scroller.setRange(0.0f,scrollRange,itemsWidth*0.5f,(itemsVisibleCount-1)*itemsWidth);
        } else {
            leftOffset = 0;
            scroller.setRange(0.0f,scrollRange,itemsWidth*0.5f,getWidth()-itemsWidth);
        }
        topOffset = (int)((getHeight()-itemsHeight)/2f);
        if (snapToItems) {
            scroller.setItemSpacing(itemsWidth);
        } else {
            scroller.setItemSpacing(0);
        }
    }

    /**
     * Runs from the last item to the first so that bringToFront leaves lower indices drawn over
     * higher ones. Example with scrollX 0, width 1000, itemsWidth 200, preloadCount 2: a view at x
     * 1500 is hidden and detached because 1500 > 0 + 1000 + 2 * 200 = 1400. Views kept are
     * attached if needed and shown, except fully transparent ones, which stay INVISIBLE.
     */
    private void updateVisibility() {
        float scrollX = getScrollX();
        for (int position = items.size()-1; position >= 0; position--) {
            View view = items.get(position);
            if (((preloadCount < 0 ? false : (view.getX()+view.getWidth()+(preloadCount*itemsWidth) < scrollX)) || (view.getX() > scrollX+getWidth()+(preloadCount*itemsWidth)))) {
                if (view.isShown()) {
                    view.setVisibility(INVISIBLE);
                    removeViewInLayout(view);
                }
            } else {
                if (!view.isShown()) {
                    view.setVisibility(VISIBLE);
                    if (view.getParent() == null) {
                        addViewInLayout(view, -1, view.getLayoutParams(), true);
                    }
                } else {
                    view.bringToFront();
                }
                if (view.getAlpha() == 0) {
                    view.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Detaches every child at once; the items list is left for onLayout to recycle on the next
     * pass.
     */
    private void clearItems() {
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter must be non-null. Each data change only marks the items stale and requests
        // layout, and clearItems detaches the old children right away.
        this.adapter = adapter;
        needsRelayout = true;
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                needsRelayout = true;
                // requestLayout schedules a pass; the rebuild happens on the next layout pass.
                MyHorizontalListView.this.requestLayout();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
        clearItems();
    }

    @Override
    public View getSelectedView() {
        // For AdapterView purposes the selected view is the focused item.
        return getFocusedItemView();
    }

    public int getSelectedViewPosition() {
        return getFocusedItemPosition();
    }

    @Override
    public void setSelection(int index) {
    }

    public void setPositionToItem(int position) {
        // The listener is notified with the clamped index before the scroller is asked to move.
        setFocusedItem(position);
        scroller.scrollToItem(position);
    }

    public void setPositionToItemInstantly(int position) {
        setFocusedItem(position);
        scroller.jumpToItem(position);
    }

    /**
     * Clamps into 0..size-1 and notifies the listener. With no items, a non-negative index becomes
     * -1 while a negative one becomes 0, since only one branch runs.
     */
    public void setFocusedItem(int index) {
        focusedIndex = index;
        if (focusedIndex < 0) {
            focusedIndex = 0;
        } else if (focusedIndex >= items.size()) {
            focusedIndex = items.size()-1;
        }
        if (listener != null) listener.onFocusChanged(focusedIndex);
    }

    public int getFocusedItemPosition() {
        return focusedIndex;
    }

    public View getFocusedItemView() {
        if ((focusedIndex >= 0) && (focusedIndex < items.size())) return items.get(focusedIndex);
        else return null;
    }

    public float getFocusedItemPositionOnScreen() {
        // Screen x of the focused slot's left edge. Example: index 2, itemsWidth 200, leftOffset
        // 150, scrollX 300 gives 400 + 150 - 300 = 250.
        return ((float)focusedIndex*itemsWidth)+((float)leftOffset)-((float)getScrollX());
    }

    private void startDrag(float x, float y) {
        // x and y arrive in content coordinates, and the offset keeps the grab point under the
        // finger; the view animator starts by itself on the next frame.
        itemStartX = getItemX(selectedIndex);
        itemStartY = getItemY(selectedIndex);
        dragOffsetX = x-items.get(selectedIndex).getX();
        dragOffsetY = y-items.get(selectedIndex).getY();
        items.get(selectedIndex).bringToFront();
        items.get(selectedIndex).animate().scaleX(1.2f).scaleY(1.2f).alpha(0.7f).setDuration(animationDuration);
    }

    private void endDrag() {
        // Animates to itemStartX/Y, which moveSelectionTo updates on each reorder, so the view
        // settles in the slot it was dropped on.
        items.get(selectedIndex).animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(animationDuration).x(itemStartX).y(itemStartY);
    }

    private void dragTo(float x, float y) {
        items.get(selectedIndex).setX(x-dragOffsetX);
        items.get(selectedIndex).setY(y-dragOffsetY);
    }

    public void rotateItem(int position, float angle) {
        items.get(position).animate().rotation(angle).start();
    }

    private void animateItemTo(int position, float x, float y) {
        items.get(position).animate().x(x).y(y).start();
    }

    public void animateItemToIndex(int fromIndex, int toIndex) {
        animateItemTo(fromIndex, getItemX(toIndex), getItemY(toIndex));
    }

    public int moveItem(int from, int to, boolean animate) {
        // Shifts every item between from and to one slot toward from, animating each, then puts
        // the moved view at to, which is clamped into range (from is not). Example: from 1, to 3
        // gives direction -1; items 2 and 3 move to slots 1 and 2 and the old item 1 ends in slot
        // 3. The moved view itself animates only when animate is true; during a drag it follows
        // the finger instead.
        if (to < 0) {
            to = 0;
        } else if (to >= items.size()) {
            to = items.size()-1;
        }
        int direction = 1;
        if (from > to) {
            direction = 1;
        } else {
            direction = -1;
        }
        View temp = items.get(from);
        // Raised so it draws above the items it passes.
        temp.bringToFront();
        for (int i = from-direction; i != to-direction; i-=direction) {
            items.set(i+direction,items.get(i));
            animateItemToIndex(i,i+direction);
        }
        items.set(to,temp);
        if (animate) {
            animateItemToIndex(to,to);
        }
        return to;
    }

    public int removeItem(View view, boolean relayout) {
        // Returns the index the view had; a view not in the list gives -1, and removeItemAt then
        // throws IndexOutOfBoundsException from items.remove.
        int index = items.indexOf(view);
        removeItemAt(index,relayout);
        return index;
    }

    public void removeItemAt(int index, boolean relayout) {
        // With relayout, every later item animates one slot left before the view is removed and
        // recycled; updateScrollBounds then reads the adapter's count rather than the items list.
        if (relayout) {
            for (int i = index+1; i < items.size(); i++) {
                animateItemToIndex(i,i-1);
            }
        }
        recycleView(items.remove(index));
        updateScrollBounds();
    }

    private void moveSelectionTo(int pos) {
        // Reorders without animating the dragged view and moves its return slot to the new index
        // so endDrag lands there.
        selectedIndex = moveItem(selectedIndex, pos, false);
        itemStartX = getItemX(selectedIndex);
        itemStartY = getItemY(selectedIndex);
    }

    final boolean isValidIndex(int index) {
        return (index >= 0) && (index < items.size());
    }

    /**
     * Turns detector callbacks into scroller calls and drag state; both touch handlers feed it
     * events.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Stops any scroller motion as soon as a finger lands.
            scroller.stop();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Taps count only when the scroller is not animating; the index from itemIndexAt is
            // passed on without a range check.
            if ((listener != null) && !scroller.isAnimating()) {
                listener.onItemClick(itemIndexAt(motionEvent.getX()));
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A drag starts only when enabled and the press is on an existing item; clearing
            // scrolling switches the gesture from scrolling to dragging.
            if (interactOnLongPress) {
                if (isValidIndex(itemIndexAt(motionEvent.getX()))) {
                    scrolling = false;
                    longPressed = true;
                    selectedIndex = itemIndexAt(motionEvent.getX());
                    if (AppFlags.debugFlag)
                        System.out.println("Long press item " + selectedIndex);
                    dragStartIndex = selectedIndex;
                    startDrag(touchX + getScrollX(), touchY);
                } else {
                    if (AppFlags.debugFlag) System.out.println("Long press item out of bounds");
                }
            } else {
                if (AppFlags.debugFlag) System.out.println("Can't interact with long press");
            }
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float dx, float dy) {
            // The first scroll callback of a gesture only sets scrolling, so its distance is not
            // applied; later ones scroll by dx. Any scroll ends long-press drag mode.
            if (scrolling) {
                scroller.scrollBy(dx);
            }
            scrolling = true;
            longPressed = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
            if (AppFlags.debugFlag) Log.d(TAG, "onFling: " + velocityX);
            // Flings slower than 1000 px/s along x are ignored.
            if (Math.abs(velocityX) > 1000) {
                scroller.fling(velocityX);
            }
            return true;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Multi-touch events are not intercepted. Every other event also reaches the detector
        // here, and once a scroll or drag is under way the rest of the gesture is intercepted.
        if (motionEvent.getPointerCount() > 1) return false;
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        gestureDetector.onTouchEvent(motionEvent);
        return scrolling || longPressed || super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears all drag and scroll state.
                scrolling = false;
                longPressed = false;
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release a drag animates into its final slot and reports dragStartIndex and
                // the final selectedIndex; then the edge fling is stopped and the scroller
                // clamped.
                if (longPressed) {
                    endDrag();
                    if (listener != null) listener.onItemMoved(dragStartIndex,selectedIndex);
                }
                scrolling = false;
                longPressed = false;
                scroller.stopFling();
                scroller.clamp();
                break;
        }
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        gestureDetector.onTouchEvent(motionEvent);
        // Always true so this view keeps receiving the rest of the gesture.
        return true;
    }



}
