/*
 * Renders each LanguageItem as a list row with its name, a cloud icon for items not installed, a
 * 0–100 progress bar and selection colours. Every getView call inflates a new row from
 * ocr_list_item and reads the item's flags fresh, so a row shows the item's state as of the last
 * redraw.
 */
package si.evlarix.myscans.ocr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import si.evlarix.res.R;

public class OcrListAdapter extends ArrayAdapter<LanguageItem>
{
    private final Context context;
    /**
     * Same list reference that is handed to the superclass; getView indexes it by position.
     */
    private final ArrayList<LanguageItem> items;

    public OcrListAdapter(Context context, ArrayList<LanguageItem> values)
    {
        super(context, R.layout.ocr_list_item, values);
        this.context = context;
        this.items = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call costs a full inflation.
        View rowView = inflater.inflate(R.layout.ocr_list_item, parent, false);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
        // A max of 100 means getProgress is read as a percentage, e.g. 40 fills the bar to 40%.
        progressBar.setMax(100);
        TextView textView = (TextView) rowView.findViewById(R.id.txtLang);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imgCloud);
        textView.setText(items.get(position).getName());
        if (items.get(position).isInstalled())
            imageView.setVisibility(View.GONE);
        else
            imageView.setVisibility(View.VISIBLE);
        // Selected rows get black text and a white background, or a transparent one while
        // downloading; unselected rows get white text and keep the layout's own background.
        if (items.get(position).isSelected()) {
            textView.setTextColor(Color.BLACK);
            if (items.get(position).isDownloading())
                rowView.setBackgroundColor(Color.TRANSPARENT);
            else
                rowView.setBackgroundColor(Color.WHITE);
        }
        else
            textView.setTextColor(Color.WHITE);
        progressBar.setProgress(items.get(position).getProgress());
        return rowView;
    }
}
