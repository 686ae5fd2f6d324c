/*
 * Rebuilds PrclTransfersHist rows by calling their Parcel constructor, which reads eight strings,
 * and allocates typed arrays; PrclTransfersHist.CREATOR holds the instance Android uses.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TransfersHistCreator implements Parcelable.Creator{

    public PrclTransfersHist readItem(Parcel in){

        return new PrclTransfersHist(in);
    }

    public PrclTransfersHist[] allocate(int num){

        return new PrclTransfersHist[num];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return allocate(size);
    }
}
