package quarodex.wallet;

/**
 * Строка списка переводов (ReminderAdapter): имя контакта, имя по умолчанию (номер телефона),
 * сумма и комментарий.
 */
public class Reminder {
	private String name;
	private String defaultName;
	private String sum;
	private String comment;

	public Reminder(String name, String defaultName, String sum, String comment) {
		this.name = name;
		this.defaultName = defaultName;
		this.sum = sum;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public String getSum() {
		return sum;
	}

	public String getComment() {
		return comment;
	}
}
