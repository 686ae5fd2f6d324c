package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bank card from a card_list answer. name is the alias the user gave the card; mask is the
 * masked card number.
 */
public class PrclCard implements Parcelable{

    private String cardId;
    private String name;
    private String mask;
    private String acquirerId;
    private String type;

    public PrclCard(){
        
    }
    
    public PrclCard(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: cardId, name, mask, acquirerId, type.
     */
    private void readFromParcel(Parcel in){
        
         cardId = in.readString();
         name = in.readString();
         mask = in.readString();
         acquirerId = in.readString();
         type = in.readString();
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(cardId);
     dest.writeString(name);
     dest.writeString(mask);
     dest.writeString(acquirerId);
     dest.writeString(type);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclCard from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new CardCreator();

}
