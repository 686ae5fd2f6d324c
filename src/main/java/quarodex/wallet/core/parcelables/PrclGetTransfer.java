package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Way to receive a transfer. code is the method ("msisdn", "card", "unistream" ...), title its
 * description, fields what the user must fill in.
 */
public class PrclGetTransfer implements Parcelable{

    private String code;
    private String title;
    private ArrayList<PrclFieldTransfer> fields = new ArrayList<PrclFieldTransfer>();

    public PrclGetTransfer(){
        
    }
    
    public PrclGetTransfer(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the fields are rebuilt with PrclFieldTransfer.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         code = in.readString();
         title = in.readString();
         in.readTypedList(fields, PrclFieldTransfer.CREATOR);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PrclFieldTransfer> getFields() {
        return fields;
    }

    public void setFields(ArrayList<PrclFieldTransfer> fields) {
        this.fields = fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(code);
     dest.writeString(title);
     dest.writeTypedList(fields);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclGetTransfer from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new GetTransferCreator();

}
