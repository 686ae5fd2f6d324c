/*
 * Sends the wallet's server requests and applies their responses to the shared static AppState.
 * Each request or load method fills a parameter map held in this client, checks connectivity and
 * an AppState gating flag, and starts a RequestTask named by an action string. The map is either
 * the shared requestParams, fieldSet and fieldValues, or a map kept for one request kind. When
 * offline, most of them report an internet_off error to the current listener through the tracker
 * interface that request kind uses. Replies come back through handleResponse, which branches on
 * the Intent action and its "result" extra, updates AppState, and notifies the single registered
 * Trackable only through the tracker interfaces it implements. Two counters link separate replies:
 * responseCounter releases the requestAuthWithCallback callback, and outgoingResponseCount
 * triggers a widget update once three loading-time replies have arrived.
 */
package quarodex.wallet;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import quarodex.wallet.core.parcelables.PrclCard;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclPayWithCard;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.core.parcelables.PrclTransferTerms;
import quarodex.wallet.events.ActionTracker;
import quarodex.wallet.events.EventTracker;
import quarodex.wallet.events.PurchaseTracker;
import quarodex.wallet.events.RevenueTracker;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.events.Trackable;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

/**
 * Apart from a few counters and the widget values, nothing from a reply is kept in the instance;
 * handleResponse writes it to static AppState fields, so any screen reading AppState sees it,
 * whichever listener was registered when it arrived.
 */
public class WalletApiClient {

    /**
     * Service used by handleResponse to push widget values, save a test good, cache a good and
     * fetch the top catalogs after a catalog reply.
     */
    final SvConnService connService;
    final Context context;
    /**
     * Its isConnected() result decides between starting a request and reporting internet_off.
     * loadContacts, requestOfferText and the isWithoutAuth branches start their tasks without
     * asking it.
     */
    private final ConnectivityMonitor connectionChecker;
    /**
     * The single current screen callback. It is typed as Trackable, and each reply branch casts it
     * only to the tracker interface that reply reports through, so a listener lacking that
     * interface receives nothing for that reply.
     */
    Trackable listener;

    /**
     * Balance from the latest successful balance reply received while AppState.isLoadingData is
     * true; it is passed to updateWidgets as a float.
     */
    private double balance;
    /**
     * Holds the sum of the incoming and outgoing transfer list sizes, recomputed by both
     * remittance branches while loading; for example 2 incoming and 3 outgoing transfers give 5.
     */
    private int incomingCount;
    /**
     * Set when a balance request is sent; the ok branch of the balance reply reports the elapsed
     * milliseconds as a timing.
     */
    private long balanceRequestTime;
    /**
     * Allows one automatic retry of a failed balance request. Only a successful balance reply
     * resets it, so after two failures in a row the next failure shows its toast at once without
     * retrying.
     */
    private int balanceRetryCount = 0;
    /**
     * Limit sent by loadTransferHistoryPage. It starts at 30 and grows by 30 each time a page
     * comes back exactly full; resetPageSize returns it to 30.
     */
    private int historyPageSize = 30;

    // Request state flags
    private boolean historyPaging = false;
    /**
     * Counts successful balance, incoming and outgoing replies while AppState.isLoadingData is
     * true; on reaching 3 the widgets are updated and it returns to 0. It counts replies rather
     * than kinds, so any three of them reach 3. historyPaging, declared just above, is true only
     * while the unpaged loadTransferHistory request is the latest history request started.
     */
    private int outgoingResponseCount = 0;
    /**
     * True from requestAuthWithCallback until responseCounter reaches 4 in a successful balance or
     * card refill list reply; an auth error or an offline auth leaves it true.
     */
    private boolean authPending = false;
    /**
     * Incremented by every auth, balance, card list and card refill list reply whatever its
     * result. Only the callback release resets it, and requestAuthWithCallback does not clear it,
     * so replies counted before the auth also count toward the four.
     */
    private int responseCounter = 0;
    /**
     * Run once when the pending auth sequence completes; the reference is kept after running and
     * replaced by the next requestAuthWithCallback.
     */
    private UpdateCallback authCallback = null;

    // Request parameter maps
    HashMap favoritesParams = new HashMap();
    /**
     * The maps from favoritesParams down to profileParams each belong to one request kind. Most
     * are filled only by resetRequestParams and never changed afterwards, while historyParams,
     * authParams, catalogParams and passwordParams are cleared and refilled by the method that
     * sends their request.
     */
    HashMap cardRefillParams = new HashMap();
    HashMap historyParams = new HashMap();
    HashMap balanceParams = new HashMap();
    HashMap cardListParams = new HashMap();
    HashMap incomingParams = new HashMap();
    HashMap outgoingParams = new HashMap();
    HashMap authParams = new HashMap();
    HashMap catalogParams = new HashMap();
    HashMap passwordParams = new HashMap();
    HashMap regionParams = new HashMap();
    HashMap transferTermsParams = new HashMap();
    HashMap profileParams = new HashMap();

    // Persistent request maps used by requestXxx() methods
    HashMap requestParams = new HashMap();
    /**
     * requestParams (declared just above), fieldSet and fieldValues are shared by every requestXxx
     * method. Each call clears and refills or replaces them, so they only ever hold the most recent
     * call's values.
     */
    LinkedHashSet fieldSet = new LinkedHashSet();
    /**
     * Replaced by reference in requestFavoritesUpdate and requestFavoritesAdd.
     * requestFavoritesAddWithFields leaves it alone, so it still holds the map from whichever of
     * those two ran last.
     */
    Map fieldValues = new HashMap();

    /**
     * Java runs the field initializers before this body, so every map already exists when
     * resetRequestParams fills them; setup() has an empty body.
     */
    public WalletApiClient(Context context, SvConnService serv, ConnectivityMonitor connectivityManager) {
        this.connService = serv;
        this.context = context;
        this.connectionChecker = connectivityManager;
        setup();
        resetRequestParams();
    }

    private void setup() {
    }

    /**
     * Called only from the constructor. Each map is cleared before its keys are put, so a second
     * call would give the same contents. Incoming and outgoing lists are asked for with limit 100
     * from offset 0, and the outgoing request also carries status sent.
     */
    private void resetRequestParams() {
        profileParams.clear();
        profileParams.put("request", "get_profile");
        transferTermsParams.clear();
        transferTermsParams.put("request", "get_transfer_terms");
        regionParams.clear();
        regionParams.put("request", "region_list");
        favoritesParams.clear();
        favoritesParams.put("request", "favorites_list");
        cardRefillParams.clear();
        cardRefillParams.put("request", "card_refill_list");
        balanceParams.clear();
        balanceParams.put("request", "balance");
        cardListParams.clear();
        cardListParams.put("request", "card_list");
        incomingParams.clear();
        incomingParams.put("request", "get_transfers_incoming");
        incomingParams.put("limit", "100");
        incomingParams.put("offset", "0");
        outgoingParams.clear();
        outgoingParams.put("request", "get_transfers_outgoing");
        outgoingParams.put("limit", "100");
        outgoingParams.put("status", "sent");
        outgoingParams.put("offset", "0");
    }

    /**
     * Lets the next loadTransferHistoryPage ask for 30 entries again after full pages have grown
     * the limit, say from 30 to 90.
     */
    public void resetPageSize() {
        historyPageSize = 30;
    }

