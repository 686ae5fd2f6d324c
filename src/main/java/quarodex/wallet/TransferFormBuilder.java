/*
 * Builds Android transfer screens in code: editable input forms, a confirmation view and a
 * read-only summary, each made of vertical LinearLayout rows added to a caller's container. There
 * are two parallel paths, one driven by the fields of a PrclGoodMetods and one by a PrclGood, and
 * AppState.isFirstRun picks the method path in the confirmation, the summary and the edit form.
 * The form builders create one TabItem per input in inputs and then copy them into the caller's
 * list. Later calls read values back from that list by position, so field order must match between
 * the form and the confirmation. Margins and input backgrounds follow AppState.hasError, text
 * sizes come from Utility getters, and several values are read from or written to
 * AppState.cacheMap.
 */
package quarodex.wallet;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import quarodex.wallet.adapter.SpinnerItemAdapter;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclFieldTransfer;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Instance state carries over between calls: inputs keeps every TabItem created by this instance,
 * and rowLayout, editable and the two need flags keep the values left by the last build.
 */
public class TransferFormBuilder {

  private final Context context;
  /**
   * Reference to the row being filled; every builder reassigns it before adding children, so after
   * a call it only points at the last row made.
   */
  private LinearLayout rowLayout;
  private PrclGood good;
  private PrclGoodMetods method;
  /**
   * TabItems for every EditText or Spinner created by addFieldInput and addNameFavourInput, in
   * creation order; the form builders copy them into the caller's list once a form is built.
   */
  private ArrayList inputs;
  /**
   * Enables or disables the EditTexts made by addInputField and addFieldInput; the start methods
   * set it before building.
   */
  private boolean editable;
  /**
   * When true, a favourite-name input is placed above the fields and the saved-input index starts
   * at 1 instead of 0.
   */
  private boolean needNameField;
  /**
   * When true, account and phone fields get no input of their own and instead label the caller's
   * receiver block.
   */
  private boolean needEditWithButton;
  /**
   * The sum EditText last built by addFieldInput; it stays null until a field named sum or
   * described as Сумма is built.
   */
  private EditText sumInput;
  private PrclFavour favour = null;
  /**
   * Set by showTransfer and read by both summary methods.
   */
  private PrclTransfer transfer = null;

  /**
   * Leaves good and method null, so the summaries take their plain-amount branch and the form
   * builders add nothing beyond an optional name field.
   */
  public TransferFormBuilder(Context paramContext)
  {
    this.needEditWithButton = false;
    this.context = paramContext;
    this.good = null;
    this.inputs = new ArrayList();
  }

