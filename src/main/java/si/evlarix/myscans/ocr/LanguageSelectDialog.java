/*
 * Lets the user pick an OCR language and, once its data file is on disk, runs OcrRecognizeTask for
 * it and tells the listener when that succeeds. Languages come from two parallel resource arrays,
 * ordered with installed ones first. One button toggles the list, and the action button reads Yes
 * or Download for the current choice. A missing language is fetched as a zip with ZipDownloadTask,
 * with progress drawn into its row, and on completion the same recognize path runs as for an
 * installed one. While the chosen item is downloading, list taps, the language, cancel and action
 * buttons, and back press are all blocked.
 */
package si.evlarix.myscans.ocr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;

import si.evlarix.myscans.dialogs.CircularCounterDialog;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.res.LanguageResourceIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

public class LanguageSelectDialog extends Dialog implements
        android.view.View.OnClickListener {

    private static final String TAG = LanguageSelectDialog.class.getSimpleName();
    private Button cancelButton;
    private ListView listView;
    Context context;
    Activity activity;
    Button langButton, actionButton;
    ArrayList<LanguageItem> items;
    public OnLanguageReadyListener listener = null;
    /**
     * Matched by index, so both arrays need the same length and order.
     */
    private String[] langNames, langCodes;
    /**
     * Indexes both items and the adapter; it starts at 0, which is the first installed language if
     * there is any.
     */
    int selectedIndex;
    OcrListAdapter adapter;

    public LanguageSelectDialog(Context context, Activity context1, OnLanguageReadyListener listener) {
        super(context);
        this.context = context;
        this.activity = context1;
        this.langNames = context1.getResources().getStringArray(LanguageResourceIds.langLong);
        this.langCodes = context1.getResources().getStringArray(LanguageResourceIds.langShort);
        this.selectedIndex = 0;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle icicle) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(LayoutIds.ocr_lang_select);

        setCancelable(false);

        cancelButton = (Button) findViewById(ViewIds.btnNo);
        cancelButton.setOnClickListener(this);

        actionButton = (Button) findViewById(ViewIds.btnDownload);
        actionButton.setOnClickListener(this);

        langButton = (Button) findViewById(ViewIds.btnLang);
        langButton.setOnClickListener(this);

        // sizing
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int dialogWidth = (int) (metrics.widthPixels * 0.95);
        params.width = dialogWidth;
        // Ninety-five percent of display width and 82 percent of height; e.g. a 1080 by 1920
        // display gives 1026 by 1574.
        params.height = (int) (metrics.heightPixels * 0.82);

        listView = (ListView) findViewById(ViewIds.listLang);
        listView.setVisibility(View.GONE);
        items = new ArrayList<>();
        // buildItems fills the items field and returns it, so entry 0 exists before the button
        // text reads it; empty language arrays make get(0) throw.
        adapter = new OcrListAdapter(context, this.buildItems());
        langButton.setText(items.get(0).getName());

        if (items.get(selectedIndex).isInstalled())
            actionButton.setText(StringResources.Yes);
        else
            actionButton.setText(StringResources.Download);
        listView.setAdapter(adapter);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, long id) {
                        // The guard checks the previously chosen item, so the choice is frozen
                        // while its download runs.
                        if (adapter.getItem(selectedIndex).isDownloading()) {
                            return;
                        }
                        // The row id is used as the index into items and the adapter.
                        selectedIndex = (int) id;

                        // All selection flags are cleared before the new one is set, so at most
                        // one row shows as selected.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            adapter.getItem(i).setSelected(false);
                        }
                        adapter.getItem(selectedIndex).setSelected(true);
                        adapter.notifyDataSetChanged();
                        langButton.setText(items.get(selectedIndex).getName());

                        if (items.get(selectedIndex).isInstalled())
                            actionButton.setText(StringResources.Yes);
                        else
                            actionButton.setText(StringResources.Download);
                    }
                });

    }

    /**
     * Two passes put installed languages first, each group in resource order. E.g. names A, B, C
     * with only C installed yield C, A, B, and C starts selected.
     */
    private ArrayList<LanguageItem> buildItems() {

        for (int i = 0; i < langNames.length; i++) {
            if (isDownloaded(langCodes[i])) {
                items.add(new LanguageItem(langNames[i], langCodes[i],
                        Boolean.valueOf(true)));
            }
        }

        for (int i = 0; i < langNames.length; i++) {
            if (!isDownloaded(langCodes[i])) {
                items.add(new LanguageItem(langNames[i], langCodes[i],
                        Boolean.valueOf(false)));
            }
        }
        items.get(0).setSelected(true);
        return items;
    }

    /**
     * A language counts as installed when its traineddata file exists in the tessdata directory.
     */
    public Boolean isDownloaded(String langCode) {
        String target = OcrPaths.DIR_TESSDATA + langCode + ".traineddata";
        File file = new File(target);
        return Boolean.valueOf(file.exists());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btnNo) {
            if (!adapter.getItem(selectedIndex).isDownloading()) {
                dismiss();
            }
        } else if (v.getId() == ViewIds.btnDownload) {
            if (adapter.getItem(selectedIndex).isDownloading()) {
                return;
            }
            // Set before either path starts, and it is what blocks the other controls.
            adapter.getItem(selectedIndex).setDownloading(true);
            adapter.notifyDataSetChanged();

            // Built with the size of AppLimits' pages list and shown only once recognition begins,
            // on either path.
            final CircularCounterDialog dialog = new CircularCounterDialog(context, AppLimits.getInstance().pages.size());

            if (this.items.get(selectedIndex).isInstalled()) {
                dialog.show();
                startDownload(dialog);
                dismiss();
            } else {
                // The base comes from the PREF_LANGUAGE_URL setting, falling back to the default,
                // and the code plus .traineddata.zip is appended directly, so the base needs a
                // trailing slash.
                String url = PreferenceManager.getDefaultSharedPreferences(context).getString(OcrPaths.PREF_LANGUAGE_URL, OcrPaths.DEFAULT_LANGUAGE_URL) + items.get(selectedIndex).getCode() + ".traineddata.zip";
                ZipDownloadTask task = new ZipDownloadTask(url, OcrPaths.DIR_TESSDATA, new DownloadListener() {
                    // Reached through AsyncTask's progress publishing on the UI thread, so the row
                    // can be updated directly.
                    @Override
                    public void onProgress(int progress) {
                        items.get(selectedIndex).setProgress(progress);
                        updateProgress(selectedIndex, progress);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete and onError are invoked from the task's background work, so
                        // their UI calls are posted to the activity's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                                startDownload(dialog);
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                // The %1$s placeholder in the string resource is replaced by hand
                                // with the language name.
                                String message = context.getResources().getString(StringResources.Unable_to_download____language_file).replace("%1$s", items.get(selectedIndex).getName());
                                new ErrorDialog(context, activity, message).show();
                            }
                        });

                    }
                });
                task.execute(new String[0]);
            }
        } else if (v.getId() == ViewIds.btnLang) {
            if (adapter.getItem(selectedIndex).isDownloading()) {
                return;
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs OcrRecognizeTask for the chosen language code. Success dismisses the counter dialog and
     * notifies the listener; error only dismisses the dialog.
     */
    public void startDownload(final CircularCounterDialog dialog) {
        OcrRecognizeTask task = new OcrRecognizeTask(items.get(selectedIndex).getCode(), new OcrCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                listener.onLanguageReady();
            }

            @Override
            public void onError() {
                dialog.dismiss();
            }
        });
        task.execute(new Void[0]);
    }

    final void updateProgress(int selected, int progress) {
        // ListView holds child views only for visible rows, so the index is made relative to the
        // first visible position. E.g. item 7 with row 3 at the top is child 4; a row scrolled out
        // of view gives null and is skipped.
        View node = listView.getChildAt(selected - listView.getFirstVisiblePosition());
        if (node != null) {
            ProgressBar progressBar = (ProgressBar) node.findViewById(ViewIds.progressBar);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.getItem(selectedIndex).isDownloading()) {
            return;
        }
        dismiss();
    }



}
