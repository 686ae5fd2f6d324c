/*
 * Lets Android rebuild PrclPayWithCard objects from a Parcel through the PrclPayWithCard(Parcel)
 * constructor, and allocates typed PrclPayWithCard arrays; the Creator overrides do nothing beyond
 * delegating.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class PayWithCardCreator implements Parcelable.Creator{
 
    public PrclPayWithCard readItem(Parcel in){
        
            return new PrclPayWithCard(in);
    }        
   
    public PrclPayWithCard[] allocate(int num){
    
        return new PrclPayWithCard[num];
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
