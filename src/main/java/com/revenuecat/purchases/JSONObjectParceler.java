/*
 * Stores a JSONObject in an Android Parcel as its JSON text and rebuilds it by parsing that text,
 * through one shared instance. Write and create must be used as a pair, because create reads back
 * the string that write stored.
 */
package com.revenuecat.purchases;

import android.os.Parcel;

import kotlinx.android.parcel.Parceler;

import org.json.JSONObject;

public final class JSONObjectParceler implements Parceler<JSONObject> {
    public static final JSONObjectParceler INSTANCE = new JSONObjectParceler();

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private JSONObjectParceler() {
    }

    @Override
    public void write(JSONObject $this$write, Parcel parcel, int flags) {
        try {
            // the JSON text of the object is written
            parcel.writeString($this$write.toString());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public JSONObject create(Parcel parcel) {
        try {
            // A malformed string raises the parser's own exception unchanged, not wrapped.
            return new JSONObject(parcel.readString());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public JSONObject[] newArray(int size) {
        Parceler.DefaultImpls.newArray(this, size);
        throw null;
    }

    // rethrows checked exceptions unchanged, as the interface methods declare none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
