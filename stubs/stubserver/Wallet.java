// Stand-in for the wallet server, for local runs and tests; not the real server.
// Wallet: its state in memory (accounts, sessions, cards, favourites, transfers, history, catalog),
// loaded from data.json, and the answer to each request ("request" key), computed from that state
// and the request's values. Money is kept in kopecks.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Json.copy;
import static stubserver.Json.list;
import static stubserver.Json.map;
import static stubserver.Json.str;

public final class Wallet {
	static final int MAX_ATTEMPTS = 3;
	static final String NO_TRANSFER = "Перевод не найден или уже обработан";

	static final class Account {
		String phone, password = "", operator, region;
		long balance;
		int attempts = MAX_ATTEMPTS, favSeq;
		boolean locked;
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>(), favorites = new ArrayList<Map<String, Object>>();
		List<Op> ops = new ArrayList<Op>();
		Map<String, Object> profile = new HashMap<String, Object>();
		List<Object> requestLogs = new ArrayList<Object>();
	}

	/** A history entry: payment, top-up, transfer. card != null puts it in card_history. */
	static final class Op {
		String id, goodId, description, datetime, status = "ok", message = "";
		long amount;
		List<Object> fields = new ArrayList<Object>();
		Map<String, Object> card;
		boolean complete = true;
	}

	/** A money transfer between phone numbers. Amounts in kopecks. */
	static final class Remit {
		String id, from, to, comment, status = "Sent", date, statusDate;
		long amount, commission;
		boolean byCard;
	}

	/** An operation waiting for the acquirer page: "link" a card, "pay" or "transfer" by card. */
	static final class Pending {
		String id, phone, kind, cardId, recipient, comment;
		long amount, commission;
		Op op;
		boolean done;
	}

	final Map<String, Object> data;
	final List<Object> goods = new ArrayList<Object>();
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, long[]> sessions = new HashMap<String, long[]>(); // sid -> {lastSeenMillis}
	final Map<String, String> sessionPhone = new HashMap<String, String>();
	final List<Remit> remits = new ArrayList<Remit>();
	final Map<String, Pending> pending = new HashMap<String, Pending>();
	final List<String[]> sms = new ArrayList<String[]>(); // {phone, text, password}
	final List<Map<String, Object>> receipts = new ArrayList<Map<String, Object>>(), newGoods = new ArrayList<Map<String, Object>>();
	final List<List<Object>> logs = new ArrayList<List<Object>>();
	final long sessionTtl;
	final SecureRandom rnd = new SecureRandom();
	long seq = 190000;
	String acquirerUrl = "http://127.0.0.1:8765/acquirer";

	public Wallet(String json) {
		data = Json.parseObject(json);
		sessionTtl = Long.parseLong(str(data.getOrDefault("session_ttl_seconds", 1800L))) * 1000L;
		// A good in the file gives tsp_id, bank data and fields once; each method gets them unless it has its own.
		for (Object o : list(data.get("goods"))) {
			Map<String, Object> g = map(copy(o)), base = map(g.remove("bank"));
			base.put("tsp_id", g.remove("tsp_id"));
			base.put("fields", g.remove("fields"));
			for (Object m : list(g.get("methods"))) for (Map.Entry<String, Object> e : base.entrySet()) map(m).putIfAbsent(e.getKey(), copy(e.getValue()));
			goods.add(g);
		}
		for (Object o : list(data.get("accounts"))) {
			Map<String, Object> m = map(o);
			Account a = new Account();
			a.phone = s(m, "phone");
			a.password = s(m, "password");
			a.balance = kop(s(m, "balance"));
			a.operator = s(m, "operator");
			a.region = s(m, "region");
			a.locked = Boolean.TRUE.equals(m.get("locked"));
			a.requestLogs = list(m.get("request_logs"));
			a.profile.putAll(map(m.get("profile")));
			for (Object c : list(m.get("cards"))) a.cards.add(map(c));
			for (Object f : list(m.get("favorites"))) {
				a.favorites.add(map(f));
				a.favSeq = Math.max(a.favSeq, Integer.parseInt(s(f, "index")));
			}
			for (Object h : list(m.get("history"))) {
				Map<String, Object> hm = map(h);
				Op op = op(a, s(hm, "good_id"), s(hm, "description"), kop(s(hm, "amount")));
				op.datetime = s(hm, "datetime");
				op.fields = list(hm.get("field_vals"));
				if (hm.get("card_id") != null) op.card = cardInfo(findCard(a, s(hm, "card_id"), null), null);
			}
			accounts.put(a.phone, a);
		}
		for (Object o : list(data.get("transfers"))) {
			Map<String, Object> m = map(o);
			Remit r = remit(nextId(), s(m, "from"), s(m, "to"), Long.parseLong(s(m, "amount")),
					Long.parseLong(s(m, "commission")), s(m, "comment"), false);
			r.status = s(m, "status");
			r.date = r.statusDate = s(m, "date");
		}
	}

