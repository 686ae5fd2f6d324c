/*
 * Rebuilds PrclRemIncoming objects from a Parcel through the PrclRemIncoming(Parcel) constructor
 * and allocates typed PrclRemIncoming arrays; createFromParcel and newArray simply forward to the
 * two helpers.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class RemIncomingCreator implements Parcelable.Creator{
 
    public PrclRemIncoming readItem(Parcel in){
        
            return new PrclRemIncoming(in);
    }        
   
    public PrclRemIncoming[] allocate(int num){
    
        return new PrclRemIncoming[num];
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
