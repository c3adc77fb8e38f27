/*
 * Shows a drop-down popup of six thumbnail previews of one image, each run through a different
 * filter, and reports the user's pick to a FilterSelectionListener. The constructor inflates the
 * layout and starts a background thread that scales the image, runs each filter through
 * applyFilter, and posts every finished bitmap back through the handler to its view. show sizes
 * the popup to the screen and stores the listener and current filter, and highlightFilter moves a
 * frame over that filter's thumbnail. A tap calls selectFilter, which records the choice before
 * calling dismiss, so dismiss reports a cancellation only when nothing was picked.
 */
package si.evlarix.myscans.options;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.filters.FilterType;
import si.evlarix.myscans.filters.OpenCvFilters;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.ScaleMode;
import si.evlarix.myscans.imaging.ScanProcessor;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StyleIds;
import si.evlarix.res.ViewIds;

public class FilterSelectionPopup extends PopupWindow {
    private FilterSelectionListener listener;
    /**
     * Set by show and cleared 100 ms after dismiss, so isShown still reports true briefly after
     * the popup closes.
     */
    boolean shown = false;
    /**
     * Filter picked during the current showing; while it is null, a dismissal counts as a cancel.
     */
    private FilterType selectedFilter;
    ImageView originalView;
    ImageView autoToneView;
    ImageView bwView;
    ImageView grayscaleView;
    ImageView colorOutlineView;
    ImageView bwOutlineView;
    TextView originalLabel;
    View selectionFrame;
    /**
     * Filter to frame when the popup opens; it is null until show is called, and highlightFilter
     * skips a null filter.
     */
    FilterType currentFilter;
    private String imagePath;
    /**
     * Created on the constructing thread, so that thread needs a Looper; preview updates and the
     * reset of shown run there.
     */
    Handler handler;
    RelativeLayout popupLayout;

    /**
     * The context must be an Activity, because both the preview thread and show cast the layout's
     * context to one to read the display size.
     */
    public FilterSelectionPopup(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupLayout = (RelativeLayout) inflater.inflate(LayoutIds.filter_selection_popup, null);
        setContentView(popupLayout);
        initViews();
    }

    private void initViews() {
        setAnimationStyle(StyleIds.PopupAnimation);
        // A non-null background is set together with outside-touchable and focusable so that
        // touches outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable((Resources) null));
        setOutsideTouchable(true);
        setFocusable(true);
        originalView = popupLayout.findViewById(ViewIds.imageViewFiltersOriginal);
        autoToneView = popupLayout.findViewById(ViewIds.imageViewFiltersAutoTone);
        bwView = popupLayout.findViewById(ViewIds.imageViewFiltersBW);
        grayscaleView = popupLayout.findViewById(ViewIds.imageViewFiltersGrayscale);
        colorOutlineView = popupLayout.findViewById(ViewIds.imageViewFiltersColorOutline);
        bwOutlineView = popupLayout.findViewById(ViewIds.imageViewFiltersBWOutline);
        originalLabel = popupLayout.findViewById(ViewIds.textViewOriginal);
        selectionFrame = popupLayout.findViewById(ViewIds.viewFilterSelection);

        // Render the filter previews off the UI thread, posting each one as it is ready
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) popupLayout.getContext();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Thumbnails are sampled into a square box of half the screen width, e.g. 540 by
                // 540 px on a 1080 px wide display.
                int thumbSize = (size.x / 2);

