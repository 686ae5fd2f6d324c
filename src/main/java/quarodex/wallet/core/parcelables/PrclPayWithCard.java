package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Card payment form: the acquirer's URL and the parameters to POST to it.
 */
public class PrclPayWithCard implements Parcelable{

    private String acquirerUrl;
    private ArrayList<PrclFieldVals> postFields = new ArrayList<PrclFieldVals>();

    public PrclPayWithCard(){
        
    }
    
    public PrclPayWithCard(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the parameters are rebuilt with PrclFieldVals.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         acquirerUrl = in.readString();
         in.readTypedList(postFields, PrclFieldVals.CREATOR);
    }

    public String getAcquirerUrl() {
        return acquirerUrl;
    }

    public void setAcquirerUrl(String acquirerUrl) {
        this.acquirerUrl = acquirerUrl;
    }

    public ArrayList<PrclFieldVals> getPostFields() {
        return postFields;
    }

    public void setPostFields(ArrayList<PrclFieldVals> postFields) {
        this.postFields = postFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(acquirerUrl);
     dest.writeTypedList(postFields);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclPayWithCard from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new PayWithCardCreator();

}
