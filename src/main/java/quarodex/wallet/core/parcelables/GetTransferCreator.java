/*
 * Lets Android rebuild PrclGetTransfer objects by handing the Parcel to the
 * PrclGetTransfer(Parcel) constructor, and allocates typed PrclGetTransfer arrays; the Creator
 * overrides only forward to readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class GetTransferCreator implements Parcelable.Creator{
 
    public PrclGetTransfer readItem(Parcel in){
        
            return new PrclGetTransfer(in);
    }        
   
    public PrclGetTransfer[] allocate(int num){
    
        return new PrclGetTransfer[num];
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
