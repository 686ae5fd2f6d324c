/*
 * Lets Android rebuild PrclFieldTransfer objects from a Parcel through the
 * PrclFieldTransfer(Parcel) constructor and allocate typed PrclFieldTransfer arrays;
 * createFromParcel and newArray simply forward to readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class FieldTransferCreator implements Parcelable.Creator{
 
    public PrclFieldTransfer readItem(Parcel in){
        
            return new PrclFieldTransfer(in);
    }        
   
    public PrclFieldTransfer[] allocate(int num){
    
        return new PrclFieldTransfer[num];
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
