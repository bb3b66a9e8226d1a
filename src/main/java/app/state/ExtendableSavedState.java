/*
 * Saves any number of named Bundles through a Parcel alongside the superclass state. writeToParcel
 * writes the super state, then the count, then the key array, then the Bundle array. The Parcel
 * constructor reads them back in that same order, and the i-th key is paired with the i-th Bundle.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that carries extra named {@link Bundle}s along with the superclass state.
 */
public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The count is read first because readStringArray fills an array that was sized in
        // advance, and Parcel throws if that length differs from the one written.
        final int N = in.readInt();
        final String[] keys = new String[N];
        in.readStringArray(keys);
        final Bundle[] states = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(N);
        // A duplicate key would overwrite the earlier Bundle, leaving fewer entries than N.
        for (int i = 0; i < N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The super state goes first because the superclass constructor reads it before the count.
        out.writeParcelable(getSuperState(), flags);

        final int N = states.size();
        out.writeInt(N);
        final String[] keys = new String[N];
        final Bundle[] states = new Bundle[N];
        // Both arrays are filled in the map's index order so that keys[i] still pairs with
        // states[i] on reading.
        for (int i = 0; i < N; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    @Override
    public String toString() {
        // The identity hash in hex tells instances apart in logs.
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel source) {
                    return new ExtendableSavedState(source, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
