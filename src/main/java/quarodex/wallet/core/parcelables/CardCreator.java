/*
 * Lets Android rebuild PrclCard objects by passing the Parcel to the PrclCard(Parcel) constructor;
 * newArray delegates to allocate, which returns a PrclCard array whose slots all start null.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class CardCreator implements Parcelable.Creator{
 
    public PrclCard readItem(Parcel in){
        
            return new PrclCard(in);
    }        
   
    public PrclCard[] allocate(int num){
    
        return new PrclCard[num];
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
