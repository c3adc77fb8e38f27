/*
 * Stand-in for the fax server, the app's backend that sends faxes on through a fax gateway (a
 * server that can't be had here). It speaks the HTTP API that si.evlarix.myscans.faxserver.ServerApi
 * calls, under /api:
 *   GET  /balance   the account: email, created_at, updated_at, balance, pending_balance
 *   POST /balance   a store purchase to credit; the stand-in can't ask the store, so none validates
 *   GET  /history   the faxes sent, oldest first
 *   POST /fax       multipart: pdf, to_number, file_name, delete_file_on_send
 * Accounts go by the Basic-auth name and token: an empty name opens a new account, whose email is
 * its name from then on, and the token (the app's push token) is kept as the latest one sent. A fax
 * takes its pages off the balance the app shows: they wait as pending_balance, and the fax in the
 * outbox, as no gateway sends it on. Start: see the README.
 */
package faxserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaxServer {

    public static class Account {
        public final String email;
        final String createdAt = now();
        String updatedAt = createdAt;
        String token;
        public int balance;
        public int pending;
        public final List<Fax> faxes = new ArrayList<>();

        Account(String email, int balance) {
            this.email = email;
            this.balance = balance;
        }
    }

    public static class Fax {
        public final String toNumber;
        public final String fileName;
        public final byte[] pdf;
        public final int pages;
        public String status = "outbox";
        final String createdAt = now();
        final String jobId;

        Fax(String toNumber, String fileName, byte[] pdf, int pages, String jobId) {
            this.toNumber = toNumber;
            this.fileName = fileName;
            this.pdf = pdf;
            this.pages = pages;
            this.jobId = jobId;
        }
    }

    /** Accounts by email. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final int startPages;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private int jobs;

    /** Serves on this machine's loopback address; port 0 takes a free one. New accounts get startPages. */
    public FaxServer(int port, int startPages) throws IOException {
        this.startPages = startPages;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Account account = account(exchange.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            reply(exchange, 401, error("Unknown account"));
        } else if (route.equals("GET /api/balance")) {
            reply(exchange, 200, balance(account));
        } else if (route.equals("POST /api/balance")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("balance", account.balance);
            answer.put("old_balance", account.balance);
            answer.put("transactionValid", false);
            answer.put("validationSuccessful", false);
            reply(exchange, 200, answer);
        } else if (route.equals("GET /api/history")) {
            List<Map<String, String>> history = new ArrayList<>();
            for (Fax fax : account.faxes) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("to_number", fax.toNumber);
                entry.put("filename", fax.fileName);
                entry.put("status", fax.status);
                entry.put("created_at", fax.createdAt);
                entry.put("num_of_pages", String.valueOf(fax.pages));
                entry.put("job_id", fax.jobId);
                entry.put("delete_after_sent", "1");
                history.add(entry);
            }
            reply(exchange, 200, history);
        } else if (route.equals("POST /api/fax")) {
            fax(exchange, account, body);
        } else {
            reply(exchange, 404, error("Not found"));
        }
    }

    private void fax(HttpExchange exchange, Account account, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] pdf = null;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : boundary.find() ? text.split(Pattern.quote("--" + boundary.group(1))) : new String[0]) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) continue;
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (name.group(1).equals("pdf")) {
                pdf = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = Pattern.compile("filename=\"?([^\"\r\n]*)").matcher(part);
                if (file.find()) fields.put("filename", file.group(1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String toNumber = fields.get("to_number");
        int pages;
        try (PDDocument document = PDDocument.load(pdf)) {
            pages = document.getNumberOfPages();
        } catch (IOException | RuntimeException e) {
            reply(exchange, 400, error("No PDF"));
            return;
        }
        if (toNumber == null || toNumber.isEmpty()) {
            reply(exchange, 400, error("Invalid fax number"));
        } else if (account.balance - account.pending < pages) {
            reply(exchange, 402, error("Insufficient balance"));
        } else {
            String fileName = fields.containsKey("file_name") ? fields.get("file_name") : fields.get("filename");
            Fax fax = new Fax(toNumber, fileName, pdf, pages, String.valueOf(++jobs));
            account.faxes.add(fax);
            account.pending += pages;
            account.updatedAt = now();
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("job_id", fax.jobId);
            answer.put("status", fax.status);
            reply(exchange, 200, answer);
        }
    }

    /** The account of the Basic-auth name and token, a new one for an empty name; null if none. */
    private Account account(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (pair.length < 2 || pair[1].isEmpty()) return null;
        Account account = accounts.get(pair[0]);
        if (pair[0].isEmpty()) {
            account = new Account("fax" + (accounts.size() + 1) + "@localhost", startPages);
            accounts.put(account.email, account);
        }
        if (account != null) account.token = pair[1];
        return account;
    }

    private static Map<String, Object> balance(Account account) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", account.email);
        answer.put("created_at", account.createdAt);
        answer.put("updated_at", account.updatedAt);
        answer.put("balance", account.balance);
        answer.put("pending_balance", account.pending);
        return answer;
    }

    private static Map<String, String> error(String message) {
        Map<String, String> answer = new HashMap<>();
        answer.put("error", message);
        return answer;
    }

    private void reply(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** FaxServer [PORT [PAGES]]: serves on localhost:PORT (8080), new accounts get PAGES (10). */
    public static void main(String[] args) throws IOException {
        FaxServer server = new FaxServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 10);
        System.out.println("Fax server stand-in on http://localhost:" + server.getPort() + "/api");
    }
}
