package quarodex.wallet.global;

import java.util.ArrayList;
import java.util.HashMap;

import quarodex.wallet.ActivityStack;
import quarodex.wallet.ListHolder;
import quarodex.wallet.LogManager;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.SlideMenuManager;
import quarodex.wallet.UpdateScheduler;
import quarodex.wallet.UserInfo;
import quarodex.wallet.WalletApiClient;
import quarodex.wallet.DataManager;
import quarodex.wallet.core.parcelables.PrclPayWithCard;
import quarodex.wallet.core.parcelables.PrclTransferTerms;

/**
 * Process-wide state shared by every screen and service through static fields. Nothing here is
 * synchronized, so code that writes fields from a background task needs its own locking. Values
 * last only as long as the process; a restart puts every field back to these initializers.
 */
public final class AppState{
	
	/**
	 * These three have no initializer and stay null until assigned elsewhere.
	 */
	public static SettingsStore	settings;
	public static WalletApiClient		connection;				//CONNECTION TO SERVER	
	public static UpdateScheduler		updateManager;

	public static boolean isBusy = false;
	public static boolean isFirstRun = true;					//FIRST RUNNING

	public static String	goodId;

	public static boolean	isReady = false;
	public static LogManager	logger = new LogManager();			//LOG MANAGER
	public static ActivityStack	activityLauncher = new ActivityStack();	//ACTIVITY LAUNCHER
	public static SlideMenuManager	preferences = new SlideMenuManager();
	/**
	 * Starts empty rather than null, so comparing screen codes needs no null check.
	 */
	public static String currentScreen = "";					//CURRENT SCREEN CODE
	public static String previousScreen= "";					//PREVIOUS SCREEN CODE

	public static boolean isDirty = false;						//CHECK CHANGED DATA
	public static boolean isEnabled = true;						//ALLOWED OPERATION
	public static boolean isConnected = false;					//ONLINE MODE
	public static boolean isLoadingData = false;
	public static boolean isCanceled = false;					//CANCEL OPERATION
	
	public static String sessionToken;
	/**
	 * Raw list, so element types are not checked and readers must cast.
	 */
	public static ArrayList results = new ArrayList();			// RESULT VALUES
	public static String receiveMethod = "";
	public static int retryCount = 0;
	public static boolean hasError = false;

	public static int pageIndex = 0;
	public static int transferPos = 0;
	public static boolean isWaiting = false;
	public static boolean isVerified = false;
	public static boolean isSaved = false;
	
	public static boolean sendInProgress = false;
	/**
	 * SessionResetListener restores several of these flags to the same defaults. Keep the initial
	 * values and that reset in step.
	 */
	public static boolean showHints = true;						//ПОКАЗЫВАТЬ ПОДСКАЗКИ
	public static boolean isReqCardList = true;					//ЗАПРОСИТЬ СПИСОК КАРТ
	public static boolean allowBackground = true;				//РАЗРЕШИТЬ ФОНОВЫЙ ПРОЦЕСС
	public static boolean enableVibration = true;				//ВКЛЮЧИТЬ ВИБРАЦИЮ
	public static boolean allowNotifications = true;
	public static boolean autoSync = true;						//АВТОМАТИЧЕСКОЕ ОБНОВЛЕНИЕ
	public static boolean autoLogin = true;						//ВХОД ПРИ ЗАПУСКЕ
	public static boolean isReqContacts = true;						//ЗАПРОСИТЬ КОНТАКТЫ
	public static boolean showPrices = true;					//ПОКАЗЫВАТЬ ЦЕНЫ
	public static boolean showTaxes = true;						//ПОКАЗЫВАТЬ НАЛОГИ
	public static boolean showDiscounts = true;					//ПОКАЗЫВАТЬ СКИДКИ
	public static boolean showImages = true;						//ПОКАЗЫВАТЬ ИЗОБРАЖЕНИЯ
	public static boolean isTest = false;						//РЕЖИМ ТЕСТИРОВАНИЯ
	public static boolean isAddCardOther = false;
	public static boolean isWithoutAuth = false;							//РАБОТА БЕЗ АВТОРИЗАЦИИ
	public static boolean confirmOrder = true;					//ПОДТВЕРЖДЕНИЕ ПОКУПКИ
	public static boolean hasCard = false;
	public static boolean isSelectCard = false;
	public static boolean isFromNewTransfer = false;
	public static boolean isFromFillBalance = false;
	public static boolean isPayWithCard = false;					//ПЕРЕВОД С БАНКОВСКОЙ КАРТЫ
	public static boolean isBlocked = false;
	public static boolean isPremium = false;					//ПРЕМИУМ АККАУНТ
	public static boolean isVip = false;						//VIP АККАУНТ
	public static boolean isGuest = false;
	public static boolean isFromTransfer = false;
	public static boolean isIncoming = false;					//ВХОДЯЩИЙ ПЕРЕВОД
	public static boolean isToUnistream = false;					//ПОЛУЧИТЬ ПЕРЕВОД В ЮНИСТРИМ
	public static boolean isToAccount = false;						//ПОЛУЧИТЬ ПЕРЕВОД НА ЛИЧНЫЙ СЧЕТ
	public static boolean isToCard = false;					//ПОЛУЧИТЬ ПЕРЕВОД НА КАРТУ
	public static boolean isRejected = false;					//ПЕРЕВОД ОТКЛОНЕН
	public static boolean isWithdrawn = false;					//ПЕРЕВОД ОТОЗВАН
	public static boolean isChecked = false;					//ОТМЕЧЕННАЯ ПОЗИЦИЯ
	public static boolean isHighlighted = false;				//ВЫДЕЛЕННОЕ ЗНАЧЕНИЕ
	public static boolean isArchived = false;					//АРХИВНАЯ ОПЕРАЦИЯ
	public static boolean isHidden = false;						//СКРЫТОЕ ЗНАЧЕНИЕ
	public static boolean isTransfer = false;
	public static boolean isMuted = false;						//ЗАГЛУШЕННЫЙ ПРОЦЕСС
	public static boolean isFavorite = false;					//ИЗБРАННОЕ ЗНАЧЕНИЕ
	
