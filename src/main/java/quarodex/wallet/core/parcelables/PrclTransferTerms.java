/*
 * Holds fifteen transfer-term values as text: amounts and a commission for plain transfers, and a
 * commission, amounts and counts for card transfers, plus four fee values. It is a Parcelable so
 * the terms can be handed between components. writeToParcel and readFromParcel walk the fields in
 * one fixed order. clear() resets every field to the empty string the field initializers set, so a
 * cleared object and a new one look the same. Nothing here parses or checks the values; they stay
 * as the strings they were given.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terms of money transfers: commission percent, limits and counts. Every value is a string and
 * starts empty; an empty commission means the terms are not loaded yet.
 */
public class PrclTransferTerms implements Parcelable{

    /**
     * Empty rather than null, so callers can test a new object's values without a null check. A
     * value read from a parcel is whatever was written, so it is null if a setter stored null.
     */
    private String commission = "";
    private String minAmount = "";
    private String maxAmount = "";
    private String dayAmount = "";
    private String monthAmount = "";
    /**
     * The card group starts here. The plain limits above are amounts per day and per month, while
     * the card limits below are counts per day, week and month.
     */
    private String cardCommission = "";
    private String cardMinAmount = "";
    private String cardMaxAmount = "";
    private String cardDayCount = "";
    private String cardWeekCount = "";
    private String cardMonthCount = "";
    /**
     * The fee values are written last and read last, after the card counts.
     */
    private String minFee = "";
    private String maxFee = "";
    private String fixedFee = "";
    private String cardMinFee = "";

    public PrclTransferTerms(){
        
    }
    
    /**
     * Rebuilds the object from a parcel. Every initial empty string is overwritten by the values
     * read.
     */
    public PrclTransferTerms(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel.
     */
    private void readFromParcel(Parcel in){
        
         // Fifteen readString calls in the same order as writeToParcel. A parcel that is one
         // string short leaves the later fields with whatever the read returns past the end, not
         // with their empty defaults.
         commission = in.readString();
         minAmount = in.readString();
         maxAmount = in.readString();
         dayAmount = in.readString();
         monthAmount = in.readString();
         cardCommission = in.readString();
         cardMinAmount = in.readString();
         cardMaxAmount = in.readString();
         cardDayCount = in.readString();
         cardWeekCount = in.readString();
         cardMonthCount = in.readString();
         minFee = in.readString();
         maxFee = in.readString();
         fixedFee = in.readString();
         cardMinFee = in.readString();
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(String dayAmount) {
        this.dayAmount = dayAmount;
    }

    public String getMonthAmount() {
        return monthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        this.monthAmount = monthAmount;
    }

    public String getCardCommission() {
        return cardCommission;
    }

    public void setCardCommission(String cardCommission) {
        this.cardCommission = cardCommission;
    }

    public String getCardMinAmount() {
        return cardMinAmount;
    }

    public void setCardMinAmount(String cardMinAmount) {
        this.cardMinAmount = cardMinAmount;
    }

    public String getCardMaxAmount() {
        return cardMaxAmount;
    }

    public void setCardMaxAmount(String cardMaxAmount) {
        this.cardMaxAmount = cardMaxAmount;
    }

    public String getCardDayCount() {
        return cardDayCount;
    }

    public void setCardDayCount(String cardDayCount) {
        this.cardDayCount = cardDayCount;
    }

    public String getCardWeekCount() {
        return cardWeekCount;
    }

    public void setCardWeekCount(String cardWeekCount) {
        this.cardWeekCount = cardWeekCount;
    }

    public String getCardMonthCount() {
        return cardMonthCount;
    }

    public void setCardMonthCount(String cardMonthCount) {
        this.cardMonthCount = cardMonthCount;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public void setMaxFee(String maxFee) {
        this.maxFee = maxFee;
    }

    public void setFixedFee(String fixedFee) {
        this.fixedFee = fixedFee;
    }

    public void setCardMinFee(String cardMinFee) {
        this.cardMinFee = cardMinFee;
    }

    /**
     * Empties every value, so the terms count as not loaded.
     */
    public void clear() {
        // Must cover every field that writeToParcel writes. A field left out would keep its old
        // value and be sent on with the next parcel.
        commission = "";
        minAmount = "";
        maxAmount = "";
        dayAmount = "";
        monthAmount = "";
        cardCommission = "";
        cardMinAmount = "";
        cardMaxAmount = "";
        cardDayCount = "";
        cardWeekCount = "";
        cardMonthCount = "";
        minFee = "";
        maxFee = "";
        fixedFee = "";
        cardMinFee = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     // Same fifteen fields in the same order as readFromParcel. A field added to the class needs
     // to be added here, in readFromParcel and in clear().
     dest.writeString(commission);
     dest.writeString(minAmount);
     dest.writeString(maxAmount);
     dest.writeString(dayAmount);
     dest.writeString(monthAmount);
     dest.writeString(cardCommission);
     dest.writeString(cardMinAmount);
     dest.writeString(cardMaxAmount);
     dest.writeString(cardDayCount);
     dest.writeString(cardWeekCount);
     dest.writeString(cardMonthCount);
     dest.writeString(minFee);
     dest.writeString(maxFee);
     dest.writeString(fixedFee);
     dest.writeString(cardMinFee);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclTransferTerms from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new TransferTermsCreator();

}
