package quarodex.wallet.services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.UpdateScheduler;
import quarodex.wallet.WalletApiClient;
import quarodex.wallet.catalog.CatalogStore;
import quarodex.wallet.catalog.MethodStore;
import quarodex.wallet.core.ApiResponse;
import quarodex.wallet.core.BannerRequestTask;
import quarodex.wallet.core.HttpsConnectionManager;
import quarodex.wallet.core.HttpsRequestTask;
import quarodex.wallet.core.RequestCallback;
import quarodex.wallet.core.RequestInfo;
import quarodex.wallet.core.Response;
import quarodex.wallet.core.Result;
import quarodex.wallet.core.parcelables.PrclBill;
import quarodex.wallet.core.parcelables.PrclCard;
import quarodex.wallet.core.parcelables.PrclCatalog;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclFieldTransfer;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGetTransfer;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclPayWithCard;
import quarodex.wallet.core.parcelables.PrclRegions;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.core.parcelables.PrclTransferAuto;
import quarodex.wallet.core.parcelables.PrclTransferTerms;
import quarodex.wallet.core.parcelables.PrclTransfersHist;
import quarodex.wallet.core.parcelables.PrclTsp;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvConnService extends Service implements RequestCallback {
	/**
	 * The same LocalBinder, built around this instance, is returned from every onBind call.
	 */
	private final IBinder binder = new LocalBinder(this);

	/**
	 * Public and static, so it is shared by every instance and by outside code. In this class it
	 * is only ever cleared, which happens when a catalog_list answer with result "ok" is parsed.
	 */
	public static boolean catalogLoading = false;

    /**
     * Downloaded banner Responses in arrival order. The LinkedHashSet keeps insertion order, so
     * broadcastNextAd cycles through banners in the order their downloads finished.
     */
    private LinkedHashSet pendingResponses = new LinkedHashSet();
    /**
     * Banner RequestInfo objects waiting while adTask is busy. onTaskComplete removes the first
     * one in insertion order and starts it, so downloads run strictly one after another in the
     * order they were queued.
     */
    private LinkedHashSet pendingRequests = new LinkedHashSet();
    /**
     * The single banner download in flight, or null when idle. queueAd starts a task only while
     * this is null, and onTaskComplete sets it back to null before starting the next one.
     */
    private BannerRequestTask adTask;
    /**
     * Set when an ads answer is parsed. The next banner that finishes downloading is broadcast
     * straight away and the flag is cleared, so each ads answer produces one immediate broadcast
     * from onTaskComplete.
     */
    private boolean adsStarted;
    /**
     * Cursor into pendingResponses used by broadcastNextAd. It is created on first use and
     * restarted from the beginning once it runs out.
     */
    private Iterator adIterator;

    /**
     * True from a 401 answer until the next successful auth answer. While it is set, parsed
     * answers are not forwarded to AppState.connection, and dispatchAndRemember leaves lastAction
     * and lastRequestJson untouched so the request that failed can be replayed.
     */
    private boolean isAuthFromReq = false;//Переавторизовались во время транзакции

    /**
     * Holds the in-memory catalog as Intent extras under "catalogs", "goods", "tsp" and
     * "cache_id". Null means no catalog has been loaded yet; every loader replaces it with a fresh
     * Intent rather than merging into the old one.
     */
    private Intent cacheIntent;
	/**
	 * Static and assigned only in onCreate. The static dispatchRequest hands every task to it, so
	 * no request can go out before the service has been created.
	 */
	static HttpsConnectionManager requestQueue;
	/**
	 * Set from the "sid" of a successful auth or auth_widget answer and cleared by clear(). While
	 * it is null, the send methods put "1" in the "sid" field instead.
	 */
	public static String sessionId;

    /**
     * Re-fetched with SettingsStore.getInstance() and reloaded with loadUser each time a start
     * command or a 401 needs current user settings.
     */
    private static SettingsStore stateManager;
    /**
     * Widget ids from the start intent's EXTRA_APPWIDGET_IDS extra. While this is null,
     * updateWidgets draws nothing.
     */
    int[] widgetIds;

	Context context;

    private AppWidgetManager appWidgetManager;

	/**
	 * Last balance shown on the widgets. onStartCommand seeds it from settings, and a successful
	 * balance_widget answer replaces it.
	 */
	private float balance;
    /**
     * Count of transfers shown on the widgets. onStartCommand seeds it from settings, and a
     * successful transfer_direction_widget answer replaces it.
     */
    private int transferCount;

	/**
	 * The request body kept for replay after a 401. The replay in parseResponse swaps its "sid"
	 * for the new session id before sending it again.
	 */
	private JSONObject lastRequestJson;
	/**
	 * Action name paired with lastRequestJson for that replay.
	 */
	private String lastAction;

    /**
     * Maps good id to PrclGood. loadCatalogFromCache and parseGoods fill it, and it stays null
     * until one of the loaders runs.
     */
    private HashMap goodsById;
    /**
     * Maps good id to PrclTestGood. loadCatalogFromLegacyDb and parseTestGoods fill it, and
     * saveTestGood adds to it.
     */
    private HashMap testGoodsById;

    /**
     * Static time of the most recent dispatch, used only for the elapsed-time log in onResult.
     * When requests overlap it belongs to the newest one.
     */
    private static long taskStartTime;

    /**
     * Passed to WalletApiClient when the client is created and unregistered in onDestroy.
     */
    public ConnectivityMonitor poller;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
        // The log call is the only extra work done here; binding does not start any request.
        AppState.logger.log("SvConnService()", "Ахтунг, биндятся!", 0);
		return (binder);
	}
	
	@Override
	public void onCreate() 
	{
		// The order of the steps below matters. requestQueue needs this service as its callback,
		// the poller must exist before WalletApiClient receives it, and UpdateScheduler is built
		// from AppState.connection, so the connection has to be created first.
		super.onCreate();
		
		//Save current context
		this.context = this;
		
		//Initialize http(s) connection manager
		requestQueue = new HttpsConnectionManager(context, this);

        AppState.logger.log("SvConnService()", "onCreate()", 0);

        poller = new ConnectivityMonitor(this);
        AppState.connection = new WalletApiClient(this, this, poller);
        AppState.updateManager = new UpdateScheduler(AppState.connection);

        // Analytics are started once for each created service instance.
        AnalyticsTracker.init(this);
	}

    /**
     * Builds the reply onResult sends when the HTTP status is not 200. Its action is
     * "error_answer_server" and its result is "error", and the text depends on which request
     * failed. result.message holds the request action, the same value parseResponse uses as
     * requestTag.
     */
    private Intent buildErrorIntent(Result result) {
        Intent i = new Intent();

        i.setAction("error_answer_server");
        i.putExtra("result", "error");

        // Only the card_list action gets the card-specific message. Example: a failed balance
        // request gets the generic server-not-responding text, while a failed card_list request
        // gets the card list error text.
        if (!result.message.equals("quarodex.mfexpress.card_list")) {
            i.putExtra("text", getString(R.string.Server_not_responce));
        } else {
            AppState.logger.log("SvConnService()", "Ошибка от сервера на запрос банковских карт!!!!!!!!!!!!!!!!!!", 1);
            i.putExtra("text", getString(R.string.Error_CardList));
        }

        return i;
    }

    /**
     * Unlike parsed answers, this intent goes out with sendBroadcast rather than to
     * AppState.connection, so only receivers registered for the quarodex.mfexpress.ads action see
     * banners.
     */
    private Intent buildAdIntent(Response response) {
        Intent intent = new Intent();
        intent.setAction("quarodex.mfexpress.ads");
        intent.putExtra("url", response.getTag());
        intent.putExtra("image", response.getBody());

        return intent;
    }

    /**
     * Keeps at most one BannerRequestTask running. A request that arrives while one is running
     * waits in pendingRequests until onTaskComplete pulls it out.
     */
    private void queueAd(RequestInfo request) {
        if (adTask == null) {
            // No active requests: start one.
            adTask = new BannerRequestTask(request, this);
            // The task is started right away. Its completion comes back through onTaskComplete,
            // because this service was passed to it as the listener.
            adTask.execute();
        } else {
            // An ad request is in progress: add it to the waiting queue.
            pendingRequests.add(request);
        }
    }

    /**
     * Broadcasts banners in a round robin. With downloaded banners A, B and C, successive calls
     * send A, B, C, then A again. The set must not be empty, because next() on an empty set
     * throws. The only caller adds a response to it first.
     */
    private void broadcastNextAd() {
        Intent intent;
        Response response;

        // The iterator is created lazily on the first call, so later calls continue from where the
        // last broadcast stopped.
        if (adIterator == null) {
            adIterator = pendingResponses.iterator();
        }

        // Show the next available banner
        if (!adIterator.hasNext()) {
            // There are no more banners: show the first one again.
            adIterator = pendingResponses.iterator();
        }

        // The set holds only Response objects, so the cast matches what onTaskComplete adds.
        response = (Response)adIterator.next();
        intent = buildAdIntent(response);
        sendBroadcast(intent);
    }

	@Override
	public void onDestroy() 
	{
        // Teardown runs in reverse order of creation, and each shared object is set to null
        // afterwards. Code that checks AppState.connection or AppState.updateManager for null then
        // skips them instead of using released objects.
        if (poller != null) { poller.unregister(); poller = null; }
        if (AppState.updateManager != null) { AppState.updateManager.stopRegularUpdates(); AppState.updateManager = null; }
        if (AppState.connection != null) { AppState.connection.release(); AppState.connection = null; }

        AppState.logger.log("SvConnService()", "Service Destroy!!!!!!!!!!!!!!!!!", 0);

		super.onDestroy();
	}

    /**
     * The body is empty, so a tick has no effect in this class.
     */
    public void onTick() {
    }

    /**
     * Called on logout. Forgets the session id and the request kept for replay after a 401, so
     * nothing of the old session is sent for the next user.
     */
    public void clear() {
        sessionId = null;
        lastAction = null;
        lastRequestJson = null;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
        // Runs each time the widget provider or another caller starts the service, whether or not
        // it was already running.
        AppState.logger.log("SvConnService()", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^onStart: Сервис запустился для виджета(onStartCommand)^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^", 1);
        // Every exception thrown anywhere in this block is caught and ignored, and the method
        // still returns START_NOT_STICKY, so a failed start leaves the widgets as they were.
        try {
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Without a widget manager or a start intent there are no ids to draw, and the whole body
        // is skipped.
        if(appWidgetManager != null) {
            if(intent != null) {
                // These ids are kept in widgetIds so that later answers, such as balance_widget,
                // can redraw the same widgets.
                widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

                // AppState.settings is created here when missing, before
                // SettingsStore.getInstance() is read on the next line.
                if(AppState.settings == null) {
                    AppState.settings = new SettingsStore(this);
                }
                stateManager = SettingsStore.getInstance();
                stateManager.loadUser();

                // A start reuses the poller and apiClient made in onCreate and creates them only
                // when they are missing.
                if (poller == null) {
                    // The start reuses the objects from onCreate and recreates them only after
                    // something has set them to null.
                    poller = new ConnectivityMonitor(this);
                }
                if (AppState.connection == null) {
                    AppState.connection = new WalletApiClient(this, this, poller);
                }


               // The widgets first show the values saved in settings. Answers parsed later replace
               // balance and transferCount.
               balance = stateManager.getWidgetBalance();
               transferCount = stateManager.getWidgetCount();


                // There are three outcomes. A favorite that is connected re-authenticates with the
                // stored login, a favorite that is not connected asks the update scheduler to run,
                // and a non-favorite just redraws the saved values.
                if (AppState.isFavorite) {
                    if (AppState.isConnected) {
                        // The stored encrypted password is passed through Utility.xorString before
                        // requestAuth gets it, together with the login and client version.
                        AppState.connection.requestAuth(AppState.userInfo.getLogin(),
                                Utility.xorString(AppState.userInfo.getEncryptedPassword()),
                                AppState.userInfo.getClientVersion());
                    } else {
                        AppState.updateManager.triggerUpdates();
                    }
                } else {
                    // No network request is made on this path; only the saved values are drawn.
                    updateWidgets(balance, transferCount);
                }

            }
        }
    } catch (Exception e) {
        }

		// With START_NOT_STICKY, Android does not recreate the service by itself after killing it
		// unless new start intents are pending.
		return START_NOT_STICKY;	
	}


    /**
     * Redraws every id in widgetIds with the same balance and count. Each widget gets a fresh
     * RemoteViews built from widget_layout, so no earlier state carries over between updates.
     */
    public void updateWidgets(float balance, int count) {
        AppState.logger.log("SvConnService()", "Обновляем данные по виджету", 1);
        if(widgetIds != null && appWidgetManager != null) {
            AppState.logger.log("SvConnService()", "Проходим по всем виджетам и меняем данные", 1);
            for (int widgetId : widgetIds) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);

                // Zero or a negative count shows an empty number over the logo background.
                // Example: count 0 gives empty text and the logo, and count 3 gives the text "3"
                // over the badge background.
                if(count <= 0) {
                    AppState.logger.log("SvConnService()", "Изменим количество входящих переводов", 1);
                    remoteViews.setTextViewText(R.id.Widget_Number, "");
                    remoteViews.setViewVisibility(R.id.Widget_Number, View.VISIBLE);
                    remoteViews.setInt(R.id.Widget_Number,"setBackgroundResource", R.drawable.logo_megafon);
                } else {
                    remoteViews.setTextViewText(R.id.Widget_Number, "" + count);
                    remoteViews.setViewVisibility(R.id.Widget_Number, View.VISIBLE);
                    remoteViews.setInt(R.id.Widget_Number,"setBackgroundResource", R.drawable.widget_img);
                }

                AppState.logger.log("SvConnService()", "Изменим баланс приложения", 1);
                // The balance goes in as the format argument of the Widget_Balance string
                // resource, so the way the number looks is decided by that resource.
                remoteViews.setTextViewText(R.id.Widget_Balance, getString(R.string.Widget_Balance, balance));

                // Each widget id is updated on its own, so a widget that has been removed only
                // affects its own call.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        }
    }


	/**
	 * Entry point for single-object requests. It builds the JSON, adds the session id when needed,
	 * then either dispatches it or answers locally, depending on isWithoutAuth and isFavorite.
	 */
	public void sendRequest(String action, Map map) {
        // Every map entry becomes a top-level JSON field. Example: {"amount":"100"} becomes
        // {"amount":"100"}, with "sid" added below.
        JSONObject json = new JSONObject(map);

        // These four actions go out without "sid": catalog_list, transfer_terms, get_password and
        // auth. Every other action carries the current session id, or "1" when there is none.
        // Example: balance with no session gets "sid":"1".
        if (!action.equals("quarodex.mfexpress.catalog_list") &&
                !action.equals("quarodex.mfexpress.transfer_terms") &&
                !action.equals("quarodex.mfexpress.get_password") &&
                !action.equals("quarodex.mfexpress.auth")) {
            try {
                json.put("sid", (sessionId != null) ? sessionId : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The log line holds the full request body, including every field the caller supplied.
        AppState.logger.log("SvConnService()", "Request = " + json.toString(), 0);

        // There are three paths. Without isWithoutAuth, a favorite sends the request to the server and
        // a non-favorite gets a canned error answer. With isWithoutAuth, only a fixed set of actions
        // is answered from assets or literals.
        if (!AppState.isWithoutAuth) {
            if (AppState.isFavorite) {
                AppState.logger.log("SvConnService()", "У нас есть инет и мы зареганы", 0);
                // The request is remembered, so a 401 answer can replay it with a new session id.
                dispatchAndRemember(action, json);
            } else {
                AppState.logger.log("SvConnService()", "Мы авторизованы и нет инета", 1);
                try {
                    // A canned answer with result "error" and a text field. parseResponse copies
                    // the text into the intent because the answer has no 401 code, so the caller
                    // sees an ordinary error reply without any network traffic.
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"error\",\"text\":\"У вас нет интернет соединения, дальнейшая работа в программе возможна только в демонстрационном режиме.\"}");

                    // Status 200 is used so the canned answer follows the same parsing path as a
                    // real server answer.
                    Result result = new Result(200, action, json);
                    Intent i = parseResponse(result);
                    if (i != null) {
                        if(AppState.connection != null) {
                            AppState.connection.handleResponse(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            
        } else if (AppState.isWithoutAuth) {
            AppState.logger.log("SvConnService()", "Мы не авторизованы и инет не нужен", 1);

            // rezJson stays null for any action not handled below, and for a catalog request when
            // the user is a favorite and not archived. In those cases nothing is parsed and the
            // caller gets no reply at all.
            JSONObject rezJson = null;

            // Auth and password requests still go to the server in isWithoutAuth mode when isFavorite
            // is set.
            if (action.equals("quarodex.mfexpress.auth") || action.equals("quarodex.mfexpress.get_password")) {
                if (AppState.isFavorite) {
                    // This goes straight to dispatchRequest and not through dispatchAndRemember,
                    // so an auth or password request sent here is never stored for replay.
                    dispatchRequest(new ApiResponse(action, json));
                } else {
                    AppState.logger.log("SvConnService()", "Мы не авторизованы и нет интернета и идет авторизация или запрос пароля", 1);
                    try {
                        rezJson = new JSONObject("{\"transfer_id\":190566399,\"result\":\"error\",\"text\":\"У вас нет интернет соединения, дальнейшая работа в программе возможна только в демонстрационном режиме.\"}");

                        Result result = new Result(200, action, rezJson);
                        Intent i = parseResponse(result);
                        
                        if (i != null) {
                            if(AppState.connection != null) {
                                AppState.connection.handleResponse(i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("quarodex.mfexpress.catalog_list") || action.equals("get_catalog")) {
                // The bundled catalog asset is read only for non-favorites or archived users. A
                // favorite that is not archived gets no local answer here.
                if (!AppState.isFavorite || AppState.isArchived) {
                    try {
                        // The whole asset is read and parsed as one JSON object. An IOException or
                        // JSONException leaves rezJson null, so no answer is delivered.
                        rezJson = new JSONObject(Utility.readStream(getAssets().open("catalog.txt")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("quarodex.mfexpress.get_oferta")) {
                // Builds an "ok" answer from the bundled offer text with the fixed offer_id "012".
                // parseResponse then saves both values on AppState.userInfo exactly as it would
                // for a server answer.
                AppState.logger.log("SvConnService()", "Запросим оферту без инета или не авторизованными", 1);
                try {
                    String offer = Utility.readStream(getAssets().open("oferta.txt"));
                    rezJson = new JSONObject();
                    rezJson.put("result", "ok");
                    rezJson.put("offer_id", "012");
                    rezJson.put("offer", offer);

                    AppState.logger.log("SvConnService()", "rezJson = " + rezJson.toString(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("quarodex.mfexpress.remittance_outgoing")) {
                AppState.logger.log("SvConnService()", "Запросили список исходящих переводов без авторизации", 1);
                AppState.logger.log("SvConnService()", "GlobalData.isWithOutAutoriz = " + AppState.isWithoutAuth, 1);
                try {
                    // The outgoing transfers answer comes from a bundled asset, so its amount and
                    // commission values go through the same Integer.parseInt calls as a server
                    // answer.
                    rezJson = new JSONObject(Utility.readStream(getAssets().open("outcoming.txt")));
                    AppState.logger.log("SvConnService()", "rezJson = " + rezJson.toString(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("quarodex.mfexpress.remittance_incoming")) {
                try {
                    rezJson = new JSONObject(Utility.readStream(getAssets().open("incoming.txt")));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("quarodex.mfexpress.get_msisdn")) {
                try {
                    // A literal "ok" answer, so the get_msisdn branch of parseResponse still runs
                    // and puts an msisdn extra on the intent.
                    rezJson = new JSONObject("{\"msisnd\":null,\"result\":\"ok\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(action.equals("quarodex.mfexpress.get_transfer_receive_methods")) {
                try {
                    // The receive methods list comes from a bundled asset and is parsed by the
                    // get_transfer_receive_methods branch of parseResponse.
                    rezJson = new JSONObject(Utility.readStream(getAssets().open("transfer_methods.txt")));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Every canned answer from the branches above is delivered here the same way: wrapped
            // as a status 200 Result, parsed, then forwarded.
            if (rezJson != null) {
                AppState.logger.log("SvConnService()", "rezJson = " + rezJson.toString(), 0);

                Result result = new Result(200, action, rezJson);

                AppState.logger.log("SvConnService()", "!!!!!!!!!!!!!!!!!!!!!!!!!!isAuthFromReq = " + isAuthFromReq, 1);

                // parseResponse runs even when the result will not be forwarded, so its side
                // effects, such as storing sessionId or rebuilding the catalog, still happen.
                Intent i = parseResponse(result);
                
                // While a re-authentication is pending, the canned answer is parsed but not
                // forwarded.
                if (!isAuthFromReq) {//Если во время запроса не переавторизовались, то ошибка должна уйти на сервис
                    if (i != null) {
                        if(AppState.connection != null) {
                            AppState.logger.log("SvConnService()", "receive data. i.getAction() = " + i.getAction(), 1);
                            AppState.connection.handleResponse(i);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Sends one object plus a named array of objects. Every element of data must be a Map; any
	 * other element type throws ClassCastException, which the JSONException catch below does not
	 * handle.
	 */
	public void sendRequestWithList(String action, Map fields, String listName, Set data) {
        JSONObject json = new JSONObject(fields);

        try {
            JSONArray values = new JSONArray();
            Map item;
            // Example: fields {"good_id":"5"}, listName "field_vals", and one element
            // {"name":"acc","value":"123"} give
            // {"good_id":"5","field_vals":[{"name":"acc","value":"123"}],"sid":...}.
            for (Object entryObject : data) {
                item = (Map)entryObject;
                values.put(new JSONObject(item));
            }

            json.put(listName, values);

            // Unlike sendRequest, no action is exempt here, so "sid" is always added, with "1"
            // when there is no session.
            json.put("sid", (sessionId != null) ? sessionId : "1");

            AppState.logger.log("SvConnService()", "json = " + json.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!AppState.isWithoutAuth) {
            if (AppState.isFavorite) {
                // The request is recorded directly, without the isAuthFromReq check in
                // dispatchAndRemember, so a request sent here during a pending re-authentication
                // replaces the one waiting to be replayed.
                lastAction = action;
                lastRequestJson = json;
                dispatchRequest(new ApiResponse(action, json));
            } else {
                AppState.logger.log("SvConnService()", "Мы авторизованы и нет инета", 1);
                try {
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"error\",\"text\":\"У вас нет интернет соединения, дальнейшая работа в программе возможна только в демонстрационном режиме.\"}");

                    Result result = new Result(200, action, json);
                    Intent i = parseResponse(result);
                    if (i != null) {
                        if(AppState.connection != null) {
                            AppState.connection.handleResponse(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (AppState.isWithoutAuth) {
            // In isWithoutAuth mode these add and update actions get a canned "ok" answer with a fixed
            // transfer_id, so the UI flow completes without a server.
            if (action.equals("quarodex.mfexpress.transfer_add")) {
                AppState.logger.log("SvConnService()", "Запрос на добавление перевода без авторизации", 1);
                try {
                    // The same canned success body answers transfer_add, favorites_add and
                    // favorites_update. Through parseResponse, the transfer_add "ok" answer puts
                    // transfer_id on the intent and calls refreshAll.
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"ok\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
            } else if(action.equals("quarodex.mfexpress.favorites_add")) {
                AppState.logger.log("SvConnService()", "Запрос на добавление шаблона без авторизации", 1);
                try {
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"ok\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
            } else if(action.equals("quarodex.mfexpress.favorites_update")) {
                AppState.logger.log("SvConnService()", "Запрос на изменение шаблона без авторизации", 1);
                try {
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"ok\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
            } else {
                // Any other action in isWithoutAuth mode returns without an answer, so the caller
                // waits for a reply that never comes.
                json = null;
                return;
            }

            // All three handled actions meet here and are delivered like a server answer, unless a
            // re-authentication is pending.
            Result result = new Result(200, action, json);
            Intent i = parseResponse(result);

            AppState.logger.log("SvConnService()", "!!!!!!!!!!!!!!!!!!!!!!!!!!isAuthFromReq = " + isAuthFromReq, 1);

            if (!isAuthFromReq) {//Если во время запроса не переавторизовались, то ошибка должна уйти на сервис
                if (i != null) {
                    if(AppState.connection != null) {
                        AppState.connection.handleResponse(i);
                    }
                }
            }
        }
    }

    /**
     * The list is built as in sendRequestWithList, and the map is nested under the key vals. In
     * isWithoutAuth mode this method sends nothing and delivers no answer.
     */
    public void sendRequestWithListAndMap(String action, Map fields, String listName, Set data, String vals, Map values) {
        JSONObject json = new JSONObject(fields);

        try {
            JSONArray arrayList = new JSONArray();
            Map item;
            for (Object entry : data) {
                item = (Map)entry;
                arrayList.put(new JSONObject(item));
            }

            json.put(listName, arrayList);
            // vals names the nested key. Example: vals "params" with values {"method":"card"} adds
            // "params":{"method":"card"} next to the list.
            json.put(vals, new JSONObject(values));

            json.put("sid", (sessionId != null) ? sessionId : "1");
            AppState.logger.log("SvConnService()", "json = " + json.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!AppState.isWithoutAuth) {
            if (AppState.isFavorite) {
                // The request is remembered for replay after a 401, like the single-object sends.
                dispatchAndRemember(action, json);
            } else {
                AppState.logger.log("SvConnService()", "Мы авторизованы и нет инета", 1);
                try {
                    json = new JSONObject("{\"transfer_id\":190566399,\"result\":\"error\",\"text\":\"У вас нет интернет соединения, дальнейшая работа в программе возможна только в демонстрационном режиме.\"}");

                    Result result = new Result(200, action, json);
                    Intent i = parseResponse(result);
                    if (i != null) {
                        if(AppState.connection != null) {
                            AppState.connection.handleResponse(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Always dispatches, regardless of isWithoutAuth or isFavorite. Rows may differ in length.
     * Example: {{"a","b"},{"c"}} gives [["a","b"],["c"]].
     */
    public void sendRequestWithArray(String action, Map fields, String listName, String[][] data) {
        JSONObject json = new JSONObject(fields);

        try {
            JSONArray value2 = new JSONArray();
            JSONArray value3;
            // Each row becomes its own inner array, and rows keep their own lengths.
            for (int i = 0; i < data.length; i++) {
                value3 = new JSONArray();
                for(int j = 0; j < data[i].length; j++) {
                    // put(index, value) fills the positions in order, so the inner array matches
                    // the row exactly.
                    value3.put(j, data[i][j]);
                }
                value2.put(value3);
            }
            json.put(listName, value2);

            json.put("sid", (sessionId != null) ? sessionId : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // parseResponse uses this path to upload stored request logs after a successful auth.
        dispatchAndRemember(action, json);
    }

    /**
     * The request is remembered so it can be replayed with a fresh session after a 401. The
     * re-authentication sent for a 401 is not kept, or it would replace the request it is meant
     * to replay.
     */
    private void dispatchAndRemember(String action, JSONObject json) {
        if (!isAuthFromReq) {
            lastAction = action;
            lastRequestJson = json;
        }
        dispatchRequest(new ApiResponse(action, json));
    }


    /**
     * Looks up a good built by the legacy database loader or by a first-run catalog answer.
     * Unknown ids give null.
     */
    public PrclTestGood getTestGoodById(String goodID) {
        
        PrclTestGood PrclGood = null;

        // The legacy loader always creates the map, even when it finds no goods, so the lookup
        // below runs after a load.
        if (testGoodsById == null) {
            AppState.logger.log("SvConnService()", "Пытаемся получить товары из БД!!!!!! Список с товарами пуст О_о", 1);
            loadCatalogFromLegacyDb();
        }
        if (testGoodsById != null) {
            AppState.logger.log("SvConnService()", "Гыыыыы, список с товарами не пуст =D", 1);
            AppState.logger.log("SvConnService()", "goodID = " + goodID, 1);

            // Only PrclTestGood objects are stored in this map, so the cast matches every value in
            // it.
            PrclGood = (PrclTestGood)testGoodsById.get(goodID);
        }
        
        return PrclGood;
    }

	/**
	 * Rebuilds the whole catalog from the MethodStore database. Categories and goods go into a
	 * fresh cacheIntent, and each good gets its methods, each method its fields, and each
	 * list-type field its options. Both good maps are replaced, but only testGoodsById is filled.
	 */
	private void loadCatalogFromLegacyDb() {
        AppState.logger.log("SvConnService()", "Оппаньки, требуется загрузка каталога из БД. Будет вам каталог, ждите", 0);
        // Each load opens its own database handle and closes it at the end of the method.
        MethodStore mDbAdapter = new MethodStore(this);
        mDbAdapter.openDatabase();
        
		cacheIntent = new Intent();

        // goodsById is replaced with an empty map and nothing is added to it here. After this
        // load, getGoodById therefore finds an existing, empty map, does not reload, and returns
        // null for every id.
        goodsById = new HashMap();
        testGoodsById = new HashMap();

        PrclCatalog category;
        PrclTestGood good;
        PrclGoodMetods method;
        PrclField field;
        PrclGoodList listItem;

        //create catalogs list
        Cursor catalogs = mDbAdapter.queryCatalogHierarchy();
        // The do-while loops read the current row before the first moveToNext, so they expect each
        // cursor to be positioned on a row already.
        if (catalogs != null) {
            AppState.logger.log("SvConnService()", "catalogs.len = " + catalogs.getCount(), 1);

            ArrayList items = new ArrayList(catalogs.getCount());
            do {
                category = new PrclCatalog();
                category.setCatId(catalogs.getString(0));
                // A null parent column becomes "0", the marker that getTopCatalogs2 treats as top
                // level. Category rows are read as id in column 0, name in column 1 and parent in
                // column 2.
                if (catalogs.getString(2) == null) {
                    category.setParentCat("0");
                } else {
                    category.setParentCat(catalogs.getString(2));
                }
                category.setName(catalogs.getString(1));

                items.add(category);
            } while (catalogs.moveToNext());

            cacheIntent.putParcelableArrayListExtra("catalogs", items);
            catalogs.close();
        }

        //create goods list
        Cursor goods = mDbAdapter.queryGoods();
        // With no goods rows, cacheIntent gets no "goods" extra and testGoodsById stays empty.
        if (goods != null && goods.getCount() > 0) {
            ArrayList items = new ArrayList(goods.getCount());
            do {
                good = new PrclTestGood();
                good.setGoodID(goods.getString(0));
                good.setCatId(goods.getString(1));
                good.setName(goods.getString(2));
                good.setDescription(goods.getString(3));

                // Methods are looked up by the good id, and each method row supplies tsp id, name,
                // texts, amounts and bank details by fixed column positions.
                Cursor methods = mDbAdapter.queryMethods(good.getGoodID());
                if (methods != null && methods.getCount() > 0) {
                    ArrayList subItems = new ArrayList(methods.getCount());
                    do {
                        method = new PrclGoodMetods();
                        method.setTspId(methods.getString(0));
                        method.setName(methods.getString(2));
                        method.setDescription(methods.getString(3));
                        method.setAccountTemplate(methods.getString(4));
                        method.setMinComission(methods.getString(5));
                        method.setComission(methods.getString(6));

                        method.setMinAmount(methods.getString(7));
                        method.setMaxAmount(methods.getString(8));

                        method.setBankInn(methods.getString(9));
                        method.setBankAddr(methods.getString(10));
                        method.setBankName(methods.getString(11));
                        method.setBankBic(methods.getString(12));
                        method.setBankInfo(methods.getString(13));

                        // A method's fields are keyed by column 1 of the method row together with
                        // the method name from column 2.
                        Cursor fields = mDbAdapter.queryMethodFields(methods.getString(1),
                                methods.getString(2));
                        if (fields != null && fields.getCount() > 0) {
                            ArrayList goodMethodsArr = new ArrayList(fields.getCount());

                            do {
                                field = new PrclField();

                                field.setName(fields.getString(0));
                                field.setDescription(fields.getString(1));
                                field.setType(fields.getString(2));

                                // Limit and mult are stored as text and parsed here. A non-numeric
                                // value throws NumberFormatException, which this method does not
                                // catch, so the whole load stops.
                                field.setLimit(Integer.parseInt(fields.getString(3)));
                                field.setMult(Integer.parseInt(fields.getString(4)));

                                field.setRequired(fields.getString(5));

                                //add list items
                                if (field.getType().equals("list")) {
                                    // Options for a list-type field are keyed by method column 1,
                                    // field name and method name, and each option row gives a
                                    // label in column 0 and a value in column 1.
                                    Cursor lstItems = mDbAdapter.queryListItems(methods.getString(1),
                                            fields.getString(0),
                                            methods.getString(2));
                                    ArrayList goodMethodsListArray = new ArrayList();
                                    // A field with no option rows still gets an empty list set on
                                    // it rather than none.
                                    if (lstItems.getCount() > 0) {
                                        do {
                                            listItem = new PrclGoodList();

                                            listItem.setLabel(lstItems.getString(0));
                                            listItem.setValue(lstItems.getString(1));

                                            goodMethodsListArray.add(listItem);
                                        } while (lstItems.moveToNext());
                                    }
                                    field.setList(goodMethodsListArray);
                                    lstItems.close();
                                }

                                goodMethodsArr.add(field);
                            } while (fields.moveToNext());
                            method.setFields(goodMethodsArr);
                        }
                        fields.close();
                        subItems.add(method);
                    }while (methods.moveToNext());
                    good.setMethods(subItems);
                }

                methods.close();
                items.add(good);
                // When two rows share a good id, the list keeps both but the map keeps the later
                // one.
                testGoodsById.put(good.getGoodID(), good);
            }while (goods.moveToNext());
            // The goods are stored as PrclTestGood, which is the type getCatalogChildren casts
            // them to.
            cacheIntent.putParcelableArrayListExtra("goods", items);
            goods.close();
        }

        mDbAdapter.closeDatabase();
	}
    
    public void cacheGood(PrclGood g) {
        // goodsById must already exist, so one of the loaders or a parsed catalog has to have run
        // first. Otherwise this call throws NullPointerException. An existing entry with the same
        // id is replaced.
        goodsById.put(g.getGoodId(), g);
    }

    public void saveTestGood(PrclTestGood g) {
        AppState.logger.log("SvConnService()", "Сохраним новый товар в списке!", 1);
        AppState.logger.log("SvConnService()", "good.getGoodID() = " + g.getGoodID(), 1);
        AppState.logger.log("SvConnService()", "good.getDescription() = " + g.getDescription(), 1);
        // Requires testGoodsById to exist, in the same way cacheGood requires goodsById. A good
        // with an id that is already present replaces the stored one.
        testGoodsById.put(g.getGoodID(), g);
    }
    
    /**
     * Returns the top-level categories as lists of three items: "0", the category id and the name.
     * Example: a category with parent "0", id "12" and name "Mobile" gives ["0","12","Mobile"].
     * Categories with any other parent are left out.
     */
    public ArrayList getTopCatalogs2() {
        ArrayList list = new ArrayList();

        if (cacheIntent == null) {
            AppState.logger.log("SvConnService()", "getTopCatalogs(): cacheCatalog == null", 1);
            // On first run the legacy database is the source; otherwise CatalogStore is. This is
            // the same choice parseResponse makes when a catalog answer says to use the cache.
            if (AppState.isFirstRun) {
                loadCatalogFromLegacyDb();
            } else {
                loadCatalogFromCache();
            }
        }

        if (cacheIntent != null) {
            AppState.logger.log("SvConnService()", "getTopCatalogs(): cacheCatalog != null", 1);
            Bundle catalogs = cacheIntent.getExtras();
            if (catalogs != null) {
                ArrayList cats = (ArrayList)catalogs.getParcelableArrayList("catalogs");
                PrclCatalog cat;
                ArrayList values;
                Iterator isTopLevelCategory = cats.iterator();
                while (isTopLevelCategory.hasNext()) {
                    cat = (PrclCatalog)isTopLevelCategory.next();
                    // Only the exact text "0" counts as top level. A parent of "" from a server
                    // catalog with no parent_cat does not match.
                    if (cat.getParentCat().equals("0")) {
                        values = new ArrayList();
                        values.add("0");
                        values.add(cat.getCatId());
                        values.add(cat.getName());
                        list.add(values);
                    }
                }
            }
        }

        return list;
    }


	/**
	 * Rebuilds the catalog from CatalogStore as flat PrclGood objects, each with its fields and
	 * list options. Both maps are replaced, and only goodsById is filled, so testGoodsById is left
	 * empty after this load.
	 */
	private void loadCatalogFromCache() {
        AppState.logger.log("SvConnService()", "Оппаньки, требуется загрузка каталога из БД. Будет вам каталог, ждите", 0);
        CatalogStore catalogStore = new CatalogStore(this);
        catalogStore.openCatalog();

        // The old cacheIntent is dropped even when the store turns out to be empty.
        cacheIntent = new Intent();

        goodsById = new HashMap();
        testGoodsById = new HashMap();

        PrclCatalog category;
        PrclGood good;
        PrclField field;
        PrclGoodList listItem;

        //create catalogs list
        Cursor catalogs = catalogStore.queryCatalogHierarchy();
        if (catalogs != null) {
            AppState.logger.log("SvConnService()", "catalogs.len = " + catalogs.getCount(), 1);

            ArrayList items = new ArrayList(catalogs.getCount());

            do {
                category = new PrclCatalog();

                category.setCatId(catalogs.getString(0));
                if (catalogs.getString(2) == null) {
                    category.setParentCat("0");
                } else {
                    category.setParentCat(catalogs.getString(2));
                }
                category.setName(catalogs.getString(1));

                items.add(category);
            }while (catalogs.moveToNext());

            cacheIntent.putParcelableArrayListExtra("catalogs", items);
            catalogs.close();
        }

        //create goods list
        Cursor goods = catalogStore.queryGoods();
        // Unlike the legacy loader, this checks only for null and not for a count above zero, and
        // then reads the current row straight away.
        if (goods != null) {
            ArrayList items = new ArrayList(goods.getCount());

            do {
                AppState.logger.log("SvConnService()", "Есть товар", 0);
                // Any exception while building a good, including a failed number parse, is logged
                // and that good is skipped. It then appears neither in the list nor in goodsById,
                // and the loop moves on to the next row.
                try {
                    good = new PrclGood();

                    good.setGoodId(goods.getString(0));
                    good.setTspId(goods.getString(1));
                    good.setCatId(goods.getString(2));
                    good.setName(goods.getString(3));
                    // The two coordinate columns are joined with ";". Example: "55.7" and "37.6"
                    // give "55.7;37.6". A null column shows up as the text "null" in the result.
                    good.setCoordinates(goods.getString(4) + ";" + goods.getString(5));
                    good.setDescription(goods.getString(6));

                    // Amounts and commission are stored as text and parsed with
                    // Double.parseDouble. A bad value makes the good's catch skip the whole good.
                    good.setMinAmount(Double.parseDouble(goods.getString(7)));
                    good.setMaxAmount(Double.parseDouble(goods.getString(8)));
                    good.setCommission(Double.parseDouble(goods.getString(9)));

                    good.setBankName(goods.getString(10));
                    good.setBankInn(goods.getString(11));
                    good.setBankAddr(goods.getString(12));
                    good.setBankInfo(goods.getString(13));

                    // Fields are looked up by the good id alone, unlike the legacy store, which
                    // keys them by method.
                    Cursor fields = catalogStore.queryFields(goods.getString(0));
                    if (fields != null) {
                        ArrayList goodArr = new ArrayList(fields.getCount());

                        do {
                            // A field that fails to build is logged and left out, while the rest
                            // of the good is kept.
                            try {
                                field = new PrclField();
                                field.setName(fields.getString(0));
                                field.setDescription(fields.getString(1));
                                field.setType(fields.getString(2));

                                field.setLimit(Integer.parseInt(fields.getString(3)));
                                field.setMult(Integer.parseInt(fields.getString(4)));

                                field.setRequired(fields.getString(5));

                                //add list items
                                if (field.getType().equals("list")) {
                                    // List options are keyed by good id and field name.
                                    Cursor lstItems = catalogStore.queryListItems(goods.getString(0), field.getName());
                                    ArrayList goodListArray = new ArrayList();
                                    if (lstItems.getCount() > 0) {
                                        do {
                                            listItem = new PrclGoodList();

                                            listItem.setLabel(lstItems.getString(0));
                                            listItem.setValue(lstItems.getString(1));

                                            goodListArray.add(listItem);
                                        }while (lstItems.moveToNext());
                                    }
                                    field.setList(goodListArray);
                                    lstItems.close();
                                }

                                goodArr.add(field);
                            } catch (Exception e) {
                                AppState.logger.log("SvConnService()", e.getMessage(), 1);
                            }
                        } while (fields.moveToNext());
                        good.setFields(goodArr);
                    }
                    fields.close();

                    items.add(good);

                    // The map key is the good id, so a later row with the same id replaces the
                    // earlier good.
                    goodsById.put(good.getGoodId(), good);
                } catch (Exception e) {
                    AppState.logger.log("SvConnService()", e.getMessage(), 1);
                }
            }while (goods.moveToNext());
            cacheIntent.putParcelableArrayListExtra("goods", items);
            goods.close();
        }



        catalogStore.closeCatalog();
	} 
	
	/**
	 * Returns an array list of the child catalogs and goods of the given category. Each item is an
	 * array list containing the following items in the order of increasing index: "is-good" flag
	 * (String, "0" for a category, "1" for a good), good or category identifier, good or category name
	 */
	public ArrayList getCatalogChildren(String categoryId) {
        // A null id is treated as "". That matches categories whose parent_cat came back missing
        // or "null" from a server catalog, while rows from either database use "0" for top level.
        if (categoryId == null) { categoryId = ""; }

		ArrayList items = new ArrayList();
		Bundle catalogs;
		
		// This method reloads from the legacy database when nothing is cached and casts every good
		// to PrclTestGood, so the cache must come from that loader or from a first-run catalog
		// answer. PrclGood entries would throw ClassCastException.
		if (cacheIntent == null) { loadCatalogFromLegacyDb(); }
		
		if (cacheIntent != null) {
			catalogs = cacheIntent.getExtras();
			
			//Searching for the specified category
			PrclCatalog category;
			ArrayList data;
			// Categories are listed first, then goods, and each keeps its order within the cached
			// lists.
			Iterator iterator = ((ArrayList)catalogs.getParcelableArrayList("catalogs")).iterator();
			while (iterator.hasNext()) {
				category = (PrclCatalog)iterator.next();
				// Only direct children match. A category two levels down needs a second call with
				// its parent's id.
				if (category.getParentCat().equals(categoryId)) {
					data = new ArrayList();
					data.add("0");
					data.add(category.getCatId());
					data.add(category.getName());
					items.add(data);
				}
			}
			
			//Searching for the appropriate goods
			PrclTestGood good;
			// Goods are matched on their cat_id, so each good appears under exactly one category
			// id.
			iterator = catalogs.getParcelableArrayList("goods").iterator();
			while (iterator.hasNext()) {
				good = (PrclTestGood)iterator.next();
				if (good.getCatId().equals(categoryId)) {
					data = new ArrayList();
					data.add("1");
					data.add(good.getGoodID());
					data.add(good.getName());
					items.add(data);
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Returns an array list of the child catalogs and goods of the given category. Each item is an
	 * array list containing the following items in the order of increasing index: "is-good" flag
	 * (String, "0" for a category, "1" for a good), good or category identifier, good or category name
	 */
	public ArrayList getCatalogItems(String categoryId) {
		// Same as getCatalogChildren, except that it reloads from CatalogStore and reads PrclGood
		// entries. It needs a cache built by that loader or by a non-first-run catalog answer.
		if (categoryId == null) { categoryId = ""; }

		ArrayList items = new ArrayList();
		Bundle catalogs;
		
		// With nothing cached, this reloads from CatalogStore and never from the legacy database,
		// whatever isFirstRun says.
		if (cacheIntent == null) { loadCatalogFromCache(); }
		
		if (cacheIntent != null) {
			catalogs = cacheIntent.getExtras();
			
			//Searching for the specified category
			PrclCatalog category;
			ArrayList data;
			Iterator iterator = ((ArrayList)catalogs.getParcelableArrayList("catalogs")).iterator();
			while (iterator.hasNext()) {
				category = (PrclCatalog)iterator.next();
				if (category.getParentCat().equals(categoryId)) {
					data = new ArrayList();
					data.add("0");
					data.add(category.getCatId());
					data.add(category.getName());
					items.add(data);
				}
			}
			
			//Searching for the appropriate goods
			PrclGood good;
			// Goods are cast to PrclGood, so a cache filled with PrclTestGood entries would throw
			// ClassCastException here.
			iterator = catalogs.getParcelableArrayList("goods").iterator();
			while (iterator.hasNext()) {
				good = (PrclGood)iterator.next();
				if (good.getCatId().equals(categoryId)) {
					data = new ArrayList();
					data.add("1");
					data.add(good.getGoodId());
					data.add(good.getName());
					items.add(data);
				}
			}
		}
		
		return items;
	}

    public PrclGood getGoodById(String goodID) {

        PrclGood PrclGood = null;

        // Only a null map triggers a reload. An empty map left by the legacy loader is searched as
        // it is.
        if (goodsById == null) {
            AppState.logger.log("SvConnService()", "Пытаемся получить товары из БД!!!!!! Список с товарами пуст О_о", 1);
            loadCatalogFromCache();
        }
        if (goodsById != null) {
            AppState.logger.log("SvConnService()", "Гыыыыы, список с товарами не пуст =D", 1);

            // Unknown ids give null.
            PrclGood = (PrclGood)goodsById.get(goodID);
        }

        return PrclGood;
    }



    /**
     * Reads every stored log row for the tag into an n by 4 array, taking columns 1 to 4 of each
     * row, then deletes those rows. Example: two rows give a String[2][4]. With no rows it returns
     * null and deletes nothing.
     */
    public String[][] getRequestLogs(String tag) {
        CatalogStore catalogStore = new CatalogStore(this);
        catalogStore.openLogs();

        Cursor logs = catalogStore.queryLogs(tag);
        String[][] log = null;

        // The logs database is closed in both branches, so each call opens and closes it exactly
        // once.
        if (logs.getCount() == 0) {
            logs.close();
            catalogStore.closeLogs();
        } else {
            log = new String[logs.getCount()][4];
            int i = 0;
            int j = 0;
            // The cursor is moved to the first row if needed, because the loop below reads before
            // it advances.
            if (!logs.isFirst()) { logs.moveToFirst(); }

            do {
                for (j = 0; j < 4; j++) {
                    log[i][j] = logs.getString(j + 1);
                }
                i++;
            } while (logs.moveToNext());

            logs.close();
            // The rows are deleted only after all of them have been copied, so the returned array
            // is the only remaining copy of them.
            catalogStore.deleteLogs(tag);
            catalogStore.closeLogs();
        }
        return log;
    }

	public Intent parseResponse(Result response) {
        // Turns a Result into the intent that callers receive. The action is the request action,
        // and "result" is always copied. After the shared 401 and error handling, exactly one
        // action-specific branch adds extras or updates shared state. A null Result gives an empty
        // intent with no action. Only the ads branch returns null.
        Intent intent = new Intent();

        if (response != null) {
            String requestTag, resultCode;

            // The Result's message carries the request action, so each branch below is chosen by
            // which request is being answered.
            requestTag = response.message;
            intent.setAction(requestTag);

            JSONObject rezJson = response.data;


            // A missing or "null" result gives "", which matches none of the result checks below.
            resultCode = getStringOrEmpty(rezJson, "result");
            intent.putExtra("result", getStringOrEmpty(rezJson, "result"));

            // For "error" and "change" answers, code "401" starts a silent re-authentication
            // instead of adding a text extra. Any other error copies the server's text into the
            // intent.
            if (resultCode.equals("error") || resultCode.equals("change")) {
                //Проверяем на ошибку авторизации
                if (getStringOrEmpty(rezJson, "code").equals("401")) {
                    // Settings are created here if missing and the user is reloaded, so the stored
                    // login is current before the re-auth request.
                    if (AppState.settings == null) {
                        AppState.settings = new SettingsStore(this);
                    }

                    stateManager = SettingsStore.getInstance();
                    stateManager.loadUser();

                    // The flag is set before requestAuth. That keeps this error from being
                    // forwarded in onResult and keeps dispatchAndRemember from overwriting the
                    // request waiting for replay.
                    isAuthFromReq = true;

                    if (AppState.connection != null) {
                        // Same login, password and client version arguments that onStartCommand
                        // passes. The auth answer then comes back through this method's auth
                        // branch.
                        AppState.connection.requestAuth(AppState.userInfo.getLogin(),
                                Utility.xorString(AppState.userInfo.getEncryptedPassword()),
                                AppState.userInfo.getClientVersion());
                    }
                } else {
                    // The text is added only for non-401 errors, so a 401 reply carries no text
                    // extra.
                    intent.putExtra("text", getStringOrEmpty(rezJson, "text"));
                }
            }

            if (requestTag.equals("quarodex.mfexpress.auth")) {
                intent.setAction(requestTag);
                // Only an "ok" auth answer updates the session and runs the follow-up steps below.
                // An "error" auth answer only adds attempt_remain.
                if (resultCode.equals("ok")) {
                    //Сохраним id сессии
                    sessionId = getStringOrEmpty(rezJson, "sid");
                    // A missing sid leaves sessionId as "" rather than null, so later requests
                    // send "" instead of "1".
                    AppState.logger.log("SvConnService()", "sid = " + sessionId + "   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 0);

                    try {
                        // request_logs is a list of log tags. For each tag, the locally stored
                        // rows are uploaded as one quarodex.mfexpress.logs request and deleted. A
                        // missing array is treated as empty.
                        JSONArray array = getArray(rezJson, "request_logs");
                        if (array == null) { array = new JSONArray(); }

                        // This array holds every tag from the answer, including tags that had no
                        // stored rows.
                        String[] jsonArr = new String[(int) array.length()];
                        String[][] log;
                        Map def;
                        for (int i = 0; i < array.length(); i++) {
                            jsonArr[i] = array.getString(i);

                            // getRequestLogs deletes the rows it returns, so each stored log is
                            // uploaded at most once from here.
                            log = getRequestLogs(jsonArr[i]);

                            if (log != null) {
                                def = new HashMap();
                                def.put("request", "logs");
                                // When this auth answers a 401, isAuthFromReq is still true at
                                // this point, so dispatchAndRemember keeps the request that is
                                // replayed further down.
                                sendRequestWithArray("quarodex.mfexpress.logs", def, "logs", log);
                            }
                        }
                        intent.putExtra("request_logs", jsonArr);

                        //Сохраняем тип оператора
                        String operator = getStringOrEmpty(rezJson, "operator");
                        // The operator flag is set to true only when the answer's operator exactly
                        // equals one fixed name. A missing operator gives "", which sets it to
                        // false.
                        AppState.logger.log("SvConnService()", "operator = " + operator, 1);
                        if (operator != null && operator.equals("Мегафон")) {
                            AppState.userInfo.setMegafonUser(true);
                        } else {
                            AppState.userInfo.setMegafonUser(false);
                        }

                        // The region is written only when the user has none, or when the stored
                        // one is empty. It comes from the answer's region, or is "100" when that
                        // is missing or empty. Example: a user with no region and an answer
                        // without "region" ends with region "100".
                        if (!AppState.userInfo.hasRegion()) {
                            AppState.logger.log("SvConnService()", "Запоминаем индекс из ответа на авторизацию!!!!!!!!!!!!!!!!!!!", 1);
                            if (getStringOrEmpty(rezJson, "region").length() > 0) {
                                AppState.logger.log("SvConnService()", "Запомнили регион", 1);
                                AppState.userInfo.setRegion(getStringOrEmpty(rezJson, "region"));

                                AppState.logger.log("SvConnService()", "GlobalData.mUserInfo.getIndexRegion() = " + AppState.userInfo.getRegion(), 1);
                            } else {
                                AppState.logger.log("SvConnService()", "Поставили дефолтный, пришел нам null", 1);
                                AppState.userInfo.setRegion("100");
                                AppState.logger.log("SvConnService()", "GlobalData.mUserInfo.getIndexRegion() = " + AppState.userInfo.getRegion(), 1);
                            }
                            // isLoadCatalog is cleared only when a region was written here, not
                            // on every successful auth.
                            AppState.isLoadCatalog = false;
                        }  else if (AppState.userInfo.getRegion().length() <= 0) {
                            // Same body as the branch above, reached when a region is recorded but
                            // stored as an empty string.
                            AppState.logger.log("SvConnService()", "Запоминаем индекс из ответа на авторизацию!!!!!!!!!!!!!!!!!!!", 1);
                            if (getStringOrEmpty(rezJson, "region").length() > 0) {
                                AppState.logger.log("SvConnService()", "Запомнили регион", 1);
                                AppState.userInfo.setRegion(getStringOrEmpty(rezJson, "region"));

                                AppState.logger.log("SvConnService()", "GlobalData.mUserInfo.getIndexRegion() = " + AppState.userInfo.getRegion(), 1);
                            } else {
                                AppState.logger.log("SvConnService()", "Поставили дефолтный, пришел нам null", 1);
                                AppState.userInfo.setRegion("100");
                                AppState.logger.log("SvConnService()", "GlobalData.mUserInfo.getIndexRegion() = " + AppState.userInfo.getRegion(), 1);
                            }
                            AppState.isLoadCatalog = false;
                        }

                        // autoupdate_time arrives in seconds and is stored in milliseconds.
                        // Example: 300 becomes 300000. A missing value gives 0.
                        AppState.userInfo.setAutoupdateTime(getInt(rezJson, "autoupdate_time") * 1000);
                        AppState.logger.log("SvConnService()", "AutoupdateTime = " + AppState.userInfo.getAutoupdateTime(), 1);

                        //Если от переавторизовывались, по сохранным данным авторизации, то возвращаем запрос с новой сессией ИД
                        if (isAuthFromReq) {
                            // Reached only when this auth was triggered by a 401. The flag is
                            // cleared before the replay, so the replayed request's answer is
                            // forwarded normally.
                            AppState.logger.log("SvConnService()", "Переавторизовались) sid = " + sessionId, 1);
                            isAuthFromReq = false;

                            // With nothing recorded, the re-authentication ends here and the
                            // original caller receives no answer to the request that failed.
                            if (lastRequestJson != null) {
                                AppState.logger.log("SvConnService()", lastRequestJson.toString(), 1);

                                lastRequestJson.remove("sid");

                                // The new sid is written into the same JSONObject that was
                                // recorded, so any other holder of that object sees the new value
                                // too.
                                lastRequestJson.put("sid", (sessionId != null) ? sessionId : "1");


                                // Every sender records lastAction and lastRequestJson when it
                                // dispatches, so the request that got the 401 is the one
                                // replayed, or nothing if they are still null.
                                dispatchRequest(new ApiResponse(lastAction, lastRequestJson));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode.equals("error")) {
                    // Only failed auth answers carry attempt_remain, as a string. A missing value
                    // gives "".
                    intent.putExtra("attempt_remain", getStringOrEmpty(rezJson, "attempt_remain"));
                }
            } else if(requestTag.equals("quarodex.mfexpress.auth_widget")) {
                // A widget auth only stores the session id. It skips the log upload, the operator
                // flag, the region and the replay that a full auth runs.
                intent.setAction(requestTag);
                if (resultCode.equals("ok")) {
                    sessionId = getStringOrEmpty(rezJson, "sid");
                    AppState.logger.log("SvConnService()", "sid = " + sessionId + "   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 0);
                }
            } else if (requestTag.equals("quarodex.mfexpress.balance") ||
                    requestTag.equals("quarodex.mfexpress.balance_incoming_update")) {
                // Both balance actions are handled the same way.
                AppState.logger.log("SvConnService()", "//==============================//", 1);
                AppState.logger.log("SvConnService()", "//=====Сервису пришел баланс======//", 1);
                AppState.logger.log("SvConnService()", "//==============================//", 1);

                if (resultCode.equals("ok")) {
                    AppState.logger.log("SvConnService()", "//===============================//", 1);
                    AppState.logger.log("SvConnService()", "//=====Ответ на баланс успешен======//", 1);
                    AppState.logger.log("SvConnService()", "//===============================//", 1);
                    // The balance is a double extra, and a missing value gives 0.0.
                    intent.putExtra("balance", getDouble(rezJson, "balance"));
                }
            } else if (requestTag.equals("quarodex.mfexpress.quick_balance")) {
                if(resultCode.equals("ok")) {
                    // The balance extra is added only for users flagged by the operator check
                    // during auth. Other users get an "ok" intent without a balance.
                    if(AppState.userInfo.isMegafonUser()) {
                        intent.putExtra("balance", getDouble(rezJson, "balance"));
                    }
                }
            } else if (requestTag.equals("quarodex.mfexpress.get_msisdn")) {
                AppState.logger.log("SvConnService()", "-----------------------SvConnService получили MSISDN!!!!!!!!!!!!!!!!--------------------------------", 1);
                // A missing msisdn gives an empty string extra rather than no extra.
                intent.putExtra("msisdn", getStringOrEmpty(rezJson, "msisdn"));
            }
            else if(requestTag.equals("quarodex.mfexpress.balance_widget")) {
                if(resultCode.equals("ok")) {
                    // The stored widget balance is replaced, and the widgets are redrawn with it
                    // and the current transferCount.
                    balance = (float) getDouble(rezJson, "balance");

                    updateWidgets(balance, transferCount);

                    // When the service was started to update connected widgets and not cancelled,
                    // the flag is cleared and the service stops itself after this update.
                    if(AppState.isConnected && !AppState.isCanceled) {
                        AppState.logger.log("SvConnService()", "Stop Service", 1);
                        AppState.isConnected = false;
                        this.stopSelf();
                    }
                }
            }
            else if (requestTag.equals("quarodex.mfexpress.get_regions")) {
                // A missing regions array means no "regions" extra at all, unlike an empty array,
                // which gives an empty list.
                JSONArray regions = getArray(rezJson, "regions");
                if (regions != null) {
                    PrclRegions prclRegions;
                    JSONObject temp;
                    ArrayList data = new ArrayList();

                    for (int i = 0; i < regions.length(); i++) {
                        temp = getObjectAt(regions, i);

                        prclRegions = new PrclRegions();

                        prclRegions.setCode(getStringOrEmpty(temp, "region_id"));
                        prclRegions.setName(getStringOrEmpty(temp, "region_name"));

                        data.add(prclRegions);
                    }

                    intent.putParcelableArrayListExtra("regions", data);
                }
            } else if (requestTag.equals("quarodex.mfexpress.favorites_list")) {
                JSONArray favorites = getArray(rezJson, "favorites");
                if (favorites != null) {
                    PrclFavour tableBookItem;
                    ArrayList subTableBook;
                    PrclFieldVals tableBookSubItem;
                    JSONObject temp, tempSub;
                    JSONArray subItems;
                    ArrayList data;

                    data = new ArrayList();

                    for (int i = 0; i < favorites.length(); i++) {
                        temp = getObjectAt(favorites, i);

                        tableBookItem = new PrclFavour();
                        // The favorite's code comes from the "index" key.
                        tableBookItem.setCode(getStringOrEmpty(temp, "index"));
                        tableBookItem.setName(getStringOrEmpty(temp, "name"));
                        tableBookItem.setGoodId(getStringOrEmpty(temp, "good_id"));

                        // field_vals is optional; without it the favorite has no field values set.
                        subItems = getArray(temp, "field_vals");

                        if (subItems != null) {
                            subTableBook = new ArrayList(subItems.length());

                            for (int j = 0; j < subItems.length(); j++) {
                                tempSub = getObjectAt(subItems, j);

                                tableBookSubItem = new PrclFieldVals();
                                tableBookSubItem.setName(getStringOrEmpty(tempSub, "name"));
                                tableBookSubItem.setValue(getStringOrEmpty(tempSub, "value"));

                                subTableBook.add(tableBookSubItem);
                            }

                            tableBookItem.setFieldVals(subTableBook);
                        }

                        // temp is reused for the params object. When params is missing, the
                        // favorite gets a fixed default method and an empty wallet id.
                        temp = getObject(temp, "params");

                        if(temp != null) {
                            try {
                                // Both keys are read before either setter runs, so if either key
                                // is missing the JSONException leaves both method and wallet unset
                                // on this favorite.
                                String method = temp.getString("method");
                                String wallet = temp.getString("wallet_id");
                                tableBookItem.setMethod(method);
                                tableBookItem.setWalletId(wallet);
                            } catch (JSONException e) {
                                AppState.logger.log("SvConnService()", "Не смог прочитать шаблон", 1);
                            }
                        } else if(temp == null) {
                            tableBookItem.setMethod("megafon");
                            tableBookItem.setWalletId("");
                        }

                        data.add(tableBookItem);
                    }

                    intent.putParcelableArrayListExtra("favorites", data);
                }
            } else if (requestTag.equals("quarodex.mfexpress.card_list")) {
                // Cards are listed only for an "ok" answer. Other results give no "cards" extra.
                if(resultCode.equals("ok")) {
                    JSONArray cardList = getArray(rezJson, "cards");
                    ArrayList cards = new ArrayList(cardList.length());

                    AppState.logger.log("SvConnService()", "cards.length() = " + cardList.length(), 1);

                    for (int i = 0; i < cardList.length(); i++) {
                        JSONObject temp = getObjectAt(cardList, i);

                        // Cards with an empty or missing acquirer_id are left out of the list.
                        if(!getStringOrEmpty(temp, "acquirer_id").equals("")) {
                            PrclCard card = new PrclCard();
                            card.setCardId(getStringOrEmpty(temp, "card_id"));
                            card.setName(getStringOrEmpty(temp, "alias"));
                            card.setMask(getStringOrEmpty(temp, "card_number"));
                            card.setAcquirerId(getStringOrEmpty(temp, "acquirer_id"));
                            card.setType(getStringOrEmpty(temp, "card_type"));
                            // Adding at size() appends, so cards keep the server's order.
                            cards.add(cards.size(), card);
                        }
                    }

                    intent.putParcelableArrayListExtra("cards", cards);
                }
            } else if(requestTag.equals("quarodex.mfexpress.card_refil_list")) {
                // This branch adds no extras. Its result is visible only through the labels it
                // changes on the shared AppState.cards items.
                if(resultCode.equals("ok")) {
                    JSONArray cardList = getArray(rezJson, "cards");

                    String name;
                    String id;

                    ItemData good;
                    if(cardList != null) {
                        Iterator li;
                        for (int i = 0; i < cardList.length(); i++) {
                            JSONObject temp = getObjectAt(cardList, i);
                            li = AppState.cards.iterator();

                            // Every card is compared against every cards entry. A good whose
                            // code equals the card's "name" gets that card's id as its label, and
                            // when several cards share a name the last one wins.
                            while(li.hasNext()) {
                                good = (ItemData)li.next();
                                name = getStringOrEmpty(temp, "name");
                                id = getStringOrEmpty(temp, "card_id");
                                if(good.code.equals(name)) {
                                    good.setLabel(id);
                                }
                            }
                        }
                    }
                }
            } else if (requestTag.equals("quarodex.mfexpress.bill_list") || requestTag.equals("quarodex.mfexpress.bill_list_short")) {
                // Both bill actions are parsed the same way.
                if (resultCode.equals("ok")) {
                    JSONArray bills = getArray(rezJson, "bills");
                    PrclBill bill;
                    JSONObject temp, subObject;
                    JSONArray subItems;
                    ArrayList values;
                    ArrayList data = new ArrayList(bills.length());
                    PrclFieldVals element;

                    for (int i = 0; i < bills.length(); i++) {
                        temp = getObjectAt(bills, i);

                        bill = new PrclBill();
                        bill.setBillId(getStringOrEmpty(temp, "bill_id"));
                        bill.setTspId(getStringOrEmpty(temp, "tsp_id"));
                        bill.setName(getStringOrEmpty(temp, "name"));
                        bill.setDate(getStringOrEmpty(temp, "date"));
                        bill.setTime(getStringOrEmpty(temp, "time"));
                        bill.setDescription(getStringOrEmpty(temp, "description"));
                        // A missing amount gives 0.0.
                        bill.setAmount(Double.valueOf(getDouble(temp, "amount")));

                        // field_vals is optional; without it the bill has no field values set.
                        subItems = getArray(temp, "field_vals");
                        if (subItems != null) {
                            values = new ArrayList(subItems.length());

                            for (int j = 0; j < subItems.length(); j++) {
                                subObject = getObjectAt(subItems, j);

                                element = new PrclFieldVals();
                                element.setName(getStringOrEmpty(subObject, "name"));
                                element.setValue(getStringOrEmpty(subObject, "value"));

                                values.add(element);
                            }
                            bill.setFieldVals(values);
                        }
                        // i counts up from 0, so adding at index i appends, and bills keep the
                        // server's order.
                        data.add(i, bill);
                    }
                    intent.putParcelableArrayListExtra("bills", data);
                }
            } else if (requestTag.equals("quarodex.mfexpress.get_transfer_receive_methods")) {
                if (resultCode.equals("ok")) {
                    JSONArray methods = getArray(rezJson, "methods");
                    PrclGetTransfer method;
                    JSONObject temp, subObject;
                    JSONArray subItems;
                    ArrayList values;
                    PrclFieldTransfer element;

                    ArrayList data = new ArrayList(methods.length());

                    for (int i = 0; i < methods.length(); i++) {
                        temp = getObjectAt(methods, i);

                        method = new PrclGetTransfer();
                        // The method code comes from "method" and its title from "description".
                        method.setCode(getStringOrEmpty(temp, "method"));
                        method.setTitle(getStringOrEmpty(temp, "description"));

                        subItems = getArray(temp, "fields");
                        // Each method is expected to carry a fields array.
                        values = new ArrayList(subItems.length());

                        for (int j = 0; j < subItems.length(); j++) {
                            subObject = getObjectAt(subItems, j);

                            element = new PrclFieldTransfer();
                            element.setName(getStringOrEmpty(subObject, "name"));
                            element.setDescription(getStringOrEmpty(subObject, "description"));
                            element.setType(getStringOrEmpty(subObject, "type"));
                            element.setLimit(getInt(subObject, "limit"));
                            element.setRegex(getStringOrEmpty(subObject, "regex"));
                            element.setRequired(getStringOrEmpty(subObject, "required"));

                            // Only list-type fields get options. Other fields keep whatever list
                            // PrclFieldTransfer starts with.
                            if (getStringOrEmpty(subObject, "type").equals("list")) {
                                JSONArray items = getArray(subObject, "list");

                                // With no list in the answer, the field gets the three placeholder
                                // options "0", "1" and "2".
                                if (items == null) {
                                    String[] list = new String[3];
                                    for (int q = 0; q < list.length; q++) {
                                        list[q] = Integer.toString(q);
                                    }

                                    element.setList(list);
                                } else {
                                    // Options are copied as strings by position. A missing entry
                                    // becomes "".
                                    String[] listItems = new String[items.length()];
                                    for (int q = 0; q < listItems.length; q++) {
                                        listItems[q] = getStringAt(items, q);
                                    }
                                    element.setList(listItems);
                                }
                            }

                            values.add(element);
                        }
                        method.setFields(values);
                        data.add(method);
                    }
                    intent.putParcelableArrayListExtra("methods", data);
                }
            } else if (requestTag.equals("quarodex.mfexpress.catalog_list")) {
                if (resultCode.equals("ok")) {
                    AppState.logger.log("SvConnService()", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!-------------------------Catalog load--------------------------!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
                    // catalogLoading is cleared only here, for a successful catalog answer. It
                    // stays unchanged for cache or error answers.
                    catalogLoading = false;
                    // The in-memory catalog and both good maps are replaced before parsing, so
                    // nothing from an earlier catalog survives a successful answer.
                    cacheIntent = new Intent();

                    goodsById = new HashMap();
                    testGoodsById = new HashMap();

                    // cache_id goes both to the caller and into the cached catalog.
                    intent.putExtra("cache_id", getStringOrEmpty(rezJson, "cache_id"));
                    cacheIntent.putExtra("cache_id", getStringOrEmpty(rezJson, "cache_id"));


                    PrclCatalog category;
                    JSONObject item;
                    PrclTsp tsp;

                    long start;

                    //create catalogs list
                    JSONArray catalogs = getArray(rezJson, "catalogs");

                    AppState.logger.log("SvConnService()", catalogs.toString(), 0);

                    ArrayList items = new ArrayList(catalogs.length());

                    AppState.logger.log("TIME_DEBUG", "pre-Catalog: " + System.currentTimeMillis() + " catalogs.length()=" + catalogs.length(), 0);
                    start = System.currentTimeMillis();


                    for (int i = 0; i < catalogs.length(); i++) {
                        item = getObjectAt(catalogs, i);

                        category = new PrclCatalog();
                        category.setCatId(getStringOrEmpty(item, "cat_id"));
                        // A missing parent_cat becomes "", not "0", so top-level matching depends
                        // on what the server sends for it.
                        category.setParentCat(getStringOrEmpty(item, "parent_cat"));
                        category.setName(getStringOrEmpty(item, "name"));


                        items.add(i, category);
                    }

                    AppState.logger.log("TIME_DEBUG", "post-Catalog: " + (System.currentTimeMillis() - start), 0);
                    cacheIntent.putParcelableArrayListExtra("catalogs", items);


                    //create tsp list
                    JSONArray tsps = getArray(rezJson, "tsp");


                    AppState.logger.log("SvConnService()", tsps.toString(), 0);

                    items = new ArrayList(tsps.length());

                    AppState.logger.log("TIME_DEBUG", "pre-TSP: " + System.currentTimeMillis() + " tsps.length()=" + tsps.length(), 0);
                    start = System.currentTimeMillis();

                    for (int i = 0; i < tsps.length(); i++) {
                        item = getObjectAt(tsps, i);
                        // Each tsp entry is expected to be an object; its coordinates array may be
                        // missing.
                        JSONArray coordinates = getArray(item, "coordinates");

                        tsp = new PrclTsp();
                        tsp.setTspId(getStringOrEmpty(item, "tsp_id"));
                        tsp.setName(getStringOrEmpty(item, "name"));
                        tsp.setAddress(getStringOrEmpty(item, "address"));
                        tsp.setPhone(getStringOrEmpty(item, "phone"));
                        // getDoubleAt returns 0 for a missing array or index. Example: [55.75,
                        // 37.62] gives "55.75;37.62", and no coordinates gives "0.0;0.0".
                        tsp.setCoordinates(getDoubleAt(coordinates, 0) + ";" + getDoubleAt(coordinates, 1));
                        tsp.setDescription(getStringOrEmpty(item, "description"));
                        items.add(tsp);
                    }

                    AppState.logger.log("TIME_DEBUG", "post-TSP: " + (System.currentTimeMillis() - start), 0);
                    cacheIntent.putParcelableArrayListExtra("tsp", items);

                    //create goods list
                    JSONArray testGoods = getArray(rezJson, "goods");

                    // With no goods, cacheIntent gets no "goods" extra and no import task runs.
                    if (testGoods != null && testGoods.length() > 0) {
                        AppState.logger.log("SvConnService()", testGoods.toString(), 0);

                        // On first run the goods are built as PrclTestGood with methods and saved
                        // by TestImportTask. Otherwise they are built as flat PrclGood and saved
                        // by ImportTask. The type chosen here decides whether getCatalogChildren
                        // or getCatalogItems can read the cache.
                        if (AppState.isFirstRun) {
                            items = new ArrayList(testGoods.length());

                            AppState.logger.log("TIME_DEBUG", "pre-Good: " + System.currentTimeMillis() + " goods.length()=" + testGoods.length(), 0);
                            start = System.currentTimeMillis();

                            AppState.logger.log("SvConnService()", "Количество товаров в каталогах = " + testGoods.length(), 0);
                            // parseTestGoods also fills testGoodsById, which was recreated empty
                            // above.
                            parseTestGoods(testGoods, items);

                            AppState.logger.log("TIME_DEBUG", "post-Good: " + (System.currentTimeMillis() - start), 0);

                            AppState.logger.log("TIME_DEBUG", "put goods in intent", 0);

                            // Goods are added after catalogs and tsp, so the import task gets all
                            // three extras in the same Intent.
                            cacheIntent.putParcelableArrayListExtra("goods", items);

                            AppState.logger.log("TIME_DEBUG", "put goods in cache catalog", 0);

                            //Update the cached catalog
                            if (!AppState.isWithoutAuth) {
                                // In isWithoutAuth mode the catalog may come from the bundled
                                // catalog.txt asset. Skipping the save keeps that answer from
                                // being written to local storage.
                                new TestImportTask(this).execute(cacheIntent);
                            }

                            AppState.logger.log("TIME_DEBUG", "save running", 0);
                        } else {
                            items = new ArrayList(testGoods.length());

                            AppState.logger.log("TIME_DEBUG", "pre-Good: " + System.currentTimeMillis() + " goods.length()=" + testGoods.length(), 0);
                            start = System.currentTimeMillis();

                            AppState.logger.log("SvConnService()", "Количество товаров в каталогах = " + testGoods.length(), 0);
                            // parseGoods also fills goodsById.
                            parseGoods(testGoods, items);

                            AppState.logger.log("TIME_DEBUG", "post-Good: " + (System.currentTimeMillis() - start), 0);

                            AppState.logger.log("TIME_DEBUG", "put goods in intent", 0);

                            cacheIntent.putParcelableArrayListExtra("goods", items);

                            AppState.logger.log("TIME_DEBUG", "put goods in cache catalog", 0);

                            //Update the cached catalog
                            if (!AppState.isWithoutAuth) {
                                // Gets the same cacheIntent the service keeps using, not a copy
                                // made here.
                                new ImportTask(this).execute(cacheIntent);
                            }
                            AppState.logger.log("TIME_DEBUG", "save running", 0);
                        }
                    }
                } else if (resultCode.equals("cache") || resultCode.equals("error")) {
                    // A cache or error answer keeps whatever catalog is already in memory. Only
                    // when none is loaded is it read from the legacy database on first run, or
                    // from CatalogStore otherwise.
                    if (cacheIntent == null && (goodsById == null || testGoodsById == null)) {
                        AppState.logger.log("SvConnService()", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!-------------------------Catalog from cache--------------------------!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
                        if (AppState.isFirstRun) {
                            loadCatalogFromLegacyDb();
                        } else {
                            loadCatalogFromCache();
                        }
                    }
                }
            } else if (requestTag.equals("quarodex.mfexpress.card_history")) {
                // The list is built only for an "ok" answer with a transfers array.
                if (resultCode.equals("ok")) {
                    JSONArray transferList = getArray(rezJson, "transfers");
                    ArrayList transfers = new ArrayList(transferList.length());

                    for (int i = 0; i < transferList.length(); i++) {
                        JSONObject temp = getObjectAt(transferList, i);
                        PrclTransfer transfer = new PrclTransfer();
                        // The comment field is filled from good_id and the counterparty from
                        // description. Card details come from the card_* keys and acquirer_id.
                        transfer.setReference(getStringOrEmpty(temp, "transfer_id"));
                        transfer.setComment(getStringOrEmpty(temp, "good_id"));
                        transfer.setCounterparty(getStringOrEmpty(temp, "description"));
                        transfer.setDateTime(getStringOrEmpty(temp, "datetime"));
                        transfer.setAmount(getDouble(temp, "amount"));
                        transfer.setState(getStringOrEmpty(temp, "status"));
                        transfer.setMessage(getStringOrEmpty(temp,"status_message"));

                        transfer.setCardId(getStringOrEmpty(temp,"card_id"));
                        transfer.setCardNumber(getStringOrEmpty(temp,"card_number"));
                        transfer.setCardAlias(getStringOrEmpty(temp,"card_alias"));
                        transfer.setAcquirerId(getStringOrEmpty(temp,"acquirer_id"));

                        JSONArray subItems = getArray(temp, "field_vals");

                        if (subItems != null) {
                            ArrayList fieldValues = new ArrayList();

                            for(int j = 0; j < subItems.length(); j++) {
                                JSONObject subItem = getObjectAt(subItems, j);
                                PrclFieldVals fieldValue = new PrclFieldVals();
                                fieldValue.setName(getStringOrEmpty(subItem, "name"));
                                fieldValue.setValue(getStringOrEmpty(subItem, "value"));

                                fieldValues.add(fieldValue);
                            }

                            transfer.setFieldValues(fieldValues);
                        }

                        transfers.add(i, transfer);
                    }

                    // The extra key is the full action string, not "transfers" as in
                    // transfer_history.
                    intent.putParcelableArrayListExtra("quarodex.mfexpress.card_history", transfers);
                }
            } else if (requestTag.equals("quarodex.mfexpress.transfer_history")) {
                if (resultCode.equals("ok")) {
                    JSONArray transferList = getArray(rezJson, "transfers");
                    ArrayList transfers = new ArrayList(transferList.length());

                    for (int i = 0; i < transferList.length(); i++) {
                        JSONObject temp = getObjectAt(transferList, i);
                        PrclTransfer transfer = new PrclTransfer();
                        transfer.setReference(getStringOrEmpty(temp, "transfer_id"));
                        // Adds bill_id and auto_id, which card_history does not read.
                        transfer.setBillId(getStringOrEmpty(temp, "bill_id"));
                        transfer.setComment(getStringOrEmpty(temp, "good_id"));
                        transfer.setCounterparty(getStringOrEmpty(temp, "description"));
                        transfer.setDateTime(getStringOrEmpty(temp, "datetime"));
                        transfer.setAmount(getDouble(temp, "amount"));
                        transfer.setAutoId(getStringOrEmpty(temp, "auto_id"));

                        transfer.setState(getStringOrEmpty(temp, "status"));
                        transfer.setMessage(getStringOrEmpty(temp,"status_message"));

                        JSONArray subItems = getArray(temp, "field_vals");

                        if (subItems != null) {
                            ArrayList fieldValues = new ArrayList();

                            for(int j = 0; j < subItems.length(); j++) {
                                JSONObject subItem = getObjectAt(subItems, j);
                                PrclFieldVals fieldValue = new PrclFieldVals();
                                fieldValue.setName(getStringOrEmpty(subItem, "name"));
                                fieldValue.setValue(getStringOrEmpty(subItem, "value"));

                                fieldValues.add(fieldValue);
                            }

                            transfer.setFieldValues(fieldValues);
                        }

                        transfers.add(i, transfer);
                    }

                    // The history goes under the key "transfers".
                    intent.putParcelableArrayListExtra("transfers", transfers);
                }
            }
            else if (requestTag.equals("quarodex.mfexpress.transfer_add") && resultCode.equals("request_funds")) {
                // A transfer_add that needs more funds returns the requested amount as a double. A
                // missing value gives 0.0.
                intent.putExtra("request_amount", getDouble(rezJson, "request_amount"));
            } else if ((requestTag.equals("quarodex.mfexpress.transfer_add") ||
                    requestTag.equals("quarodex.mfexpress.send_transfer_msisdn") ||
                    requestTag.equals("quarodex.mfexpress.fill_balance")) &&
                    resultCode.equals("ok")) {
                // A successful transfer, transfer by msisdn or balance fill returns its
                // transfer_id and starts the quick refresh timer.
                intent.putExtra("transfer_id", getStringOrEmpty(rezJson, "transfer_id"));
                // refreshAll uses AppState.updateManager, which onCreate creates.
                refreshAll();
            } else if(requestTag.equals("quarodex.mfexpress.transfer_auto_list")) {
                if (resultCode.equals("ok")) {
                    // Each auto transfer is parsed with its fields array; the array is read for
                    // every entry.
                    JSONArray array = getArray(rezJson, "transfers_auto");

                    ArrayList list = new ArrayList(array.length());

                    JSONObject temp, temp2;
                    JSONArray array2;

                    PrclTransferAuto data;

                    for (int i = 0; i < array.length(); i++) {
                        temp = getObjectAt(array, i);

                        data = new PrclTransferAuto();

                        data.setAutoId(getStringOrEmpty(temp, "auto_id"));
                        data.setName(getStringOrEmpty(temp, "name"));
                        data.setTspId(getStringOrEmpty(temp, "tsp_id"));
                        data.setGoodId(getStringOrEmpty(temp, "good_id"));
                        data.setStartDate(getStringOrEmpty(temp, "start_date"));
                        data.setDaysDelta(getStringOrEmpty(temp, "days_delta"));
                        data.setAmount(getDouble(temp, "amount"));

                        // Field values for an auto transfer come from "fields", not "field_vals".
                        array2 = getArray(temp, "fields");

                        ArrayList list2 = new ArrayList(array2.length());

                        PrclFieldVals data2;

                        for (int i2 = 0; i2 < array2.length(); i2++) {
                            temp2 = getObjectAt(array2, i2);

                            data2 = new PrclFieldVals();

                            data2.setName(getStringOrEmpty(temp2, "name"));
                            data2.setValue(getStringOrEmpty(temp2, "value"));

                            list2.add(data2);
                        }

                        data.setFieldValues(list2);

                        list.add(i, data);
                    }

                    intent.putParcelableArrayListExtra("transfers_auto", list);
                }
            }
            else if(requestTag.equals("quarodex.mfexpress.transfer_direction")) {
                if (resultCode.equals("ok")) {
                    // count is passed on as a string, as received.
                    intent.putExtra("count", getStringOrEmpty(rezJson, "count"));
                    JSONArray subItems = getArray(rezJson, "transfers");

                    // A missing transfers array leaves the intent with only count and no list.
                    if(subItems != null) {

                        JSONObject itemn;

                        ArrayList tableBookItems = new ArrayList(subItems.length());

                        PrclTransfersHist rItem;

                        for (int i = 0; i < subItems.length(); i++) {
                            itemn = getObjectAt(subItems, i);

                            rItem = new PrclTransfersHist();

                            rItem.setTransferId(getStringOrEmpty(itemn, "transfer_id"));
                            rItem.setDirection(getStringOrEmpty(itemn, "direction"));
                            rItem.setDateTime(getStringOrEmpty(itemn, "date"));
                            rItem.setAmount(getStringOrEmpty(itemn, "amount"));
                            rItem.setComment(getStringOrEmpty(itemn, "comment"));

                            tableBookItems.add(i, rItem);
                        }

                        intent.putParcelableArrayListExtra("transfers", tableBookItems);
                    }
                }
            }
            else if(requestTag.equals("quarodex.mfexpress.good_from_by_id")) {
                // Builds one PrclTestGood with its methods for the caller. It is not added to
                // testGoodsById.
                if(resultCode.equals("ok")) {

                    PrclTestGood good = new PrclTestGood();

                    JSONArray methods, fields;
                    methods = getArray(rezJson, "methods");

                    good.setCatId(getStringOrEmpty(rezJson, "cat_id"));
                    // The id is read from goods_id here, while parseTestGoods reads good_id.
                    good.setGoodID(getStringOrEmpty(rezJson, "goods_id"));
                    good.setName(getStringOrEmpty(rezJson, "name"));
                    good.setDescription(getStringOrEmpty(rezJson, "description"));

                    if (methods != null && methods.length() > 0) {

                        JSONObject method, field, jsonListItem;
                        ArrayList goodMethods, goodMethodsArr, goodMethodsListArray;
                        JSONArray lst;
                        int j;

                        PrclField field2;
                        PrclGoodList listItem;
                        PrclGoodMetods method2;
                        goodMethods = new ArrayList();

                        for (int i = 0; i < methods.length(); i++) {
                            method = getObjectAt(methods, i);

                            method2 = new PrclGoodMetods();
                            method2.setTspId(getStringOrEmpty(method, "tsp_id"));
                            method2.setName(getStringOrEmpty(method, "name"));
                            method2.setMinComission(getStringOrEmpty(method, "min_comission"));

                            // Of the two named methods, the first takes min and max from the
                            // answer, and "card" gets fixed limits of "10" and "15000". Any other
                            // method name gets neither.
                            if(method2.getName().equals("megafon")) {
                                method2.setMinAmount(getStringOrEmpty(method, "min_amount"));
                                method2.setMaxAmount(getStringOrEmpty(method, "max_amount"));
                            } else if(method2.getName().equals("card")) {
                                method2.setMinAmount("10");
                                method2.setMaxAmount("15000");
                            }

                            // Unlike parseTestGoods, commission is read from the answer for every
                            // method, including card.
                            method2.setDescription(getStringOrEmpty(method, "description"));

                            method2.setComission(getStringOrEmpty(method, "comission"));
                            method2.setBankName(getStringOrEmpty(method, "bank_name"));
                            method2.setBankInn(getStringOrEmpty(method, "bank_inn"));
                            method2.setBankInfo(getStringOrEmpty(method, "bank_info"));
                            method2.setBankBic(getStringOrEmpty(method, "bank_bic"));
                            method2.setBankAddr(getStringOrEmpty(method, "bank_addr"));
                            method2.setAccountTemplate(getStringOrEmpty(method, "account_template"));

                            // fields is optional; without it the method has no fields set.
                            fields = getArray(method, "fields");
                            if (fields != null) {
                                AppState.logger.log("SvConnService()", "Получение тестового товара; получили метод; fields.length() = " + fields.length(), 0);
                                goodMethodsArr = new ArrayList(fields.length());

                                for (j = 0; j < fields.length(); j++) {
                                    field = getObjectAt(fields, j);

                                    field2 = new PrclField();

                                    field2.setName(getStringOrEmpty(field, "name"));
                                    field2.setDescription(getStringOrEmpty(field, "description"));
                                    field2.setType(getStringOrEmpty(field, "type"));
                                    //add limits
                                    if (!getStringOrEmpty(field, "type").equals("list")) {
                                        // Only number and text fields get a limit and only
                                        // number_mult fields get a mult. Other types keep whatever
                                        // PrclField starts with. A missing value gives 0.
                                        if (field2.getType().equals("number") || field2.getType().equals("text")) {
                                            field2.setLimit(getInt(field, "limit"));
                                        }
                                        if (field2.getType().equals("number_mult")) {
                                            field2.setMult(getInt(field, "mult"));
                                        }
                                        field2.setRequired(getStringOrEmpty(field, "required"));
                                    } else {
                                        // A list-type field takes its options as label and value
                                        // objects.
                                        lst = getArray(field, "list");

                                        goodMethodsListArray = new ArrayList();

                                        // With no list, the field gets three placeholder options,
                                        // each with label and value "0", "1" and "2".
                                        if (lst == null) {
                                            for (int k = 0; k < 3; k++) {
                                                listItem = new PrclGoodList();
                                                listItem.setLabel("" + k);
                                                listItem.setValue("" + k);
                                                goodMethodsListArray.add(listItem);
                                            }
                                            field2.setList(goodMethodsListArray);
                                            field2.setRequired(getStringOrEmpty(field, "required"));
                                        } else {
                                            for (int k = 0; k < lst.length(); k++) {
                                                jsonListItem = getObjectAt(lst, k);
                                                listItem = new PrclGoodList();
                                                listItem.setLabel(getStringOrEmpty(jsonListItem, "label"));
                                                listItem.setValue(getStringOrEmpty(jsonListItem, "value"));

                                                goodMethodsListArray.add(listItem);
                                            }
                                            field2.setList(goodMethodsListArray);
                                            field2.setRequired(getStringOrEmpty(field, "required"));
                                        }
                                    }

                                    goodMethodsArr.add(field2);
                                }
                                method2.setFields(goodMethodsArr);
                            }

                            goodMethods.add(method2);
                        }
                        good.setMethods(goodMethods);
                    }

                    // The good travels as one extra whose key is the full action string.
                    intent.putExtra("quarodex.mfexpress.good_from_by_id", good);
                }
            } else if(requestTag.equals("quarodex.mfexpress.good_by_id")) {

                // Builds one flat PrclGood like parseGoods, but does not store it in goodsById.
                if(resultCode.equals("ok"))  {
                    JSONArray fields;

                    JSONArray coordinates = getArray(rezJson, "coordinates");

                    PrclGood good = new PrclGood();

                    good.setGoodId(getStringOrEmpty(rezJson, "good_id"));
                    good.setTspId(getStringOrEmpty(rezJson, "tsp_id"));
                    good.setCatId(getStringOrEmpty(rezJson, "cat_id"));
                    good.setName(getStringOrEmpty(rezJson, "name"));
                    // Missing coordinates give "0.0;0.0" through getDoubleAt.
                    good.setCoordinates(getDoubleAt(coordinates, 0) + ";" + getDoubleAt(coordinates, 1));
                    good.setDescription(getStringOrEmpty(rezJson, "description"));

                    good.setCommission(getDouble(rezJson, "comission"));
                    good.setMinAmount(getDouble(rezJson, "min_amount"));
                    good.setMaxAmount(getDouble(rezJson, "max_amount"));

                    good.setBankName(getStringOrEmpty(rezJson, "bank_name"));
                    good.setBankInn(getStringOrEmpty(rezJson, "bank_inn"));
                    good.setBankAddr(getStringOrEmpty(rezJson, "bank_addr"));
                    good.setBankInfo(getStringOrEmpty(rezJson, "bank_info"));

                    // fields is optional. The type rules for limit, mult and list options are the
                    // same as in parseGoods.
                    fields = getArray(rezJson, "fields");
                    if (fields != null) {
                        ArrayList goodMethodsArr = new ArrayList(fields.length());

                        PrclField field2;
                        PrclGoodList listItem;
                        JSONArray lst;
                        JSONObject jsonListItem;

                        for (int j = 0; j < fields.length(); j++) {
                            JSONObject field = getObjectAt(fields, j);

                            field2 = new PrclField();

                            field2.setName(getStringOrEmpty(field, "name"));
                            field2.setDescription(getStringOrEmpty(field, "description"));
                            field2.setType(getStringOrEmpty(field, "type"));
                            //add limits
                            if (!getStringOrEmpty(field, "type").equals("list")) {
                                if (field2.getType().equals("number") || field2.getType().equals("text")) {
                                    field2.setLimit(getInt(field, "limit"));
                                }
                                if (field2.getType().equals("number_mult")) {
                                    field2.setMult(getInt(field, "mult"));
                                }

                                field2.setRequired(getStringOrEmpty(field, "required"));
                            } else {
                                lst = getArray(field, "list");

                                ArrayList goodMethodsListArray = new ArrayList();

                                if (lst == null) {
                                    for (int k = 0; k < 3; k++) {
                                        listItem = new PrclGoodList();
                                        listItem.setLabel("" + k);
                                        listItem.setValue("" + k);
                                        goodMethodsListArray.add(listItem);
                                    }
                                    field2.setList(goodMethodsListArray);
                                    field2.setRequired(getStringOrEmpty(field, "required"));
                                } else {
                                    for (int k = 0; k < lst.length(); k++) {
                                        jsonListItem = getObjectAt(lst, k);
                                        listItem = new PrclGoodList();
                                        listItem.setLabel(getStringOrEmpty(jsonListItem, "label"));
                                        listItem.setValue(getStringOrEmpty(jsonListItem, "value"));

                                        goodMethodsListArray.add(listItem);
                                    }
                                    field2.setList(goodMethodsListArray);
                                    field2.setRequired(getStringOrEmpty(field, "required"));
                                }
                            }

                            goodMethodsArr.add(j, field2);
                        }
                        good.setFields(goodMethodsArr);
                    }

                    // Sent to the caller only; goodsById is not updated with it.
                    intent.putExtra("quarodex.mfexpress.good_by_id", good);
                }
            } else if(requestTag.equals("quarodex.mfexpress.transfer_direction_widget")) {
                if(resultCode.equals("ok")) {
                    // count is passed on as a string, and the same value is also parsed for the
                    // widgets.
                    intent.putExtra("count", getStringOrEmpty(rezJson, "count"));

                    // A missing count gives "", which makes Integer.parseInt throw
                    // NumberFormatException, and nothing in this method catches it. The widgets
                    // are not redrawn here; the next updateWidgets call uses this value.
                    transferCount = Integer.parseInt(getStringOrEmpty(rezJson, "count"));
                }
            } else if(requestTag.equals("quarodex.mfexpress.remittance_outgoing")) {
                // This is also the branch that parses the bundled outgoing asset in isWithoutAuth
                // mode.
                if(resultCode.equals("ok")) {
                    intent.putExtra("count", getStringOrEmpty(rezJson, "count"));

                    ArrayList outcomings = new ArrayList();
                    JSONArray subItems = getArray(rezJson, "transfers");

                    if(subItems != null) {
                        PrclRemOutgoing outcoming;
                        for (int i = 0; i < subItems.length(); i++) {
                            outcoming = new PrclRemOutgoing();

                            JSONObject temp = getObjectAt(subItems, i);

                            outcoming.setReference(getStringOrEmpty(temp, "transfer_id"));
                            // Amount and commission must be whole numbers. Example: "150" parses,
                            // but "150.5" or "" throws NumberFormatException, which is not caught
                            // here.
                            outcoming.setAmount(Integer.parseInt(getStringOrEmpty(temp, "amount")));
                            outcoming.setCommission(Integer.parseInt(getStringOrEmpty(temp, "commission")));
                            outcoming.setDate(getStringOrEmpty(temp, "date"));
                            outcoming.setStatus(getStringOrEmpty(temp, "status"));
                            outcoming.setStatusDate(getStringOrEmpty(temp, "status_date"));
                            outcoming.setComment(getStringOrEmpty(temp, "comment"));
                            outcoming.setPhone(getStringOrEmpty(temp, "recipient"));

                            outcomings.add(outcoming);
                        }
                    }

                    // An "ok" answer without transfers still gets an empty list under this key.
                    intent.putParcelableArrayListExtra("quarodex.mfexpress.remittance_outgoing", outcomings);
                }
            } else if(requestTag.equals("quarodex.mfexpress.remittance_incoming") ||
                requestTag.equals("quarodex.mfexpress.remittance_incoming_update")) {
                // Both incoming actions are parsed the same way, including the bundled incoming
                // asset in isWithoutAuth mode.
                if(resultCode.equals("ok")) {
                    intent.putExtra("count", getStringOrEmpty(rezJson, "count"));

                    JSONArray subItems;
                    ArrayList incomings = new ArrayList();
                    subItems = getArray(rezJson, "transfers");

                    if(subItems != null) {
                        PrclRemIncoming incoming;

                        JSONObject temp;
                        for (int i = 0; i < subItems.length(); i++) {
                            incoming = new PrclRemIncoming();

                            temp = getObjectAt(subItems, i);

                            incoming.setReference(getStringOrEmpty(temp, "transfer_id"));
                            // Like the outgoing branch, amount must be a whole number or
                            // Integer.parseInt throws.
                            incoming.setAmount(Integer.parseInt(getStringOrEmpty(temp, "amount")));
                            incoming.setStatus(getStringOrEmpty(temp, "status"));
                            incoming.setStatusDate(getStringOrEmpty(temp, "status_date"));
                            incoming.setComment(getStringOrEmpty(temp, "comment"));
                            incoming.setPhone(getStringOrEmpty(temp, "sender"));

                            incomings.add(incoming);
                        }
                    }

                    intent.putParcelableArrayListExtra("quarodex.mfexpress.remittance_incoming", incomings);

                }
            } else if ((requestTag.equals("quarodex.mfexpress.get_profile")) &&
                    resultCode.equals("ok")) {
                // Only the first profile entry is read; any further entries are ignored.
                JSONArray jArray = getArray(rezJson, "profile");
                if (jArray != null) {
                    JSONObject testArray = getObjectAt(jArray,  0);

                    intent.putExtra("code", getStringOrEmpty(testArray, "code"));
                    intent.putExtra("caption", getStringOrEmpty(testArray, "caption"));
                    intent.putExtra("type", getStringOrEmpty(testArray, "type"));
                    intent.putExtra("value", getStringOrEmpty(testArray, "value"));

                    JSONObject testArray2;
                    ArrayList values = new ArrayList();

                    // The entry's optional "list" of label and value objects becomes
                    // PrclFieldVals, with the label stored as the name.
                    jArray = getArray(testArray, "list");
                    if (jArray != null) {
                        PrclFieldVals value;
                        for (int i2 = 0; i2 < jArray.length(); i2++) {
                            value = new PrclFieldVals();
                            testArray2 = getObjectAt(jArray, i2);

                            value.setName(getStringOrEmpty(testArray2, "label"));
                            value.setValue(getStringOrEmpty(testArray2, "value"));

                            values.add(value);
                        }
                    }
                    // The list extra is always added when a profile array exists, even when it is
                    // empty.
                    intent.putParcelableArrayListExtra("list", values);
                }

            }
            else if(requestTag.equals("quarodex.mfexpress.transfer_init")) {
                if(resultCode.equals("ok")) {
                    PrclPayWithCard pay = new PrclPayWithCard();
                    // The acquirer URL is read as a string, and a missing value gives "".
                    pay.setAcquirerUrl(getStringOrEmpty(rezJson, "acquirer_url"));

                    // acquirer_post is a flat object. Each key and value becomes one
                    // PrclFieldVals, in the order JSONObject.names() returns them.
                    JSONObject acc = getObject(rezJson, "acquirer_post");
                    String key, val;

                    PrclFieldVals field;

                    // Without acquirer_post, no payment extra is added, but transfer_id still is.
                    if (acc != null) {
                        // names() lists the keys of acquirer_post.
                        JSONArray i = acc.names();
                        ArrayList transferValues = new ArrayList();

                        for (int j = 0; j < i.length(); j++) {
                            field = new PrclFieldVals();
                            try {
                                key = i.getString(j);
                                // Each value is cast to String, so a non-string value throws
                                // ClassCastException, which the JSONException catch does not
                                // handle.
                                val = (String)acc.get(key);

                                field.setName(key);
                                field.setValue(val);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The field is added even when its try block failed, and then it has
                            // no name or value set.
                            transferValues.add(field);
                        }
                        pay.setPostFields(transferValues);
                        intent.putExtra("quarodex.mfexpress.transfer_init", pay);
                    }

                    // transfer_id is added for every "ok" answer, with or without acquirer_post.
                    intent.putExtra("transfer_id", getStringOrEmpty(rezJson,"transfer_id"));
                }
            }
            else if(requestTag.equals("quarodex.mfexpress.send_transfer_card")) {
                // Same acquirer parsing as transfer_init, but acquirer_post must be present, and a
                // successful answer also starts the quick refresh timer.
                if(resultCode.equals("ok")) {
                    PrclPayWithCard pay = new PrclPayWithCard();
                    pay.setAcquirerUrl(getStringOrEmpty(rezJson,"acquirer_url"));

                    JSONObject acc = getObject(rezJson, "acquirer_post");
                    String key, val;

                    PrclFieldVals field;
                    // acc must be non-null here; a missing acquirer_post makes this call throw
                    // NullPointerException.
                    JSONArray i = acc.names();
                    ArrayList transferValues = new ArrayList();

                    for (int j = 0; j < i.length(); j++) {
                        field = new PrclFieldVals();
                        try {
                            key = i.getString(j);
                            val = (String)acc.get(key);

                            field.setName(key);
                            field.setValue(val);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        transferValues.add(field);
                    }
                    pay.setPostFields(transferValues);
                    intent.putExtra("quarodex.mfexpress.send_transfer_card", pay);

                    // The refresh runs after the payment extra is set, so it does not affect this
                    // intent.
                    refreshAll();
                }
            } else if(requestTag.equals("quarodex.mfexpress.link_card")) {
                // Same acquirer parsing as send_transfer_card, with no refresh.
                if(resultCode.equals("ok")) {
                    PrclPayWithCard pay = new PrclPayWithCard();
                    pay.setAcquirerUrl(getStringOrEmpty(rezJson,"acquirer_url"));

                    JSONObject acc = getObject(rezJson, "acquirer_post");
                    String key, val;

                    PrclFieldVals field;
                    JSONArray i = acc.names();
                    ArrayList transferValues = new ArrayList();

                    for (int j = 0; j < i.length(); j++) {
                        field = new PrclFieldVals();
                        try {
                            key = i.getString(j);
                            val = (String)acc.get(key);

                            field.setName(key);
                            field.setValue(val);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        transferValues.add(field);
                    }
                    pay.setPostFields(transferValues);
                    intent.putExtra("quarodex.mfexpress.link_card", pay);
                }
            } else if(requestTag.equals("quarodex.mfexpress.get_oferta")) {
                // Stored on AppState.userInfo whatever the result code is. An error answer
                // therefore stores empty strings.
                AppState.userInfo.setOfertaId(getStringOrEmpty(rezJson, "offer_id"));
                AppState.userInfo.setOfertaText(getStringOrEmpty(rezJson, "offer"));
                AppState.logger.log("SvConnService()", AppState.userInfo.getOfertaText(), 1);
            } else if (requestTag.equals("quarodex.mfexpress.transfer_terms")) {
                // All five terms are kept as strings, exactly as received.
                if(resultCode.equals("ok")) {
                    PrclTransferTerms term = new PrclTransferTerms();

                    // The commission is read from the key "comission".
                    term.setCommission(getStringOrEmpty(rezJson,"comission"));
                    term.setMaxAmount(getStringOrEmpty(rezJson,"max_amount"));
                    term.setMinAmount(getStringOrEmpty(rezJson,"min_amount"));
                    term.setDayAmount(getStringOrEmpty(rezJson, "max_daily_amount"));
                    term.setMonthAmount(getStringOrEmpty(rezJson, "max_monthly_amount"));

                    intent.putExtra("quarodex.mfexpress.transfer_terms", term);
                }
            } else if (requestTag.equals("quarodex.mfexpress.transfer_result")) {
                // Four fields are passed on as strings; missing ones become "".
                if(resultCode.equals("ok")) {
                    intent.putExtra("transfer_id", getStringOrEmpty(rezJson, "transfer_id"));
                    intent.putExtra("transfer_complete", getStringOrEmpty(rezJson,"transfer_complete"));
                    intent.putExtra("transfer_status", getStringOrEmpty(rezJson, "transfer_status"));
                    intent.putExtra("error_message", getStringOrEmpty(rezJson,"error_message"));
                }
            } else if(requestTag.equals("quarodex.mfexpress.confirm_sms")) {
                // Added whatever the result code is.
                intent.putExtra("confirm_sms_active", getStringOrEmpty(rezJson, "confirm_sms_active"));
            } else if(requestTag.equals("quarodex.mfexpress.bonus_new")) {
                // For an error answer this puts "text" again with the same value; for "ok" it
                // carries the server's text.
                intent.putExtra("text", getStringOrEmpty(rezJson, "text"));
            } else if(requestTag.equals("quarodex.mfexpress.ads")) {
                RequestInfo adRequest;

                // A missing "ads" array returns null, so onResult forwards nothing and no download
                // starts.
                JSONArray items = getArray(rezJson, "ads");

                if(items == null) {
                    return null;
                }

                // Set before queuing, so the first banner to finish downloading is broadcast
                // straight away.
                adsStarted = true;
                // Queue a download for every received banner
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = getObjectAt(items, i);

                    // Each banner becomes a RequestInfo built from its image and url, in that
                    // order. Missing keys give "".
                    adRequest = new RequestInfo(getStringOrEmpty(item, "image"),
                        getStringOrEmpty(item, "url"));
                    // queueAd starts the first download and queues the rest, so the banners
                    // download one after another.
                    queueAd(adRequest);
                }

                // No intent to deliver for ads
                return null;
            }

            AppState.logger.log("TIME_DEBUG", "return intent", 0);
        }
		// Every branch except ads reaches this return, including actions that matched no branch,
		// which still carry their action and "result".
		return intent;
	}

	/**
	 * Returns the string value for the key, or an empty string if it is missing or "null"
	 */
    public static String getStringOrEmpty(JSONObject temp, String key) {
        // Starts as "", so a missing key or any other JSONException returns "". A null temp throws
        // NullPointerException, which is not caught here.
        String s = "";
        try {
            s = temp.getString(key);

            // A JSON null comes back from getString as the text "null", so both a JSON null and a
            // literal "null" string become "".
            if (s.equals("null")) {
                s = "";
            }
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Returns null for an index that is out of range or not an object. Callers that pass the null
     * to getStringOrEmpty then throw NullPointerException.
     */
    private JSONObject getObjectAt(JSONArray array, int index) {
        JSONObject object = null;
        try {
            object = array.getJSONObject(index);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Returns null when the key is missing or not an object. The favorites and acquirer branches
     * rely on that null.
     */
    private JSONObject getObject(JSONObject object, String key) {
        JSONObject result = null;
        try {
            result = object.getJSONObject(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns null when the key is missing or not an array. Several branches use that null to skip
     * optional lists.
     */
    private JSONArray getArray(JSONObject object, String key) {
        JSONArray result = null;
        try {
            result = object.getJSONArray(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns "" on any JSONException, such as an index out of range.
     */
    private String getStringAt(JSONArray array, int index) {
        String s = "";
        try {
            s = (String) array.getString(index);
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Returns 0 on any JSONException. A number sent as a string, such as "12", is coerced by
     * org.json.
     */
    private int getInt(JSONObject temp, String key) {
        int s = 0;
        try {
            s = temp.getInt(key);
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Returns 0.0 on any JSONException, so a missing amount or balance reads as zero.
     */
    private double getDouble(JSONObject temp, String key) {
        double s = 0;
        try {
            s = temp.getDouble(key);
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Also catches NullPointerException, so a missing coordinates array gives 0.0 for both
     * positions instead of failing.
     */
    private double getDoubleAt(JSONArray temp, int key) {
        double s = 0;
        try {
            s = temp.getDouble(key);
        } catch (JSONException e) {
        }catch (NullPointerException e) {
        }
        return s;
    }

    /**
     * This relies on AppState.updateManager being set. onCreate creates it and onDestroy sets it
     * to null.
     */
    private void refreshAll() {
        AppState.updateManager.startQuickTimer();
    }

    /**
     * Builds one flat PrclGood per catalog entry, appends it to items and indexes it in goodsById.
     * The map must already exist, which parseResponse ensures by creating it just before this
     * call.
     */
    private void parseGoods(JSONArray testGoods, ArrayList items) {
        JSONArray fields,lst;
        JSONObject field, jsonListItem;

        ArrayList goodMethodsArr;
        // Entries are processed in order, and each good's fields follow the same type rules as the
        // good_by_id branch.
        for (int i = 0; i < testGoods.length(); i++) {
            JSONObject item = getObjectAt(testGoods, i);
            // coordinates may be missing; getDoubleAt then gives "0.0;0.0".
            JSONArray coordinates = getArray(item, "coordinates");

            PrclGood good = new PrclGood();

            good.setGoodId(getStringOrEmpty(item, "good_id"));
            good.setTspId(getStringOrEmpty(item, "tsp_id"));
            good.setCatId(getStringOrEmpty(item, "cat_id"));
            good.setName(getStringOrEmpty(item, "name"));
            good.setCoordinates(getDoubleAt(coordinates, 0) + ";" + getDoubleAt(coordinates, 1));
            good.setDescription(getStringOrEmpty(item, "description"));

            good.setCommission(getDouble(item, "comission"));
            good.setMinAmount(getDouble(item, "min_amount"));
            good.setMaxAmount(getDouble(item, "max_amount"));

            good.setBankName(getStringOrEmpty(item, "bank_name"));
            good.setBankInn(getStringOrEmpty(item, "bank_inn"));
            good.setBankAddr(getStringOrEmpty(item, "bank_addr"));
            good.setBankInfo(getStringOrEmpty(item, "bank_info"));

            // fields is optional; without it the good has no fields set.
            fields = getArray(item, "fields");
            if (fields != null) {
                goodMethodsArr = new ArrayList(fields.length());

                PrclField field2;
                PrclGoodList listItem;
                for (int j = 0; j < fields.length(); j++) {
                    field = getObjectAt(fields, j);

                    field2 = new PrclField();

                    field2.setName(getStringOrEmpty(field, "name"));
                    field2.setDescription(getStringOrEmpty(field, "description"));
                    field2.setType(getStringOrEmpty(field, "type"));
                    //add limits
                    if (!getStringOrEmpty(field, "type").equals("list")) {
                        // Limit is read only for number and text, and mult only for number_mult.
                        // Other types keep PrclField's defaults.
                        if (field2.getType().equals("number") || field2.getType().equals("text")) {
                            field2.setLimit(getInt(field, "limit"));
                        }
                        if (field2.getType().equals("number_mult")) {
                            field2.setMult(getInt(field, "mult"));
                        }
                        field2.setRequired(getStringOrEmpty(field, "required"));
                    } else {
                        lst = getArray(field, "list");

                        ArrayList goodMethodsListArray = new ArrayList();

                        // With no list in the answer, the field gets three placeholder options,
                        // each with label and value "0", "1" and "2".
                        if (lst == null) {
                            for (int k = 0; k < 3; k++) {
                                listItem = new PrclGoodList();
                                listItem.setLabel("" + k);
                                listItem.setValue("" + k);
                                goodMethodsListArray.add(listItem);
                            }
                            field2.setList(goodMethodsListArray);
                            field2.setRequired(getStringOrEmpty(field, "required"));
                        } else {
                            for (int k = 0; k < lst.length(); k++) {
                                jsonListItem = getObjectAt(lst, k);
                                listItem = new PrclGoodList();
                                listItem.setLabel(getStringOrEmpty(jsonListItem, "label"));
                                listItem.setValue(getStringOrEmpty(jsonListItem, "value"));

                                goodMethodsListArray.add(listItem);
                            }
                            field2.setList(goodMethodsListArray);
                            field2.setRequired(getStringOrEmpty(field, "required"));
                        }
                    }

                    goodMethodsArr.add(j, field2);
                }
                good.setFields(goodMethodsArr);
            }

            // i counts up from 0, so adding at index i appends in order.
            items.add(i, good);

            // When two entries share a good id, the map keeps the later one while items keeps
            // both.
            goodsById.put(good.getGoodId(), good);
        }
    }

    /**
     * Builds one PrclTestGood per catalog entry, with nested methods, fields and list options.
     * Each is appended to items and indexed in testGoodsById, which must already exist.
     */
    private void parseTestGoods(JSONArray testGoods, ArrayList items) {
        JSONArray array2, array3, array4;
        JSONObject listEntry;

        for (int i = 0; i < testGoods.length(); i++) {
            JSONObject temp = getObjectAt(testGoods, i);
            PrclTestGood good = new PrclTestGood();
            // All good-level keys are read before the methods loop. That matters because temp is
            // reused below for method and field objects.
            good.setCatId(getStringOrEmpty(temp, "cat_id"));
            good.setGoodID(getStringOrEmpty(temp, "good_id"));
            good.setName(getStringOrEmpty(temp, "name"));
            good.setDescription(getStringOrEmpty(temp, "description"));
            // A good with no methods array, or an empty one, is stored without methods.
            array2 = getArray(temp, "methods");
            if (array2 != null && array2.length() > 0) {
                ArrayList list = new ArrayList();
                for (int j = 0; j < array2.length(); j++) {
                    // From here on, temp holds the method object, and further down the field
                    // object.
                    temp = getObjectAt(array2, j);
                    PrclGoodMetods method = new PrclGoodMetods();
                    method.setTspId(getStringOrEmpty(temp, "tsp_id"));
                    method.setName(getStringOrEmpty(temp, "name"));
                    method.setMinComission(getStringOrEmpty(temp, "min_comission"));

//Тестовые лимиты для карты

                    if (method.getName().equals("megafon")) {
                        // Of the two named methods, the first takes min, max and commission from
                        // the answer, and "card" gets fixed values. Other method names get none of
                        // the three.
                        method.setMinAmount(getStringOrEmpty(temp, "min_amount"));
                        method.setMaxAmount(getStringOrEmpty(temp, "max_amount"));
                        method.setComission(getStringOrEmpty(temp, "comission"));
                    } else if (method.getName().equals("card")) {
                        // Fixed card values: min "10", max "15000", commission "1.99".
                        method.setMinAmount("10");
                        method.setMaxAmount("15000");
                        method.setComission("1.99");
                    }

                    method.setDescription(getStringOrEmpty(temp, "description"));

                    method.setBankName(getStringOrEmpty(temp, "bank_name"));
                    method.setBankInn(getStringOrEmpty(temp, "bank_inn"));
                    method.setBankInfo(getStringOrEmpty(temp, "bank_info"));
                    method.setBankBic(getStringOrEmpty(temp, "bank_bic"));
                    method.setBankAddr(getStringOrEmpty(temp, "bank_addr"));
                    method.setAccountTemplate(getStringOrEmpty(temp, "account_template"));

                    // fields is optional; without it the method has no fields set.
                    array3 = getArray(temp, "fields");
                    if (array3 != null) {
                        AppState.logger.log("SvConnService()", "Получение тестового товара; получили метод; fields.length() = " + array3.length(), 0);
                        ArrayList list2 = new ArrayList(array3.length());
                        for (int k = 0; k < array3.length(); k++) {
                            // temp now holds the field object, replacing the method object for the
                            // rest of this iteration.
                            temp = getObjectAt(array3, k);
                            PrclField field = new PrclField();
                            field.setName(getStringOrEmpty(temp, "name"));
                            field.setDescription(getStringOrEmpty(temp, "description"));
                            field.setType(getStringOrEmpty(temp, "type"));

                            //add limits
                            if (!getStringOrEmpty(temp, "type").equals("list")) {
                                if (field.getType().equals("number") || field.getType().equals("text")) {
                                    field.setLimit(getInt(temp, "limit"));
                                }
                                if (field.getType().equals("number_mult")) {
                                    field.setMult(getInt(temp, "mult"));
                                }

                                field.setRequired(getStringOrEmpty(temp, "required"));
                            } else {
                                array4 = getArray(temp, "list");

                                ArrayList list3 = new ArrayList();
                                // With no list, the field gets three placeholder options, each
                                // with label and value "0", "1" and "2".
                                if (array4 == null) {
                                    for (int m = 0; m < 3; m++) {
                                        PrclGoodList goodList = new PrclGoodList();
                                        goodList.setLabel(new StringBuilder().append("").append(m).toString());
                                        goodList.setValue(new StringBuilder().append("").append(m).toString());
                                        list3.add(goodList);
                                    }

                                    field.setList(list3);
                                    field.setRequired(getStringOrEmpty(temp, "required"));
                                } else {
                                    for (int pos = 0; pos < array4.length(); pos++) {
                                        listEntry = getObjectAt(array4, pos);
                                        PrclGoodList goodList2 = new PrclGoodList();
                                        goodList2.setLabel(getStringOrEmpty(listEntry, "label"));
                                        goodList2.setValue(getStringOrEmpty(listEntry, "value"));

                                        list3.add(goodList2);
                                    }

                                    field.setList(list3);
                                    field.setRequired(getStringOrEmpty(temp, "required"));
                                }
                            }
                            list2.add(field);
                        }
                        method.setFields(list2);
                    }
                    list.add(method);
                }

                good.setMethods(list);
            }
            items.add(good);
            // When two entries share a good id, the map keeps the later one.
            testGoodsById.put(good.getGoodID(), good);
        }
    }

	public void onShowDialog(LoadingDialog dlg) {
        AppState.logger.log("SvConnService()", "Устанавливаем новое диалоговое окно!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", 1);
	}

	/**
	 * RequestCallback entry for finished HTTP requests. A 200 status goes through parseResponse
	 * and is forwarded unless a re-authentication is pending; any other status becomes the generic
	 * error intent.
	 */
	@Override
	public void onResult(Result result) {
            // The elapsed time is measured from the latest dispatch, which may belong to a
            // different request when several overlap.
            AppState.logger.log("TIME_DEBUG", "Ответ принят, обрабатываем. (" + (System.currentTimeMillis() - taskStartTime) + ")", 0);
			
				// A null result is only logged, and the caller receives no answer.
				if (result == null) {
					AppState.logger.log("SvConnService()", "Случилась проблема, непонятного характера: ответ не сгенерирован", 1);
				} else {
					// A 200 status can still carry result "error" in its body; parseResponse
					// handles that case.
					if (result.code == 200) {

                        Intent i = parseResponse(result);
						// A null intent comes only from the ads branch, whose output goes out
						// through broadcasts instead.
						if (i != null) {
                            AppState.logger.log("SvConnService()", "Проверяем экшн интента: " + i.getAction(), 0);

                            AppState.logger.log("SvConnService()", "isAuthFromReq = " + isAuthFromReq, 1);

							//Отправляем ответ через бродкаст
							if (!isAuthFromReq) {
                                // This answer is forwarded only when no 401 re-authentication is
                                // pending. While one is, the replayed request's answer takes its
                                // place later.
                                AppState.logger.log("SvConnService()", "Отсылаем ответ через броудкаст. i = " + i.toString(), 1);
								if(AppState.connection != null) {
                                    AppState.connection.handleResponse(i);
                                }
                            }
						}
					} else {
                        // Non-200 answers are forwarded even while a re-authentication is pending,
                        // because isAuthFromReq is not checked on this path.
                        Intent i = buildErrorIntent(result);
                        if(AppState.connection != null) {
                            AppState.connection.handleResponse(i);
                        }
                    }
					
					AppState.logger.log("SvConnService()", "Обнулили SvService.request", 0);
				}
			}

    /**
     * Called when a banner download ends. It stores the banner, broadcasts it if an ads answer is
     * waiting for its first banner, and starts the next queued download.
     */
    @Override
    public void onTaskComplete(BannerRequestTask task) {
        // A null task is ignored, and adTask is then left unchanged.
        if (task == null) { return; }
        Response response;

        // Free up this worker.
        adTask = null;

        // Any exception from get() is treated the same as a missing response.
        try {
            // The task has already finished when this callback runs.
            response = (Response)task.get();
        } catch(Exception e) {
            e.printStackTrace();
            response = null;
        }

        // When a download fails, nothing is stored and no queued download is started from here.
        if (response == null) {
            AppState.logger.log("SvConnService()", "Случилась проблема, непонятного характера: ответ не сгенерирован", 1);
        } else {
            // Add the downloaded ad to the end of the list
            pendingResponses.add(response);

            // Start iterating through the downloaded ads
            if (adsStarted) {
                // Broadcast right after the add, so the iterator always has at least one banner to
                // return.
                broadcastNextAd();
                adsStarted = false;
            }

            // Issue a request for the next ad, if there is one queued
            if (!pendingRequests.isEmpty()) {
                // Retrieve the next request from the pending requests queue
                RequestInfo request = (RequestInfo)pendingRequests.iterator().next();
                // The request is removed before it is started. Because adTask was cleared above,
                // queueAd starts it right away instead of putting it back in the queue.
                pendingRequests.remove(request);

                queueAd(request);
            }
        }
    }

    /**
     * Static, so the sending methods and the auth replay all share requestQueue. Every request is
     * wrapped in its own HttpsRequestTask. requestQueue was given this service as its callback in
     * onCreate.
     */
    private static void dispatchRequest(ApiResponse request) {
        // The start time is overwritten on every dispatch, so it only ever refers to the latest
        // request.
        taskStartTime = System.currentTimeMillis();
        AppState.logger.log("TIME_DEBUG", "Устанавливаем задачу: " + taskStartTime, 0);
        HttpsRequestTask task = new HttpsRequestTask(request);
        // requestQueue must exist, which means onCreate must have run; before that, this call
        // throws NullPointerException.
        requestQueue.startTask(task);
    }
}
