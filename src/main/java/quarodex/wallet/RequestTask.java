/*
 * Background task that sends one API request chosen by the first string passed to execute. Each
 * recognised key is paired with a parameter field on the WalletApiClient and passed to its
 * connService. A few keys also attach fieldSet as a named list and, on first run, fieldValues as a
 * named map. The parameter fields are read when the background thread reaches this code, not when
 * execute is called, so they must be filled before execution and left unchanged until the task has
 * read them.
 */
package quarodex.wallet;

import android.os.AsyncTask;

import quarodex.wallet.global.AppState;

/**
 * Defines no onPostExecute, so the null result is not delivered anywhere by this class.
 */
class RequestTask extends AsyncTask {
  final WalletApiClient controller;

  RequestTask(WalletApiClient controller) {
    this.controller = controller;
  }

  protected Long request(String... strings) {
    // Starts empty, so a call with no arguments matches none of the keys below and sends nothing.
    String reqId = "";
    // Only the first argument is used; any further strings are ignored.
    if (strings.length > 0)
      reqId = strings[0];

    AppState.logger.log("BackgroundManager", "AsyncTask: KEY = " + reqId, 1);

    // Send the request with the parameters that belong to its key
    if (reqId.equals("quarodex.mfexpress.card_refil_list")) {
      // Keys are compared with equals in order; the first match sends exactly one request and the
      // chain ends.
      controller.connService.sendRequest(reqId, controller.cardRefillParams);
    }
    else if (reqId.equals("quarodex.mfexpress.favorites_list")) {
      controller.connService.sendRequest(reqId, controller.favoritesParams);
    }
    else if (reqId.equals("quarodex.mfexpress.get_profile")) {
      controller.connService.sendRequest(reqId, controller.profileParams);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_history")) {
      controller.connService.sendRequest(reqId, controller.historyParams);
    }
    else if (reqId.equals("quarodex.mfexpress.balance")) {
      // balance and quick_balance differ only in the key sent; both use balanceParams.
      controller.connService.sendRequest(reqId, controller.balanceParams);
    }
    else if (reqId.equals("quarodex.mfexpress.quick_balance")) {
      controller.connService.sendRequest(reqId, controller.balanceParams);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_terms")) {
      controller.connService.sendRequest(reqId, controller.transferTermsParams);
    }
    else if (reqId.equals("quarodex.mfexpress.card_list")) {
      controller.connService.sendRequest(reqId, controller.cardListParams);
    }
    else if (reqId.equals("quarodex.mfexpress.remittance_incoming")) {
      // Incoming and outgoing remittance lists use separate parameter fields, so each can be
      // prepared on its own.
      controller.connService.sendRequest(reqId, controller.incomingParams);
    }
    else if (reqId.equals("quarodex.mfexpress.remittance_outgoing")) {
      controller.connService.sendRequest(reqId, controller.outgoingParams);
    }
    else if (reqId.equals("quarodex.mfexpress.auth")) {
      controller.connService.sendRequest(reqId, controller.authParams);
    }
    else if (reqId.equals("quarodex.mfexpress.catalog_list")) {
      controller.connService.sendRequest(reqId, controller.catalogParams);
    }
    else if (reqId.equals("quarodex.mfexpress.get_password")) {
      controller.connService.sendRequest(reqId, controller.passwordParams);
    }
    else if (reqId.equals("quarodex.mfexpress.get_regions")) {
      controller.connService.sendRequest(reqId, controller.regionParams);
    }
    else if (reqId.equals("quarodex.mfexpress.change_password")) {
      // From here to card_history every key shares requestParams, so the caller must set that one
      // field for the specific request before executing; each task reads whatever value the field
      // holds when its background step runs.
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.favorites_delete")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.good_from_by_id")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.good_by_id")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_receipt")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.send_transfer_msisdn")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.send_transfer_card")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.get_transfer_receive_methods")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.reject_transfer")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.withdraw_transfer")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_result")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.card_delete")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.card_set_alias")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.fill_balance")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.add_new_good")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.link_card")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.set_profile")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.get_oferta")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.card_history")) {
      controller.connService.sendRequest(reqId, controller.requestParams);
    }
    else if (reqId.equals("quarodex.mfexpress.favorites_add")) {
      // On first run the map fieldValues is sent under "params" next to fieldSet under
      // "field_vals"; otherwise only fieldSet is sent, still under "field_vals".
      if (AppState.isFirstRun)
        controller.connService.sendRequestWithListAndMap(reqId, controller.requestParams,
            "field_vals", controller.fieldSet, "params", controller.fieldValues);
      else
        controller.connService.sendRequestWithList(reqId, controller.requestParams,
            "field_vals", controller.fieldSet);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_add")) {
      // transfer_add and transfer_init send fieldSet under "fields"; receive_transfer below uses
      // "params".
      controller.connService.sendRequestWithList(reqId, controller.requestParams, "fields", controller.fieldSet);
    }
    else if (reqId.equals("quarodex.mfexpress.transfer_init")) {
      controller.connService.sendRequestWithList(reqId, controller.requestParams, "fields", controller.fieldSet);
    }
    else if (reqId.equals("quarodex.mfexpress.receive_transfer")) {
      controller.connService.sendRequestWithList(reqId, controller.requestParams, "params", controller.fieldSet);
    }
    else if (reqId.equals("quarodex.mfexpress.favorites_update")) {
      // Outside first run this branch sends fieldSet under "params", unlike favorites_add, which
      // keeps "field_vals".
      if (AppState.isFirstRun)
        controller.connService.sendRequestWithListAndMap(reqId, controller.requestParams,
            "field_vals", controller.fieldSet, "params", controller.fieldValues);
      else
        controller.connService.sendRequestWithList(reqId, controller.requestParams, "params", controller.fieldSet);
    }

    // Reached for every key, known or not; the result is always null.
    return null;
  }

  @Override
  protected Object doInBackground(Object[] arguments) {
    // Throws ArrayStoreException if any argument is not a String, before any request is sent.
    return request(java.util.Arrays.copyOf(arguments, arguments.length, String[].class));
  }
}
