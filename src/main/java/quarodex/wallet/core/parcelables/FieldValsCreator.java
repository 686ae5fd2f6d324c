/*
 * Rebuilds PrclFieldVals objects from a Parcel through the PrclFieldVals(Parcel) constructor;
 * PrclTransfer and PrclTransferAuto pass PrclFieldVals.CREATOR to readTypedList to restore their
 * field-value lists.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class FieldValsCreator implements Parcelable.Creator{
 
    public PrclFieldVals readItem(Parcel in){
        
            return new PrclFieldVals(in);
    }        
   
    public PrclFieldVals[] allocate(int num){
    
        return new PrclFieldVals[num];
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