                final Bitmap originalBitmap = loadSampleBitmap(thumbSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every view first gets the unfiltered image, so none stays empty while
                        // the slower filters run.
                        originalView.setImageBitmap(originalBitmap);
                        autoToneView.setImageBitmap(originalBitmap);
                        bwView.setImageBitmap(originalBitmap);
                        grayscaleView.setImageBitmap(originalBitmap);
                        colorOutlineView.setImageBitmap(originalBitmap);
                        bwOutlineView.setImageBitmap(originalBitmap);
                        // Highlighting again after each image arrives keeps the frame aligned if
                        // the new bitmap changes the thumbnail's size or position.
                        highlightFilter(currentFilter);
                    }
                });

                // Filters run one after another on this thread, and each starts from the same
                // unfiltered source bitmap.
                final Bitmap autoToneBitmap = applyFilter(originalBitmap,FilterType.AUTOTONE);
                handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     autoToneView.setImageBitmap(autoToneBitmap);
                                     highlightFilter(currentFilter);
                                 }
                             });

                final Bitmap bwBitmap = applyFilter(originalBitmap,FilterType.BW);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bwView.setImageBitmap(bwBitmap);
                        highlightFilter(currentFilter);
                    }
                });

                final Bitmap grayscaleBitmap = applyFilter(originalBitmap,FilterType.GRAYSCALE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        grayscaleView.setImageBitmap(grayscaleBitmap);
                        highlightFilter(currentFilter);
                    }
                });

                final Bitmap colorOutlineBitmap = applyFilter(originalBitmap,FilterType.COLOROUTLINE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        colorOutlineView.setImageBitmap(colorOutlineBitmap);
                        highlightFilter(currentFilter);
                    }
                });

                final Bitmap bwOutlineBitmap = applyFilter(originalBitmap,FilterType.BWOUTLINE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bwOutlineView.setImageBitmap(bwOutlineBitmap);
                        highlightFilter(currentFilter);
                    }
                });
            }
        }).start();

        originalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.ORIGINAL);
            }
        });

        autoToneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.AUTOTONE);
            }
        });

        bwView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.BW);
            }
        });

        grayscaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.GRAYSCALE);
            }
        });

        colorOutlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.COLOROUTLINE);
            }
        });

        bwOutlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(FilterType.BWOUTLINE);
            }
        });

    }

    private void selectFilter(FilterType filter) {
        // Recorded before dismiss so that dismiss sees a pick and does not report a cancellation.
        selectedFilter = filter;
        if (filter != null) {
            DocumentActivity.logWithTag("filterSelect", filter.name());
        }
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
        dismiss();
    }

    public void show(View anchorView, FilterType currentFilter, FilterSelectionListener listener) {
        // Cleared so that closing this showing without a tap reports onCancelled.
        selectedFilter = null;
        this.listener = listener;
        this.currentFilter = currentFilter;
        Activity activity = (Activity) popupLayout.getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        setWidth(size.x);
        // Height is two thirds of the width plus ten percent, e.g. about 792 px for a 1080 px wide
        // screen.
        setHeight((int) (size.x * (2.0f / 3.0f) * 1.1f));
        showAsDropDown(anchorView, 0, 0);
        shown = true;
        // If the previews are still loading, each later preview post repeats this highlight once
        // its image is set.
        highlightFilter(this.currentFilter);
    }

    final void highlightFilter(final FilterType filter) {
        if (filter == null) return;
        // Posted to the layout so that the sizes and window positions read below come from a
        // completed layout pass.
        popupLayout.post(new Runnable() {
            @Override
            public void run() {
                // Size the selection frame slightly larger than a thumbnail and center it on the chosen one
                int size = (int) (originalView.getHeight() * 1.03f);
                // The frame height adds the label's height to the square side, e.g. a 40 px label
                // and a 200 px thumbnail give a 206 by 246 frame.
                selectionFrame.getLayoutParams().height = originalLabel.getHeight() + size;
                selectionFrame.getLayoutParams().width = size;
                selectionFrame.forceLayout();
                int[] ints = new int[2];
                switch (filter) {
                    case ORIGINAL:
                        originalView.getLocationInWindow(ints);
                        break;
                    case AUTOTONE:
                        autoToneView.getLocationInWindow(ints);
                        break;
                    case BW:
                        bwView.getLocationInWindow(ints);
                        break;
                    case GRAYSCALE:
                        grayscaleView.getLocationInWindow(ints);
                        break;
                    case COLOROUTLINE:
                        colorOutlineView.getLocationInWindow(ints);
                        break;
                    case BWOUTLINE:
                        bwOutlineView.getLocationInWindow(ints);
                        break;
                }
                // The center uses originalView's width and height for every filter, so the frame
                // is centered only when all six thumbnails share one size; e.g. a thumbnail at x
                // 40 with width 200 centers at 140, and the frame goes to 140 - 103 = 37.
                int x = ints[0] + originalView.getWidth() / 2;
                int y = ints[1] + originalView.getHeight() / 2;
                selectionFrame.setX(x - size / 2);
                selectionFrame.setY(y - size / 2);
            }
        });
    }

    private Bitmap loadSampleBitmap(int size) {
        return ImageUtils.loadScaledBitmapWithMode(imagePath, size, size, ScaleMode.FULL_AREA, 0);
    }

    /**
     * Converts the bitmap to a Mat, runs the OpenCV filter chosen by filterType, and returns a new
     * ARGB_8888 bitmap of the result; ORIGINAL has no case, so result stays null and the input
     * bitmap comes back unchanged.
     */
    final Bitmap applyFilter(Bitmap bitmap, FilterType filterType) {
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        // Reorders the channels of the Mat produced by Utils.bitmapToMat into BGR before any
        // filter runs.
        Imgproc.cvtColor(src, src, Imgproc.COLOR_RGB2BGR);
        Mat result = null;
        switch (filterType) {
            case AUTOTONE:
                result = OpenCvFilters.applyAutoTone(src, false, false);
                break;
            case BW:
                result = OpenCvFilters.applyAutoTone(src, false, true);
                break;
            case GRAYSCALE:
                result = ScanProcessor.toGrayscale(src, null);
                break;
            case COLOROUTLINE:
                result = ScanProcessor.enhanceScan(src, false, null);
                break;
            case BWOUTLINE:
                result = ScanProcessor.toBlackAndWhite(src, null);
                break;
        }
        // A filter may hand back src itself; in that case src is released only after conversion,
        // through result.
        if (src != result) {
            src.release();
        }
        // A null or empty result leaves the input bitmap as the return value.
        if (result != null && result.width() > 0 && result.height() > 0) {
            bitmap = Bitmap.createBitmap(result.width(), result.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(result, bitmap);
            result.release();
        }
        return bitmap;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void dismiss() {
        // Reports a cancellation only when no filter was chosen during this showing and a listener
        // is still attached.
        if (selectedFilter == null && listener != null) {
            listener.onCancelled();
        }
        // Detaching the listener keeps a repeated dismiss from reporting a second cancellation.
        listener = null;
        super.dismiss();
        // shown stays true for 100 ms after dismissal and is then cleared on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown = false;
            }
        }, 100);
    }
}
