/*
 * Keeps one static string-keyed map that any app code can read and write.
 */
package si.evlarix.myscans;

import android.app.Application;

import java.util.HashMap;

public abstract class GlobalCache extends Application {
    public static HashMap<String,Object> cache = new HashMap<>();

}
