/*
 * Carries one transfer record across Android Parcels, keeping its date and time as two separate
 * strings. setDateTime normalises an incoming date-time string and splits it at the first space
 * through parseDate and parseTime, storing the halves in date and time. The combined dateTime is
 * never written, so an object rebuilt through TransferCreator and readFromParcel has date and time
 * but a null dateTime. writeToParcel and readFromParcel must walk one fixed field sequence,
 * including the PrclFieldVals list in the middle, or values land in the wrong fields.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import quarodex.wallet.global.AppState;

public class PrclTransfer implements Parcelable{
   
    private String reference; //идентификатор перевода в ПС
    private String comment; //коментарий из ПС
    private String currency; //валюта
    private String counterparty; //номер контрагента
    
    private String dateTime; //дата/время поступления в ПС
    
    //из dateTime отрежем и получим date
    private String date;
    //так же можно отрезать и получим время 
    private String time;
    /**
     * The only numeric field; it travels as a double, so readFromParcel must call readDouble at
     * exactly the position where writeToParcel wrote it.
     */
    private double amount;
    private String payer; // имя плательщика
    private String payee; // получатель
    private String memo; //комментарий от плательщика
    private String state; //состояние перевода на ПС
    private String message;
    private String code;
    private String note;
    
    /**
     * Starts as an empty list so readFromParcel can fill it in place with readTypedList; replacing
     * it through setFieldValues changes what writeToParcel later sends.
     */
    private ArrayList fieldValues =  new ArrayList();
    
    private String cardId; //карта, с которой оплачено
    private String cardNumber;
    private String cardAlias;
    private String acquirerId;
    private String billId;
    private String autoId;
    private String name;
    private String logo;
   
    /**
     * Leaves every string null, amount zero and fieldValues empty; callers fill it through the
     * setters, with setDateTime deriving both date and time.
     */
    public PrclTransfer(){
        
        
    }
    
    /**
     * Entry point used by TransferCreator when Android rebuilds the object from a Parcel.
     */
    public PrclTransfer(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: four strings, date, time, the double
     * amount, seven strings, the PrclFieldVals list, then eight more strings. dateTime is not read
     * because it is never written.
     */
    private void readFromParcel(Parcel in){
        
         setReference(in.readString());
         setComment(in.readString());
         setCurrency(in.readString());
         setCounterparty(in.readString());
         
         // Goes straight into date without rerunning parseDate, because the parcel already holds
         // the split value.
         setDate(in.readString());
         AppState.logger.log("HistoryParcel", "readFromParcel: Data = " + date, 1);
         
         setTime(in.readString());         
         setAmount(in.readDouble());
         setPayer(in.readString());
         setPayee(in.readString());
         setMemo(in.readString());
         setState(in.readString());         
         setMessage(in.readString());        
         setCode(in.readString());         
         setNote(in.readString());         
        
         // PrclFieldVals.CREATOR rebuilds each element that writeTypedList put into the parcel.
         in.readTypedList(fieldValues, PrclFieldVals.CREATOR);         
         
         setCardId(in.readString());
         setCardNumber(in.readString());
         setCardAlias(in.readString());
         setAcquirerId(in.readString());
         setBillId(in.readString());
         setAutoId(in.readString());
         setName(in.readString());
         setLogo(in.readString());
         
    }
    
    /**Функция выделения даты из входной строки dateTime 
     * input dateTime
     * output date
     */
    private String parseDate(){        
        AppState.logger.log("HistoryParcel", "!!!!!!!!!!!!!!!!!!!!!!!!!!start parse datetime!!!!!!!!!!!!!!!!!!!!!!!", 1);
        AppState.logger.log("HistoryParcel", "datetime = " + dateTime, 1);
        // Scans from index 0 to the first space and returns everything before it, so "12 34" gives
        // "12". dateTime must contain a space, otherwise charAt throws
        // StringIndexOutOfBoundsException.
        int i=0;
        while( dateTime.charAt(i)!=' ') i++;
        return dateTime.substring(0,i);
    }    
    
    private String parseTime(){
        
        // Takes everything after the first space, so "12 34" gives "34"; with no space, indexOf
        // returns -1 and the whole string comes back.
        int index = dateTime.indexOf(" ");
        return dateTime.substring(index+1);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes appear in the next
     * writeToParcel.
     */
    public ArrayList getFieldValues() {
        return fieldValues;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setFieldValues(ArrayList fieldValues) {
        this.fieldValues = fieldValues;
    }
    
    public String getReference() {
        return reference;
    }
    
     public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCounterparty() {
        return counterparty;
    }

    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public double getAmount() {
        return amount;
    }
    
    /**
     * Normalises, then splits: every T becomes a space, and if any Z is present the last character
     * is dropped. For "12T34Z" this gives "12 34Z", then "12 34", so date becomes "12" and time
     * "34". A null argument fails at the first contains call.
     */
    public void setDateTime(String dateTime){
        
       this.dateTime = dateTime;
       
       if(this.dateTime.contains("T")){
         
          this.dateTime = this.dateTime.replace("T",  " ");
       }
       
       if(this.dateTime.contains("Z")){
         
          this.dateTime = this.dateTime.substring(0, this.dateTime.length()-1);
       }
       
       
       // Both halves come from the normalised field, so the replace and trim above must run first.
       String date = parseDate();
       AppState.logger.log("HistoryParcel", "Date = " + date, 1);
       
       setDate(date);
       
       //записываем параметры времени       
       String time = parseTime();
       
       AppState.logger.log("HistoryParcel", "Time = " + time, 1);
       
       setTime(time);
       
    }
    
    /**
     * Nothing special such as a file descriptor is written, so the content flags are zero.
     */
    @Override
    public int describeContents() {        
        return 0;
    }
    
      /**
       * Null on an object rebuilt from a Parcel, because only date and time are transported.
       */
      public String getDateTime() {
        return dateTime;
    }
      
    public void setComment(String comment){
        
        this.comment = comment;        
    }
    
    public String getComment(){
        
        return comment;
    }
    
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getMessage() {
        return message;
    }
    
    public void setPayee(String payee) {
        this.payee = payee;
    }

    
    public String getNote(){
        
        return note;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
  
    /**
     * The write order here is the wire format that readFromParcel mirrors; adding, removing or
     * reordering a field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(reference);
     dest.writeString(comment);
     dest.writeString(currency); 
     dest.writeString(counterparty);
     
     //dateTime не пишем, только date и time
             
     AppState.logger.log("HistoryParcel", "writeToParcel: Data = " + date, 1);             
     // date and time are sent in place of dateTime; they hold whatever setDateTime or the setters
     // last stored.
     dest.writeString(date);  
                 
     AppState.logger.log("HistoryParcel", "writeToParcel: Time = " + time, 1);     
     dest.writeString(time);  
     
     dest.writeDouble(amount);
     dest.writeString(payer);
     dest.writeString(payee);
     dest.writeString(memo);
     dest.writeString(state);         
     dest.writeString(message);         
     dest.writeString(code);         
     dest.writeString(note);           
     // Each element is written through its own writeToParcel and is read back on the other side
     // with PrclFieldVals.CREATOR.
     dest.writeTypedList(fieldValues);
     
     dest.writeString(cardId);
     dest.writeString(cardNumber);
     dest.writeString(cardAlias);
     dest.writeString(acquirerId);
     dest.writeString(billId);
     dest.writeString(autoId);
     dest.writeString(name);
     dest.writeString(logo);
    }
    
     /**
      * Android finds the unparceling factory through this static field named CREATOR;
      * TransferCreator calls the Parcel constructor above.
      */
     public static final Parcelable.Creator CREATOR = new TransferCreator();
     
}
