/*
 * Decides whether the app's install time falls inside a fixed window, provided the window is
 * enabled and TrialEligibility accepts the context. The window bounds come from the public static
 * fields, with months zero-based as Calendar expects. The install time comes from PackageManager
 * and falls back to the current time. Before comparing, the install time is rendered as CET
 * wall-clock time and parsed back in the device zone, so the bounds behave as CET times.
 */
package si.evlarix.myscansfree.trial;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TrialWindow {

    private static final String TAG = TrialWindow.class.getSimpleName();

    public static boolean enabled = true;
    public static int startYear = 2016;
    public static int startMonth = 5;
    public static int startDay = 20;
    public static int startHour = 8;

    public static int endYear = 2016;
    public static int endMonth = 11;
    public static int endDay = 2;
    public static int endHour = 1;

    public static boolean isTrialActive(Context context) {

        if (!enabled || !TrialEligibility.isEligible(context))
            return false;

        Date currentDate = new Date();

        // Start of the install date window
        Calendar startDate = new GregorianCalendar();
        // End of the install date window
        Calendar endDate = new GregorianCalendar();

        // Only year through minute are set; seconds and milliseconds keep the values of the
        // current moment.
        startDate.set(Calendar.YEAR, startYear);
        startDate.set(Calendar.MONTH, startMonth);
        startDate.set(Calendar.DAY_OF_MONTH, startDay);
        startDate.set(Calendar.HOUR_OF_DAY, startHour);
        startDate.set(Calendar.MINUTE, 0);

        endDate.set(Calendar.YEAR, endYear);
        endDate.set(Calendar.MONTH, endMonth);
        endDate.set(Calendar.DAY_OF_MONTH, endDay);
        endDate.set(Calendar.HOUR_OF_DAY, endHour);
        endDate.set(Calendar.MINUTE, 0);

        // Application installation date
        int appInstalled = 0;
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInstalled = 1;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Calendar installDate = Calendar.getInstance();
        // If the package lookup fails, the current time is used, which puts the install inside the
        // window only when now is inside it.
        if (appInstalled != 0)
            installDate.setTimeInMillis(pi.firstInstallTime);
        else
            installDate.setTime(new Date());


        // Format the times as CET wall-clock time and read them back in the default time zone
        String dateTimeSlovenian = "HH:mm dd.MM.yyyy";
        new SimpleDateFormat(dateTimeSlovenian);
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeSlovenian);
        formatter.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat readerSlo = new SimpleDateFormat(dateTimeSlovenian);
        // Formatting uses CET while readerSlo keeps the default zone, so each time is shifted: on
        // a UTC device in winter, 10:00 UTC formats as 11:00 and parses back as 11:00 UTC. The
        // pattern drops seconds.
        formatter.setTimeZone(TimeZone.getTimeZone("CET"));
        dateTimeSlovenian = formatter.format(currentDate);
        String mInstallDateSlovenian = formatter.format(installDate.getTime());
        try {
            currentDate = readerSlo.parse(dateTimeSlovenian);
            installDate.setTime(readerSlo.parse(mInstallDateSlovenian));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // after and before are strict, so an instant equal to either bound counts as outside.
        return installDate.getTime().after(startDate.getTime()) && installDate.getTime().before(endDate.getTime());

    }
}
