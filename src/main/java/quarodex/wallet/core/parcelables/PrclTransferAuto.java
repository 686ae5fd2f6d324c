/*
 * Carries one transfer record, with reference, currency, counterparty, amount, a list of
 * PrclFieldVals and strings such as autoId, tspId, goodId, startDate and daysDelta, across Android
 * Parcels. Values enter either through the setters or through the Parcel constructor, which
 * TransferAutoCreator calls. writeToParcel and readFromParcel share one fixed field order, and
 * daysDelta travels as text, not as a number.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrclTransferAuto implements Parcelable{
   
    private String reference; //идентификатор перевода в ПС
    private String currency; //валюта
    private String counterparty; //номер контрагента
    private String memo; //комментарий
    private String state; //состояние перевода на ПС
    private String message;
    /**
     * Held as a double and sent with writeDouble, between the six leading strings and the list.
     */
    private double amount;
    /**
     * Initialised empty so that readFromParcel can fill it in place through readTypedList.
     */
    private ArrayList fieldValues =  new ArrayList();
    private String autoId;
    private String name;
    private String tspId;
    private String goodId;
    private String startDate;
    private String daysDelta;
    
    /**
     * Leaves all strings null, amount zero and the list empty until the setters are called.
     */
    public PrclTransferAuto(){
        
    }
    
    /**
     * Used by TransferAutoCreator; the fields are read in the order writeToParcel wrote them.
     */
    public PrclTransferAuto(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel: six strings, then the double amount, then the typed list, then six
     * more strings. Both methods must change together.
     */
    private void readFromParcel(Parcel in){
        
         setReference(in.readString());
         setCurrency(in.readString());
         setCounterparty(in.readString());        
         setMemo(in.readString());
         setState(in.readString());         
         setMessage(in.readString());        
         setAmount(in.readDouble());    
         // Elements are rebuilt with PrclFieldVals.CREATOR, matching writeTypedList on the write
         // side.
         in.readTypedList(fieldValues, PrclFieldVals.CREATOR);
         setAutoId(in.readString());
         setName(in.readString());
         setTspId(in.readString());
         setGoodId(in.readString());
         setStartDate(in.readString());
         setDaysDelta(in.readString());
    }
    
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFieldValues(ArrayList fieldValues) {
        this.fieldValues = fieldValues;
    }

    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setState(String state) {
        this.state = state;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTspId(String tspId) {
        this.tspId = tspId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDaysDelta(String daysDelta) {
        this.daysDelta = daysDelta;
    }

    /**
     * Defines the wire order that readFromParcel expects; null strings are written too, so later
     * positions never shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(reference);
     dest.writeString(currency); 
     dest.writeString(counterparty);
     dest.writeString(memo);
     dest.writeString(state);         
     dest.writeString(message);                
     dest.writeDouble(amount);
     dest.writeTypedList(fieldValues);
     dest.writeString(autoId);
     dest.writeString(name);
     dest.writeString(tspId);
     dest.writeString(goodId);
     dest.writeString(startDate);
     dest.writeString(daysDelta);
    }
    
     /**
      * Android locates TransferAutoCreator through this static CREATOR field when it rebuilds the
      * class.
      */
     public static final Parcelable.Creator CREATOR = new TransferAutoCreator();
     
}
