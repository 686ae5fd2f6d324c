package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalog category. parentCat is "0" for a top-level category.
 */
public class PrclCatalog implements Parcelable{

    private String catId;
    private String name;
    private String parentCat;

    public PrclCatalog(){
        
    }
    
    public PrclCatalog(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: catId, name, parentCat.
     */
    private void readFromParcel(Parcel in){
        
         catId = in.readString();
         name = in.readString();
         parentCat = in.readString();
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

    public String getParentCat() {
        return parentCat;
    }

    public void setParentCat(String parentCat) {
        this.parentCat = parentCat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(catId);
     dest.writeString(name);
     dest.writeString(parentCat);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclCatalog from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new CatalogCreator();

}