	/**
	 * Raw lists, so readers must cast their elements. SessionResetListener clears some of them in
	 * place, so any screen holding a reference to the same list sees it emptied.
	 */
	public static ArrayList				cards = new ArrayList();		//СПИСОК КАРТ
	public static ArrayList				favourites = new ArrayList();		//СПИСОК ШАБЛОНОВ
	public static ArrayList				fieldList = new ArrayList();		//СПИСОК ПОЛЕЙ
	public static ArrayList				cardHistory = new ArrayList();
	public static ArrayList				history = new ArrayList();		//СПИСОК ОПЕРАЦИЙ
	public static ArrayList				payData = new ArrayList();		//ДАННЫЕ ПЛАТЕЖА
	public static ArrayList				topCatalogs = new ArrayList();		//КАТАЛОГИ ВЕРХНЕГО УРОВНЯ
	public static ArrayList				itemsCache = new ArrayList();
	public static ArrayList				priceList = new ArrayList();			//СПИСОК ЦЕН ТОВАРА
	public static ArrayList				outgoingTransfers = new ArrayList();
	public static ArrayList				incomingTransfers = new ArrayList();			//ВХОДЯЩИЕ ПЕРЕВОДЫ
	
	public static PrclPayWithCard payWithCard = new PrclPayWithCard();

	public static DataManager filterSettings = new DataManager();			//ФИЛЬТР ИСТОРИИ

	public static HashMap cacheMap = new HashMap();				//КЭШИРОВАННЫЕ ПОЛЯ
	public static ArrayList contacts = new ArrayList();

	public static PrclTransferTerms	transferTerms = new PrclTransferTerms();	//ДАННЫЕ ДЛЯ ВЫПОЛНЕНИЯ ПЕРЕВОДА
	public static ArrayList				transferList = new ArrayList();
	public static ArrayList				regionList = new ArrayList();		//СПИСОК РЕГИОНОВ

	public static ListHolder			navigator = new ListHolder();
	/**
	 * -1 means nothing is selected. Valid positions start at 0.
	 */
	public static int selectedIndex = -1;						//ВЫБРАННЫЙ ЭЛЕМЕНТ В СПИСКЕ
	public static UserInfo userInfo = new UserInfo();
	
	/**
	 * Set back to false when the session is reset.
	 */
	public static boolean isLoadCatalog = false;						//КАТАЛОГ ЗАГРУЖЕН
	public static boolean isCatalogCache = false;
	public static boolean isRefreshing = false;					//РЕЖИМ ОБНОВЛЕНИЯ
	public static boolean isPaused = false;						//РЕЖИМ ПАУЗЫ
	public static boolean isLoadTerms = false;					//УСЛОВИЯ ПЕРЕВОДА ЗАГРУЖЕНЫ
	public static boolean isUpdated = false;					//СОСТОЯНИЕ ОБНОВЛЕНИЯ

}
