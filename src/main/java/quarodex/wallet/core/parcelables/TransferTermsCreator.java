/*
 * Lets Android rebuild PrclTransferTerms objects from a Parcel through the
 * PrclTransferTerms(Parcel) constructor, and allocates typed PrclTransferTerms arrays;
 * createFromParcel and newArray only forward to the helpers.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TransferTermsCreator implements Parcelable.Creator{
 
    public PrclTransferTerms readItem(Parcel in){
        
            return new PrclTransferTerms(in);
    }        
   
    public PrclTransferTerms[] allocate(int num){
    
        return new PrclTransferTerms[num];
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