    /**
     * Branches on the Intent action with a chain of equals checks, so the action must be non-null;
     * an action matching no branch is ignored. Within most branches the "result" extra selects the
     * path: "ok" and "error", plus "change" and "password" for auth and "cache" for the catalog.
     * Any other result value changes nothing. Most branches write AppState first and notify the
     * listener last, so the listener reads the new state.
     */
    public void handleResponse(Intent intent) {
        String action = intent.getAction();
        // The action spelling card_refil_list must match the name the auth branch passes to
        // RequestTask further down, or the fourth reply of the auth sequence is never recognised.
        if (action.equals("quarodex.mfexpress.card_refil_list")) {
            // Counted before the result is checked, so a failed refill list still advances the
            // auth sequence, though only an ok reply can release the callback here.
            responseCounter++;
            if (intent.getStringExtra("result").equals("ok")) {
                // Using >= rather than == lets the release still happen when extra counted replies
                // pushed the counter past 4 before this one arrived.
                if (authPending && responseCounter >= 4) {
                    responseCounter = 0;
                    authPending = false;
                    if (authCallback != null) {
                        authCallback.onUpdate();
                    }
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                // Errors here are shown as a toast with the server text instead of being passed to
                // the listener.
                Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("quarodex.mfexpress.favorites_list")) {
            // The same lookup opens most branches: the tracker stays null when no listener is set
            // or it lacks ScreenTracker, and every later call on it is guarded by a null check.
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // The favorites extra must be present, since its size is read straight away for
                // the log and both analytics events.
                AppState.favourites = intent.getParcelableArrayListExtra("favorites");
                AppState.logger.log("BackgroundManager", "GlobalData.mFavourites.size() = " + AppState.favourites.size(), 0);
                // Analytics Tracker part
                AnalyticsTracker.sendEvent("fav", "count", "", (long) AppState.favourites.size());
                // Flurry part
                Map<String, String> flurParams = new HashMap<>();
                // Flurry parameters are strings, so the count is converted by concatenation, e.g.
                // 12 becomes "12".
                flurParams.put("count", "" + AppState.favourites.size());
                FlurryAgent.logEvent("fav", flurParams);

                // loadFavorites sends only while enableVibration is true, so a successful load
                // stops further favorites list requests until a favorites add or update succeeds
                // and sets it back. An error reply sets it true so the next loadFavorites asks
                // again.
                AppState.enableVibration = false;
                AppState.isRefreshing = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.favorites_list");
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.enableVibration = true;
                AppState.isRefreshing = false;
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.favorites_list", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.link_card")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Stores the card-linking result as a PrclPayWithCard for later screens before the
                // listener is told.
                AppState.payWithCard = (PrclPayWithCard) intent.getParcelableExtra("quarodex.mfexpress.link_card");
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.link_card");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.link_card", intent.getStringExtra("text"));
            }

        } else if (action.equals("quarodex.mfexpress.get_regions")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Clearing allowNotifications makes later loadRegions calls return true without
                // sending, while an error leaves it as it was, so the next call asks again.
                AppState.regionList = intent.getParcelableArrayListExtra("regions");
                AppState.allowNotifications = false;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.get_regions");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.get_regions", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.card_history")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Clearing showDiscounts stops requestCardHistory from sending again; the error
                // branch sets it true, so the history is requested on the next call.
                AppState.cardHistory = intent.getParcelableArrayListExtra("quarodex.mfexpress.card_history");
                AppState.showDiscounts = false;
                AppState.logger.log("BackgroundManager", "GlobalData.mCardHistory.size() = " + AppState.cardHistory.size(), 0);
                // Both history responses rebuild history from the two source lists and sort it
                // with TransferComparator. Whichever response arrives second therefore yields the
                // full merged list. Both fieldList and cardHistory must be non-null when either
                // response arrives.
                AppState.history.clear();
                AppState.history.addAll(AppState.fieldList);
                AppState.history.addAll(AppState.cardHistory);
                Collections.sort(AppState.history, new TransferComparator());
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.card_history");
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.showDiscounts = true;
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.card_history", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.transfer_history")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;

