/*
 * Static helpers for the wallet's Android screens. They convert money between kopeck strings,
 * floats and comma-decimal text, and pick layout sizes from the shared AppState.hasError and
 * AppState.pageIndex. They also style text between paired markers, load device contacts into
 * AppState.contacts, and copy the chosen card or payment method into AppState.cacheMap. Several
 * helpers read or write AppState, so their results depend on that shared state being set
 * beforehand. formatAmount feeds parseAmount into formatMoney, and highlightMarkers runs
 * styleBetweenMarkers again and again on its own output; the remaining methods build fixed sample
 * transfers, favours, payment methods and transfer terms.
 */
package quarodex.wallet.global;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import quarodex.wallet.ItemData;
import quarodex.wallet.ItemGroup;
import quarodex.wallet.R;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.core.parcelables.PrclTransferTerms;

/**
 * Has no fields of its own and every method is static; shared state is read from and written to
 * AppState.
 */
public class Utility {
    static public float adjustTextSize(int size, float sizeText) {
        // Integer division makes the step coarse: size 120 gives multiplier 2, so sizeText 18
        // becomes 18 - 4 = 14, while any size below 50 leaves the text size unchanged. No lower
        // bound is applied, so a large size can drive the result to zero or below.
        int multiplier = size/50;
        float finalSizeText = 0;

        AppState.logger.log("Utility", "getSizeOfRezultText: Множитель = " + multiplier, 1);
        AppState.logger.log("Utility", "getSizeOfRezultText: Размер текста до изменения = " + sizeText, 1);

        finalSizeText = sizeText - multiplier*2;

        return finalSizeText;
    }