	// ---- helpers ----

	String nextId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Roubles as text ("100.0", "845,30", "100") to kopecks; -1 if not a number. */
	static long kop(String rub) {
		try {
			return new BigDecimal(rub.trim().replace(',', '.')).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A value of a JSON object as text ("" if absent). */
	static String s(Object m, String key) {
		return str(map(m).get(key));
	}

	static BigDecimal rub(long kop) {
		return BigDecimal.valueOf(kop, 2);
	}

	static String digits(String phone) {
		String d = phone.replaceAll("[^0-9]", "");
		if (d.length() == 10) d = "7" + d;
		if (d.length() == 11 && d.charAt(0) == '8') d = "7" + d.substring(1);
		return d;
	}

	/** An object from key, value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("result", "ok");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> error(String text) {
		return obj("result", "error", "text", text);
	}

	static Map<String, Object> noMoney(Account a, long need) {
		return error("Недостаточно средств на счёте. Доступно " + rub(a.balance) + " руб., требуется " + rub(need) + " руб.");
	}

	Op op(Account a, String goodId, String description, long amount) {
		Op op = new Op();
		op.id = nextId();
		op.goodId = goodId;
		op.description = description;
		op.datetime = now();
		op.amount = amount;
		if (a != null) a.ops.add(op);
		return op;
	}

	Remit remit(String id, String from, String to, long amount, long commission, String comment, boolean byCard) {
		Remit r = new Remit();
		r.id = id;
		r.from = from;
		r.to = to;
		r.amount = amount;
		r.commission = commission;
		r.comment = comment;
		r.date = r.statusDate = now();
		r.byCard = byCard;
		remits.add(r);
		return r;
	}

	/** Commission in kopecks: percent of the amount, at least the minimum (roubles). */
	static long commission(long amount, String percent, String minRub) {
		long c = percent.isEmpty() ? 0 : new BigDecimal(percent).multiply(BigDecimal.valueOf(amount)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue();
		return Math.max(c, minRub.isEmpty() ? 0 : kop(minRub));
	}

	static Map<String, Object> find(Object items, String key, String value) {
		for (Object o : list(items)) if (str(map(o).get(key)).equals(value)) return map(o);
		return null;
	}

	static Map<String, Object> method(Map<String, Object> good, String name) {
		return name == null ? map(list(good.get("methods")).get(0)) : find(good.get("methods"), "name", name);
	}

	static Map<String, Object> findCard(Account a, String cardId, String acquirerId) {
		Map<String, Object> c = find(a.cards, "card_id", cardId);
		return c == null || (acquirerId != null && !s(c, "acquirer_id").equals(acquirerId)) ? null : c;
	}

	/** What a card operation records: the linked card, or the masked number of a card typed in. */
	static Map<String, Object> cardInfo(Map<String, Object> c, String pan) {
		return c != null ? obj("card_id", s(c, "card_id"), "card_number", s(c, "card_number"), "card_alias", s(c, "alias"), "acquirer_id", s(c, "acquirer_id"))
				: obj("card_id", "", "card_number", mask(pan), "card_alias", "", "acquirer_id", "1");
	}

	static String mask(String pan) {
		return pan == null ? "" : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
	}

	static Map<String, String> values(List<Object> fields) {
		Map<String, String> v = new HashMap<String, String>();
		for (Object f : fields) v.put(s(f, "name"), s(f, "value"));
		return v;
	}

	/** Checks name/value pairs against field definitions (required, regex); null if they pass. */
	static String check(Object defs, Map<String, String> vals) {
		for (Object o : list(defs)) {
			Map<String, Object> f = map(o);
			String v = str(vals.get(s(f, "name"))).trim(), re = s(f, "regex");
			if ("true".equals(s(f, "required")) && v.isEmpty()) return "Заполните поле «" + s(f, "description") + "»";
			if (!v.isEmpty() && !re.isEmpty() && !v.matches(re)) return "Неверно заполнено поле «" + s(f, "description") + "»";
		}
		return null;
	}

	static int intParam(Map<String, Object> req, String key, int dflt) {
		try {
			return Integer.parseInt(str(req.get(key)));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static List<Object> page(List<Object> all, Map<String, Object> req) {
		int from = Math.max(0, Math.min(intParam(req, "offset", 0), all.size()));
		int to = Math.max(from, Math.min(all.size(), from + Math.max(0, intParam(req, "limit", all.size()))));
		return new ArrayList<Object>(all.subList(from, to));
	}

	// ---- dispatch ----

	public synchronized Map<String, Object> handle(Map<String, Object> req) {
		String r = s(req, "request");
		switch (r) {
			case "auth": return auth(req);
			case "password_get": return passwordGet(req);
			case "offer_text": return ok("offer_id", str(map(data.get("offer")).get("offer_id")), "offer", str(map(data.get("offer")).get("text")));
			case "region_list": return ok("regions", copy(data.get("regions")));
			case "get_transfer_terms": { Map<String, Object> m = ok(); m.putAll(map(copy(data.get("terms")))); return m; }
			case "get_catalog": case "catalog_list": return catalog(req);
		}
		Account a = account(s(req, "sid"));
		if (a == null) return obj("result", "error", "code", "401", "text", "Сессия истекла, требуется повторная авторизация");
		switch (r) {
			case "password_set": return passwordSet(a, req);
			case "balance": return ok("balance", rub(a.balance));
			case "get_profile": return profile(a);
			case "set_profile": return setProfile(a, req);
			case "card_list": return ok("cards", copy(a.cards));
			case "card_refill_list": return cardRefillList(a);
			case "card_set_alias": case "card_delete": return card(a, req, r.equals("card_delete"));
			case "link_card": return linkCard(a);
			case "refill_balance": return refill(a, req);
			case "favorites_list": return favorites(a);
			case "favorites_add": return favoriteSave(a, req, null);
			case "favorites_update": return favoriteSave(a, req, s(req, "index"));
			case "favorites_delete": return favoriteDelete(a, req);
			case "transfer_history": case "card_history": return history(a, req, r.equals("card_history"));
			case "get_goods_by_id": return goodById(s(req, "good_id"));
			case "get_goods_form_by_id": return goodFormById(s(req, "goods_id"));
			case "catalog_add": return catalogAdd(a, req);
			case "transfer_init": return pay(a, req, s(req, "goods_id"), s(req, "method"), s(req, "card_id"), null, true);
			case "transfer_add": {
				boolean card = req.containsKey("card_id");
				return pay(a, req, s(req, "good_id"), card ? "card" : "megafon", s(req, "card_id"), s(req, "acquirer_id"), false);
			}
			case "transfer_results": return transferResult(a, s(req, "transfer_id"));
			case "transfer_receipt": return receipt(a, req);
			case "send_transfer_msisdn": case "send_transfer_card": return sendTransfer(a, req, r.equals("send_transfer_card"));
			case "get_transfers_incoming": case "get_transfers_outgoing": return remittances(a, req, r.equals("get_transfers_incoming"));
			case "get_transfer_receive_methods": return receiveMethods(a, s(req, "transfer_id"));
			case "receive_transfer": return receive(a, req);
			case "reject_transfer": case "withdraw_transfer": return cancel(a, s(req, "transfer_id"), r.equals("reject_transfer"));
			case "logs": return logs(a, req);
			default: return error("Неизвестный запрос: " + r);
		}
	}

	/** The account of a live session (touching it), or null for an unknown or expired sid. */
	Account account(String sid) {
		long[] seen = sessions.get(sid);
		long t = System.currentTimeMillis();
		if (seen == null || t - seen[0] > sessionTtl) {
			sessions.remove(sid);
			return null;
		}
		seen[0] = t;
		return accounts.get(sessionPhone.get(sid));
	}

	// ---- account ----

	Map<String, Object> auth(Map<String, Object> req) {
		Account a = accounts.get(digits(s(req, "username")));
		if (a == null) return obj("result", "error", "text", "Неверный номер телефона или пароль", "attempt_remain", "");
		if (a.locked) return obj("result", "change", "text", "Пароль заблокирован. Получите новый пароль по SMS");
		if (!a.password.equals(s(req, "password"))) {
			a.locked = --a.attempts <= 0;
			return obj("result", "error", "text", a.locked ? "Превышено число попыток ввода пароля. Получите новый пароль по SMS" : "Неверный пароль",
					"attempt_remain", String.valueOf(Math.max(0, a.attempts)));
		}
		a.attempts = MAX_ATTEMPTS;
		String sid = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sessions.put(sid, new long[]{System.currentTimeMillis()});
		sessionPhone.put(sid, a.phone);
		return ok("sid", sid, "request_logs", copy(a.requestLogs), "operator", a.operator, "region", a.region, "autoupdate_time", 300);
	}

	Map<String, Object> passwordGet(Map<String, Object> req) {
		String phone = digits(s(req, "msisdn"));
		if (!phone.matches("7[0-9]{10}")) return error("Неверный номер телефона");
		Account a = accounts.get(phone);
		if (a == null) {
			// a number without an account is registered by its first password request
			a = new Account();
			a.phone = phone;
			a.operator = str(map(data.get("new_account")).get("operator"));
			a.region = str(map(data.get("new_account")).get("region"));
			accounts.put(phone, a);
		}
		a.password = String.format("%06d", rnd.nextInt(1000000));
		a.locked = false;
		a.attempts = MAX_ATTEMPTS;
		sms.add(new String[]{phone, "Ваш пароль для входа в кошелёк МегаФон: " + a.password + ". Никому его не сообщайте.", a.password});
		return ok();
	}

	Map<String, Object> passwordSet(Account a, Map<String, Object> req) {
		if (!a.password.equals(s(req, "old_password"))) return error("Неверный текущий пароль");
		if (s(req, "new_password").length() < 4) return error("Новый пароль слишком короткий");
		a.password = s(req, "new_password");
		return ok();
	}

	Map<String, Object> profile(Account a) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : list(data.get("profile"))) {
			Map<String, Object> p = map(copy(o));
			Object dflt = p.remove("default");
			p.put("value", str(a.profile.getOrDefault(s(p, "code"), dflt)));
			out.add(p);
		}
		return ok("profile", out);
	}

	Map<String, Object> setProfile(Account a, Map<String, Object> req) {
		String code = s(req, "code"), value = s(req, "value");
		Map<String, Object> p = find(data.get("profile"), "code", code);
		if (p == null) return error("Неизвестный параметр профиля: " + code);
		if ("list".equals(p.get("type")) && find(p.get("list"), "value", value) == null) return error("Недопустимое значение параметра");
		a.profile.put(code, value);
		return ok();
	}

	// ---- catalog ----

	Map<String, Object> catalog(Map<String, Object> req) {
		String region = s(req, "region");
		if (region.isEmpty()) {
			Account a = account(s(req, "sid"));
			region = a != null && !a.region.isEmpty() ? a.region : "100";
		}
		if (find(data.get("regions"), "region_id", region) == null) return error("Неизвестный регион: " + region);
		List<Object> out = new ArrayList<Object>(), catalogs = new ArrayList<Object>(), tsp = new ArrayList<Object>();
		Set<String> cats = new LinkedHashSet<String>(), tsps = new LinkedHashSet<String>();
		for (Object o : goods) {
			Map<String, Object> g = map(copy(o));
			if (g.containsKey("regions") && !list(g.remove("regions")).contains(region)) continue;
			// catalog_list (the app's plain catalog, PrclGood) gives each good as get_goods_by_id does
			Map<String, Object> plain = goodById(s(g, "good_id"));
			plain.remove("result");
			out.add(s(req, "request").equals("catalog_list") ? plain : g);
			cats.add(s(g, "cat_id"));
			for (Object m : list(g.get("methods"))) tsps.add(s(m, "tsp_id"));
		}
		for (boolean grew = true; grew; ) { // add the parents of those categories
			grew = false;
			for (Object c : list(data.get("catalogs")))
				if (cats.contains(s(c, "cat_id")) && !"0".equals(map(c).get("parent_cat"))) grew |= cats.add(s(c, "parent_cat"));
		}
		for (Object o : list(data.get("catalogs"))) if (cats.contains(s(o, "cat_id"))) catalogs.add(copy(o));
		for (Object o : list(data.get("tsp"))) if (tsps.contains(s(o, "tsp_id"))) tsp.add(copy(o));
		String cacheId = "r" + region + "-" + Integer.toHexString(Json.write(out).hashCode() ^ Json.write(catalogs).hashCode());
		if (cacheId.equals(s(req, "cache_id"))) return obj("result", "cache", "cache_id", cacheId);
		return ok("cache_id", cacheId, "catalogs", catalogs, "tsp", tsp, "goods", out);
	}

	Map<String, Object> goodById(String id) {
		Map<String, Object> g = find(goods, "good_id", id);
		if (g == null) return error("Услуга не найдена");
		Map<String, Object> me = method(g, "megafon") != null ? method(g, "megafon") : method(g, null);
		Map<String, Object> t = find(data.get("tsp"), "tsp_id", s(me, "tsp_id"));
		Map<String, Object> m = ok("good_id", id, "tsp_id", s(me, "tsp_id"), "cat_id", s(g, "cat_id"), "name", s(g, "name"),
				"coordinates", t == null ? new ArrayList<Object>() : copy(t.get("coordinates")), "description", s(g, "description"));
		for (String k : new String[]{"comission", "min_amount", "max_amount"}) m.put(k, new BigDecimal(str(me.get(k)).isEmpty() ? "0" : str(me.get(k))));
		for (String k : new String[]{"bank_name", "bank_inn", "bank_addr", "bank_info"}) m.put(k, str(me.get(k)));
		m.put("fields", copy(me.get("fields")));
		return m;
	}

	Map<String, Object> goodFormById(String id) {
		Map<String, Object> g = find(goods, "good_id", id);
		if (g == null) return error("Услуга не найдена");
		return ok("cat_id", s(g, "cat_id"), "goods_id", id, "name", s(g, "name"), "description", s(g, "description"), "methods", copy(g.get("methods")));
	}

	Map<String, Object> catalogAdd(Account a, Map<String, Object> req) {
		String name = s(req, "name").trim();
		if (name.isEmpty()) return error("Укажите название услуги");
		newGoods.add(obj("phone", a.phone, "name", name, "cat_id", s(req, "cat_id"), "datetime", now()));
		return ok();
	}

	// ---- cards ----

	/** card_set_alias, or card_delete. */
	Map<String, Object> card(Account a, Map<String, Object> req, boolean delete) {
		Map<String, Object> c = findCard(a, s(req, "card_id"), s(req, "acquirer_id"));
		if (c == null) return error("Карта не найдена");
		if (delete) a.cards.remove(c);
		else c.put("alias", s(req, "alias"));
		return ok();
	}

	Map<String, Object> acquirerReply(Pending p, String description) {
		pending.put(p.id, p);
		return ok("transfer_id", p.id, "acquirer_url", acquirerUrl,
				"acquirer_post", obj("order_id", p.id, "amount", rub(p.amount + p.commission).toPlainString(), "description", description));
	}

	Pending pending(Account a, String kind, Op op, Map<String, Object> card) {
		Pending p = new Pending();
		p.id = op != null ? op.id : nextId();
		p.phone = a.phone;
		p.kind = kind;
		p.op = op;
		p.cardId = card == null ? null : s(card, "card_id");
		if (op != null) {
			op.complete = false;
			op.status = "wait";
			op.card = cardInfo(card, null);
		}
		return p;
	}

	Map<String, Object> linkCard(Account a) {
		return acquirerReply(pending(a, "link", null, null), "Привязка банковской карты");
	}

	Map<String, Object> refill(Account a, Map<String, Object> req) {
		Map<String, Object> c = findCard(a, s(req, "card_id"), null);
		if (c == null) return error("Карта не найдена");
		long amount = kop(s(req, "amount"));
		if (amount <= 0) return error("Неверная сумма пополнения");
		a.balance += amount;
		Op op = op(a, "", "Пополнение кошелька с карты", amount);
		op.card = cardInfo(c, null);
		return ok("transfer_id", op.id);
	}

	/**
	 * The acquirer page's work: completes a pending card operation. pan is needed when no linked
	 * card pays (linking, or paying by a card typed in). Returns ok, declined, need_card or unknown.
	 */
	public synchronized String acquire(String orderId, String pan, boolean approve) {
		Pending p = pending.get(orderId);
		if (p == null || p.done) return "unknown";
		Account a = accounts.get(p.phone);
		Map<String, Object> card = p.cardId == null ? null : findCard(a, p.cardId, null);
		if (approve && card == null && (pan == null || !pan.matches("[0-9]{13,19}"))) return "need_card";
		p.done = true;
		if (!approve) {
			if (p.op != null) {
				p.op.complete = true;
				p.op.status = "error";
				p.op.message = "Операция отклонена банком";
			}
			return "declined";
		}
		if (p.kind.equals("link")) {
			if (find(a.cards, "card_number", mask(pan)) == null)
				a.cards.add(obj("card_id", nextId(), "alias", "", "card_number", mask(pan), "acquirer_id", "1",
						"card_type", pan.startsWith("4") ? "visa" : pan.startsWith("5") ? "mastercard" : pan.startsWith("2") ? "mir" : "card"));
			return "ok";
		}
		p.op.card = cardInfo(card, pan);
		p.op.complete = true;
		p.op.status = "ok";
		if (p.kind.equals("transfer")) remit(p.id, a.phone, p.recipient, p.amount, p.commission, p.comment, true);
		return "ok";
	}

	// ---- payments ----

	Map<String, Object> pay(Account a, Map<String, Object> req, String goodId, String methodName, String cardId, String acquirerId, boolean init) {
		Map<String, Object> g = find(goods, "good_id", goodId);
		if (g == null) return error("Услуга не найдена");
		Map<String, Object> me = method(g, methodName);
		if (me == null) return error("Способ оплаты недоступен для этой услуги");
		List<Object> fields = list(copy(req.get("fields")));
		Map<String, String> vals = values(fields);
		String bad = check(me.get("fields"), vals);
		if (bad != null) return error(bad);
		long sum = kop(s(vals, "sum")), min = kop(s(me, "min_amount")), max = kop(s(me, "max_amount"));
		if (sum <= 0) return error("Неверная сумма платежа");
		if ((min > 0 && sum < min) || (max > 0 && sum > max))
			return error("Сумма платежа должна быть от " + s(me, "min_amount") + " до " + s(me, "max_amount") + " руб.");
		long fee = commission(sum, s(me, "comission"), s(me, "min_comission"));
		Map<String, Object> card = findCard(a, cardId, acquirerId);
		if (methodName.equals("megafon")) {
			if (a.balance < sum + fee) return noMoney(a, sum + fee);
			a.balance -= sum + fee;
		} else if (card == null && (!init || !(cardId.isEmpty() || cardId.equals("null")))) {
			return error("Карта не найдена");
		}
		Op op = op(a, goodId, s(g, "name"), sum);
		op.fields = fields;
		if (methodName.equals("megafon")) return ok("transfer_id", op.id);
		if (!init) { // transfer_add: a linked card is charged at once
			op.card = cardInfo(card, null);
			return ok("transfer_id", op.id);
		}
		Pending p = pending(a, "pay", op, card);
		p.amount = sum;
		p.commission = fee;
		return acquirerReply(p, "Оплата: " + op.description);
	}

	Op findOp(Account a, String id) {
		for (Op op : a.ops) if (op.id.equals(id)) return op;
		return null;
	}

	Map<String, Object> transferResult(Account a, String id) {
		Op op = findOp(a, id);
		if (op == null) return error("Операция не найдена");
		return ok("transfer_id", id, "transfer_complete", op.complete ? "1" : "0", "transfer_status", op.status.equals("error") ? "error" : "ok", "error_message",
				// the text the app shows as the result: the bank's refusal, or how the operation stands
				!op.message.isEmpty() ? op.message : op.complete ? "Платёж выполнен" : "Платёж ожидает подтверждения банка");
	}

	Map<String, Object> receipt(Account a, Map<String, Object> req) {
		Op op = findOp(a, s(req, "transfer_id"));
		if (op == null) return error("Операция не найдена");
		String email = s(req, "email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Неверный адрес электронной почты");
		receipts.add(obj("phone", a.phone, "transfer_id", op.id, "type", s(req, "type"), "email", email,
				"text", "Квитанция №" + op.id + ": " + op.description + ", " + op.datetime + ", " + rub(op.amount) + " руб."));
		return ok();
	}

	Map<String, Object> history(Account a, Map<String, Object> req, boolean byCard) {
		List<Op> ops = new ArrayList<Op>();
		for (Op op : a.ops) if ((op.card != null) == byCard) ops.add(op);
		ops.sort((x, y) -> x.datetime.equals(y.datetime) ? Long.compare(Long.parseLong(y.id), Long.parseLong(x.id)) : y.datetime.compareTo(x.datetime));
		List<Object> out = new ArrayList<Object>();
		for (Op op : ops) {
			Map<String, Object> t = obj("transfer_id", op.id, "bill_id", "", "good_id", op.goodId, "description", op.description, "datetime", op.datetime,
					"amount", rub(op.amount), "auto_id", "", "status", op.status, "status_message", op.message);
			if (byCard) t.putAll(op.card);
			t.put("field_vals", copy(op.fields));
			out.add(t);
		}
		return ok("transfers", page(out, req));
	}

	// ---- favourites ----

	/** The account's cards that can top up the wallet: each card's number and id. */
	Map<String, Object> cardRefillList(Account a) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : a.cards) {
			out.add(obj("name", s(c, "card_number"), "card_id", s(c, "card_id")));
		}
		return ok("cards", out);
	}

	Map<String, Object> favorites(Account a) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> f : a.favorites) {
			Map<String, Object> c = map(copy(f)), p = map(c.get("params"));
			c.put("params", obj("method", p.containsKey("method") ? s(p, "method") : "megafon", "wallet_id", s(p, "wallet_id")));
			out.add(c);
		}
		return ok("favorites", out);
	}

	/** favorites_add (index null) or favorites_update. */
	Map<String, Object> favoriteSave(Account a, Map<String, Object> req, String index) {
		Map<String, Object> f = index == null ? null : find(a.favorites, "index", index);
		if (index != null && f == null) return error("Шаблон не найден");
		if (find(goods, "good_id", s(req, "good_id")) == null) return error("Услуга не найдена");
		if (s(req, "name").trim().isEmpty()) return error("Укажите название шаблона");
		if (f == null) {
			f = obj("index", String.valueOf(++a.favSeq));
			a.favorites.add(f);
		}
		f.put("name", s(req, "name"));
		f.put("good_id", s(req, "good_id"));
		List<Object> vals = new ArrayList<Object>();
		// the plain-catalog app (isFirstRun false) sends an update's fields as the list "params"
		Object fields = req.get("params") instanceof List ? req.get("params") : req.get("field_vals");
		for (Object o : list(fields)) vals.add(obj("name", s(o, "name"), "value", s(o, "value")));
		f.put("field_vals", vals);
		if (req.get("params") instanceof Map) f.put("params", copy(req.get("params")));
		return ok();
	}

	Map<String, Object> favoriteDelete(Account a, Map<String, Object> req) {
		Map<String, Object> f = find(a.favorites, "index", s(req, "index"));
		if (f == null) return error("Шаблон не найден");
		a.favorites.remove(f);
		return ok();
	}

	// ---- money transfers between phone numbers ----

	Map<String, Object> sendTransfer(Account a, Map<String, Object> req, boolean byCard) {
		long amount;
		try {
			amount = Long.parseLong(s(req, "amount").trim());
		} catch (NumberFormatException e) {
			return error("Неверная сумма перевода");
		}
		String to = digits(s(req, "recipient")), comment = s(req, "comment"), cardId = s(req, "card_id");
		if (!to.matches("7[0-9]{10}")) return error("Неверный номер получателя");
		if (to.equals(a.phone)) return error("Нельзя отправить перевод на свой номер");
		Map<String, Object> t = map(data.get("terms"));
		if (amount < Long.parseLong(s(t, "min_amount")) || amount > Long.parseLong(s(t, "max_amount"))) // terms are in kopecks
			return error("Сумма перевода должна быть от " + rub(Long.parseLong(s(t, "min_amount"))) + " до " + rub(Long.parseLong(s(t, "max_amount"))) + " руб.");
		long fee = commission(amount, s(t, "comission"), "");
		Map<String, Object> card = findCard(a, cardId, null);
		if (!byCard && a.balance < amount + fee) return noMoney(a, amount + fee);
		if (byCard && card == null && !cardId.isEmpty() && !cardId.equals("null")) return error("Карта не найдена");
		Op op = op(a, "", "Перевод на номер +" + to, amount);
		op.fields.add(obj("name", "recipient", "value", to));
		op.fields.add(obj("name", "comment", "value", comment));
		if (!byCard) {
			a.balance -= amount + fee;
			remit(op.id, a.phone, to, amount, fee, comment, false);
			return ok("transfer_id", op.id);
		}
		Pending p = pending(a, "transfer", op, card);
		p.recipient = to;
		p.comment = comment;
		p.amount = amount;
		p.commission = fee;
		return acquirerReply(p, op.description);
	}

	Remit findRemit(String id, String from, String to) {
		for (Remit r : remits)
			if (r.id.equals(id) && (from == null || r.from.equals(from)) && (to == null || r.to.equals(to))) return r;
		return null;
	}

	Map<String, Object> remittances(Account a, Map<String, Object> req, boolean incoming) {
		String status = incoming ? "Sent" : s(req, "status");
		List<Object> out = new ArrayList<Object>();
		for (int i = remits.size() - 1; i >= 0; i--) {
			Remit r = remits.get(i);
			if (!(incoming ? r.to : r.from).equals(a.phone) || (!status.isEmpty() && !r.status.equalsIgnoreCase(status))) continue;
			Map<String, Object> t = obj("transfer_id", r.id, "amount", String.valueOf(r.amount), "commission", String.valueOf(r.commission),
					"date", r.date + ".000", "status", r.status, "status_date", r.statusDate + ".000", "comment", r.comment);
			t.put(incoming ? "sender" : "recipient", incoming ? r.from : r.to);
			out.add(t);
		}
		return ok("count", String.valueOf(out.size()), "transfers", page(out, req));
	}

	Map<String, Object> receiveMethods(Account a, String id) {
		Remit r = findRemit(id, null, a.phone);
		if (r == null || !r.status.equals("Sent")) return error(NO_TRANSFER);
		return ok("methods", copy(data.get("receive_methods")));
	}

	Map<String, Object> receive(Account a, Map<String, Object> req) {
		Remit r = findRemit(s(req, "transfer_id"), null, a.phone);
		if (r == null || !r.status.equals("Sent")) return error(NO_TRANSFER);
		String method = s(req, "method");
		Map<String, Object> rm = find(data.get("receive_methods"), "method", method);
		if (rm == null) return error("Неизвестный способ получения перевода");
		String bad = check(rm.get("fields"), values(list(req.get("params"))));
		if (bad != null) return error(bad);
		r.status = "Received";
		r.statusDate = now();
		if (method.equals("msisdn")) { // onto the wallet; card and cash leave the balance as it is
			a.balance += r.amount;
			op(a, "", "Перевод от номера +" + r.from, r.amount);
		}
		return ok();
	}

	/** reject (incoming, by the recipient) or withdraw (outgoing, by the sender): the money goes back. */
	Map<String, Object> cancel(Account a, String id, boolean reject) {
		Remit r = reject ? findRemit(id, null, a.phone) : findRemit(id, a.phone, null);
		if (r == null || !r.status.equals("Sent")) return error(NO_TRANSFER);
		r.status = "Refused";
		r.statusDate = now();
		Account sender = accounts.get(r.from);
		if (sender != null && !r.byCard) {
			sender.balance += r.amount;
			op(sender, "", "Возврат перевода на номер +" + r.to, r.amount);
		}
		return ok();
	}

	Map<String, Object> logs(Account a, Map<String, Object> req) {
		for (Object row : list(req.get("logs"))) {
			List<Object> l = new ArrayList<Object>();
			l.add(a.phone);
			l.addAll(list(row));
			logs.add(l);
		}
		return ok();
	}
}