            if (intent.getStringExtra("result").equals("ok")) {
                // Clearing allowBackground stops both history load methods from sending until the
                // error branch below sets it back to true; isPaused always takes the opposite
                // value.
                AppState.fieldList = intent.getParcelableArrayListExtra("transfers");
                AppState.logger.log("BackgroundManager", "GlobalData.mHistory.size() = " + AppState.fieldList.size(), 0);
                AppState.allowBackground = false;
                AppState.isPaused = true;

                AppState.history.clear();
                AppState.history.addAll(AppState.fieldList);
                AppState.history.addAll(AppState.cardHistory);
                Collections.sort(AppState.history, new TransferComparator());

                // Если расширенная выборка - не проверяем размер списка
                if (!historyPaging) {
                    // Если в списке столько записей, сколько запрашивали
                    // увеличиваем размер выборки, который следует запросить при следующей подгрузке
                    if (AppState.fieldList.size() == historyPageSize) {
                        // Only paged requests, with historyPaging false, adjust the limit. With a
                        // limit of 30, 30 transfers raise it to 60 and set isVerified, while 17
                        // transfers leave it at 30 and clear isVerified. The unpaged
                        // loadTransferHistory request sets historyPaging, so its reply, asked for
                        // without a limit, does not move the limit.
                        historyPageSize += 30;
                        AppState.isVerified = true;
                    } else
                        AppState.isVerified = false;
                }

                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.transfer_history");
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.allowBackground = true;
                AppState.isPaused = false;
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.transfer_history", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.card_list")) {
            AppState.logger.log("BackgroundManager", "Пришел список карт!!!!!!!!!!!!!!!!", 1);
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            // Counted for any result, like the other replies of the auth sequence. This branch
            // never checks the counter itself, so if the card list is the fourth reply the
            // callback waits for the next balance or refill list success.
            responseCounter++;
            if (screenTracker == null)
                AppState.logger.log("BackgroundManager", "Интерфейс потерян!!!!!!!!!!!!!!!!!!!!", 1);
            if (intent.getStringExtra("result").equals("ok")) {
                ItemData item;
                // Creates the list on first use so slot 0 can be read below.
                if (AppState.cards == null)
                    AppState.cards = new ArrayList<ItemData>();
                ArrayList<PrclCard> list = intent.getParcelableArrayListExtra("cards");
                // Slot 0 is reserved ahead of the cards. When userInfo's user check passes, it
                // keeps whatever the balance handlers put there, or null when the list is still
                // empty; otherwise it becomes a fixed wallet entry. The entry is read before
                // clear() so it survives, and the cards are then appended from index 1.
                if ((AppState.cards.size() > 0) && AppState.userInfo.isMegafonUser()) {
                    item = (ItemData) AppState.cards.get(0);
                } else {
                    if (AppState.userInfo.isMegafonUser())
                        item = null;
                    else
                        item = new ItemData("Мобильный Кошелёк", "", false, "", "", "", "'");
                }
                AppState.cards.clear();
                AppState.cards.add(item);

                // The cards extra must be present; an empty list leaves only slot 0.
                for (PrclCard card : list) {
                    String name;
                    // A card without a name gets a label built from the last four characters of
                    // its mask: a 16-character mask gives substring(12, 16). A mask shorter than
                    // four characters would make substring throw.
                    if (card.getName().length() > 0) {
                        name = card.getName();
                        AppState.cards.add(new ItemData(name, card.getMask(), true, "", card.getCardId(), card.getAcquirerId(), card.getType()));
                    } else {
                        name = "Карта **** " + card.getMask().substring(card.getMask().length() - 4, card.getMask().length());
                        AppState.cards.add(new ItemData(name, card.getMask(), true, "", card.getCardId(), card.getAcquirerId(), card.getType()));
                    }
                    AppState.logger.log("BackgroundManager", "Added card: name = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).name +
                            ", mask = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).code, 1);
                    AppState.logger.log("BackgroundManager", "isCard = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).visible +
                            ", summa = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).type, 1);
                    AppState.logger.log("BackgroundManager", "cardID = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).value +
                            ", acquirerID = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).description, 1);
                    AppState.logger.log("BackgroundManager", "type = " + ((ItemData) AppState.cards.get(AppState.cards.size() - 1)).note, 1);
                }
                AppState.logger.log("BackgroundManager", "GlobalData.Cards.size() = " + AppState.cards.size(), 0);
                // Both outcomes clear isReqCardList, and loadCardList sends nothing while it is
                // false. Neither a success nor a failure is followed by another card list request
                // until something sets the flag again.
                AppState.isReqCardList = false;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.card_list");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.card_list", intent.getStringExtra("text"));

                AppState.isReqCardList = false;
            }
        } else if (action.equals("quarodex.mfexpress.transfer_result")) {
            // Transfer status goes only to a PurchaseTracker listener. On ok it passes the
            // transfer_status, transfer_complete and error_message extras, and on error the server
            // text.
            PurchaseTracker purchaseListener = null;
            if (listener != null && listener instanceof PurchaseTracker)
                purchaseListener = (PurchaseTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (purchaseListener != null)
                    purchaseListener.trackPurchaseDetails("quarodex.mfexpress.transfer_result", intent.getStringExtra("transfer_status"),
                            intent.getStringExtra("transfer_complete"), intent.getStringExtra("error_message"));
            } else if (intent.getStringExtra("result").equals("error")) {
                if (purchaseListener != null)
                    purchaseListener.trackPurchaseItem("quarodex.mfexpress.transfer_result", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.remittance_outgoing")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Clearing autoSync stops loadOutgoingTransfers from sending. A successful
                // withdraw, send_transfer_card or send_transfer_msisdn reply sets it back, so the
                // list is fetched again.
                AppState.outgoingTransfers = intent.getParcelableArrayListExtra("quarodex.mfexpress.remittance_outgoing");
                AppState.autoSync = false;
                AppState.logger.log("BackgroundManager", "GlobalData.mRemOut.size() = " + AppState.outgoingTransfers.size(), 0);
                if (AppState.isLoadingData) {
                    outgoingResponseCount++;
                    // Both transfer lists must be non-null here, because the sum reads each size.
                    incomingCount = (AppState.incomingTransfers.size() + AppState.outgoingTransfers.size());
                    // Example during loading: balance ok makes the count 1, incoming ok 2 and this
                    // reply 3. updateWidgets then receives the saved balance and the incoming plus
                    // outgoing size, and the count starts over at 0.
                    if (outgoingResponseCount == 3) {
                        AppState.logger.log("BackgroundManager", "Все ответы пришли, обновим виджет.", 0);
                        AppState.logger.log("BackgroundManager", "balanceW = " + balance, 0);
                        AppState.logger.log("BackgroundManager", "countIncomingW = " + incomingCount, 0);
                        outgoingResponseCount = 0;
                        connService.updateWidgets((float) balance, incomingCount);
                    }
                }
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.remittance_outgoing");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.remittance_outgoing", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.remittance_incoming")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.incomingTransfers = intent.getParcelableArrayListExtra("quarodex.mfexpress.remittance_incoming");
                // The user's count and the saved widget count take the incoming size only, while
                // updateWidgets below receives incoming plus outgoing. Clearing autoLogin stops
                // loadIncomingTransfers until a receive, reject, send_transfer_card or
                // send_transfer_msisdn success sets it again.
                AppState.userInfo.setCount(AppState.incomingTransfers.size());
                AppState.autoLogin = false;
                AppState.logger.log("BackgroundManager", "GlobalData.mRemIn.size() = " + AppState.incomingTransfers.size(), 0);
                AppState.settings.saveWidgetCount(AppState.incomingTransfers.size());
                if (AppState.isLoadingData) {
                    outgoingResponseCount++;
                    incomingCount = (AppState.incomingTransfers.size() + AppState.outgoingTransfers.size());
                    if (outgoingResponseCount == 3) {
                        AppState.logger.log("BackgroundManager", "Все ответы пришли, обновим виджет.", 0);
                        AppState.logger.log("BackgroundManager", "balanceW = " + balance, 0);
                        AppState.logger.log("BackgroundManager", "countIncomingW = " + incomingCount, 0);
                        outgoingResponseCount = 0;
                        connService.updateWidgets((float) balance, incomingCount);
                    }
                }
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.remittance_incoming");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.remittance_incoming", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.quick_balance")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                String newSumm;
                // The amount is turned into text with "" + double before formatting, and the check
                // below compares text, so any formatting difference from slot 0 counts as a
                // change.
                newSumm = Utility.formatAmount(("" + intent.getDoubleExtra("balance", 0)));
                AppState.logger.log("BackgroundManager", "newSumm = " + newSumm, 1);
                // AppState.cards must be non-null here, since size() is called. first is null when
                // the list is empty or when card_list stored a null placeholder in slot 0; both
                // cases take the update path.
                ItemData first = AppState.cards.size() > 0 ? (ItemData) AppState.cards.get(0) : null;
                AppState.logger.log("BackgroundManager", "GlobalData.Cards.get(0).Summa = " + (first != null ? first.type : null), 1);
                // The UI is touched only when the new amount differs from the text in slot 0, or
                // when slot 0 is missing or empty. There is no error branch, so a failed quick
                // balance changes nothing and reports nothing.
                if (first == null || !newSumm.equals(first.type)) {
                    // The quick timer is stopped only when the amount changed, so an unchanged
                    // amount leaves it running.
                    AppState.updateManager.stopQuickTimer();
                    AppState.userInfo.setBalance(Utility.formatMoney(intent.getDoubleExtra("balance", 0)));
                    // Slot 0 follows the same rules as in the balance branch. A null list is
                    // created, a list of at most one entry is replaced by the single balance
                    // entry, and a longer list has only slot 0 swapped, so the cards after it
                    // stay. Example: [wallet entry, card A] becomes [balance entry, card A]. The
                    // entries here pass "" where the balance branch passes "-1" as the fifth
                    // argument.
                    if (AppState.userInfo.isMegafonUser()) {
                        if (AppState.cards == null) {
                            AppState.cards = new ArrayList<ItemData>();
                            String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                            String type = "Оператор Связи";
                            AppState.cards.add(new ItemData("Личный счет", type, false, sum, "", "", ""));
                        } else if (AppState.cards.size() <= 1) {
                            AppState.cards.clear();
                            String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                            String type = "Оператор Связи";
                            AppState.cards.add(new ItemData("Личный счет", type, false, sum, "", "", ""));
                        } else if (AppState.cards.size() > 1) {
                            ItemData item;
                            String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                            String type = "Оператор Связи";
                            item = new ItemData("Личный счет", type, false, sum, "", "", "");
                            AppState.cards.set(0, item);
                        }
                    }
                    AppState.logger.log("BackgroundManager", "Заполнили список карт", 0);

                    // Информировать UI об изменении данных
                    if (screenTracker != null) {
                        AppState.logger.log("BackgroundManager", "Сообщим Activity", 0);
                        screenTracker.trackPage("quarodex.mfexpress.balance");
                    }
                    // PayRezult listens as a PurchaseTracker for the same balance update.
                    if (listener != null && listener instanceof PurchaseTracker)
                        ((PurchaseTracker) listener).trackPurchaseStart("quarodex.mfexpress.balance");
                }
            }
        } else if (action.equals("quarodex.mfexpress.balance")) {
            AppState.logger.log("BackgroundManager", "Пришел баланс!!!!!", 1);
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            // Counted before the result check, so a failed balance reply also advances the auth
            // sequence; only the ok branch can release the callback.
            responseCounter++;
            if (intent.getStringExtra("result").equals("ok")) {

                // Analytics Tracker part
                AnalyticsTracker.sendTiming("balance", System.currentTimeMillis() - balanceRequestTime, "update", "");
                // Flurry part
                Map<String, String> flurParams = new HashMap<>();
                // The timing is measured from the most recent requestBalance, so after an
                // automatic retry it covers only the retried request. endTimedEvent closes the
                // timed Flurry event that requestBalance opened under the same name.
                flurParams.put("Action", "update");
                FlurryAgent.endTimedEvent("balance", flurParams);

                // A success restores the single retry for the next failure.
                balanceRetryCount = 0;

                AppState.logger.log("BackgroundManager", "Balance is recieving!", 0);

                // Clearing showHints means requestBalance sends nothing more until the retry path
                // or the auth sequence sets it again.
                AppState.showHints = false;
                AppState.isHidden = false;
                AppState.userInfo.setBalance(Utility.formatMoney(intent.getDoubleExtra("balance", 0)));
                // The widget balance is saved on every success, while the balance field is kept
                // only during loading, for the three-reply widget update.
                AppState.settings.saveWidgetBalance(intent.getDoubleExtra("balance", 0));
                if (AppState.isLoadingData) {
                    outgoingResponseCount++;
                    balance = intent.getDoubleExtra("balance", 0);
                    if (outgoingResponseCount == 3) {
                        AppState.logger.log("BackgroundManager", "Все ответы пришли, обновим виджет.", 0);
                        AppState.logger.log("BackgroundManager", "balanceW = " + balance, 0);
                        AppState.logger.log("BackgroundManager", "countIncomingW = " + incomingCount, 0);
                        outgoingResponseCount = 0;
                        connService.updateWidgets((float) balance, incomingCount);
                    }
                }
                // When userInfo's user check passes, slot 0 becomes a balance entry. A null list
                // is created, a list of at most one entry is replaced so only the balance entry
                // remains, and a longer list keeps its cards after slot 0. Otherwise the list is
                // left unchanged.
                if (AppState.userInfo.isMegafonUser()) {
                    if (AppState.cards == null) {
                        AppState.cards = new ArrayList<ItemData>();
                        String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                        String type = "Оператор Связи";
                        AppState.cards.add(new ItemData("Личный счет", type, false, sum, "-1", "", ""));
                    } else if (AppState.cards.size() <= 1) {
                        AppState.cards.clear();
                        String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                        String type = "Оператор Связи";
                        AppState.cards.add(new ItemData("Личный счет", type, false, sum, "-1", "", ""));
                    } else if (AppState.cards.size() > 1) {
                        ItemData item;
                        String sum = Utility.formatMoney(intent.getDoubleExtra("balance", 0));
                        String type = "Оператор Связи";
                        item = new ItemData("Личный счет", type, false, sum, "-1", "", "");
                        AppState.cards.set(0, item);
                    }
                }
                AppState.logger.log("BackgroundManager", "Заполнили список карт", 0);

                // Информировать UI об изменении данных
                if (screenTracker != null) {
                    AppState.logger.log("BackgroundManager", "Сообщим Activity", 0);
                    screenTracker.trackPage("quarodex.mfexpress.balance");
                }
                // The balance update is also passed to a PurchaseTracker listener, so a screen
                // implementing both interfaces hears it twice.
                if (listener != null && listener instanceof PurchaseTracker)
                    ((PurchaseTracker) listener).trackPurchaseStart("quarodex.mfexpress.balance");
                // Trace after requestAuthWithCallback with a fresh counter: auth gives 1, then the
                // balance, card list and refill list replies bring it to 4 in any order. The
                // release happens in whichever balance or refill list success sees 4 or more.
                if (authPending &&
                        (responseCounter >= 4)) {
                    responseCounter = 0;
                    authPending = false;
                    if (authCallback != null)
                        authCallback.onUpdate();
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                // One automatic retry: the first failure increments the count, sets showHints so
                // requestBalance is not blocked, and asks again without notifying anyone. A second
                // failure in a row shows the server text and falls through to the placeholder
                // below.
                if (balanceRetryCount < 1) {
                    balanceRetryCount++;
                    AppState.showHints = true;
                    requestBalance();
                } else {
                    Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_SHORT).show();
                    AppState.isHidden = true;
                    AppState.showHints = false;

                    // On the final failure slot 0 gets a selected entry with an empty sum. A null
                    // list gets one, a list longer than one entry has slot 0 replaced, and a list
                    // of zero or one entries is left unchanged.
                    if (AppState.cards == null) {
                        AppState.cards = new ArrayList<ItemData>();
                        String sum = "";
                        String type = "Оператор Связи";
                        ItemData item = new ItemData("Личный счет", type, false, sum, "", "", "");
                        item.selected = true;
                        AppState.cards.add(item);
                    } else if (AppState.cards.size() > 1) {
                        ItemData item;
                        String sum = "";
                        String type = "Оператор Связи";
                        item = new ItemData("Личный счет", type, false, sum, "", "", "");
                        item.selected = true;
                        AppState.cards.set(0, item);
                    }

                    // Информировать UI об изменении данных
                    if (screenTracker != null)
                        screenTracker.trackPageWithParams("quarodex.mfexpress.balance", intent.getStringExtra("text"));
                }
            }
        } else if (action.equals("quarodex.mfexpress.receive_transfer")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // A received transfer lowers the stored count by one and sets autoLogin, so the
                // next loadIncomingTransfers fetches the incoming list again.
                AppState.autoLogin = true;
                AppState.userInfo.setCount(AppState.userInfo.getCount() - 1);
                // Информировать Activity
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.receive_transfer");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.receive_transfer", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.favorites_delete")) {
            AppState.logger.log("BackgroundManager", "Получили ответ на запрос удаления", 1);
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.logger.log("BackgroundManager", "Получили ответ положительный", 1);
                if (screenTracker != null) {
                    AppState.logger.log("BackgroundManager", "Проинформируем активити об этом", 1);
                    screenTracker.trackPage("quarodex.mfexpress.favorites_delete");
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.favorites_delete", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.withdraw_transfer")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            // isWithdrawn is set before the result is checked, so an error reply sets it as well.
            AppState.isWithdrawn = true;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.autoSync = true;
                // A withdraw success sets autoSync, so the outgoing list is fetched again, and
                // lowers the same count that the incoming branch sets.
                AppState.userInfo.setCount(AppState.userInfo.getCount() - 1);
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.withdraw_transfer");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.withdraw_transfer", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.reject_transfer")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            // Set for any result, like isWithdrawn above; the ok path also lowers the count and
            // sets autoLogin, so incoming transfers are fetched again.
            AppState.isRejected = true;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.autoLogin = true;
                AppState.userInfo.setCount(AppState.userInfo.getCount() - 1);
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.reject_transfer");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.reject_transfer", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.favorites_update")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Setting enableVibration lets the next loadFavorites fetch the changed favorites
                // list.
                AppState.enableVibration = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.favorites_update");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.favorites_update", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.favorites_add")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // As in the update branch, a success allows the next loadFavorites to send again.
                AppState.enableVibration = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.favorites_add");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.favorites_add", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.good_from_by_id")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // The test good must be present, since its id is logged and stored at once; goodId
                // then holds the id from whichever good branch replied last.
                PrclTestGood testgood = intent.getParcelableExtra("quarodex.mfexpress.good_from_by_id");
                AppState.logger.log("BackgroundManager", "Получили тестовый товар", 1);
                AppState.logger.log("BackgroundManager", "good.getGoodID() = " + testgood.getGoodID(), 1);
                connService.saveTestGood(testgood);
                AppState.goodId = testgood.getGoodID();
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.good_from_by_id");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.good_from_by_id", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.good_by_id")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // good.getGoodId() is read straight away, so the extra must be present; goodId is
                // shared with the test good branch above, so the later reply wins.
                PrclGood good = intent.getParcelableExtra("quarodex.mfexpress.good_by_id");
                AppState.logger.log("BackgroundManager", "Получили товар", 1);
                connService.cacheGood(good);
                AppState.goodId = good.getGoodId();
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.good_by_id");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.good_by_id", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.card_delete")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.card_delete");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.card_delete", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.card_set_alias")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.card_set_alias");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.card_set_alias", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.get_transfer_receive_methods")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // The methods list replaces AppState.transferList, and isIncoming is set only on
                // success.
                AppState.transferList = intent.getParcelableArrayListExtra("methods");
                AppState.isIncoming = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.get_transfer_receive_methods");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.get_transfer_receive_methods", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.change_password")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.change_password");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.change_password", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.send_transfer_card")) {
            RevenueTracker revListener = null;
            if (listener != null && listener instanceof RevenueTracker)
                revListener = (RevenueTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.payWithCard = (PrclPayWithCard) intent.getParcelableExtra("quarodex.mfexpress.send_transfer_card");
                // send_transfer_card and transfer_init set isPayWithCard and isBlocked to opposite
                // values, so the last of the two responses decides them.
                AppState.isPayWithCard = true;
                AppState.isBlocked = false;
                // These two flags re-enable the incoming and outgoing list loads, so the next
                // loadAll fetches both lists after a card transfer.
                AppState.autoLogin = true;
                AppState.autoSync = true;
                if (revListener != null)
                    revListener.trackPing("quarodex.mfexpress.send_transfer_card");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (revListener != null)
                    revListener.trackRevenue("quarodex.mfexpress.send_transfer_card", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.transfer_init")) {
            RevenueTracker revListener = null;
            if (listener != null && listener instanceof RevenueTracker)
                revListener = (RevenueTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Success reports the new transfer_id through trackAlert, the same call that
                // transfer_add and send_transfer_msisdn use.
                AppState.payWithCard = (PrclPayWithCard) intent.getParcelableExtra("quarodex.mfexpress.transfer_init");
                AppState.isPayWithCard = false;
                AppState.isBlocked = true;
                if (revListener != null)
                    revListener.trackAlert("quarodex.mfexpress.transfer_init", intent.getStringExtra("transfer_id"));
            } else if (intent.getStringExtra("result").equals("error")) {
                if (revListener != null)
                    revListener.trackRevenue("quarodex.mfexpress.transfer_init", intent.getStringExtra("text"));
            }
        } else if ((action.equals("quarodex.mfexpress.transfer_add")) ||
                (action.equals("quarodex.mfexpress.send_transfer_msisdn"))) {
            RevenueTracker revListener = null;
            if (listener != null && listener instanceof RevenueTracker)
                revListener = (RevenueTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // Only send_transfer_msisdn re-enables the incoming and outgoing list loads;
                // transfer_add leaves autoLogin and autoSync as they were. intent.getAction()
                // gives the same string as action here.
                if (intent.getAction().equals("quarodex.mfexpress.send_transfer_msisdn")) {
                    AppState.autoLogin = true;
                    AppState.autoSync = true;
                }
                if (revListener != null) {
                    if (intent.getAction().equals("quarodex.mfexpress.transfer_add"))
                        revListener.trackAlert("quarodex.mfexpress.transfer_add", intent.getStringExtra("transfer_id"));
                    else
                        revListener.trackAlert("quarodex.mfexpress.send_transfer_msisdn", intent.getStringExtra("transfer_id"));
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                if (revListener != null) {
                    if (intent.getAction().equals("quarodex.mfexpress.transfer_add"))
                        revListener.trackRevenue("quarodex.mfexpress.transfer_add", intent.getStringExtra("text"));
                    else
                        revListener.trackRevenue("quarodex.mfexpress.send_transfer_msisdn", intent.getStringExtra("text"));
                }
            }
        } else if (action.equals("quarodex.mfexpress.set_profile")) {
            // Profile saves report through ActionTracker: trackLogin on success, and trackAction
            // with the server text on error.
            ActionTracker actListener = null;
            if (listener != null && listener instanceof ActionTracker)
                actListener = (ActionTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (actListener != null)
                    actListener.trackLogin("quarodex.mfexpress.set_profile");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (actListener != null)
                    actListener.trackAction("quarodex.mfexpress.set_profile", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.add_new_good")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.add_new_good");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.add_new_good", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.transfer_terms")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.transferTerms = intent.getParcelableExtra("quarodex.mfexpress.transfer_terms");
                // Часть лимитов задаётся локально поверх полученных
                AppState.transferTerms.setCardCommission("1.99");
                AppState.transferTerms.setCardMaxAmount("1500000");
                AppState.transferTerms.setCardMinAmount("1000");
                AppState.transferTerms.setCardDayCount("3");
                AppState.transferTerms.setCardWeekCount("10");
                AppState.transferTerms.setCardMonthCount("20");
                // Both outcomes set isLoadTerms and call trackPage rather than
                // trackPageWithParams, so the listener sees a success even when only defaults were
                // used. loadTransferTerms itself is gated on showPrices, not on isLoadTerms.
                AppState.isLoadTerms = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.transfer_terms");
            } else if (intent.getStringExtra("result").equals("error")) {
                // Если не получил, то
                // определить допустимые лимиты на переводы по умолчанию и передать их
                AppState.transferTerms = new PrclTransferTerms();
                // On error a fresh PrclTransferTerms is filled with fixed general and card values;
                // the card values match the ones the ok branch sets.
                AppState.transferTerms.setCommission("1.99");
                AppState.transferTerms.setMaxAmount("500000");
                AppState.transferTerms.setMinAmount("1000");
                AppState.transferTerms.setDayAmount("1500000");
                AppState.transferTerms.setMonthAmount("4000000");
                AppState.transferTerms.setCardCommission("1.99");
                AppState.transferTerms.setCardMaxAmount("1500000");
                AppState.transferTerms.setCardMinAmount("1000");
                AppState.transferTerms.setCardDayCount("3");
                AppState.transferTerms.setCardWeekCount("10");
                AppState.transferTerms.setCardMonthCount("20");
                AppState.isLoadTerms = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.transfer_terms");
            }
        } else if (action.equals("quarodex.mfexpress.get_oferta")) {
            ActionTracker actListener = null;
            EventTracker evntListener = null;

            // A listener may implement both ActionTracker and EventTracker, and then both are
            // notified.
            if (listener != null) {
                if (listener instanceof ActionTracker)
                    actListener = (ActionTracker) listener;
                if (listener instanceof EventTracker)
                    evntListener = (EventTracker) listener;
            }
            if (intent.getStringExtra("result").equals("ok")) {
                if (actListener != null) {
                    AppState.logger.log("BackgroundManager", "Пришла оферта, отправим сообщение активити", 1);
                    // isUpdated is set only when some listener takes the offer text, and
                    // requestOfferText sends only while it is false. With no matching listener,
                    // the text is requested again on the next call.
                    AppState.isUpdated = true;
                    actListener.trackLogin("quarodex.mfexpress.get_oferta");
                }
                if (evntListener != null) {
                    AppState.isUpdated = true;
                    evntListener.trackScreen("quarodex.mfexpress.get_oferta");
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.logger.log("BackgroundManager", "НЕ пришла оферта, отправим сообщение активити", 1);
                if (actListener != null)
                    actListener.trackAction("quarodex.mfexpress.get_oferta", intent.getStringExtra("text"));
                if (evntListener != null)
                    evntListener.trackEvent("quarodex.mfexpress.get_oferta", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.fill_balance")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.fill_balance");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.fill_balance", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.transfer_receipt")) {
            // Receipt replies go to both a ScreenTracker and a PurchaseTracker when the listener
            // implements both.
            ScreenTracker screenTracker = null;
            PurchaseTracker purchaseListener = null;
            if (listener != null) {
                if (listener instanceof ScreenTracker)
                    screenTracker = (ScreenTracker) listener;
                if (listener instanceof PurchaseTracker)
                    purchaseListener = (PurchaseTracker) listener;
            }
            if (intent.getStringExtra("result").equals("ok")) {
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.transfer_receipt");
                if (purchaseListener != null)
                    purchaseListener.trackPurchaseStart("quarodex.mfexpress.transfer_receipt");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.transfer_receipt", intent.getStringExtra("text"));
                if (purchaseListener != null)
                    purchaseListener.trackPurchaseItem("quarodex.mfexpress.transfer_receipt", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.get_profile")) {
            ActionTracker actListener = null;
            if (listener != null && listener instanceof ActionTracker)
                actListener = (ActionTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // The profile list feeds the navigator, with its title and subtitle taken from the
                // code and value extras. Clearing showTaxes stops loadProfile from requesting
                // again.
                ArrayList parcelable = intent.getParcelableArrayListExtra("list");
                AppState.navigator.setItems(parcelable);
                AppState.navigator.setTitle(intent.getStringExtra("code"));
                AppState.navigator.setSubtitle(intent.getStringExtra("value"));
                AppState.showTaxes = false;
                if (actListener != null)
                    actListener.trackLogin("quarodex.mfexpress.get_profile");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (actListener != null)
                    actListener.trackAction("quarodex.mfexpress.get_profile", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.auth")) {
            EventTracker eventListener = null;
            if (listener != null && listener instanceof EventTracker) {
                AppState.logger.log("BackgroundManager", "ar = (IAuthReq)mInterface;", 1);
                eventListener = (EventTracker) listener;
            }
            // Counted for every result, including change and password.
            responseCounter++;
            if (intent.getStringExtra("result").equals("ok")) {
                AppState.logger.log("BackgroundManager", "Request Auth is OK", 0);
                AppState.logger.log("BackgroundManager", "Все данные заполнили в сервисе", 1);

                // Analytics Tracker part
                AnalyticsTracker.sendEvent("auth", "auth_result", "true", (long) 0);
                // Flurry part
                Map<String, String> flurParams = new HashMap<>();
                flurParams.put("auth_result", "true");
                FlurryAgent.logEvent("auth", flurParams);

                if (AppState.userInfo.isMegafonUser()) {
                    // Analytics Tracker part
                    AnalyticsTracker.sendEvent("auth", "auth_result_megafon", AppState.userInfo.getRegion(), (long) 0);
                    // Flurry part
                    Map<String, String> flurAuthParams = new HashMap<>();
                    flurAuthParams.put("auth_result_megafon", AppState.userInfo.getRegion());
                    FlurryAgent.logEvent("auth", flurAuthParams);
                } else {
                    // Analytics Tracker part
                    AnalyticsTracker.sendEvent("auth", "auth_result_other", AppState.userInfo.getRegion(), (long) 0);
                    // Flurry part
                    Map<String, String> flurAuthParams = new HashMap<>();
                    flurAuthParams.put("auth_result_other", AppState.userInfo.getRegion());
                    FlurryAgent.logEvent("auth", flurAuthParams);
                }

                // Regular updates start only for an auth made while AppState.isLoadingData is
                // true.
                if (AppState.isLoadingData)
                    AppState.updateManager.startRegularUpdates();
                if (eventListener != null)
                    eventListener.trackScreen("quarodex.mfexpress.auth");
                // This runs only for an auth started through requestAuthWithCallback. showHints is
                // set first because requestBalance sends nothing while it is false. The balance
                // and card list responses, and the card refill list's as the fourth, then move
                // responseCounter toward the callback.
                // loadCardList still sends nothing unless AppState.isReqCardList is true.
                if (authPending) {
                    AppState.showHints = true;
                    requestBalance();
                    loadCardList();
                    new RequestTask(this).execute("quarodex.mfexpress.card_refil_list");
                }
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.logger.log("BackgroundManager", "Ошибка при авторизации", 1);

                // Analytics Tracker part
                AnalyticsTracker.sendEvent("auth", "auth_result", "false", (long) 0);
                // Flurry part
                Map<String, String> flurParams = new HashMap<>();
                flurParams.put("auth_result", "false");
                FlurryAgent.logEvent("auth", flurParams);

                // The first argument is the attempt_remain extra rather than an action name,
                // unlike the other trackEvent calls. An auth error leaves authPending set, so the
                // next successful auth reply still runs the pending sequence.
                if (eventListener != null)
                    eventListener.trackEvent(intent.getStringExtra("attempt_remain"), intent.getStringExtra("text"));

            } else if (intent.getStringExtra("result").equals("change")) {
                if (eventListener != null)
                    eventListener.endSession();
            } else if (intent.getStringExtra("result").equals("password")) {
                if (eventListener != null)
                    eventListener.startSession();
            }
        } else if (action.equals("quarodex.mfexpress.get_password")) {
            // Password replies report to EventTracker and ScreenTracker both; on error the
            // EventTracker side gets trackError with just the text.
            EventTracker eventListener = null;
            ScreenTracker screenTracker = null;
            if (listener != null) {
                if (listener instanceof EventTracker) {
                    AppState.logger.log("BackgroundManager", "ar = (IAuthReq)mInterface;", 1);
                    eventListener = (EventTracker) listener;
                }
                if (listener instanceof ScreenTracker)
                    screenTracker = (ScreenTracker) listener;
            }
            if (intent.getStringExtra("result").equals("ok")) {
                if (eventListener != null)
                    eventListener.trackScreen("quarodex.mfexpress.get_password");
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.get_password");
            } else if (intent.getStringExtra("result").equals("error")) {
                if (eventListener != null)
                    eventListener.trackError(intent.getStringExtra("text"));
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.get_password", intent.getStringExtra("text"));
            }
        } else if (action.equals("quarodex.mfexpress.catalog_list")) {
            ScreenTracker screenTracker = null;
            if (listener != null && listener instanceof ScreenTracker)
                screenTracker = (ScreenTracker) listener;
            if (intent.getStringExtra("result").equals("ok")) {
                // cache_id is kept in currentScreen, and loadCatalog and loadCatalogList send it
                // back as cache_id on their next request.
                AppState.currentScreen = intent.getStringExtra("cache_id");
                AppState.logger.log("BackgroundManager", "GlobalData.mCashTSP = " + AppState.currentScreen, 1);
                // clear() empties the old list object before the reference is replaced, so any
                // code still holding that list sees it empty.
                AppState.topCatalogs.clear();
                AppState.topCatalogs = connService.getTopCatalogs2();
                AppState.isLoadCatalog = true;
                AppState.isCatalogCache = false;
                AppState.priceList = new ArrayList<>();
                AppState.priceList = intent.getParcelableArrayListExtra("tsp");
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.catalog_list");
            } else if (intent.getStringExtra("result").equals("error")) {
                AppState.isLoadCatalog = false;
                AppState.isCatalogCache = false;
                if (screenTracker != null)
                    screenTracker.trackPageWithParams("quarodex.mfexpress.catalog_list", intent.getStringExtra("text"));
            } else if (intent.getStringExtra("result").equals("cache")) {
                AppState.isLoadCatalog = true;
                AppState.isCatalogCache = true;
                if (screenTracker != null)
                    screenTracker.trackPage("quarodex.mfexpress.catalog_list");
            }
        } else if (action.equals("error_answer_server")) {
            // A general server error is reported through every tracker interface the listener
            // implements, so one listener can receive up to five calls for it.
            EventTracker eventListener = null;
            RevenueTracker revListener = null;
            PurchaseTracker purListener = null;
            ScreenTracker scrListener = null;
            ActionTracker actListener = null;

            if (listener != null) {
                if (listener instanceof ScreenTracker) {
                    scrListener = (ScreenTracker) listener;
                    scrListener.trackPageWithParams("error_answer_server", intent.getStringExtra("text"));
                }
                if (listener instanceof EventTracker) {
                    eventListener = (EventTracker) listener;
                    eventListener.trackEvent("error_answer_server", intent.getStringExtra("text"));
                }
                if (listener instanceof RevenueTracker) {
                    revListener = (RevenueTracker) listener;
                    revListener.trackRevenue("error_answer_server", intent.getStringExtra("text"));
                }
                if (listener instanceof PurchaseTracker) {
                    purListener = (PurchaseTracker) listener;
                    purListener.trackPurchaseItem("error_answer_server", intent.getStringExtra("text"));
                }
                if (listener instanceof ActionTracker) {
                    actListener = (ActionTracker) listener;
                    actListener.trackAction("error_answer_server", intent.getStringExtra("text"));
                }
            }
        }
    }

    /**
     * requestParams is filled before the connectivity check, so even an offline call leaves this
     * request's values in the shared map. The reply arrives in handleResponse as transfer_result.
     */
    public void requestTransferResult(String transferId) {
        requestParams.clear();
        requestParams.put("request", "transfer_results");
        requestParams.put("transfer_id", transferId);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Обновим информацию о платеже/переводе", 1);
            // The action name passed to RequestTask is the one handleResponse matches for the
            // reply.
            new RequestTask(this).execute("quarodex.mfexpress.transfer_result");
        } else if (listener != null && listener instanceof PurchaseTracker) {
            PurchaseTracker purListener = (PurchaseTracker) listener;
            // Offline, only a PurchaseTracker listener hears about it, with the Error_Internet
            // string as text; other listeners get nothing.
            purListener.trackPurchaseItem("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The second argument is sent as code and the first as value.
     */
    public void requestSetProfile(String param, String param1) {
        requestParams.clear();
        requestParams.put("request", "set_profile");
        requestParams.put("code", param1);
        requestParams.put("value", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Сохраним настройки пользователя на сервере", 1);
            new RequestTask(this).execute("quarodex.mfexpress.set_profile");
        } else if (listener != null && listener instanceof ActionTracker) {
            ActionTracker actListener = (ActionTracker) listener;
            actListener.trackAction("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Credentials go into authParams, which no other method touches, rather than the shared
     * requestParams, so a later request method call does not clear them. Offline, an EventTracker
     * listener gets internet_off and no analytics event is sent.
     */
    public void requestAuth(String param, String param1, String param2) {
        AppState.logger.log("BackgroundManager", "Запрос авторизации", 1);
        authParams.clear();
        authParams.put("request", "auth");
        authParams.put("username", param);
        authParams.put("password", param1);
        authParams.put("client_version", param2);

        if (connectionChecker.isConnected()) {

            // Analytics Tracker part
            AnalyticsTracker.sendEvent("auth", "auth", "", (long) 0);
            // Flurry part
            Map<String, String> flurParams = new HashMap<>();
            flurParams.put("Action", "auth");
            FlurryAgent.logEvent("auth", flurParams);
            new RequestTask(this).execute("quarodex.mfexpress.auth");
        } else if (listener != null && listener instanceof EventTracker) {
            EventTracker eventListener = (EventTracker) listener;
            eventListener.trackEvent("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The arguments are, in order, card_id, acquirer_id, amount, recipient and comment; a success
     * reaches a RevenueTracker through trackPing.
     */
    public void requestSendTransferCard(String param, String param1, String param2, String param3, String param4) {
        requestParams.clear();
        requestParams.put("request", "send_transfer_card");
        requestParams.put("card_id", param);
        requestParams.put("acquirer_id", param1);
        requestParams.put("amount", param2);
        requestParams.put("recipient", param3);
        requestParams.put("comment", param4);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Совершим перевод с карты", 1);
            new RequestTask(this).execute("quarodex.mfexpress.send_transfer_card");
        } else if (listener != null && listener instanceof RevenueTracker) {
            RevenueTracker revListener = (RevenueTracker) listener;
            revListener.trackRevenue("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * addAll copies the caller's elements into fieldSet, so later changes to the caller's set do
     * not show through, unlike fieldValues; fields must be non-null.
     */
    public void requestTransferInit(String param, String param1, String param2, LinkedHashSet fields) {
        requestParams.clear();
        requestParams.put("request", "transfer_init");
        requestParams.put("goods_id", param);
        requestParams.put("method", param1);
        requestParams.put("card_id", param2);
        fieldSet.clear();
        fieldSet.addAll(fields);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Оплатим тестовый товар", 1);
            new RequestTask(this).execute("quarodex.mfexpress.transfer_init");
        } else if (listener != null && listener instanceof RevenueTracker) {
            RevenueTracker revListener = (RevenueTracker) listener;
            revListener.trackRevenue("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The three strings go to name, good_id and index in that order; a successful reply sets
     * enableVibration, so the favorites list is fetched again.
     */
    public void requestFavoritesUpdate(String param, String param1, String param2, LinkedHashSet fields, Map params) {
        requestParams.clear();
        requestParams.put("request", "favorites_update");
        requestParams.put("name", param);
        requestParams.put("good_id", param1);
        requestParams.put("index", param2);
        fieldSet.clear();
        fieldSet.addAll(fields);
        // Caller values replace fieldValues on every call.
        fieldValues = params;
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Добавим шаблон", 1);
            new RequestTask(this).execute("quarodex.mfexpress.favorites_update");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * authPending and the callback are set before requestAuth runs and stay set when it finds no
     * connection. A later plain requestAuth that succeeds would then still run the balance, card
     * list and refill list requests and the callback.
     */
    public void requestAuthWithCallback(String param, String param1, String param2, UpdateCallback param3) {
        authPending = true;
        authCallback = param3;
        requestAuth(param, param1, param2);
    }

    /**
     * transfer_id and method are sent with the caller's fields copied into fieldSet; a success
     * lowers the stored count and re-enables the incoming list load.
     */
    public void requestReceiveTransfer(String param, String param1, LinkedHashSet fields) {
        requestParams.clear();
        requestParams.put("request", "receive_transfer");
        requestParams.put("transfer_id", param);
        requestParams.put("method", param1);
        fieldSet.clear();
        fieldSet.addAll(fields);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Получим денежный перевод", 1);
            new RequestTask(this).execute("quarodex.mfexpress.receive_transfer");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * serviceID is sent as name and name as good_id. The two pairs of log lines show fieldSet
     * before and after it is replaced by the caller's fields.
     */
    public void requestFavoritesAdd(String serviceID, String name, LinkedHashSet fields, Map params) {
        requestParams.clear();
        requestParams.put("request", "favorites_add");
        requestParams.put("name", serviceID);
        requestParams.put("good_id", name);
        AppState.logger.log("BackgroundManager", "fields = " + fields.toString(), 1);
        AppState.logger.log("BackgroundManager", "mAddFields = " + fieldSet.toString(), 1);
        fieldSet.clear();
        fieldSet.addAll(fields);

        AppState.logger.log("BackgroundManager", "fields = " + fields.toString(), 1);
        AppState.logger.log("BackgroundManager", "mAddFields = " + fieldSet.toString(), 1);
        // The assignment keeps a reference to params rather than a copy, so later changes by this
        // caller show through.
        fieldValues = params;

        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Добавим модифицированный шаблон", 1);
            new RequestTask(this).execute("quarodex.mfexpress.favorites_add");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * requestParams is cleared first, so when withCard is false no card_id or acquirer_id from an
     * earlier call is left in it.
     */
    public void requestTransferAdd(String param, boolean withCard, String param2, String param3, LinkedHashSet fields) {
        requestParams.clear();
        requestParams.put("request", "transfer_add");
        requestParams.put("good_id", param);
        if(withCard) {
            requestParams.put("card_id", param2);
            requestParams.put("acquirer_id", param3);
        }
        fieldSet.clear();
        fieldSet.addAll(fields);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Оплатим товар", 1);
            new RequestTask(this).execute("quarodex.mfexpress.transfer_add");
        } else if (listener != null && listener instanceof RevenueTracker) {
            RevenueTracker revListener = (RevenueTracker) listener;
            revListener.trackRevenue("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Replaces any earlier listener. The log line calls toString on the new listener, so passing
     * null throws; removeListener is the way to clear it.
     */
    public void setListener(Trackable listener) {
        this.listener = listener;
        AppState.logger.log("BackgroundManager", "Установили интерфейс I = " + this.listener.toString(),
                1);
    }

    /**
     * Drops the listener only if it is still the given one, so a screen that is going away does
     * not remove the listener of the screen that replaced it.
     */
    public void removeListener(Trackable listener) {
        if (this.listener == listener)
            this.listener = null;
    }

    /**
     * Starts every routine load, each applying its own connectivity and AppState gate, so many of
     * these send nothing. With isWithoutAuth the balance, card, favorites, history and profile
     * loads are skipped. isFirstRun picks loadCatalog over loadCatalogList; both write
     * catalogParams and both stay silent while isLoadCatalog is true.
     */
    public void loadAll() {
        AppState.logger.log("BackgroundManager", "Запросили 7(8) запросов разом!!!!!!!!!", 1);
        if (!AppState.isWithoutAuth) {
            requestBalance();
            loadCardList();
            loadFavorites();
            loadTransferHistoryPage();
            requestCardHistory();
            if (AppState.userInfo.isMegafonUser()) {
                loadProfile();
            }
        }
        if (AppState.isFirstRun) {
            loadCatalog();
        } else {
            loadCatalogList();
        }
        loadIncomingTransfers();
        loadOutgoingTransfers();
        loadContacts();
    }

    /**
     * The reply comes back as add_new_good; the new name is sent with cat_id 0.
     */
    public void requestCatalogAdd(String newServiceName) {
        requestParams.clear();
        requestParams.put("request", "catalog_add");
        requestParams.put("name", newServiceName);
        requestParams.put("cat_id", "0");

        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Добавми новый товар в каталог", 1);
            new RequestTask(this).execute("quarodex.mfexpress.add_new_good");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * card_id and amount are sent as refill_balance, and the reply is matched as fill_balance.
     */
    public void requestRefillBalance(String param, String param1) {
        requestParams.clear();
        requestParams.put("request", "refill_balance");
        requestParams.put("card_id", param);
        requestParams.put("amount", param1);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Пополним личный счет", 1);
            new RequestTask(this).execute("quarodex.mfexpress.fill_balance");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * All three identifiers go in as given; the reply only notifies a ScreenTracker and changes no
     * AppState.
     */
    public void requestCardSetAlias(String cardId, String acquirerId, String alias) {
        requestParams.clear();
        requestParams.put("request", "card_set_alias");
        requestParams.put("card_id", cardId);
        requestParams.put("acquirer_id", acquirerId);
        requestParams.put("alias", alias);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Установим алиас карты", 1);
            new RequestTask(this).execute("quarodex.mfexpress.card_set_alias");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Sends the same favorites_add request as requestFavoritesAdd, but here name goes to name and
     * serviceId to good_id, and fieldValues is not replaced.
     */
    public void requestFavoritesAddWithFields(String name, String serviceId, LinkedHashSet fields) {
        requestParams.clear();
        requestParams.put("request", "favorites_add");
        requestParams.put("name", name);
        requestParams.put("good_id", serviceId);
        fieldSet.clear();
        fieldSet.addAll(fields);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Добавим шаблон", 1);
            new RequestTask(this).execute("quarodex.mfexpress.favorites_add");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Asks for at most 500 entries from offset 0. When offline or when showDiscounts is false
     * nothing is sent and no listener is told, unlike most request methods.
     */
    public void requestCardHistory() {
        AppState.logger.log("BackgroundManager", "Запросим всю историю с банковских карт", 1);
        requestParams.clear();
        requestParams.put("request", "card_history");
        requestParams.put("limit", "500");
        requestParams.put("offset", "0");
        if (connectionChecker.isConnected() && AppState.showDiscounts) {
            new RequestTask(this).execute("quarodex.mfexpress.card_history");
        }
    }

    /**
     * The given index is sent as is; a success only notifies a ScreenTracker, and this client does
     * not reload the favorites list after it.
     */
    public void requestFavoritesDelete(String param) {
        requestParams.clear();
        requestParams.put("request", "favorites_delete");
        requestParams.put("index", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Удалим шаблон по индексу = " + param, 1);
            new RequestTask(this).execute("quarodex.mfexpress.favorites_delete");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    public void requestCardDelete(String cardId, String acquirerId) {
        requestParams.clear();
        requestParams.put("request", "card_delete");
        requestParams.put("card_id", cardId);
        requestParams.put("acquirer_id", acquirerId);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Удалим банковскую карту", 1);
            new RequestTask(this).execute("quarodex.mfexpress.card_delete");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The arguments are amount, recipient and comment; a success also re-enables the incoming and
     * outgoing list loads.
     */
    public void requestSendTransferMsisdn(String param, String param1, String param2) {
        requestParams.clear();
        requestParams.put("request", "send_transfer_msisdn");
        requestParams.put("amount", param);
        requestParams.put("recipient", param1);
        requestParams.put("comment", param2);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Совершим перевод с личного счета", 1);
            new RequestTask(this).execute("quarodex.mfexpress.send_transfer_msisdn");
        } else if (listener != null && listener instanceof RevenueTracker) {
            RevenueTracker revListener = (RevenueTracker) listener;
            revListener.trackRevenue("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    public void loadContacts() {
        AppState.logger.log("BackgroundManager", "Проведем загрузку контактов", 1);
        // isReqContacts (contacts requested) gates the contacts load, and no connectivity check is made.
        if (AppState.isReqContacts) {
            new ContactsLoadTask(this).execute("");
        }
    }

    /**
     * A successful reject sets autoLogin, so the incoming list is fetched again, and lowers the
     * stored count.
     */
    public void requestRejectTransfer(String param) {
        requestParams.clear();
        requestParams.put("request", "reject_transfer");
        requestParams.put("transfer_id", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Попытаемся отменить входящий перевод", 1);
            new RequestTask(this).execute("quarodex.mfexpress.reject_transfer");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The receipt is asked for with type payment and an empty address; only transfer_id and email
     * come from the caller.
     */
    public void requestTransferReceipt(String param, String param1) {
        requestParams.clear();
        requestParams.put("request", "transfer_receipt");
        requestParams.put("transfer_id", param);
        requestParams.put("type", "payment");
        requestParams.put("email", param1);
        requestParams.put("address", "");
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Запросим чек себе на почту", 1);
            new RequestTask(this).execute("quarodex.mfexpress.transfer_receipt");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Uses profileParams from the constructor. Offline, it reports to an ActionTracker even when
     * showTaxes would have blocked the request.
     */
    public void loadProfile() {
        if (connectionChecker.isConnected()) {
            if (AppState.showTaxes) {
                AppState.logger.log("BackgroundManager", "Запросим настройки пользователя на стороне сервиса", 1);
                new RequestTask(this).execute("quarodex.mfexpress.get_profile");
            }
        } else if (listener != null && listener instanceof ActionTracker) {
            ActionTracker actListener = (ActionTracker) listener;
            actListener.trackAction("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The reply sets AppState.transferList and isIncoming.
     */
    public void requestTransferReceiveMethods(String param) {
        requestParams.clear();
        requestParams.put("request", "get_transfer_receive_methods");
        requestParams.put("transfer_id", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Запросим методы получения денежных переводов", 1);
            new RequestTask(this).execute("quarodex.mfexpress.get_transfer_receive_methods");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The server request is password_set, while the reply is matched as change_password; the old
     * password comes first, then the new one.
     */
    public void requestChangePassword(String param, String param1) {
        requestParams.clear();
        requestParams.put("request", "password_set");
        requestParams.put("old_password", param);
        requestParams.put("new_password", param1);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Сменим пароль", 1);
            new RequestTask(this).execute("quarodex.mfexpress.change_password");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Sends cardListParams from the constructor only while isReqCardList is true; the reply clears
     * that flag whatever its result.
     */
    public void loadCardList() {
        if (connectionChecker.isConnected()) {
            if (AppState.isReqCardList) {
                AppState.logger.log("BackgroundManager", "Запросим список банковских карт", 1);
                new RequestTask(this).execute("quarodex.mfexpress.card_list");
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * The request name is get_goods_form_by_id and the reply action is good_from_by_id; the reply
     * saves a PrclTestGood.
     */
    public void requestGoodFormById(String param) {
        requestParams.clear();
        requestParams.put("request", "get_goods_form_by_id");
        requestParams.put("goods_id", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Запросим товар по id = " + param, 1);
            new RequestTask(this).execute("quarodex.mfexpress.good_from_by_id");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Sends the constructor's transferTermsParams only while showPrices is true, which nothing in
     * this client changes; either reply sets AppState.transferTerms.
     */
    public void loadTransferTerms() {
        if (connectionChecker.isConnected()) {
            if (AppState.showPrices) {
                AppState.logger.log("BackgroundManager", "Запросим список ограничений на переводы", 1);
                new RequestTask(this).execute("quarodex.mfexpress.transfer_terms");
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Without auth the request is sent even with no connection and nothing is reported; with auth,
     * an offline call reports to a ScreenTracker.
     */
    public void requestGoodById(String param) {
        requestParams.clear();
        requestParams.put("request", "get_goods_by_id");
        requestParams.put("good_id", param);
        if (!AppState.isWithoutAuth) {
            if (connectionChecker.isConnected()) {
                AppState.logger.log("BackgroundManager", "Запросим товар по id = " + param, 1);
                new RequestTask(this).execute("quarodex.mfexpress.good_by_id");
            } else if (listener != null && listener instanceof ScreenTracker) {
                ScreenTracker screenListener = (ScreenTracker) listener;
                screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
            }
        } else {
            AppState.logger.log("BackgroundManager", "Запросим товар по id = " + param, 1);
            new RequestTask(this).execute("quarodex.mfexpress.good_by_id");
        }
    }

    /**
     * Both branches need autoSync; only the authenticated one checks the connection and reports
     * when offline.
     */
    public void loadOutgoingTransfers() {
        if (!AppState.isWithoutAuth) {
            if (connectionChecker.isConnected()) {
                if (AppState.autoSync) {
                    AppState.logger.log("BackgroundManager", "Запросим список исходящих переводов. Авторизованы.", 1);
                    new RequestTask(this).execute("quarodex.mfexpress.remittance_outgoing");
                }
            } else if (listener != null && listener instanceof ScreenTracker) {
                ScreenTracker screenListener = (ScreenTracker) listener;
                screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
            }
        } else {
            if (AppState.autoSync) {
                AppState.logger.log("BackgroundManager", "Запросим список исходящих переводов. Не авторизованы.", 1);
                new RequestTask(this).execute("quarodex.mfexpress.remittance_outgoing");
            }
        }
    }

    /**
     * passwordParams holds the number apart from requestParams; offline, an EventTracker gets
     * internet_off.
     */
    public void requestPasswordGet(String param) {
        passwordParams.clear();
        passwordParams.put("request", "password_get");
        passwordParams.put("msisdn", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Запросим новый пароль", 1);
            new RequestTask(this).execute("quarodex.mfexpress.get_password");
        } else if (listener != null && listener instanceof EventTracker) {
            EventTracker eventListener = (EventTracker) listener;
            eventListener.trackEvent("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Gated on autoLogin in the same two-branch way as the outgoing load; a successful incoming
     * reply clears autoLogin.
     */
    public void loadIncomingTransfers() {
        if (!AppState.isWithoutAuth) {
            if (connectionChecker.isConnected()) {
                if (AppState.autoLogin) {
                    AppState.logger.log("BackgroundManager", "Запросим список входящих переводов", 1);
                    new RequestTask(this).execute("quarodex.mfexpress.remittance_incoming");
                }
            } else if (listener != null && listener instanceof ScreenTracker) {
                ScreenTracker screenListener = (ScreenTracker) listener;
                screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
            }
        } else {
            if (AppState.autoLogin) {
                AppState.logger.log("BackgroundManager", "Запросим список входящих переводов", 1);
                new RequestTask(this).execute("quarodex.mfexpress.remittance_incoming");
            }
        }
    }

    /**
     * A success re-enables the outgoing list load and lowers the stored count; isWithdrawn is set
     * for any reply.
     */
    public void requestWithdrawTransfer(String param) {
        requestParams.clear();
        requestParams.put("request", "withdraw_transfer");
        requestParams.put("transfer_id", param);
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Отменим исходящий перевод", 1);
            new RequestTask(this).execute("quarodex.mfexpress.withdraw_transfer");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Unlike requestBalance there is no showHints gate, and nothing is reported when offline; the
     * reply updates slot 0 only when the amount changed.
     */
    public void requestQuickBalance() {
        if (connectionChecker.isConnected() && AppState.userInfo.isMegafonUser()) {
            AppState.logger.log("BackgroundManager", "Запросим баланс", 1);
            new RequestTask(this).execute("quarodex.mfexpress.quick_balance");
        }
    }

    /**
     * Offline, a ScreenTracker is told. Online, it sends only when userInfo's user check passes
     * and showHints is true, recording the start time and opening a timed Flurry event that the ok
     * reply closes.
     */
    public void requestBalance() {
        if (connectionChecker.isConnected()) {
            if (AppState.userInfo.isMegafonUser()) {
                if (AppState.showHints) {
                    balanceRequestTime = System.currentTimeMillis();
                    // Flurry part
                    FlurryAgent.logEvent("balance", true);
                    AppState.logger.log("BackgroundManager", "Запросим баланс", 1);
                    new RequestTask(this).execute("quarodex.mfexpress.balance");
                }
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Sends transfer_history without offset or limit and sets historyPaging, so the reply leaves
     * historyPageSize alone; the reply clears allowBackground, blocking both history loads
     * afterwards.
     */
    public void loadTransferHistory() {
        if (connectionChecker.isConnected()) {
            if (AppState.allowBackground) {
                // Выполнить запрос истории транзакций
                historyParams.clear();
                historyParams.put("request", "transfer_history");
                historyPaging = true;
                AppState.logger.log("BackgroundManager", "Запросим список историй", 1);
                new RequestTask(this).execute("quarodex.mfexpress.transfer_history");
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * isVerified is cleared before sending, so it stays false if the reply never comes; the reply
     * sets it when exactly historyPageSize entries return.
     */
    public void loadTransferHistoryPage() {
        if (connectionChecker.isConnected()) {
            if (AppState.allowBackground) {
                // Выполнить запрос истории транзакций
                historyParams.clear();
                historyParams.put("request", "transfer_history");
                historyParams.put("offset", "0");
                historyParams.put("limit", "" + historyPageSize);
                historyPaging = false;
                AppState.isVerified = false;
                AppState.logger.log("BackgroundManager", "Запросим список историй", 1);
                new RequestTask(this).execute("quarodex.mfexpress.transfer_history");
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Sends favoritesParams only while enableVibration is true; a successful reply clears it.
     */
    public void loadFavorites() {
        if (connectionChecker.isConnected()) {
            if (AppState.enableVibration) {
                AppState.logger.log("BackgroundManager", "Запросим список шаблонов", 1);
                new RequestTask(this).execute("quarodex.mfexpress.favorites_list");
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * requestParams is cleared and given only the link_card request; the reply stores a
     * PrclPayWithCard in AppState.payWithCard.
     */
    public void requestLinkCard() {
        requestParams.clear();
        requestParams.put("request", "link_card");
        if (connectionChecker.isConnected()) {
            AppState.logger.log("BackgroundManager", "Линкуем карту", 1);
            new RequestTask(this).execute("quarodex.mfexpress.link_card");
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
    }

    /**
     * Returns true only when online and allowNotifications is already false, which a successful
     * regions reply sets; it returns false both when it sends the request and when offline.
     * Example: the first online call sends and returns false, and after an ok reply the next call
     * returns true.
     */
    public boolean loadRegions() {
        if (connectionChecker.isConnected()) {
            if (AppState.allowNotifications) {
                AppState.logger.log("BackgroundManager", "Запросим список регионов", 1);
                new RequestTask(this).execute("quarodex.mfexpress.get_regions");
            } else {
                return true;
            }
        } else if (listener != null && listener instanceof ScreenTracker) {
            ScreenTracker screenListener = (ScreenTracker) listener;
            screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
        }
        return false;
    }

    /**
     * region and cache_id are read when the map is filled, so a catalog reply that changes
     * currentScreen affects only later calls.
     */
    public void loadCatalog() {
        catalogParams.clear();
        catalogParams.put("request", "get_catalog");
        catalogParams.put("region", AppState.userInfo.getRegion());
        catalogParams.put("cache_id", AppState.currentScreen);
        if (!AppState.isWithoutAuth) {
            if (connectionChecker.isConnected()) {
                // A catalog request goes out only while isLoadCatalog is false. Ok and cache
                // responses set it true and an error sets it false, so only a failed load is
                // retried.
                if (!AppState.isLoadCatalog) {
                    AppState.logger.log("BackgroundManager", "Запросим тестовый каталог товаров", 1);
                    new RequestTask(this).execute("quarodex.mfexpress.catalog_list");
                }
            } else if (listener != null && listener instanceof ScreenTracker) {
                ScreenTracker screenListener = (ScreenTracker) listener;
                screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
            }
        } else {
            if (!AppState.isLoadCatalog) {
                AppState.logger.log("BackgroundManager", "Запросим список товаров", 1);
                new RequestTask(this).execute("quarodex.mfexpress.catalog_list");
            }
        }
    }

    /**
     * Same gating as loadCatalog, but the request is catalog_list with an empty search; both
     * replies arrive under the same catalog_list action.
     */
    public void loadCatalogList() {
        catalogParams.clear();
        catalogParams.put("request", "catalog_list");
        catalogParams.put("search", "");
        catalogParams.put("region", AppState.userInfo.getRegion());
        catalogParams.put("cache_id", AppState.currentScreen);
        if (!AppState.isWithoutAuth) {
            if (connectionChecker.isConnected()) {
                if (!AppState.isLoadCatalog) {
                    AppState.logger.log("BackgroundManager", "Запросим список товаров", 1);
                    new RequestTask(this).execute("quarodex.mfexpress.catalog_list");
                }
            } else if (listener != null && listener instanceof ScreenTracker) {
                ScreenTracker screenListener = (ScreenTracker) listener;
                screenListener.trackPageWithParams("quarodex.wallet.internet_off", context.getString(R.string.Error_Internet));
            }
        } else {
            if (!AppState.isLoadCatalog) {
                AppState.logger.log("BackgroundManager", "Запросим список товаров", 1);
                new RequestTask(this).execute("quarodex.mfexpress.catalog_list");
            }
        }
    }

    /**
     * Sends offer_text without checking connectivity, and nothing is reported when it is skipped;
     * isUpdated, set when a reply is delivered to a listener, stops further requests.
     */
    public void requestOfferText() {
        requestParams.clear();
        requestParams.put("request", "offer_text");
        if (!AppState.isUpdated) {
            AppState.logger.log("BackgroundManager", "Запросим оферту на сервере", 1);
            new RequestTask(this).execute("quarodex.mfexpress.get_oferta");
        }
    }

    /**
     * Has an empty body, so calling it leaves the listener and all counters as they are.
     */
    public void release() {
    }
}
