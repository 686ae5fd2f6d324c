package quarodex.wallet;

/**
 * Настройки фильтра истории операций (AppState.filterSettings): даты "с" и "по" и название.
 * Пустая строка означает, что условие не задано.
 */
public class DataManager {
	public String dateFrom = "";
	public String dateTo = "";
	public String name = "";

	public void reset() {
		dateFrom = "";
		dateTo = "";
		name = "";
	}
}
