package si.evlarix.myscans;

import android.support.c.e;

import java.util.HashMap;

public abstract class GlobalCache extends e {
    /**
     * Process-wide static map shared by all subclasses and instances; entries live until removed.
     */
    public static HashMap<String,Object> cache = new HashMap<>();

}
