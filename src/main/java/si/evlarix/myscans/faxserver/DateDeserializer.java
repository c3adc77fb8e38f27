/*
 * Converts JSON date strings into java.util.Date for Gson, which GsonRequest registers for Date
 * fields. parseDate trims any fraction longer than three digits, then tries each pattern in
 * GsonRequest.DATE_FORMATS in order and returns the first date that parses.
 */
package si.evlarix.myscans.faxserver;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }

    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // SimpleDateFormat reads every fractional digit as milliseconds, whatever the pattern's
        // length, so a longer fraction is cut to its first three digits.
        String dateAsString = json.getAsString().replaceFirst("(\\.\\d{3})\\d+", "$1");
        // The first pattern that parses wins; for example 2020-01-02T03:04:05.1234567+0100 is
        // trimmed above to .123+0100 and matches the first pattern.
        for (String fmt : GsonRequest.DATE_FORMATS) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
                return dateFormat.parse(dateAsString);
            } catch (ParseException e) {
                // try the next format
            }
        }

        // Reached only when no pattern parses; the message shows the untrimmed input along with
        // the full pattern list.
        throw new JsonParseException("Unparseable date: \"" + json.getAsString() + "\". Supported formats: "
                + Arrays.toString(GsonRequest.DATE_FORMATS));
    }
}
