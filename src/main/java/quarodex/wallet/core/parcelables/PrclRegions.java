package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Region: its code and its name.
 */
public class PrclRegions implements Parcelable{

    private String code;
    private String name;

    public PrclRegions(){
        
    }
    
    public PrclRegions(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: code, name.
     */
    private void readFromParcel(Parcel in){
        
         code = in.readString();
         name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(code);
     dest.writeString(name);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclRegions from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new RegionsCreator();

}
