/*
 * Rebuilds PrclTransferAuto objects through its Parcel constructor, which reads the fields in
 * writeToParcel order, and sizes typed arrays; PrclTransferAuto.CREATOR holds the instance Android
 * uses.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TransferAutoCreator implements Parcelable.Creator{
 
    public PrclTransferAuto readItem(Parcel in){
        
            return new PrclTransferAuto(in);
    }        
   
    public PrclTransferAuto[] allocate(int num){
    
        return new PrclTransferAuto[num];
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
