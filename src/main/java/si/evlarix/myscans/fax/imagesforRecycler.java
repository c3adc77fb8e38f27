/*
 * Holds one selection flag per thumbnail and carries it across a Parcel as a single byte.
 */
package si.evlarix.myscans.fax;

import android.os.Parcel;
import android.os.Parcelable;

public class imagesforRecycler implements Parcelable {
    private boolean selected;
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isSelected() {
        return selected;
    }

    /**
     * Parcelable rebuilds objects through this static CREATOR.
     */
    public static final Creator<imagesforRecycler> CREATOR = new Creator<imagesforRecycler>() {
        @Override
        public imagesforRecycler createFromParcel(Parcel parcel) {
            return new imagesforRecycler(parcel);
        }

        @Override
        public imagesforRecycler[] newArray(int size) {
            return new imagesforRecycler[size];
        }


    };
    public imagesforRecycler(boolean selected) {
        setSelected(selected);
    }
    protected imagesforRecycler(Parcel in) {
        // Reads the byte written by writeToParcel; any nonzero value means selected, and reads
        // must stay in the same order as the writes.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
