/*
 * Mutable holder for the signed-in user's credentials, region, balance text, update interval,
 * offer data, token and flags, read and written through plain accessors. SettingsStore copies the
 * login, passwords, region and save flag to and from preferences, and UpdateScheduler reads the
 * autoupdate interval.
 */
package quarodex.wallet;

/**
 * Хранилище данных пользователя.
 */
public class UserInfo {
	// ### AUTH ###
	private boolean megafonUser;
	private boolean visible;
	/**
	 * Defaults to true in both the constructor and reset, matching SettingsStore's default when
	 * the key is absent.
	 */
	private boolean saveMe;
	private int indexCard;
	private String login;
	private String password;
	private String encryptedPassword;

	// ### USER DATA ###
	private String region;
	private String cityName;
	private int count;
	/**
	 * Milliseconds between regular refreshes; it stays 0 until set, and UpdateScheduler schedules
	 * refreshes only when it exceeds 3000.
	 */
	private int autoupdateTime;
	private String balanceText;

	// ### TRANSFER OFFERS ###
	private String ofertaId;
	private String ofertaText;

	private boolean blocked;

	private String token;

	private String clientVersion = "";
	private boolean reqEarly;
	private boolean smsConfirm;

	/**
	 * Leaves cityName, ofertaId and ofertaText null and autoupdateTime 0; every other string field
	 * starts empty.
	 */
	public UserInfo() {
		setMegafonUser(true);
		setVisible(true);
		setSaveMe(true);
		setBlocked(false);
		setIndexCard(0);
		setLogin("");
		setPassword("");
		setEncryptedPassword("");
		balanceText = "";
		setRegion("");
		setCount(0);
		setToken("");
	}

	/**
	 * Unlike the constructor, reset sets visible to false and cityName to ""; it keeps the login,
	 * passwords, token, autoupdate time, offer data and client version.
	 */
	public void reset() {
		megafonUser = true;
		visible = false;
		saveMe = true;
		setBlocked(false);
		setIndexCard(0);
		setCityName("");
		balanceText = "";
		setRegion("");
		setCount(0);
	}

	public boolean isMegafonUser() {
		return megafonUser;
	}

	public void setMegafonUser(boolean enab) {
		this.megafonUser = enab;
	}

	public void setVisible(boolean show) {
		this.visible = show;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setSaveMe(boolean save) {
		this.saveMe = save;
	}

	public boolean isSaveMe() {
		return saveMe;
	}

	public void setIndexCard(int indexCard) {
		this.indexCard = indexCard;
	}

	public int getIndexCard() {
		return this.indexCard;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return this.login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getEncryptedPassword() {
		return this.encryptedPassword;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getBalanceText() {
		return balanceText;
	}

	public void setBalance(String balance) {
		this.balanceText = balance;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * Checks only for null, so the empty region set by the constructor and by reset counts as
	 * present; the result is false only after setRegion(null).
	 */
	public boolean hasRegion() {
		return region != null;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAutoupdateTime(int autoupdateTime) {
		this.autoupdateTime = autoupdateTime;
	}

	public int getAutoupdateTime() {
		return this.autoupdateTime;
	}

	public void setOfertaId(String ofertaId) {
		this.ofertaId = ofertaId;
	}

	public String getOfertaId() {
		return this.ofertaId;
	}

	public void setOfertaText(String ofertaText) {
		this.ofertaText = ofertaText;
	}

	public String getOfertaText() {
		return this.ofertaText;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isBlocked() {
		return this.blocked;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersion() {
		return this.clientVersion;
	}

	public void setReqEarly(boolean reqEarly) {
		this.reqEarly = reqEarly;
	}

	public boolean isReqEarly() {
		return this.reqEarly;
	}

	public void setSmsConfirmEnabled(boolean smsConfirm) {
		this.smsConfirm = smsConfirm;
	}
}
