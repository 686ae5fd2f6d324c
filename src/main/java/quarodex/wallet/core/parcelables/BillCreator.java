/*
 * Lets Android rebuild PrclBill objects from a Parcel by calling the PrclBill(Parcel) constructor,
 * and sizes typed PrclBill arrays; createFromParcel and newArray only delegate to readItem and
 * allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class BillCreator implements Parcelable.Creator{
 
    public PrclBill readItem(Parcel in){
        
            return new PrclBill(in);
    }        
   
    public PrclBill[] allocate(int num){
    
        return new PrclBill[num];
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
