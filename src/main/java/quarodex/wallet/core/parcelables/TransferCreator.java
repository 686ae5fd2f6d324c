/*
 * Rebuilds PrclTransfer objects through its Parcel constructor, which restores date and time but
 * not dateTime, and allocates typed arrays; PrclTransfer.CREATOR holds the instance.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TransferCreator implements Parcelable.Creator{
 
    public PrclTransfer readItem(Parcel in){
        
            return new PrclTransfer(in);
    }        
   
    public PrclTransfer[] allocate(int num){
    
        return new PrclTransfer[num];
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
