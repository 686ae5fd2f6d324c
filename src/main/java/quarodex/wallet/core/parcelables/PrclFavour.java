/*
 * Holds one saved payment template and carries it across Android parcels: writeToParcel puts the
 * scalar values and the embedded PrclFieldVals list into a Parcel in a fixed order, and the Parcel
 * constructor calls readFromParcel to take them back out in that same order. The setters fill an
 * instance before it is parcelled, and the getters read it back after it is rebuilt.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Favourite (payment template). code is the favourite's index on the server, goodId the good it
 * pays, method the payment method ("megafon" or "card") and walletId the card it pays from.
 */
public class PrclFavour implements Parcelable{

    private String code;
    private String name;
    private String goodId;
    /**
     * Initialized at declaration so that readFromParcel, which runs after field initializers, has
     * an existing list for readTypedList to fill.
     */
    private ArrayList<PrclFieldVals> fieldVals = new ArrayList<PrclFieldVals>();
    private String method;
    private String walletId;
    private String summa;
    private String description;

    public PrclFavour(){
        
    }
    
    public PrclFavour(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the field values are rebuilt with PrclFieldVals.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         code = in.readString();
         name = in.readString();
         goodId = in.readString();
         // The list sits between goodId and method in both directions; moving it on one side only
         // makes every later read take the wrong bytes.
         in.readTypedList(fieldVals, PrclFieldVals.CREATOR);
         method = in.readString();
         walletId = in.readString();
         summa = in.readString();
         description = in.readString();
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

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    /**
     * Returns the live list, so changes made through it appear in the next writeToParcel.
     */
    public ArrayList<PrclFieldVals> getFieldVals() {
        return fieldVals;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setFieldVals(ArrayList<PrclFieldVals> fieldVals) {
        this.fieldVals = fieldVals;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setSumma(String summa) {
        this.summa = summa;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(code);
     dest.writeString(name);
     dest.writeString(goodId);
     dest.writeTypedList(fieldVals);
     dest.writeString(method);
     dest.writeString(walletId);
     dest.writeString(summa);
     dest.writeString(description);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclFavour from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new FavourCreator();

}