  /**
   * Only a non-null good is stored, together with a fresh inputs list; a null good is only logged.
   */
  public TransferFormBuilder(Context paramContext, PrclGood paramGood)
  {
    this.context = paramContext;

    if (paramGood == null) {
      AppState.logger.log("ViewManager", "Aaaaaaaaaa, good == null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
    } else if (paramGood != null) {
      AppState.logger.log("ViewManager", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!              good != null                !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
      this.good = paramGood;
      this.inputs = new ArrayList();
    }
  }

  /**
   * Only a non-null method is stored, together with a fresh inputs list; a null method is only
   * logged.
   */
  public TransferFormBuilder(Context paramContext, PrclGoodMetods paramGoodMetods)
  {
    this.context = paramContext;
    if (paramGoodMetods != null) {
      AppState.logger.log("ViewManager", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!              METHOD != null                !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);

      this.method = paramGoodMetods;
      this.inputs = new ArrayList();
    } else {
      AppState.logger.log("ViewManager", "Aaaaaaaaaa, METHOD == null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
    }
  }

  /**
   * Pairs each of the transfer's field values with the method field at the same position, so the
   * values must arrive in the method's field order and be no more numerous than its fields. Each
   * pair becomes a gray bold caption row and a black value row, and a value named sum also gets a
   * commission row. With no method only the total amount is shown, and with a method whose fields
   * are null nothing is added.
   */
  private void addMethodSummary(LinearLayout paramLinearLayout)
  {
    // The upper size is used for captions and the bottom size for values throughout the summary.
    int i = Utility.getSizeUpper();
    int j = Utility.getSizeBottom();
    if ((this.method != null) && (this.method.getFields() != null)) {
      int k = 0;
      // k is the only link between a value and its field, so matching is by position, not by name.
      Iterator localIterator = this.transfer.getFieldValues().iterator();
      while (localIterator.hasNext()) {
        PrclFieldVals localPrclFieldVals = (PrclFieldVals)localIterator.next();
        PrclField localPrclField = (PrclField)this.method.getFields().get(k);
        AppState.logger.log("ViewManager", "pfv.getName() = " + localPrclFieldVals.getName(), 1);
        AppState.logger.log("ViewManager", "pf.getDescription() = " + localPrclField.getDescription(), 1);
        addLabelRow(localPrclField.getDescription(), paramLinearLayout, i, R.color.custom_gray, true, true, false);
        AppState.logger.log("ViewManager", "pfv.getValue() = " + localPrclFieldVals.getValue(), 1);

        // The sum value is shown formatted, followed by a commission derived from the transfer's
        // total amount.
        if (localPrclFieldVals.getName().equals("sum")) {
          addLabelRow(Utility.formatAmount(localPrclFieldVals.getValue()) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);

          addLabelRow("Комиссия", paramLinearLayout, i, R.color.custom_gray, true, true, false);
          float f1 = Utility.parseAmount(localPrclFieldVals.getValue());
          float f2 = (float)transfer.getAmount();
          float f3 = 0.0F;
          // A zero total shows a commission of zero rather than a negative one. Example: getAmount
          // 1050 and a parsed sum of 1000 give 50, which goes to formatMoney; a total of 0 gives 0
          // instead of -1000.
          if (f2 != 0.0F) {
            f3 = f2 - f1;
          }
          addLabelRow(Utility.formatMoney(f3) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);
        }
        else {
          addLabelRow(localPrclFieldVals.getValue(), paramLinearLayout, j, R.color.black, false, false, false);
        }

        // k advances once per value so the next value meets the next method field.
        k++;
      }
    }
    else if (this.method == null) {
      addLabelRow("Сумма", paramLinearLayout, i, R.color.custom_gray, true, true, false);
      addLabelRow(Utility.formatMoney(this.transfer.getAmount()) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);
    }
  }

  /**
   * Builds the editable method form. i is the index of the saved input for the current field in
   * paramArrayList, and it advances only for fields that get their own input row, so saved values
   * are matched by order rather than by name. When a method is set, paramArrayList is replaced on
   * return by the TabItems in inputs.
   */
  private void buildMethodForm(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3, ArrayList paramArrayList)
  {
    int i = 0;
    AppState.logger.log("ViewManager", "Go to start TEST generation!!!!!!!!!!!!!!!", 0);
    if (this.needNameField) {
      // the favourite name input occupies the first slot of the saved inputs
      i = 1;
      addFavourNameBlock(paramLinearLayout1, paramArrayList);
    }
    if (this.method != null)
    {
      // The caller's source selector, when given, is placed above the field rows.
      if (paramLinearLayout2 != null) {
        paramLinearLayout1.addView(paramLinearLayout2);
      }
      else if ((paramLinearLayout2 == null) && (!this.editable))
      {
        AppState.logger.log("ViewManager", "Нет поля выбора источника и нельзя редактировать - мы в создании шаблона создадим поле TextEdit", 1);
        // With no selector and a read-only form, the source is shown as a disabled EditText
        // holding the cached card_name. addInputField does not register it in inputs, so the
        // saved-input index is unaffected.
        this.rowLayout = new LinearLayout(this.context);
        this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rowLayout.setOrientation(LinearLayout.VERTICAL);
        addLabel("Источник:", this.rowLayout);
        addInputField(this.rowLayout, (String)AppState.cacheMap.get("card_name"));
        paramLinearLayout1.addView(this.rowLayout);
      }

      // A fresh vertical row is made for each field; rows made for receiver-block fields are
      // created but never attached.
      for (PrclField localPrclField : (ArrayList<PrclField>) this.method.getFields()) {
        this.rowLayout = new LinearLayout(this.context);
        this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rowLayout.setOrientation(LinearLayout.VERTICAL);

        AppState.logger.log("ViewManager", "pf.getName() = " + localPrclField.getName(), 1);

        // Account and phone fields go to the receiver block passed as paramLinearLayout3, whose
        // ReceiverContent_Name view takes the field description. The continue skips i++, because
        // these fields have no entry in the saved list.
        if ((this.needEditWithButton) && ((localPrclField.getName().equals("account")) || (localPrclField.getName().equals("phone"))))
        {
          if (paramLinearLayout3 != null) {
            paramLinearLayout1.addView(paramLinearLayout3);
          }

          TextView localTextView = (TextView)paramLinearLayout3.findViewById(R.id.ReceiverContent_Name);
          localTextView.setText(localPrclField.getDescription());
          continue;
        } else {
          addLabel(localPrclField.getDescription(), this.rowLayout);

          AppState.logger.log("ViewManager", "pf.getDescription() = " + localPrclField.getDescription(), 1);

          String str1 = "";
          // With saved inputs, the entry at i is read back: EditText text for position 1 and the
          // Spinner's selected item for position 2. An index past the end or any other position
          // leaves the prefill empty.
          if (paramArrayList.size() > 0)
          {
            if (i < paramArrayList.size()) {
              if (((TabItem)paramArrayList.get(i)).position == 1) {
                AppState.logger.log("ViewManager", "It's EditText", 1);
                str1 = ((EditText)((TabItem)paramArrayList.get(i)).view).getText().toString();
              } else if (((TabItem)paramArrayList.get(i)).position == 2)
              {
                AppState.logger.log("ViewManager", "It's Spinner", 1);
                // A saved Spinner yields the text of its selected item, which addFieldInput then
                // compares with good ids and labels.
                str1 = ((Spinner)((TabItem)paramArrayList.get(i)).view).getSelectedItem().toString();
              }
            }
            AppState.logger.log("ViewManager", "data = " + str1, 1);
            AppState.logger.log("ViewManager", "isNeedEditWithButton = " + this.needEditWithButton, 1);
            AppState.logger.log("ViewManager", "pf.getName() = " + localPrclField.getName(), 1);

            addFieldInput(localPrclField, this.rowLayout, str1);
          } else if (paramArrayList.size() <= 0) {
            // With no saved inputs every field starts empty, as on a first build.
            AppState.logger.log("ViewManager", "isNeedEditWithButton = " + this.needEditWithButton, 1);
            AppState.logger.log("ViewManager", "pf.getName() = " + localPrclField.getName(), 1);
            addFieldInput(localPrclField, this.rowLayout, "");
          }

          paramLinearLayout1.addView(this.rowLayout);
        }

        i++;
      }

      // The caller's list now holds the newly created views, so a later call given this list reads
      // them by index. It receives every TabItem in inputs, and that includes any created by
      // earlier calls on this instance.
      paramArrayList.clear();
      for (int j = 0; j < this.inputs.size(); j++) {
        AppState.logger.log("ViewManager", "j = " + j, 1);
        paramArrayList.add(this.inputs.get(j));
      }
    }
  }

  /**
   * Same layout as addMethodSummary, but the values are paired with the good's fields, with the
   * same ordering and length precondition and the same commission rule.
   */
  private void addGoodSummary(LinearLayout paramLinearLayout)
  {
    int i = Utility.getSizeUpper();
    int j = Utility.getSizeBottom();
    if ((this.good != null) && (this.good.getFields() != null)) {
      int k = 0;
      Iterator localIterator = this.transfer.getFieldValues().iterator();
      while (localIterator.hasNext()) {
        PrclFieldVals localPrclFieldVals = (PrclFieldVals)localIterator.next();
        PrclField localPrclField = (PrclField)this.good.getFields().get(k);
        AppState.logger.log("ViewManager", "pfv.getName() = " + localPrclFieldVals.getName(), 1);
        AppState.logger.log("ViewManager", "pf.getDescription() = " + localPrclField.getDescription(), 1);
        addLabelRow(localPrclField.getDescription(), paramLinearLayout, i, R.color.custom_gray, true, true, false);
        AppState.logger.log("ViewManager", "pfv.getValue() = " + localPrclFieldVals.getValue(), 1);
        // For sum, the commission row shows total minus parsed sum, or zero when the total is
        // zero.
        if (localPrclFieldVals.getName().equals("sum")) {
          addLabelRow(Utility.formatAmount(localPrclFieldVals.getValue()) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);
          addLabelRow("Комиссия", paramLinearLayout, i, R.color.custom_gray, true, true, false);
          float f1 = Utility.parseAmount(localPrclFieldVals.getValue());
          float f2 = (float)this.transfer.getAmount();
          float f3 = 0.0F;
          if (f2 != 0.0F) {
            f3 = f2 - f1;
          }
          addLabelRow(Utility.formatMoney(f3) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);
        }
        else
        {
          addLabelRow(localPrclFieldVals.getValue(), paramLinearLayout, j, R.color.black, false, false, false);
        }

        k++;
      }
    } else if (this.good == null) {
      addLabelRow("Сумма", paramLinearLayout, i, R.color.custom_gray, true, true, false);
      addLabelRow(Utility.formatMoney(this.transfer.getAmount()) + " руб.", paramLinearLayout, j, R.color.black, false, false, false);
    }
  }

  /**
   * Counterpart of buildMethodForm for a good. It adds no source row, but its name field, receiver
   * redirect, index rules and final list replacement work the same way.
   */
  private void buildGoodForm(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3, ArrayList paramArrayList)
  {
    int i = 0;
    AppState.logger.log("ViewManager", "Go to start generation!!!!!!!!!!!!!!!", 0);

    if (this.needNameField) {
      // the favourite name input occupies the first slot of the saved inputs
      i = 1;
      addFavourNameBlock(paramLinearLayout1, paramArrayList);
    }

    if (this.good != null)
    {
      for (PrclField localPrclField : (ArrayList<PrclField>) this.good.getFields()) {
        this.rowLayout = new LinearLayout(this.context);
        this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rowLayout.setOrientation(LinearLayout.VERTICAL);

        // Receiver fields label the caller's block and skip i++, exactly as in the method form.
        if ((this.needEditWithButton) && ((localPrclField.getName().equals("account")) || (localPrclField.getName().equals("phone"))))
        {
          if (paramLinearLayout3 != null) {
            paramLinearLayout1.addView(paramLinearLayout3);
          }

          TextView localTextView = (TextView)paramLinearLayout3.findViewById(R.id.ReceiverContent_Name);
          localTextView.setText(localPrclField.getDescription());
          continue;
        } else {
          addLabel(localPrclField.getDescription(), this.rowLayout);

          AppState.logger.log("ViewManager", "pf.getDescription() = " + localPrclField.getDescription(), 1);

          String str1 = "";
          // The prefill is read from the saved entry at i by TabItem position, so the saved order
          // must follow the good's fields.
          if (paramArrayList.size() > 0)
          {
            if (i < paramArrayList.size()) {
              if (((TabItem)paramArrayList.get(i)).position == 1) {
                AppState.logger.log("ViewManager", "It's EditText", 1);
                str1 = ((EditText)((TabItem)paramArrayList.get(i)).view).getText().toString();
              } else if (((TabItem)paramArrayList.get(i)).position == 2)
              {
                AppState.logger.log("ViewManager", "It's Spinner", 1);
                str1 = ((Spinner)((TabItem)paramArrayList.get(i)).view).getSelectedItem().toString();
              }
            }
            AppState.logger.log("ViewManager", "data = " + str1, 1);
            addFieldInput(localPrclField, this.rowLayout, str1);
          } else if (paramArrayList.size() <= 0) {
            addFieldInput(localPrclField, this.rowLayout, "");
          }

          paramLinearLayout1.addView(this.rowLayout);
        }

        i++;
      }

      // The caller's list is refilled from inputs, which the confirmation later reads by index.
      paramArrayList.clear();
      for (int j = 0; j < this.inputs.size(); j++) {
        AppState.logger.log("ViewManager", "j = " + j, 1);
        paramArrayList.add(this.inputs.get(j));
      }
    }
  }

  /**
   * For each transfer field, adds a row with the field description and a name-favour input. Each
   * input is prefilled from the first entry of paramArrayList2 and registered in inputs, so n
   * fields add n TabItems, all tagged _NameFav.
   */
  private void addTransferRows(LinearLayout paramLinearLayout, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    int i = Utility.getSizeUpper();
    // Rows follow paramArrayList1 order; an empty list adds nothing.
    for (PrclFieldTransfer localPrclFieldTransfer : (ArrayList<PrclFieldTransfer>) paramArrayList1)
    {
      this.rowLayout = new LinearLayout(this.context);
      this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.rowLayout.setOrientation(LinearLayout.VERTICAL);

      addLabelRow(localPrclFieldTransfer.getDescription(), this.rowLayout, i, R.color.custom_gray, true, true, false);
      addNameFavourInput(this.rowLayout, paramArrayList2);
      paramLinearLayout.addView(this.rowLayout);
    }
  }

  /**
   * Chooses between a field-driven confirmation and a fixed contact-based one.
   */
  private void addConfirmation(LinearLayout paramLinearLayout, ArrayList paramArrayList, boolean paramBoolean)
  {
    AppState.logger.log("ViewManager", "Go to start generationConfirm!!!!!!!!!!!!!!!", 0);

    // Without the flag, the name field is switched off and the rows follow the method or the good
    // fields, chosen by isFirstRun. With the flag, the fixed receiver, source, amount and comment
    // layout is used instead.
    if (!paramBoolean) {
      this.needNameField = false;
      if (AppState.isFirstRun)
        addMethodConfirm(paramLinearLayout, paramArrayList);
      else
        addGoodConfirm(paramLinearLayout, paramArrayList);
    }
    else
    {
      addConfirmationBlock(paramLinearLayout, paramArrayList);
    }
  }

  /**
   * Builds the fixed confirmation entirely from cacheMap: receiver from contact_name and
   * contact_phone, source from card_name, amounts from summa and summa_full, and an optional
   * comment.
   */
  private void addConfirmationBlock(LinearLayout paramLinearLayout, ArrayList paramArrayList)
  {
    int i = Utility.getSizeUpper();
    int j = Utility.getSizeBottom();
    int k = Utility.getSizeCaption();
    this.rowLayout = new LinearLayout(this.context);
    this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.rowLayout.setOrientation(LinearLayout.VERTICAL);
    addLabelRow(this.context.getString(R.string.NewTransf_Receiver), this.rowLayout, i, R.color.custom_gray, true, true, false);
    String str1 = (String)AppState.cacheMap.get("contact_name");
    // With no contact name, the phone stands alone. Otherwise the name is shown and the phone
    // follows in the smaller caption size.
    if ((str1 == null) || (str1.length() == 0))
    {
      addLabelRow((String)AppState.cacheMap.get("contact_phone"), this.rowLayout, j, R.color.black, false, false, false);
    }
    else {
      addLabelRow(str1, this.rowLayout, j, R.color.black, false, false, false);
      String str2 = (String)AppState.cacheMap.get("contact_phone");
      // A phone longer than ten characters loses its first character, so 11 characters become the
      // last 10; shorter phones are shown unchanged.
      if (str2.length() > 10)
        str2 = str2.substring(1, str2.length());
      addLabelRow(str2, this.rowLayout, k, R.color.custom_gray, false, false, false);
    }
    paramLinearLayout.addView(this.rowLayout);

    this.rowLayout = new LinearLayout(this.context);
    this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.rowLayout.setOrientation(LinearLayout.VERTICAL);
    addLabelRow(this.context.getString(R.string.NewTransf_CardSource), this.rowLayout, i, R.color.custom_gray, true, true, false);
    addLabelRow((String)AppState.cacheMap.get("card_name"), this.rowLayout, j, R.color.black, false, false, false);
    paramLinearLayout.addView(this.rowLayout);

    this.rowLayout = new LinearLayout(this.context);
    this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.rowLayout.setOrientation(LinearLayout.VERTICAL);
    addLabelRow(this.context.getString(R.string.NewTransf_Summa), this.rowLayout, i, R.color.custom_gray, true, true, false);

    // The commission is summa_full minus summa after parseAmount; for example, 1030 and 1000 give
    // 30, shown through formatMoney.
    float f1 = Utility.parseAmount((String)AppState.cacheMap.get("summa"));
    addLabelRow(Utility.formatMoney(f1), this.rowLayout, j, R.color.black, false, false, false);
    addLabelRow(this.context.getString(R.string.NewTransf_Comission), this.rowLayout, i, R.color.custom_gray, true, true, false);

    float f2 = Utility.parseAmount((String)AppState.cacheMap.get("summa_full"));
    float f3 = f2 - f1;
    addLabelRow(Utility.formatMoney(f3), this.rowLayout, j, R.color.black, false, false, false);
    paramLinearLayout.addView(this.rowLayout);

    this.rowLayout = new LinearLayout(this.context);
    this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.rowLayout.setOrientation(LinearLayout.VERTICAL);
    String str3 = (String)AppState.cacheMap.get("comment");
    // The comment row is attached only when a non-empty comment is cached, and it is held to a
    // single line.
    if ((str3 != null) && (str3.length() > 0)) {
      addLabelRow(this.context.getString(R.string.NewTransf_Comment), this.rowLayout, i, R.color.custom_gray, true, true, false);
      addLabelRow(str3, this.rowLayout, j, R.color.black, false, false, true);
      paramLinearLayout.addView(this.rowLayout);
    }
  }

  /**
   * Confirmation for the method path. i indexes paramArrayList in step with the method's fields,
   * and every field advances it except account and phone when, shown in the receiver block, they
   * have no input.
   */
  private void addMethodConfirm(LinearLayout paramLinearLayout, ArrayList paramArrayList)
  {
    int i = 0;
    int j = Utility.getSizeUpper();
    int k = Utility.getSizeBottom();
    int m = Utility.getSizeSide();
    int n = Utility.getSizeCaption();

    if (this.method != null) {
      for (PrclField localPrclField : (ArrayList<PrclField>) this.method.getFields()) {
        this.rowLayout = new LinearLayout(this.context);
        this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rowLayout.setOrientation(LinearLayout.VERTICAL);
        // Fields other than sum split into two cases: receiver fields show the cached contact, and
        // the rest show the current value of the saved input at i.
        if (!localPrclField.getName().equals("sum")) {
          if ((localPrclField.getName().equals("account")) || (localPrclField.getName().equals("phone")))
          {
            addTextRow(localPrclField.getDescription(), this.rowLayout, j, R.color.custom_gray, true, true, false);

            // The contact is shown as in addConfirmationBlock: phone alone without a name, or name
            // plus a phone trimmed to its last characters when longer than ten.
            String str1 = (String)AppState.cacheMap.get("contact_name");
            String str3 = (String)AppState.cacheMap.get("contact_phone");
            if ((str1 == null) || (str1.length() <= 0))
            {
              addLabelRow(str3, this.rowLayout, k, R.color.black, false, false, false);
            }
            else {
              addLabelRow(str1, this.rowLayout, k, R.color.black, false, false, false);
              if (str3.length() > 10)
                str3 = str3.substring(1, str3.length());
              addLabelRow(str3, this.rowLayout, n, R.color.custom_gray, false, false, false);
            }
          } else {
            addTextRow(localPrclField.getDescription(), this.rowLayout, j, R.color.custom_gray, true, true, false);

            // A value row is added only when a saved input exists at i; otherwise only the
            // description appears.
            if ((paramArrayList.size() > 0) && (i < paramArrayList.size()))
            {
              String str2 = "";
              if (((TabItem)paramArrayList.get(i)).position == 1) {
                str2 = ((EditText)((TabItem)paramArrayList.get(i)).view).getText().toString();
              } else if (((TabItem)paramArrayList.get(i)).position == 2)
              {
                str2 = ((Spinner)((TabItem)paramArrayList.get(i)).view).getSelectedItem().toString();
              }addTextRow(str2, this.rowLayout, k, R.color.black, false, false, false);
            }

          }

        }
        else
        {
          // The sum field shows the cached summa beside a second string built from comission and
          // summa_full; the ## and @@ markers in it are handled by Utility.highlightMarkers.
          addTextRow("Сумма перевода (руб.):", this.rowLayout, j, R.color.custom_gray, true, true, false);

          LinearLayout localLinearLayout = new LinearLayout(this.context);
          localLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

          addStyledText(Utility.formatAmount((String)AppState.cacheMap.get("summa")), localLinearLayout, m, R.color.black, false, false);
          String str2 = "##Комиссия ##@@" + Utility.formatAmount((String)AppState.cacheMap.get("comission")) + "@@##%; ##@@" + Utility.formatAmount((String)AppState.cacheMap.get("summa_full")) + "@@## руб.##";

          addValueText(Utility.highlightMarkers(str2), localLinearLayout, j);
          this.rowLayout.addView(localLinearLayout);
        }
        paramLinearLayout.addView(this.rowLayout);
        // Account and phone advance i only when the saved entry at i carries their own name as
        // tag, that is when they were built as ordinary inputs. Every other field, sum included,
        // always advances it.
        if (((!localPrclField.getName().equals("account")) && (!localPrclField.getName().equals("phone")))
            || ((i < paramArrayList.size()) && localPrclField.getName().equals(((TabItem)paramArrayList.get(i)).tag)))
          i++;
      }
      // A final row shows the cached card_name as the source.
      this.rowLayout = new LinearLayout(this.context);
      this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.rowLayout.setOrientation(LinearLayout.VERTICAL);

      addTextRow(this.context.getString(R.string.NewTransf_CardSource), this.rowLayout, j, R.color.custom_gray, true, true, false);
      addTextRow((String)AppState.cacheMap.get("card_name"), this.rowLayout, k, R.color.black, false, false, false);
      paramLinearLayout.addView(this.rowLayout);
    }
  }

  /**
   * Unlike addMethodConfirm, i advances for every field, account and phone included. The saved
   * list must therefore hold one input per good field, in the same order, for the values to line
   * up.
   */
  private void addGoodConfirm(LinearLayout paramLinearLayout, ArrayList paramArrayList)
  {
    int i = 0;
    int j = Utility.getSizeUpper();
    int k = Utility.getSizeBottom();
    int m = Utility.getSizeSide();

    if (this.good != null) {
      for (PrclField localPrclField : (ArrayList<PrclField>) this.good.getFields()) {
        this.rowLayout = new LinearLayout(this.context);
        this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rowLayout.setOrientation(LinearLayout.VERTICAL);

        if (!localPrclField.getName().equals("sum"))
        {
          addTextRow(localPrclField.getDescription(), this.rowLayout, j, R.color.custom_gray, true, true, false);

          // A value row appears only when the saved list has an entry at i.
          if ((paramArrayList.size() > 0) && (i < paramArrayList.size()))
          {
            String str1 = "";
            if (((TabItem)paramArrayList.get(i)).position == 1) {
              str1 = ((EditText)((TabItem)paramArrayList.get(i)).view).getText().toString();
            } else if (((TabItem)paramArrayList.get(i)).position == 2)
            {
              str1 = ((Spinner)((TabItem)paramArrayList.get(i)).view).getSelectedItem().toString();
            }addTextRow(str1, this.rowLayout, k, R.color.black, false, false, false);
          }

        }
        else
        {
          addTextRow("Сумма перевода (руб.):", this.rowLayout, j, R.color.custom_gray, true, true, false);

          LinearLayout localLinearLayout = new LinearLayout(this.context);
          localLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

          // The sum is displayed as in addMethodConfirm: the cached amount followed by the
          // marked-up commission and full-amount string.
          addStyledText(Utility.formatAmount((String)AppState.cacheMap.get("summa")), localLinearLayout, m, R.color.black, false, false);
          String str2 = "##Комиссия ##@@" + Utility.formatAmount((String)AppState.cacheMap.get("comission")) + "@@##%; ##@@" + Utility.formatAmount((String)AppState.cacheMap.get("summa_full")) + "@@## руб.##";

          addValueText(Utility.highlightMarkers(str2), localLinearLayout, j);
          this.rowLayout.addView(localLinearLayout);
        }
        paramLinearLayout.addView(this.rowLayout);
        i++;
      }
      this.rowLayout = new LinearLayout(this.context);
      this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.rowLayout.setOrientation(LinearLayout.VERTICAL);

      addTextRow(this.context.getString(R.string.NewTransf_CardSource), this.rowLayout, j, R.color.custom_gray, true, true, false);
      addTextRow((String)AppState.cacheMap.get("card_name"), this.rowLayout, k, R.color.black, false, false, false);
      paramLinearLayout.addView(this.rowLayout);
    }
  }

  /**
   * Creates a new 120 by 50 dp button with the given text, the green background and white text (-1
   * is opaque white), adds it to paramLinearLayout and returns it. The left margin is 20 dp while
   * AppState.hasError is set and 10 dp otherwise.
   */
  public Button addButton(Button paramButton, String paramString, LinearLayout paramLinearLayout)
  {
    int i;
        if (AppState.hasError)
          i = 20;
        else {
          i = 10;
        }
    Button localButton = new Button(this.context);
    // applyDimension turns dp into pixels for the current screen; at a density of 2.0, 120 dp
    // becomes 240 px.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0F, this.context.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.context.getResources().getDisplayMetrics()));
    localButton.setLayoutParams(localLayoutParams);
    localButton.setText(paramString);
    localButton.setBackgroundResource(R.drawable.btn_green_white);
    localButton.setTextColor(-1);
    paramLinearLayout.addView(localButton);
    return localButton;
  }

  /**
   * Returns the sum input from the last form that built one, or null.
   */
  public EditText getSumInput()
  {
    return this.sumInput;
  }

  /**
   * Appends the second layout to the first.
   */
  public void addLayout(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, int paramInt)
  {
    paramLinearLayout1.addView(paramLinearLayout2);
  }

  /**
   * Entry point for an editable method form: paramBoolean1 sends account and phone to the receiver
   * block, and paramBoolean2 adds the favourite-name input first.
   */
  public void startMethodForm(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.editable = true;
    this.needNameField = paramBoolean2;
    this.needEditWithButton = paramBoolean1;
    buildMethodForm(paramLinearLayout1, paramLinearLayout2, paramLinearLayout3, paramArrayList);
  }

  /**
   * Adds a one-line EditText prefilled with paramString and enabled according to editable. It is
   * not registered in inputs, so its value never reaches the saved list.
   */
  public void addInputField(LinearLayout paramLinearLayout, String paramString)
  {
    int i = Utility.getSizeHeader();
    int j;
        if (AppState.hasError)
          j = 20;
        else {
          j = 10;
        }
    EditText localEditText = new EditText(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));

    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    localEditText.setLayoutParams(localLayoutParams);
    // The error background is used whenever AppState.hasError is set, matching the wider 20 dp
    // margins.
    if (AppState.hasError)
      localEditText.setBackgroundResource(R.drawable.ic_edittext_x);
    else
      localEditText.setBackgroundResource(R.drawable.ic_edittext);
    localEditText.setLines(1);
    localEditText.setText(paramString);
    localEditText.setEnabled(this.editable);
    paramLinearLayout.addView(localEditText);
  }

  /**
   * Adds a caption plus a name input. Because the input is registered in inputs, calling this
   * first makes it index 0 of the saved list, which addNameFavourInput reads back on the next
   * build.
   */
  public void addFavourNameBlock(LinearLayout paramLinearLayout, ArrayList paramArrayList)
  {
    this.rowLayout = new LinearLayout(this.context);
    this.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.rowLayout.setOrientation(LinearLayout.VERTICAL);
    addLabel(this.context.getString(R.string.NewFav_NameFav), this.rowLayout);

    addNameFavourInput(this.rowLayout, paramArrayList);
    paramLinearLayout.addView(this.rowLayout);
  }

  /**
   * Delegates to addTransferRows.
   */
  public void showTransferRows(LinearLayout paramLinearLayout, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    addTransferRows(paramLinearLayout, paramArrayList1, paramArrayList2);
  }

  /**
   * Delegates to addConfirmation.
   */
  public void showConfirmation(LinearLayout paramLinearLayout, ArrayList paramArrayList, boolean paramBoolean)
  {
    addConfirmation(paramLinearLayout, paramArrayList, paramBoolean);
  }

  /**
   * Stores the transfer before delegating, because both summary methods read this.transfer;
   * isFirstRun picks method or good fields.
   */
  public void showTransfer(LinearLayout paramLinearLayout, PrclTransfer paramPrclTransfer)
  {
    this.transfer = paramPrclTransfer;
    if (AppState.isFirstRun)
      addMethodSummary(paramLinearLayout);
    else
      addGoodSummary(paramLinearLayout);
  }

  /**
   * Adds a wrap-content TextView that takes a CharSequence, so the result of highlightMarkers is
   * set as it is. The value 16 is Gravity.CENTER_VERTICAL, which centres the text within the
   * horizontal row, and text size unit 1 is dp.
   */
  public void addValueText(CharSequence paramCharSequence, LinearLayout paramLinearLayout, int paramInt)
  {
    int i;
        if (AppState.hasError)
          i = 20;
        else {
          i = 10;
        }
    TextView localTextView = new TextView(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.gravity = 16;
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setTextSize(1, paramInt);
    localTextView.setGravity(16);
    localTextView.setText(paramCharSequence);
    paramLinearLayout.addView(localTextView);
  }

  public void applyInputType(String paramString, EditText paramEditText, PrclField paramPrclField)
  {
    // Chooses the keyboard from the field type string: number allows decimals, date uses the date
    // variation and text is plain text. Any other string leaves the EditText as it is.
    if (!paramPrclField.getDescription().equals("Сумма"))
    {
      // A quantity of 0 means no length limit, and any other value caps the length.
      if (paramString.equals("number")) {
        AppState.logger.log("ViewManager", "EditText with Number input", 0);
        paramEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (paramPrclField.getLimit() != 0)
          paramEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(paramPrclField.getLimit()) });
        paramEditText.setLines(1);
      }
      else if (paramString.equals("date")) {
        AppState.logger.log("ViewManager", "EditText with Data input", 0);
        paramEditText.setRawInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
      }
      else if (paramString.equals("text")) {
        AppState.logger.log("ViewManager", "EditText with Text input", 0);
        paramEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        if (paramPrclField.getLimit() != 0)
          paramEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(paramPrclField.getLimit()) });
        paramEditText.setLines(1);
      }
    } else {
      AppState.logger.log("ViewManager", "Попали на сумму, теперь ставим тип ввода - числа", 0);
      // Fields described as Сумма get only the number class, with no length filter and no line
      // limit here.
      paramEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
      AppState.logger.log("ViewManager", "и ограничиваем длинну вводимых символов", 0);
    }
  }

  /**
   * Adds a bold gray caption at the upper size, full width, with a 2 dp top margin.
   */
  public void addLabel(String paramString, LinearLayout paramLinearLayout)
  {
    int i = Utility.getSizeUpper();
    int j;
        if (AppState.hasError)
          j = 20;
        else
          j = 10;
    AppState.logger.log("ViewManager", "Create TextView", 0);
    TextView localTextView = new TextView(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setTextColor(this.context.getResources().getColor(R.color.custom_gray));
    localTextView.setText(paramString);
    localTextView.setTextSize(1, i);
    localTextView.setTypeface(Typeface.DEFAULT_BOLD);
    paramLinearLayout.addView(localTextView);
  }

  /**
   * Adds wrap-content text for side-by-side placement. paramBoolean1 makes it bold, paramBoolean2
   * raises the top margin from 2 to 15 dp, and paramInt2 is a colour resource id resolved through
   * the context.
   */
  public void addStyledText(String paramString, LinearLayout paramLinearLayout, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
  {
    int i;
        if (AppState.hasError)
          i = 20;
        else {
          i = 10;
        }
    TextView localTextView = new TextView(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    if (paramBoolean2)
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, this.context.getResources().getDisplayMetrics()));
    else
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setTextSize(1, paramInt1);
    localTextView.setTextColor(this.context.getResources().getColor(paramInt2));
    if (paramBoolean1)
      localTextView.setTypeface(null, 1);
    localTextView.setText(paramString);
    paramLinearLayout.addView(localTextView);
  }

  /**
   * Full-width variant of addStyledText; its third flag limits the text to one line with
   * setLines(1).
   */
  public void addTextRow(String paramString, LinearLayout paramLinearLayout, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    TextView localTextView = new TextView(this.context);
    int i;
        if (AppState.hasError)
          i = 20;
        else {
          i = 10;
        }
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    if (paramBoolean2)
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, this.context.getResources().getDisplayMetrics()));
    else
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    if (paramBoolean3)
      localTextView.setLines(1);
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setTextSize(1, paramInt1);
    localTextView.setTextColor(this.context.getResources().getColor(paramInt2));
    if (paramBoolean1)
      localTextView.setTypeface(null, 1);
    localTextView.setText(paramString);
    paramLinearLayout.addView(localTextView);
  }

  /**
   * Creates the input for one field and registers it in inputs as a TabItem tagged with the field
   * name. List fields get position 2 with a Spinner, and every other type gets position 1 with an
   * EditText. Registration order follows build order, which the index-based readers rely on.
   */
  public void addFieldInput(PrclField paramPrclField, LinearLayout paramLinearLayout, String paramString)
  {
    int i = Utility.getSizeHeader();
    int j = Utility.getSizeLower();
    int k;
        if (AppState.hasError)
          k = 20;
        else {
          k = 10;
        }
    AppState.logger.log("ViewManager", "Create EditBox", 0);

    if (paramPrclField.getType().equals("list"))
    {
      AppState.logger.log("ViewManager", "Spinner need", 0);

      Spinner localSpinner = new Spinner(this.context);
      // Spinners are made 10 dp taller than the header height used for EditTexts.
      i += 10;
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
      localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k, this.context.getResources().getDisplayMetrics()));
      localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k, this.context.getResources().getDisplayMetrics()));
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));

      localSpinner.setLayoutParams(localLayoutParams);
      ArrayList localArrayList = new ArrayList();

      // Labels are added in the field's list order, so an adapter index equals a list position.
      for (PrclGoodList localPrclGoodList : (ArrayList<PrclGoodList>) paramPrclField.getList()) {
        localArrayList.add(localPrclGoodList.getLabel());
      }

      SpinnerItemAdapter localSpinnerItemAdapter = new SpinnerItemAdapter(this.context, R.layout.spinner_item, localArrayList);

      localSpinnerItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
      localSpinner.setAdapter(localSpinnerItemAdapter);

      AppState.logger.log("ViewManager", "content = " + paramString, 0);

      // The selection is restored by matching paramString against good ids or labels and then
      // selecting by that good's name. If names repeat, indexOf picks the first, and with no match
      // the adapter's default selection stays.
      if (!paramString.equals(""))
      {
        for (PrclGoodList localPrclGoodList : (ArrayList<PrclGoodList>) paramPrclField.getList()) {
          if ((localPrclGoodList.getValue().equals(paramString)) || (localPrclGoodList.getLabel().equals(paramString))) {
            localSpinner.setSelection(localArrayList.indexOf(localPrclGoodList.getLabel()));
          }
        }

      }

      // Spinners skip editable, so a read-only form still leaves list choices enabled.
      this.inputs.add(new TabItem(2, localSpinner, paramPrclField.getName()));
      paramLinearLayout.addView(localSpinner);
    }
    else {
      AppState.logger.log("ViewManager", "EditText need", 0);
      EditText localEditText = new EditText(this.context);

      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));

      localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k, this.context.getResources().getDisplayMetrics()));
      localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k, this.context.getResources().getDisplayMetrics()));
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
      localEditText.setLayoutParams(localLayoutParams);
      localEditText.setEnabled(this.editable);
      if (AppState.hasError)
        localEditText.setBackgroundResource(R.drawable.ic_edittext_x);
      else {
        localEditText.setBackgroundResource(R.drawable.ic_edittext);
      }
      localEditText.setTextSize(1, j);

      applyInputType(paramPrclField.getType(), localEditText, paramPrclField);

      if (!paramString.equals("")) {
        // A prefilled sum also updates the cached summa, which the confirmation rows read.
        if ((paramPrclField.getDescription().equals("Сумма")) || (paramPrclField.getName().equals("sum")))
        {
          localEditText.setText(paramString);
          AppState.cacheMap.put("summa", paramString);
        }
        else {
          localEditText.setText(paramString);
        }
      }

      // setSingleLine follows setLines so the field stays on one line whichever input type was
      // applied.
      localEditText.setLines(1);
      localEditText.setSingleLine();

      // Must follow applyInputType, because TYPE_CLASS_PHONE replaces whatever that call set
      // for sum fields. The field also becomes sumInput.
      if ((paramPrclField.getDescription().equals("Сумма")) || (paramPrclField.getName().equals("sum")))
      {
        localEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        this.sumInput = localEditText;
      }

      // The TabItem is added after every setting is applied, and only for fields that reach this
      // branch.
      this.inputs.add(new TabItem(1, localEditText, paramPrclField.getName()));

      paramLinearLayout.addView(localEditText);
    }
  }

  /**
   * Entry point for an editable good form, with the same flag meanings as startMethodForm.
   */
  public void startGoodForm(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.editable = true;
    this.needNameField = paramBoolean2;
    this.needEditWithButton = paramBoolean1;
    buildGoodForm(paramLinearLayout1, paramLinearLayout2, paramLinearLayout3, paramArrayList);
  }

  /**
   * The prefill comes from the first saved entry, which must be an EditText TabItem; its text is
   * copied only when non-empty. The new input is registered under the _NameFav tag.
   */
  public void addNameFavourInput(LinearLayout paramLinearLayout, ArrayList paramArrayList)
  {
    int i = Utility.getSizeHeader();
    int j;
        if (AppState.hasError)
          j = 20;
        else
          j = 10;
    EditText localEditText = new EditText(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));

    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, j, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.context.getResources().getDisplayMetrics()));
    localEditText.setLayoutParams(localLayoutParams);
    if (AppState.hasError)
      localEditText.setBackgroundResource(R.drawable.ic_edittext_x);
    else {
      localEditText.setBackgroundResource(R.drawable.ic_edittext);
    }if (paramArrayList.size() > 0) {
      // Index 0 holds the name input when the previous build had needNameField set.
      EditText localEditText2 = (EditText)((TabItem)paramArrayList.get(0)).view;
      String str = localEditText2.getText().toString();
      if (localEditText2.length() > 0) {
        localEditText.setText(str);
      }
    }
    localEditText.setLines(1);
    localEditText.setSingleLine();

    this.inputs.add(new TabItem(1, localEditText, "_NameFav"));

    paramLinearLayout.addView(localEditText);
  }

  /**
   * Same as addTextRow but with tighter spacing: a top margin of 3 dp when paramBoolean2 is set
   * and 0 dp otherwise. paramBoolean3 applies setSingleLine instead of setLines.
   */
  public void addLabelRow(String paramString, LinearLayout paramLinearLayout, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    int i;
        if (AppState.hasError)
          i = 20;
        else {
          i = 10;
        }
    TextView localTextView = new TextView(this.context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    localLayoutParams.rightMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics()));
    if (paramBoolean2)
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, this.context.getResources().getDisplayMetrics()));
    else
      localLayoutParams.topMargin = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, this.context.getResources().getDisplayMetrics()));
    if (paramBoolean3)
      localTextView.setSingleLine(paramBoolean3);
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setTextSize(1, paramInt1);
    localTextView.setTextColor(this.context.getResources().getColor(paramInt2));
    if (paramBoolean1)
      localTextView.setTypeface(null, 1);
    localTextView.setText(paramString);
    paramLinearLayout.addView(localTextView);
  }

  /**
   * The parameter order differs from the other start methods: here paramBoolean1 sets editable and
   * paramBoolean2 sets needEditWithButton. The name field is always off, so the saved-input index
   * starts at 0.
   */
  public void startEditForm(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.needEditWithButton = paramBoolean2;
    this.editable = paramBoolean1;
    this.needNameField = false;
    // The method path may add the source selector or a read-only source row; the good path passes
    // null for the selector.
    if (AppState.isFirstRun)
      buildMethodForm(paramLinearLayout1, paramLinearLayout2, paramLinearLayout3, paramArrayList);
    else
      buildGoodForm(paramLinearLayout1, null, paramLinearLayout3, paramArrayList);
  }
}
