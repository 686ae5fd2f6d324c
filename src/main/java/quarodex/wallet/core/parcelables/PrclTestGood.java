/*
 * Holds one catalog good: four strings and a list of payment methods. It is a Parcelable, so the
 * good and its methods can travel together. writeToParcel writes the strings and then the methods
 * list. readFromParcel reads them back in the same order and rebuilds each method through
 * PrclGoodMetods.CREATOR, so each method must itself be a Parcelable that writes and reads its own
 * fields.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Good of the catalog (parseTestGoods format) with its payment methods.
 */
public class PrclTestGood implements Parcelable{

    private String goodID;
    private String catId;
    private String name;
    private String description;
    /**
     * Starts as an empty list, so a new good has no methods rather than null. The initializer runs
     * before the constructor body, so readFromParcel can fill this list. getMethods returns this
     * same list, and setMethods replaces it, so changes a caller makes to the returned list change
     * the good.
     */
    private ArrayList<PrclGoodMetods> methods = new ArrayList<PrclGoodMetods>();

    public PrclTestGood(){
        
    }
    
    public PrclTestGood(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the methods are rebuilt with PrclGoodMetods.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         goodID = in.readString();
         catId = in.readString();
         name = in.readString();
         description = in.readString();
         // readTypedList reads the element count that writeTypedList stored and fills the existing
         // list. It needs methods to be non-null at this point.
         in.readTypedList(methods, PrclGoodMetods.CREATOR);
    }

    public String getGoodID() {
        return goodID;
    }

    public void setGoodID(String goodID) {
        this.goodID = goodID;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<PrclGoodMetods> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<PrclGoodMetods> methods) {
        this.methods = methods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(goodID);
     dest.writeString(catId);
     dest.writeString(name);
     dest.writeString(description);
     // writeTypedList writes the list size and then each element through that element's own
     // writeToParcel. It must stay last, matching readFromParcel.
     dest.writeTypedList(methods);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclTestGood from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new TestGoodCreator();

}
