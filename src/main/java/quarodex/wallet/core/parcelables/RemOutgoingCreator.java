/*
 * Rebuilds PrclRemOutgoing objects from a Parcel through the PrclRemOutgoing(Parcel) constructor
 * and allocates typed PrclRemOutgoing arrays; createFromParcel and newArray simply forward to the
 * two helpers.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class RemOutgoingCreator implements Parcelable.Creator{
 
    public PrclRemOutgoing readItem(Parcel in){
        
            return new PrclRemOutgoing(in);
    }        
   
    public PrclRemOutgoing[] allocate(int num){
    
        return new PrclRemOutgoing[num];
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
