/*
 * Stand-in for the reseller server that the app asks at mobilefeature.aspx?method=N.
 * It is a small working replacement written from the app's callers: it keeps resellers
 * (mobile, PIN, balance) and their transactions in memory and answers each method with
 * the XML elements that its caller reads, in that order.
 *
 * Run:  java stubs/ResellerServer.java <port> [mobile:pin:balance ...]
 * It listens on 127.0.0.1 (port 0 picks a free one), prints "listening on <port>", then
 * each request as "GET <path?query>", and a new reseller's PIN in place of the SMS.
 * Point the app at it with -Dmobilefeature.server=http://127.0.0.1:<port>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ResellerServer {

	static class Reseller {
		String pin;
		BigDecimal balance;
		final List<Transaction> transactions = new ArrayList<>();

		Reseller(String pin, BigDecimal balance) {
			this.pin = pin;
			this.balance = balance;
		}
	}

	static class Transaction {
		String id, stamp, status, operator, mobile, amount, complaint;
	}

	final Map<String, Reseller> resellers = new HashMap<>();
	final Random random = new Random();
	long nextTransactionId = 100001;

	public static void main(String[] args) throws IOException {
		ResellerServer stub = new ResellerServer();
		for (int i = 1; i < args.length; i++) {
			String[] seed = args[i].split(":");
			stub.resellers.put(seed[0], new Reseller(seed[1], new BigDecimal(seed[2])));
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/mobilefeature.aspx", stub::handle);
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
	}

	void handle(HttpExchange exchange) throws IOException {
		String answer;
		System.out.println("GET " + exchange.getRequestURI());
		synchronized (this) {
			answer = answer(query(exchange.getRequestURI().getRawQuery()));
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><MobileFeature>" + answer
				+ "</MobileFeature>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	String answer(Map<String, String> q) {
		String method = q.getOrDefault("method", "");
		String mobile = q.getOrDefault("mobileno", "");
		Reseller r = resellers.get(mobile);
		switch (method) {
		case "7":
			return register(q.getOrDefault("registermobileno", mobile));
		case "10":
			return changePin(r, q);
		}
		boolean signedIn = r != null && r.pin.equals(q.get("pin"));
		String refused = r == null ? "Mobile number is not registered" : "Invalid PIN";
		switch (method) {
		case "8":
			return signedIn ? el("Status", "1") + el("ResponseMsg", "Login successful")
					: el("Status", "0") + el("ResponseMsg", refused);
		case "11":
			return signedIn ? complaint(r, q) : el("Status", "0") + el("ResponseMsg", refused);
		case "12":
			return signedIn ? el("Status", "1") + el("ResponseMsg", "Balance") + el("Balance", money(r.balance))
					: el("Status", "0") + el("ResponseMsg", refused) + el("Balance", "0");
		case "13":
		case "14":
			return signedIn ? recharge(r, q) : el("Status", "0") + el("Response", refused);
		case "15":
			return signedIn ? voucher(r, q) : el("Status", "0") + el("ResponseMsg", refused);
		case "17":
			return signedIn ? subscription(r, q) : el("Status", "0") + el("Response", refused);
		case "18":
			return signedIn ? history(r) : el("ResponseStatus", "0") + el("ResponseMsg", refused);
		default:
			return el("Status", "0") + el("ResponseMsg", "Unknown method");
		}
	}

	String register(String mobile) {
		if (!mobile.matches("\\d{10}")) {
			return el("Status", "0") + el("ResponseMsg", "Invalid mobile number");
		}
		if (resellers.containsKey(mobile)) {
			return el("Status", "0") + el("ResponseMsg", "Mobile number is already registered");
		}
		String pin = String.format("%04d", random.nextInt(10000));
		resellers.put(mobile, new Reseller(pin, BigDecimal.ZERO));
		System.out.println("SMS to " + mobile + ": your PIN is " + pin);
		return el("Status", "1") + el("ResponseMsg", "Registration successful. Your PIN has been sent by SMS");
	}

	String changePin(Reseller r, Map<String, String> q) {
		String newPin = q.getOrDefault("newpassword", "");
		String why = r == null ? "Mobile number is not registered"
				: !r.pin.equals(q.get("currentpassword")) ? "Current PIN is wrong"
				: !newPin.equals(q.get("confirmpassword")) ? "New PIN and confirm PIN do not match"
				: !newPin.matches("\\d{4,}") ? "PIN must be at least 4 digits" : null;
		if (why != null) {
			return el("Status", "0") + el("Response", why);
		}
		r.pin = newPin;
		return el("Status", "1") + el("Response", "PIN changed successfully");
	}

	String complaint(Reseller r, Map<String, String> q) {
		for (Transaction t : r.transactions) {
			if (t.id.equals(q.get("referenceid"))) {
				t.complaint = q.getOrDefault("concern", "");
				return el("Status", "1") + el("ResponseMsg", "Complaint registered for transaction " + t.id);
			}
		}
		return el("Status", "0") + el("ResponseMsg", "No such transaction: " + q.get("referenceid"));
	}

	String recharge(Reseller r, Map<String, String> q) {
		BigDecimal amount = amount(q.get("amount"));
		String customer = q.getOrDefault("rechargemobileno", "");
		if (amount == null) {
			return el("Status", "0") + el("Response", "Invalid amount");
		}
		if (!customer.matches("\\d{10}")) {
			return el("Status", "0") + el("Response", "Invalid mobile number");
		}
		BigDecimal total = amount;
		if ("14".equals(q.get("method"))) {
			BigDecimal charges = amount(q.getOrDefault("ConvenienceCharges", "0"));
			total = amount.add(charges == null ? BigDecimal.ZERO : charges);
		}
		if (r.balance.compareTo(total) < 0) {
			return el("Status", "0") + el("Response", "Insufficient balance");
		}
		r.balance = r.balance.subtract(total);
		Transaction t = record(r, "S", q.getOrDefault("operator", "NA"), customer, plain(amount));
		return el("Status", "1") + el("Response", "Recharge of " + plain(amount) + " to " + customer
				+ " successful. Transaction id " + t.id);
	}

	String voucher(Reseller r, Map<String, String> q) {
		BigDecimal amount = amount(q.get("amount"));
		if (amount == null) {
			return el("Status", "0") + el("ResponseMsg", "Invalid amount");
		}
		Transaction t = record(r, "Pending", "NA", "NA", plain(amount));
		return el("Status", "1") + el("ResponseMsg", "Voucher of " + plain(amount)
				+ " received for approval. Reference " + t.id);
	}

	String subscription(Reseller r, Map<String, String> q) {
		BigDecimal amount = amount(q.get("amount"));
		if (amount == null) {
			return el("Status", "0") + el("Response", "Invalid amount");
		}
		if (r.balance.compareTo(amount) < 0) {
			return el("Status", "0") + el("Response", "Insufficient balance");
		}
		r.balance = r.balance.subtract(amount);
		Transaction t = record(r, "S", "NA", "NA", plain(amount));
		return el("Status", "1") + el("Response", q.getOrDefault("productcode", "") + " subscription paid. Transaction id " + t.id);
	}

	String history(Reseller r) {
		StringBuilder out = new StringBuilder(el("ResponseStatus", r.transactions.isEmpty() ? "0" : "1"));
		for (Transaction t : r.transactions) {
			out.append("<Transaction>").append(el("Stamp", t.stamp)).append(el("TransactionID", t.id))
					.append(el("Status", t.status)).append(el("OperatorID", t.operator))
					.append(el("CustomerMobileNo", t.mobile)).append(el("Amount", t.amount))
					.append("</Transaction>");
		}
		return out.toString();
	}

	Transaction record(Reseller r, String status, String operator, String mobile, String amount) {
		Transaction t = new Transaction();
		t.id = String.valueOf(nextTransactionId++);
		t.stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
		t.status = status;
		t.operator = operator;
		t.mobile = mobile;
		t.amount = amount;
		r.transactions.add(t);
		return t;
	}

	/** A positive amount, or null. */
	static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text);
			return amount.signum() > 0 ? amount : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String plain(BigDecimal amount) {
		return amount.stripTrailingZeros().toPlainString();
	}

	static String money(BigDecimal balance) {
		return balance.signum() == 0 ? "0" : "\u20B9" + balance.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String el(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}
}
