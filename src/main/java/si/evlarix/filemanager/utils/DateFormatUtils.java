package si.evlarix.filemanager.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class DateFormatUtils {

    /**
     * Uses the preposition form, for example "on 3 May".
     */
    public static String formatRelative(Date date, Context context) {
        return formatRelative(date, context, true);
    }

    /**
     * "5 minutes ago" style for recent dates, the date for older ones; withPreposition gives
     * "on 3 May" rather than "3 May".
     */
    public static String formatRelative(Date date, Context context, boolean withPreposition) {
        // date must not be null, since its milliseconds are read directly.
        return DateUtils.getRelativeTimeSpanString(context, date.getTime(), withPreposition).toString();
    }
}