    static public int getSizeUpper(){
        int sizeUpper = 0;

        // Returns 20 for pageIndex 1 and 30 for pageIndex 2 while hasError is set, and 16
        // otherwise. Under hasError, any other pageIndex falls through and returns 0.
        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeUpper = 20;
            }else if(AppState.pageIndex == 2){
                AppState.logger.log("Utility", "10 дюймов, размер текста возвращаем 30 SizeUpper()", 1);

                sizeUpper = 30;
            }
        }else if(!AppState.hasError) {
            sizeUpper = 16;
        }

        return sizeUpper;
    }

    /**
     * Styles only the first pair of marker found in sequence and removes that pair. Further pairs
     * stay as literal text, which is why highlightMarkers calls it once per pair. If no complete
     * pair exists, the input object is returned unchanged.
     */
    static public CharSequence styleBetweenMarkers(CharSequence sequence,
                                                   String marker, CharacterStyle... spanStyle) {
        CharSequence finalSequence = sequence;

        final int markerLength = marker.length();
        // Because markerLength is added, start is not -1 even when the marker is missing, so the
        // end check is what actually detects an absent pair. Example: "a##bc##d" with "##" gives
        // start 3, end 5.
        int start = sequence.toString().indexOf(marker, 0)
                + markerLength;
        int end = sequence.toString().indexOf(marker, start);

        if (start > -1 && end > -1) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(
                    sequence);

            // Each style object is attached once to the range start..end, which covers only the
            // text between the markers.
            for (CharacterStyle style : spanStyle)
                builder.setSpan(style, start, end, 0);

            // Delete markers
            builder.delete(end, end + markerLength);
            // The closing marker is cut first so that start still points at the same character
            // when the opening marker is cut. The builder shifts the spans left along with the
            // text, so "a##bc##d" ends as "abcd" with the span over "bc".
            builder.delete(start - markerLength, start);

            finalSequence = builder;
        }

        return finalSequence;
    }

    static public String formatMoney(double amount){
        // DecimalFormat rounds to two places with half-even rounding, for example 450.5 becomes
        // "450.50" and then "450,50". In a locale whose decimal separator is already a comma, the
        // replace has nothing to change.
        String money = new DecimalFormat("#0.00").format(amount);
        money = money.replace(".", ",");

        return money;
    }

    static public String formatKopecks(int kopecks, boolean isZeroRequired){
        int rubles = 0;

        // Splits the total into whole rubles and the remainder, for example 12305 gives 123 rubles
        // and 5 kopecks, printed as "123,05".
        rubles = kopecks/100;
        kopecks -= rubles*100;

        if(isZeroRequired) {
            // With isZeroRequired true, an exact ruble amount is printed without a fraction (12300
            // gives "123"). The other branch prints "123,00". Remainders below 10 get a leading
            // zero in both branches.
            return kopecks == 0 ? rubles + "" : kopecks >= 10 ? rubles + "," + kopecks + "" : rubles + ",0" + kopecks + "";
        }else {
            return kopecks == 0 ? rubles + "," + "00" : kopecks >= 10 ? rubles + "," + kopecks : rubles + ",0" + kopecks;
        }
    }

    static public String getStatusText(Context context, String status){
        String finalStatus = "";
        // Maps a status keyword to its localized resource string. An unrecognized keyword yields
        // an empty string, and status must be non-null because equals is called on it.
        if(status.equals("Sent"))
            finalStatus = context.getString(R.string.TransferConfirm_Status1);
        else if(status.equals("Received"))
            finalStatus = context.getString(R.string.TransferConfirm_Status2);
        else if(status.equals("Expired"))
            finalStatus = context.getString(R.string.TransferConfirm_Status3);
        else if(status.equals("Refused"))
            finalStatus = context.getString(R.string.TransferConfirm_Status4);
        else if(status.equals("Failed"))
            finalStatus = context.getString(R.string.TransferConfirm_Status5);
        else if(status.equals("Completed"))
            finalStatus = context.getString(R.string.TransferConfirm_Status6);

        return finalStatus;
    }

    static public String readStream(InputStream is) {
        Writer writer = new StringWriter();

        // Reads the stream in 2048-char chunks, decoded as UTF-8, into an in-memory writer.
        char[] buffer = new char[2048];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in every case, so callers must not reuse it after this
                // method returns.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    static public String xorString(String inString){
        String oSting = "";

        for (int i=0;i<inString.length();i++){
            int xor1 = inString.charAt(i);
            int xor2 = "".length() == 0 ? 0 : "".charAt(i % "".length());
            oSting += (char)(xor1 ^ xor2);
        }
        return oSting;
    }

    /**
     * Linear search that returns the first element whose getName equals methodType, or null if
     * none does. Every element must be a PrclGoodMetods with a non-null name, because each is cast
     * and compared in turn.
     */
    static public PrclGoodMetods findMethodByType(String methodType, ArrayList statusWaitItems){
        AppState.logger.log("Utility", "Пытаемся получить метод... methodType = " + methodType, 1);
        Iterator iter = statusWaitItems.iterator();

        while (iter.hasNext()) {
            PrclGoodMetods pgm = (PrclGoodMetods) iter.next();

            if (!pgm.getName().equals(methodType)) continue;
            else {
                if (methodType.equals("megafon")) {
                    AppState.logger.log("Utility", "Нашли метод личного счета", 1);
                } else if (methodType.equals("card")) {
                    AppState.logger.log("Utility", "Нашли метод оплаты с карты", 1);
                }

                AppState.logger.log("Utility", "Вернем pgm.getName() = " + pgm.getName(), 1);

                return pgm;
            }
        }

        AppState.logger.log("Utility", "Вернем null!!!!!!!!!!", 1);

        return null;
    }

    /**
     * Gives the list a fixed height equal to all of its rows, so every row is laid out at once
     * instead of scrolling inside the list. Does nothing when no adapter is attached.
     */
    public static void setListHeightToContent(ListView mainListView) {
        AppState.logger.log("Utility", "Настраиваем высоту списка в ScrollView!!!!!!!!!!", 1);
        ListAdapter listAdapter = mainListView.getAdapter();

        if(listAdapter != null){

            AppState.logger.log("Utility", "Пробежимся по всем элементам в адаптере и посчитаем общую высоту списка", 1);

            int totalHeight = 0;
            for (int i=0;i<listAdapter.getCount();i++) {
                AppState.logger.log("Utility", "Берем элемент i = " + i, 1);

                // A fresh row view is built for each position, with no recycling. measure(0,0)
                // passes an unspecified size in both dimensions, so each row reports its natural
                // height.
                View listItem = listAdapter.getView(i, null, mainListView);
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mainListView.getLayoutParams();
            // Adds one divider between each pair of rows, for example three rows of 48 px with a 2
            // px divider give 144 + 2*2 = 148.
            params.height = totalHeight+(mainListView.getDividerHeight()*(listAdapter.getCount()-1));
            mainListView.setLayoutParams(params);
            mainListView.requestLayout();
        }
    }

    static public boolean loadContacts(Context context){
        // Earlier contacts are discarded first, so a failed or empty query leaves the list empty.
        // The method returns true on every path that completes.
        AppState.contacts.clear();

        ContentResolver cr = context.getContentResolver();

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                ItemGroup group = new ItemGroup();

                String Id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // Phone numbers are read with a second query, which runs only for contacts that
                // report at least one number.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + Id, null, null);

                    ArrayList<String> list = new ArrayList<String>();
                    ArrayList<Integer> phType = new ArrayList<Integer>();

                    while (pCur.moveToNext()) {
                        String phoneString = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String realNumber = "";

                        // Keeps digits only, for example "+7 (912) 345-67-89" becomes
                        // "79123456789".
                        for(int i = 0; i < phoneString.length(); i++) {
                            if(Character.isDigit(phoneString.charAt(i))) {
                                realNumber += phoneString.charAt(i);
                            }
                        }

                        // Only 10- or 11-digit results are kept, so short numbers such as "112"
                        // are dropped. The contact title is set only when a number survives.
                        if(realNumber.length() < 10 || realNumber.length() > 11){
                            //Этот номер не телефон, пропускаем
                        }else {
                            group.setTitle(name);
                            list.add(realNumber);
                            phType.add(pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                        }
                    }

                    // A contact is added only if at least one number passed the filter. Its
                    // numbers and their phone types are stored as parallel lists, index for index.
                    if(list.size() > 0){
                        group.setIds(phType);
                        group.setNames(list);

                        Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + Id, null, null);
                        // Emails are read only when the email cursor is non-null and has columns.
                        // Blank addresses are skipped, and addresses and email types are again
                        // kept as parallel lists.
                        if (emails != null && emails.getColumnCount() > 0) {
                            ArrayList<Integer> mailTypes = new ArrayList<Integer>();
                            ArrayList<String> emailList = new ArrayList<String>();
                            while (emails.moveToNext ()) {
                                String name1 = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                if (name1.length() > 0){
                                    emailList.add(name1);
                                    mailTypes.add(emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
                                }
                            }

                            group.setExtras(mailTypes);
                            group.setFilters(emailList);

                            emails.close();
                        }

                        AppState.contacts.add(group);
                    }
                    pCur.close();
                }
            }

            if(cur != null) {
                cur.close();
            }
        }

        return true;
    }

    /**
     * Writes card_name, card_id, aquier_id and is_card into AppState.cacheMap from an entry of
     * AppState.cards. Returns true only when the selected card was found or when the method name
     * is the second one checked below. Any other method name writes nothing and returns false.
     */
    static public boolean fillPaymentParams(String selectedCardId, PrclGoodMetods selectedMethod){
        boolean toMain = false;

        if(selectedMethod.getName().equals("card")){
            boolean itemFound = false;
            Iterator iter = AppState.cards.iterator();

            while (iter.hasNext()) {
                ItemData id = (ItemData)iter.next();
                // On a match, method_type is left as it was; only the fallback branches below set
                // it to "card".
                if(id.value.equals(selectedCardId)){
                    itemFound = true;
                    AppState.cacheMap.put("card_name", id.name);
                    AppState.cacheMap.put("card_id", id.value);
                    AppState.cacheMap.put("aquier_id", id.description);
                    AppState.cacheMap.put("is_card", Boolean.toString(id.visible));
                    toMain = true;
                    break;
                }
            }

            if(!itemFound){
                if(AppState.cards.size() > 1){
                    ItemData id = (ItemData)AppState.cards.get(1);

                    AppState.cacheMap.put("card_name", id.name);
                    AppState.cacheMap.put("card_id", id.value);
                    AppState.cacheMap.put("aquier_id", id.description);
                    AppState.cacheMap.put("is_card", Boolean.toString(id.visible));
                    AppState.cacheMap.put("method_type", "card");

                    toMain = false;
                }else{
                    // When there is no card to fall back to, a placeholder with card_id "-1" and
                    // an empty aquier_id is stored instead.
                    AppState.cacheMap.put("card_name", "Оплатить с банковской карты");
                    AppState.cacheMap.put("card_id", "-1");
                    AppState.cacheMap.put("aquier_id", "");
                    AppState.cacheMap.put("is_card", "true");
                    AppState.cacheMap.put("method_type", "card");

                    toMain = false;
                }
            }

        }else if(selectedMethod.getName().equals("megafon")){
            // Assumes AppState.cards has at least one entry; an empty list throws here.
            ItemData id = (ItemData)AppState.cards.get(0);

            AppState.cacheMap.put("card_name", id.name);
            AppState.cacheMap.put("card_id", id.value);
            AppState.cacheMap.put("aquier_id", id.description);
            AppState.cacheMap.put("is_card", Boolean.toString(id.visible));

            toMain = true;
        }

        return toMain;
    }

    static public int getSizeLower(){
        int sizeLower = 0;

        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeLower = 25;
            }else if(AppState.pageIndex == 2){
                sizeLower = 35;
            }
        }else if(!AppState.hasError) {
            sizeLower = 15;
        }

        return sizeLower;
    }

    static public String toggleXor(String inString){
        String oSting = "";

        oSting = xorString(inString);
        return oSting;
    }

    static public void showDemoDialog(final Context context){
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(R.string.DialogDemo_Info);
        ad.setMessage(R.string.DialogDemo_Messge);

        // The Yes button hands the context to SessionResetListener. Passing null for the No button
        // only dismisses the dialog.
        ad.setPositiveButton(R.string.Btn_Yes, new SessionResetListener(context));
        ad.setNegativeButton(R.string.Btn_No, null); // устанавливаем еще одну кнопку
        ad.show();
    }

    static public float parseLeadingAmount(String amount){
        float sum = 0;

        // Reads only the leading number, for example "12,5 руб" becomes "12.5 руб" and then 12.5.
        // Input that does not start with a digit, including "-5" and the empty string, returns 0.
        amount = amount.replace(',', '.');
        if(amount.length() > 0 && Character.isDigit(amount.charAt(0)))
            sum = Float.parseFloat(amount.replaceFirst("^(\\d+\\.?\\d*).*$", "$1"));

        return sum;
    }

    static public int getSizeHeader(){
        int sizeHeader = 0;

        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeHeader = 80;
            }else if(AppState.pageIndex == 2){
                sizeHeader = 90;
            }
        }else if(!AppState.hasError) {
            sizeHeader = 40;
        }

        return sizeHeader;
    }

    static public int getSizeBottom(){
        int sizeBottom = 0;

        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeBottom = 30;
            }else if(AppState.pageIndex == 2){
                AppState.logger.log("Utility", "10 дюймов и взвращаем размер 40 SizeBottom()", 1);

                sizeBottom = 40;
            }
        }else if(!AppState.hasError) {
            sizeBottom = 20;
        }

        return sizeBottom;
    }

    /**
     * Returns the text before the first dot, for example "123.45" gives "123". A string without a
     * dot makes substring(0, -1) throw.
     */
    static public String getIntegerPart(String no) {
        int i = no.indexOf(".");
        return no.substring(0, i);
    }

    //Получить размер отступа сбоку
    static public int getSizeSide(){
        int sizeSide = 0;

        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeSide = 38;
            }else if(AppState.pageIndex == 2){
                sizeSide = 50;
            }
        }else if(!AppState.hasError) {
            sizeSide = 28;
        }

        return sizeSide;
    }

    //Перевести из копеек в рубли с запятой
    static public String toRubles(String amountKop){
        String amountRub = "";
        int length = 0;

        AppState.logger.log("Utility", "toRubles: amount = " + amountKop, 1);

        // Treats the string as whole kopecks: "5" gives "0,05", "50" gives "0,50", "12300" gives
        // "123" and "12345" gives "123,45". An empty string throws at substring(length - 2), and
        // digits are not checked.
        length = amountKop.length();

        if(length == 1)
            amountRub = "0,0" + amountKop;
        else if(length == 2)
            amountRub = "0," + amountKop;
        else if(amountKop.substring(length - 2).equals("00"))
            amountRub = amountKop.substring(0, length - 2);
        else
            amountRub = amountKop.substring(0, length - 2) + "," + amountKop.substring(length-2);

        return amountRub;
    }

    //Получить размер шрифта для названий и описаний
    static public int getSizeCaption(){
        int sizeCaption = 0;

        if(AppState.hasError){
            if(AppState.pageIndex == 1) {
                sizeCaption = 20;
            }else if(AppState.pageIndex == 2){
                sizeCaption = 30;
            }
        }else if(!AppState.hasError) {
            sizeCaption = 14;
        }

        return sizeCaption;
    }


    static public final String formatAmount(String inAmount){
        // Normalizes free-form input, for example "1 234,5" becomes 1234.5 and then "1234,50".
        // Because parseAmount returns a float, very large amounts lose precision before
        // formatting.
        String amt = formatMoney(parseAmount(inAmount));
        return  amt;
    }

    /**
     * Never throws. Null, empty or unparsable input yields 0.
     */
    static public float parseAmount(String amount){
        float sum = 0;

        if(amount == null){
            return 0f;
        }else {
            amount = amount.trim();
        }

        // Commas are turned into dots first, so both count as decimal separators in the loop
        // below.
        amount = amount.replace(',', '.');

        String finalString = "";
        boolean hasDot = false;

        // Keeps only digits and the first dot and drops everything else, including signs, spaces
        // and letters. For example "12,5 руб." becomes "12.5", because the trailing dot is a
        // second dot.
        for(int i = 0; i < amount.length(); i++) {
            if (Character.isDigit(amount.charAt(i)) || amount.charAt(i) == '.') {
                if(amount.charAt(i) == '.' && !hasDot) {
                    finalString += amount.charAt(i);
                    hasDot = true;
                }else {
                    // A dot seen after the first one is discarded.
                    if (hasDot == true && amount.charAt(i) == '.') {
                        //Не сохраняем
                    } else {
                        finalString += amount.charAt(i);
                    }
                }
            }
        }

        if(finalString.length() == 0){
            sum = 0f;
        }else {
            // A lone "." passes the filter but fails to parse; the exception is swallowed and sum
            // stays 0.
            try{
                sum = Float.parseFloat(finalString);
            }catch (Exception e){

            }
        }

        return sum;
    }

    static public PrclTransferTerms getDefaultTransferTerms(){
        PrclTransferTerms prclTransferTerms = new PrclTransferTerms();

        // Values are stored as strings, and the fee fields left unset are empty strings.
        prclTransferTerms.setCommission("1.99");
        prclTransferTerms.setMinFee("");
        prclTransferTerms.setMaxAmount("1000");
        prclTransferTerms.setMaxFee("");
        prclTransferTerms.setFixedFee("");
        prclTransferTerms.setCardCommission("1.99");
        prclTransferTerms.setCardMinFee("");
        prclTransferTerms.setCardMaxAmount("1000");
        prclTransferTerms.setCardDayCount("3");
        prclTransferTerms.setCardWeekCount("10");
        prclTransferTerms.setCardMonthCount("20");
        // Side effect: marks the terms as loaded in AppState, which code reading isLoadTerms will
        // observe.
        AppState.isLoadTerms = true;

        return prclTransferTerms;
    }

    static public CharSequence highlightMarkers(String charStringFind) {
        CharSequence charStringReplace = null;
        // highlight matching tokens
        charStringReplace = styleBetweenMarkers(charStringFind, "##", new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(0xFF7F7F7F));
        charStringReplace = styleBetweenMarkers(charStringReplace, "@@",
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(Color.BLACK));
        charStringReplace = styleBetweenMarkers(charStringReplace, "##",
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(0xFF7F7F7F));
        charStringReplace = styleBetweenMarkers(charStringReplace, "@@",
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(Color.BLACK));
        charStringReplace = styleBetweenMarkers(charStringReplace, "##",
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(0xFF7F7F7F));
        return charStringReplace;
    }

    static public ArrayList getDefaultPaymentMethods(){
        ArrayList payMethods = new ArrayList();
        // Four fixed entries: the first carries the flag false and the amount "450,50" produced by
        // formatAmount, and the other three carry true.
        payMethods.add(new ItemData("Личный счет", "МегаФон Москва", false, formatAmount("450.50"), "", "", ""));
        payMethods.add(new ItemData("Зарплатная карта", "", true, "", "", "megafon", ""));
        payMethods.add(new ItemData("", "", true, "", "", "megafon", ""));
        payMethods.add(new ItemData("", "", true, "", "", "megafon", ""));

        return payMethods;
    }

    /**
     * Builds four sample transfers with references "-1" to "-4" and amounts 200, 800, 500 and
     * 1500. In each one the "sum" field repeats the amount as a string.
     */
    static public ArrayList getSampleTransfers(){
        ArrayList transfers = new ArrayList();
        PrclTransfer prclTransfer = null;

        prclTransfer = new PrclTransfer();
        ArrayList fieldVals1 = new ArrayList();
        PrclFieldVals fieldValue1;
        PrclFieldVals fieldValue2;

        prclTransfer.setAmount(200d);
        prclTransfer.setName("ОАО «МегаФон»");
        prclTransfer.setCounterparty("");
        prclTransfer.setLogo("");
        prclTransfer.setReference("-1");

        fieldValue1 = new PrclFieldVals();
        fieldValue1.setName("account");
        fieldValue1.setValue("");
        fieldVals1.add(fieldValue1);

        fieldValue2 = new PrclFieldVals();
        fieldValue2.setValue("200");
        fieldValue2.setName("sum");
        fieldVals1.add(fieldValue2);

        prclTransfer.setFieldValues(fieldVals1);
        transfers.add(prclTransfer);


        prclTransfer = new PrclTransfer();
        fieldVals1 = new ArrayList();
        fieldValue1 = new PrclFieldVals();
        fieldValue2 = new PrclFieldVals();

        prclTransfer.setAmount(800d);
        prclTransfer.setName("Домашний интернет Билайн");
        prclTransfer.setCounterparty("");
        prclTransfer.setLogo("");
        prclTransfer.setReference("-2");

        fieldValue1.setName("account");
        fieldValue1.setValue("21354");
        fieldVals1.add(fieldValue1);

        fieldValue2.setName("sum");
        fieldValue2.setValue("800");
        fieldVals1.add(fieldValue2);

        prclTransfer.setFieldValues(fieldVals1);
        transfers.add(prclTransfer);

        prclTransfer = new PrclTransfer();
        fieldVals1 = new ArrayList();
        fieldValue1 = new PrclFieldVals();
        fieldValue2 = new PrclFieldVals();

        prclTransfer.setAmount(500d);
        prclTransfer.setName("Visa QIWI Wallet");
        prclTransfer.setCounterparty("");
        prclTransfer.setLogo("");
        prclTransfer.setReference("-3");

        fieldValue1.setName("account");
        fieldValue1.setValue("");
        fieldVals1.add(fieldValue1);

        fieldValue2.setName("sum");
        fieldValue2.setValue("500");
        fieldVals1.add(fieldValue2);

        prclTransfer.setFieldValues(fieldVals1);
        transfers.add(prclTransfer);

        // The fourth sample lists "sum" before "account" and adds "code", "tax_value" and "period"
        // fields.
        prclTransfer = new PrclTransfer();
        fieldVals1 = new ArrayList();

        prclTransfer.setAmount(1500d);
        prclTransfer.setName("");
        prclTransfer.setCounterparty("");
        prclTransfer.setLogo("");
        prclTransfer.setReference("-4");

        PrclFieldVals fieldVal1;

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("sum");
        fieldVal1.setValue("1500");
        fieldVals1.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("account");
        fieldVal1.setValue("");
        fieldVals1.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("code");
        fieldVal1.setValue("1");
        fieldVals1.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("tax_value");
        fieldVal1.setValue("123456");
        fieldVals1.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("period");
        fieldVal1.setValue("");
        fieldVals1.add(fieldVal1);

        prclTransfer.setFieldValues(fieldVals1);
        transfers.add(prclTransfer);

        return transfers;
    }

    static public void saveOfferToFile(String offer){
        AppState.logger.log("Utility", "@@@@@@@@@@@@@@@@Сохраним оферту в файлик@@@@@@@@@@@@@@@@", 1);

        // Writes to oferta.txt at the root of external storage. FileWriter truncates any existing
        // file, so a previous copy is replaced even when createNewFile returns false.
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard + "/oferta.txt");
        try {
            file.createNewFile();

            FileWriter writer = new FileWriter(file);

            writer.write(offer);

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppState.logger.log("Utility", "@@@@@@@@@@@@@@@@Сохранили оферту в файлик@@@@@@@@@@@@@@@@", 1);
    }

    /**
     * Builds four sample favours with codes "0" to "3" that share one method name. Their field
     * lists match the sample transfers for 800, 500, 200 and 1500, in that order.
     */
    static public ArrayList getSampleFavours(){
        ArrayList prclFavours = new ArrayList();
        PrclFavour favour = new PrclFavour();
        PrclFieldVals fieldValue1 = new PrclFieldVals();
        PrclFieldVals fieldValue2;
        ArrayList list = new ArrayList();

        favour.setName("Интернет, мама");
        favour.setDescription("");
        favour.setCode("0");
        favour.setMethod("megafon");
        favour.setWalletId("");
        list = new ArrayList();
        fieldValue1 = new PrclFieldVals();
        fieldValue1.setName("account");
        fieldValue1.setValue("21354");
        list.add(fieldValue1);
        fieldValue2 = new PrclFieldVals();
        fieldValue2.setName("sum");
        fieldValue2.setValue("800");
        list.add(fieldValue2);
        favour.setFieldVals(list);
        prclFavours.add(favour);

        favour = new PrclFavour();
        favour.setName("Visa QIWI Wallet");
        favour.setDescription("");
        favour.setCode("1");
        favour.setMethod("megafon");
        favour.setWalletId("");
        list = new ArrayList();
        fieldValue1 = new PrclFieldVals();
        fieldValue1.setName("account");
        fieldValue1.setValue("");
        list.add(fieldValue1);
        fieldValue2 = new PrclFieldVals();
        fieldValue2.setName("sum");
        fieldValue2.setValue("500");
        list.add(fieldValue2);
        favour.setFieldVals(list);
        prclFavours.add(favour);

        favour = new PrclFavour();
        favour.setName("");
        favour.setDescription("");
        favour.setCode("2");
        favour.setMethod("megafon");
        favour.setWalletId("");
        // In this favour "sum" is added to the list before "account", so code that reads the
        // fields by position sees them in reverse order.
        list = new ArrayList();
        fieldValue1 = new PrclFieldVals();
        fieldValue2 = new PrclFieldVals();
        fieldValue2.setName("sum");
        fieldValue2.setValue("200");
        list.add(fieldValue2);
        fieldValue1.setName("account");
        fieldValue1.setValue("");
        list.add(fieldValue1);
        favour.setFieldVals(list);
        prclFavours.add(favour);

        favour = new PrclFavour();
        favour.setName("");
        favour.setDescription("");
        favour.setCode("3");
        favour.setMethod("megafon");
        favour.setWalletId("");
        list = new ArrayList();
        PrclFieldVals fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("sum");
        fieldVal1.setValue("1500");
        list.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("account");
        fieldVal1.setValue("");
        list.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("code");
        fieldVal1.setValue("1");
        list.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("tax_value");
        fieldVal1.setValue("123456");
        list.add(fieldVal1);

        fieldVal1 = new PrclFieldVals();
        fieldVal1.setName("period");
        fieldVal1.setValue("");
        list.add(fieldVal1);

        favour.setFieldVals(list);
        prclFavours.add(favour);

        return prclFavours;
    }
}
