/*
 * Shows a five-slot bottom toolbar whose slot contents switch between fixed item sets depending on
 * which screen mode is active. Each ToolBarItemData pairs a label and icon with a click handler
 * that forwards to the ToolBarActions listener. Mode setters update flags and then call
 * refreshTools, which picks one set by a fixed priority and copies it slot by slot into the five
 * ToolBarItemView children created in init. onLayout sizes those children by the bar's height.
 * updateAnnotationAlpha reads the current tool from StampManager to dim every annotation slot
 * except the active one.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import si.evlarix.myscans.annotations.AnnotationTool;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;

public class BottomToolBar extends RelativeLayout {
    /**
     * Each click handler reads listener when it is clicked, not when it is built, so setListener
     * may come after construction; with a null listener a click does nothing.
     */
    private ToolBarItemData pagesItem = new ToolBarItemData(this, StringResources.Pages, DrawableIds.pages_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPagesAction();
            }
        }
    });
    private ToolBarItemData shareItem = new ToolBarItemData(this, StringResources.Share, DrawableIds.share_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onShareAction();
            }
        }
    });
    private ToolBarItemData searchItem = new ToolBarItemData(this, StringResources.Search, DrawableIds.search_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSearchAction();
            }
        }
    });
    private ToolBarItemData annotateItem = new ToolBarItemData(this, StringResources.Annotate, DrawableIds.annotate_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onEditAction();
            }
        }
    });

    private ToolBarItemData doneItem = new ToolBarItemData(this, StringResources.Done, DrawableIds.done_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSaveAction();
            }
        }
    });

    private ToolBarItemData rotateItem = new ToolBarItemData(this, StringResources.Rotate, DrawableIds.rotate_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRotateAction();
            }
        }
    });
    private ToolBarItemData cropItem = new ToolBarItemData(this, StringResources.Crop, DrawableIds.crop_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCropAction();
            }
        }
    });
    private ToolBarItemData deleteItem = new ToolBarItemData(this, StringResources.Delete, DrawableIds.delete_icon, new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDeleteAction();
            }
        }
    });
    /**
     * Each set fills slots left to right and null leaves a slot without data; item objects such as
     * shareItem appear in several sets and keep the same handler in each.
     */
    private ToolBarItemData[] defaultTools = buildTools(pagesItem, shareItem, annotateItem, searchItem, doneItem);
    private ToolBarItemData[] editTools = buildTools(pagesItem, shareItem, annotateItem, null, doneItem);
    private ToolBarItemData[] editSingleTools = buildTools(cropItem, shareItem, annotateItem, null, doneItem);
    private ToolBarItemData[] singlePageTools = buildTools(null, shareItem, annotateItem, searchItem, doneItem);
    /**
     * In this set the first slot rotates, the second selects all, and the last saves; slots three
     * and four are empty.
     */
    private final ToolBarItemData[] selectAllTools = buildTools(rotateItem,
            new ToolBarItemData(this, StringResources.All, DrawableIds.crop_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectAllAction();
                    }
                }
            }), null, null,
            new ToolBarItemData(this, StringResources.Done, DrawableIds.forward_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSaveAction();
                    }
                }
            }));
    /**
     * The order blur, pen, eraser, sign, done is the index mapping that the switch in
     * updateAnnotationAlpha relies on; reordering these entries means changing that switch too.
     */
    private final ToolBarItemData[] annotationTools = buildTools(
            new ToolBarItemData(this, StringResources.Blur, DrawableIds.annotate_blur_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnotationSelected(AnnotationTool.BLUR);
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Pen, DrawableIds.annotate_pen_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnotationSelected(AnnotationTool.PEN);
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Eraser, DrawableIds.annotate_eraser_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnotationSelected(AnnotationTool.ERASER);
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Sign, DrawableIds.annotate_sign_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnotationSelected(AnnotationTool.STAMP);
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Done, DrawableIds.done_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSaveAction();
                    }
                }
            }));
    /**
     * Rotate and crop here call the same listener methods as rotateItem and cropItem, but use
     * different icons.
     */
    private final ToolBarItemData[] stampTools = buildTools(
            new ToolBarItemData(this, StringResources.Rotate, DrawableIds.rotate_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRotateAction();
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Eraser, DrawableIds.stamp_eraser_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStampEraseAction();
                    }
                }
            }),
            new ToolBarItemData(this, StringResources.Crop, DrawableIds.stamp_crop_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCropAction();
                    }
                }
            }), null,
            new ToolBarItemData(this, StringResources.Done, DrawableIds.done_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSaveAction();
                    }
                }
            }));
    /**
     * Slots two and four are empty, so filter, add page and done are spread across the bar.
     */
    private final ToolBarItemData[] filterTools = buildTools(
            new ToolBarItemData(this, StringResources.Filter, DrawableIds.filters_off_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterAction();
                    }
                }
            }), null,
            new ToolBarItemData(this, StringResources.Add_page, DrawableIds.filters_add_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddPageAction();
                    }
                }
            }), null,
            new ToolBarItemData(this, StringResources.Done, DrawableIds.done_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSaveAction();
                    }
                }
            }));
    /**
     * Reuses the filter and done objects at indices 0 and 4 of filterTools, so it must be declared
     * after filterTools; field initializers run in textual order, and an earlier position would
     * index a null array and throw.
     */
    private final ToolBarItemData[] filterAddTools = buildTools(filterTools[0], null, null, null, filterTools[4]);
    private final float shadowOffset = 0;

    /**
     * May stay null; every handler checks it before calling.
     */
    ToolBarActions listener;

    /**
     * Fixed at five slots, matching the length that buildTools requires, so setTools can index any
     * chosen set for every slot.
     */
    private ToolBarItemView[] toolItems = new ToolBarItemView[5];

    /**
     * portion is a slot index from 0 to 4.
     */
    public View getToolItem(int portion) {
        return toolItems[portion];
    }

    private boolean selectAllMode = false;

    /**
     * 0 means filters are off, 1 selects filterTools and 2 selects filterAddTools; nothing in this
     * class sets it back to 0, so after setFiltersMode the filter sets win every later refresh.
     */
    private int filterMode = 0;

    private boolean annotationMode = false;
    private boolean stampMode = false;
    private boolean editMode = false;

    private boolean singlePageMode = false;

    /**
     * Returns null unless exactly five items are given, so any set of a different length later
     * fails inside setTools.
     */
    private ToolBarItemData[] buildTools(ToolBarItemData... items) {
        if (items.length != 5) {
            return null;
        }
        return items;
    }

    /**
     * Inflates the layout into this view, then adds the five item views and fills them with
     * defaultTools, so a new bar shows the default set before any mode is set.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.bottom_bar, this, true);
        setBackgroundResource(DrawableIds.scanner_bottom_bar_bg);
        for (int i = 0; i < toolItems.length; i++) {
            toolItems[i] = new ToolBarItemView(getContext());
            addView(toolItems[i]);
        }
        setTools(defaultTools);
    }

    public BottomToolBar(Context context) {
        super(context);
        init();
    }

    public BottomToolBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public BottomToolBar(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    public void setListener(ToolBarActions listener) {
        this.listener = listener;
    }

    /**
     * Returns the full height, so onLayout places items from the top edge.
     */
    public float getHeightWithoutShadow() {
        return getHeight() * 1f;
    }

    /**
     * Result is in screen coordinates, the left edge from getLocationOnScreen plus half the width,
     * e.g. left 300 and width 120 give 360.
     */
    public int getItemCenterX(int item) {
        int[] arr = new int[2];
        toolItems[item].inflatedView.getLocationOnScreen(arr);
        return arr[0] + toolItems[item].inflatedView.getWidth() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Slot width starts at 1.3 times the height; if five slots overflow, it becomes width
        // divided by five (int division, 500 gives 100); if they underfit, it becomes the width
        // divided evenly by as many such slots as fit, e.g. height 100 and width 1080 give 130,
        // then 8 fit and the width is 135.
        float sz = getHeightWithoutShadow() * 1.3f;
        if (toolItems.length * sz > getWidth()) {
            sz = getWidth() / toolItems.length;
        } else if (toolItems.length * sz < getWidth()) {
            int cnt = (int) (getWidth() / sz);
            sz = getWidth() / cnt;
        }
        // The first four slots sit side by side from the left edge, each sz wide.
        for (int i = 0; i < toolItems.length - 1; i++) {
            toolItems[i].layout((int) (sz * i), (int) (getHeight() - getHeightWithoutShadow()),
                    (int) (sz * (i + 1)), getHeight());
        }
        // The last slot is always pinned flush to the right edge, whatever gap is left after the
        // first four.
        toolItems[toolItems.length - 1].layout((int) (getWidth() - sz), (int) (getHeight() - getHeightWithoutShadow()),
                getWidth(), getHeight());
    }

    /**
     * items must have at least five entries; a null array, as buildTools returns for a wrong
     * length, throws here.
     */
    public void setTools(ToolBarItemData[] items) {
        for (int i = 0; i < toolItems.length; i++) {
            toolItems[i].setToolBarItemData(items[i]);
        }
    }

    /**
     * Clears only stamp and select-all; filterMode, annotationMode, editMode and singlePageMode
     * are left untouched.
     */
    private void resetModes() {
        stampMode = false;
        selectAllMode = false;
    }

    public void setSinglePageMode(boolean mode) {
        singlePageMode = mode;
        refreshTools();
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        refreshTools();
    }

    public void enableSelectAll() {
        resetModes();
        selectAllMode = true;
        refreshTools();
    }

    /**
     * true shows filterAddTools, false shows filterTools.
     */
    public void setFiltersMode(boolean add) {
        resetModes();
        if (add) {
            filterMode = 2;
        } else {
            filterMode = 1;
        }
        refreshTools();
    }

    public void setAnnotationMode(boolean mode) {
        annotationMode = mode;
        refreshTools();
    }

    public void enableStampMode() {
        resetModes();
        stampMode = true;
        refreshTools();
    }

    /**
     * Priority is filter, then select-all, then annotation, then stamp, then the edit and
     * single-page combinations; a higher flag hides all lower ones even while they stay set.
     */
    private void refreshTools() {
        // order of checking is really important
        if (filterMode > 0) {
            if (filterMode == 1) {
                setTools(filterTools);
            } else if (filterMode == 2) {
                setTools(filterAddTools);
            }
            resetAlpha();
        } else if (selectAllMode) {
            setTools(selectAllTools);
            resetAlpha();
        } else if (annotationMode) {
            setTools(annotationTools);
            // The annotation set is the only one whose alpha follows the current tool; every other
            // branch restores full opacity.
            updateAnnotationAlpha();
        } else if (stampMode) {
            setTools(stampTools);
            resetAlpha();
        } else {
            // Edit mode with a single page swaps the pages slot for crop; single page alone leaves
            // the first slot empty.
            if (editMode) {
                if (singlePageMode) {
                    setTools(editSingleTools);
                } else {
                    setTools(editTools);
                }
            } else if (singlePageMode) {
                setTools(singlePageTools);
            } else {
                setTools(defaultTools);
            }
            resetAlpha();
        }
    }

    /**
     * Public so callers can re-highlight after the StampManager tool changes without refreshing
     * the tool set.
     */
    public void updateAnnotationAlpha() {
        // highlight the current tool of the annotation bar
        // and reset alpha otherwise if no annotation tool is active
        if (annotationMode && StampManager.getInstance().getMode() != AnnotationTool.NONE) {
            // Dims slots 0 to 3 to half opacity; the last slot (done) keeps its alpha.
            for (int i = 0; i < toolItems.length - 1; i++) {
                toolItems[i].setAlpha(0.5f);
            }
            // Re-raises only the slot of the active tool, using the same indices as the
            // annotationTools order.
            switch (StampManager.getInstance().getMode()) {
                case BLUR: {
                    toolItems[0].setAlpha(1f);
                    break;
                }
                case STAMP: {
                    toolItems[3].setAlpha(1f);
                    break;
                }
                case PEN: {
                    toolItems[1].setAlpha(1f);
                    break;
                }
                case ERASER: {
                    toolItems[2].setAlpha(1f);
                    break;
                }
                default:
                    break;
            }
        } else {
            resetAlpha();
        }
    }

    /**
     * Skips the last slot just as the dimming loop does, so the done slot's alpha is never changed
     * here.
     */
    public void resetAlpha() {
        for (int i = 0; i < toolItems.length - 1; i++) {
            toolItems[i].setAlpha(1f);
        }
    }
}
