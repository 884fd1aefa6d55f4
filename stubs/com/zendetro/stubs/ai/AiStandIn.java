/*
 * STAND-IN for the two AI services GroqAiService calls, which cannot be reached here: Groq's
 * OpenAI-style chat completions (POST .../openai/v1/chat/completions, answer in
 * choices[0].message.content) and Google's Gemini generateContent (POST
 * .../v1beta/models/<model>:generateContent, answer in candidates[0].content.parts[0].text).
 * It is one small HTTP server on 127.0.0.1; start() brings it up and points the app's
 * zendetro.groq.baseUrl and zendetro.gemini.baseUrl system properties at it. No language model
 * runs here: every answer is computed from its request.
 * - Chat: from the last user message and the data snapshot in the system message. A message that
 *   names an amount (25000, 25.000, 25rb, 1,5jt) gets a reply ending in a <TX>{...}</TX> tag whose
 *   type, amount, category, description, wallet and date come from the message and from the
 *   snapshot's category and wallet lists; any other message gets a short summary of the snapshot.
 * - Receipt (a request with an image): Debian's tesseract OCR (package tesseract-ocr) reads the
 *   image, and the JSON the app asks for (total, merchant, category, date, items, confidence) is
 *   read from the recognised lines; no total found gives total 0.
 * Keys are not checked.
 */
package com.zendetro.stubs.ai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AiStandIn {

    private static HttpServer server;

    /** An amount with an optional unit: 25000, 25.000, 25rb, 1,5jt, 2 ribu. */
    private static final Pattern AMOUNT = Pattern.compile(
            "(?i)(?<![\\d.,])(\\d+(?:[.,]\\d+)*)\\s*(rb|ribu|k|jt|juta)?(?![a-z])");
    private static final Pattern INCOME = Pattern.compile("(?i)\\b(gaji\\w*|pemasukan|pendapatan|upah|honor\\w*"
            + "|thr|bonus|komisi|insentif|dividen|terima|diterima|menerima|dapat|dapet|dibayar|terjual|jual"
            + "|refund|cashback|reimburse|uang masuk|transfer masuk)\\b");
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})|(\\d{2})[/.-](\\d{2})[/.-](\\d{4})");
    /** Words that name a category without spelling it, mapped to a word of the category's name. */
    private static final String[][] TOPICS = {
            {"makan", "minum", "nasi", "kopi", "teh", "sarapan", "siang", "malam", "warung", "resto", "ayam", "mie", "bakso", "roti", "snack"},
            {"transport", "bensin", "parkir", "tol", "ojek", "gojek", "grab", "taksi", "bus", "kereta", "bbm"},
            {"belanja", "groceries", "sabun", "beras", "minimarket", "supermarket", "market"},
            {"tagihan", "listrik", "internet", "pulsa", "wifi", "pdam", "token"},
            {"kesehatan", "obat", "apotek", "dokter", "klinik", "vitamin"},
            {"hiburan", "nonton", "film", "bioskop", "game", "konser"},
            {"pendidikan", "buku", "kursus", "sekolah", "kuliah"},
            {"pakaian", "baju", "celana", "sepatu", "kaos"},
            {"gaji", "gajian", "upah", "honor"},
            {"bonus", "thr", "insentif", "komisi"},
            {"usaha", "jual", "terjual", "penjualan", "bisnis"},
            {"investasi", "dividen", "saham", "bunga"},
    };

    private AiStandIn() {}

    /** Starts the server once per class loader and points the app's base URL properties at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AiStandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "ai-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("zendetro.groq.baseUrl", base);
        System.setProperty("zendetro.gemini.baseUrl", base);
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject out;
        try {
            String path = exchange.getRequestURI().getPath();
            boolean gemini = path.endsWith(":generateContent");
            // Any path ending in :generateContent is taken, whatever model name it carries,
            // whereas the real Gemini API rejects a model it does not know.
            if (!gemini && !path.endsWith("/chat/completions")) throw new IllegalArgumentException("Unknown path " + path);
            // Request fields other than the messages or contents, such as the model name,
            // temperature or token limit, are never read, so they do not change the answer; the
            // real services apply them.
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String system = "";
            String user = "";
            String image = null;
            // Only the last user text and the last image across all user turns are kept, and
            // earlier assistant or model turns are skipped, so the conversation history has no
            // effect; the real chat endpoints answer from the whole history.
            if (gemini) {
                JSONObject instruction = request.optJSONObject("systemInstruction");
                if (instruction != null) system = instruction.getJSONArray("parts").getJSONObject(0).optString("text");
                JSONArray contents = request.getJSONArray("contents");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject content = contents.getJSONObject(i);
                    if (!"user".equals(content.optString("role"))) continue;
                    JSONArray parts = content.getJSONArray("parts");
                    for (int j = 0; j < parts.length(); j++) {
                        JSONObject part = parts.getJSONObject(j);
                        if (part.has("text")) user = part.getString("text");
                        if (part.has("inline_data")) image = part.getJSONObject("inline_data").getString("data");
                    }
                }
            } else {
                JSONArray messages = request.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    Object content = message.opt("content");
                    if ("system".equals(message.optString("role"))) system = String.valueOf(content);
                    if (!"user".equals(message.optString("role"))) continue;
                    if (!(content instanceof JSONArray)) { user = String.valueOf(content); continue; }
                    JSONArray parts = (JSONArray) content;
                    for (int j = 0; j < parts.length(); j++) {
                        JSONObject part = parts.getJSONObject(j);
                        if ("text".equals(part.optString("type"))) user = part.optString("text");
                        if ("image_url".equals(part.optString("type"))) {
                            String url = part.getJSONObject("image_url").getString("url");
                            image = url.substring(url.indexOf(',') + 1);
                        }
                    }
                }
            }
            String answer = image != null ? readReceipt(Base64.getDecoder().decode(image), user) : chat(user, system);
            // The reply carries only the answer text; the real responses also hold fields such as
            // id, finish_reason and usage for Groq, or finishReason and usageMetadata for Gemini,
            // which are absent here.
            JSONObject message = new JSONObject().put("role", gemini ? "model" : "assistant");
            out = gemini
                    ? new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("content",
                            message.put("parts", new JSONArray().put(new JSONObject().put("text", answer))))))
                    : new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("index", 0)
                            .put("message", message.put("content", answer))));
        } catch (Exception e) {
            // Every failure is answered with status 400 and an error message; the real services
            // also send other codes, such as 401 for a bad key or 429 when a rate limit is
            // reached, which never come from here.
            code = 400;
            out = new JSONObject();
            try { out.put("error", new JSONObject().put("message", String.valueOf(e))); } catch (Exception ignored) {}
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) { stream.write(bytes); }
    }

    // ── Chat ──────────────────────────────────────────────────────────────────────────────────

    private static String chat(String message, String system) throws Exception {
        int at = system.indexOf("SNAPSHOT SQLITE:");
        String snapshot = at >= 0 ? system.substring(at + "SNAPSHOT SQLITE:".length()).trim() : system;
        String lower = message.toLowerCase(Locale.ROOT);
        Matcher matcher = AMOUNT.matcher(message);
        double amount = 0;
        String amountText = null;
        while (matcher.find()) {
            double value = amountOf(matcher.group(1), matcher.group(2));
            if (value > amount) { amount = value; amountText = matcher.group(); }
        }
        if (amount <= 0) return summary(snapshot);

        boolean income = INCOME.matcher(lower).find();
        List<String> categories = listAfter(snapshot, income ? "daftar_kategori_pemasukan_tersedia:" : "daftar_kategori_pengeluaran_tersedia:");
        String category = pick(categories, lower);
        boolean categoryNamed = category != null;
        if (category == null) category = fallback(categories);
        List<String> wallets = new ArrayList<>();
        for (String line : listAfter(snapshot, "dompet:")) wallets.add(line.substring(0, Math.max(0, line.lastIndexOf(": "))).trim());
        String wallet = null;
        for (String name : wallets) if (!name.isEmpty() && lower.contains(name.toLowerCase(Locale.ROOT))) { wallet = name; break; }
        boolean walletNamed = wallet != null;
        if (wallet == null) wallet = wallets.contains("Tunai") || wallets.isEmpty() ? "Tunai" : wallets.get(0);

        String today = valueAfter(snapshot, "tanggal_hari_ini=");
        LocalDate date = today.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(today) : LocalDate.now();
        Matcher dateMatcher = DATE.matcher(message);
        if (dateMatcher.find()) date = toDate(dateMatcher);
        else if (lower.contains("kemarin")) date = date.minusDays(1);
        String description = message.replace(amountText, " ").replaceAll("(?i)\\b(catat|catatkan|tolong|kemarin)\\b", " ")
                .replaceAll("\\s+", " ").trim();
        if (description.isEmpty()) description = category;
        double confidence = 0.6 + (categoryNamed ? 0.2 : 0) + (walletNamed ? 0.2 : 0);

        JSONObject tx = new JSONObject().put("type", income ? "INCOME" : "EXPENSE").put("amount", (long) amount)
                .put("category", category).put("description", description).put("wallet", wallet)
                .put("date", date.toString()).put("confidence", Math.round(confidence * 100) / 100.0);
        return "Siap, " + (income ? "pemasukan " : "pengeluaran ") + rupiah(amount) + " untuk " + category
                + " dari dompet " + wallet + " tanggal " + date + " sudah saya siapkan. Periksa lalu konfirmasi."
                + "\n<TX>" + tx + "</TX>";
    }

    /** A short answer from the snapshot: the count and sums of the transactions it lists. */
    private static String summary(String snapshot) {
        double income = 0, expense = 0;
        int count = 0;
        Matcher row = Pattern.compile("tipe=(\\w+), nominal=([\\d.E]+)").matcher(snapshot);
        while (row.find()) {
            count++;
            if ("INCOME".equals(row.group(1))) income += Double.parseDouble(row.group(2));
            else expense += Double.parseDouble(row.group(2));
        }
        if (!snapshot.contains("jumlah_sumber_transaksi=")) {
            return "Ringkasan data kamu: " + snapshot.trim() + ". Sebutkan nominalnya bila ingin mencatat transaksi.";
        }
        if (count == 0) return "Data transaksi 60 hari terakhir belum tersedia. Sumber: 0 transaksi.";
        return "Dalam 60 hari terakhir ada " + count + " transaksi: pemasukan " + rupiah(income) + ", pengeluaran "
                + rupiah(expense) + ", selisih " + rupiah(income - expense) + ".\nSumber: " + count
                + " transaksi, periode 60 hari terakhir.";
    }

    private static double amountOf(String number, String unit) {
        double multiplier = unit == null ? 1 : unit.toLowerCase(Locale.ROOT).startsWith("j") ? 1_000_000 : 1000;
        // With a unit, one separator followed by 1-2 digits is a decimal mark ("1,5jt").
        String plain = multiplier > 1 && number.matches("\\d+[.,]\\d{1,2}")
                ? number.replace(',', '.') : number.replaceAll("[.,]", "");
        return Double.parseDouble(plain) * multiplier;
    }

    /** The "- item" lines under a heading line of the snapshot. */
    private static List<String> listAfter(String snapshot, String heading) {
        List<String> items = new ArrayList<>();
        String[] lines = snapshot.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].trim().equals(heading)) continue;
            for (int j = i + 1; j < lines.length && lines[j].startsWith("- "); j++) items.add(lines[j].substring(2).trim());
            break;
        }
        return items;
    }

    private static String valueAfter(String snapshot, String key) {
        for (String line : snapshot.split("\n")) if (line.startsWith(key)) return line.substring(key.length()).trim();
        return "";
    }

    /** The option whose name shares a word (or a topic word) with the text, or null. */
    private static String pick(List<String> options, String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
            if (word.length() < 3) continue;
            words.add(word);
            for (String[] topic : TOPICS) for (String member : topic) if (member.equals(word)) words.add(topic[0]);
        }
        for (String option : options) {
            for (String part : option.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
                if (part.length() < 3) continue;
                for (String word : words) if (part.startsWith(word) || word.startsWith(part)) return option;
            }
        }
        return null;
    }

    private static String fallback(List<String> options) {
        for (String option : options) if (option.toLowerCase(Locale.ROOT).contains("lain")) return option;
        return options.isEmpty() ? "Lain-lain" : options.get(0);
    }

    private static LocalDate toDate(Matcher m) {
        return m.group(1) != null
                ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                : LocalDate.of(Integer.parseInt(m.group(6)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(4)));
    }

    private static String rupiah(double value) {
        return (value < 0 ? "-Rp " : "Rp ") + String.format(Locale.ROOT, "%,.0f", Math.abs(value)).replace(',', '.');
    }

    // ── Receipt ───────────────────────────────────────────────────────────────────────────────

    private static String readReceipt(byte[] image, String prompt) throws Exception {
        Path file = Files.createTempFile("receipt", ".img");
        String tsv;
        try {
            Files.write(file, image);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS)) { process.destroy(); throw new IOException("tesseract timed out"); }
            if (process.exitValue() != 0) throw new IOException("tesseract exited with " + process.exitValue());
        } finally {
            Files.deleteIfExists(file);
        }
        // Rebuilds the recognised lines from the word rows (level 5) and averages their confidence.
        Map<String, StringBuilder> lines = new LinkedHashMap<>();
        double confidenceSum = 0;
        int words = 0;
        for (String row : tsv.split("\n")) {
            String[] cols = row.split("\t");
            if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) continue;
            String key = cols[2] + "/" + cols[3] + "/" + cols[4];
            StringBuilder line = lines.computeIfAbsent(key, k -> new StringBuilder());
            line.append(line.length() == 0 ? "" : " ").append(cols[11].trim());
            confidenceSum += Double.parseDouble(cols[10]);
            words++;
        }
        String merchant = "";
        String date = "";
        double total = 0;
        int totalRank = 0;
        JSONArray items = new JSONArray();
        for (StringBuilder builder : lines.values()) {
            String line = builder.toString();
            String lower = line.toLowerCase(Locale.ROOT);
            Matcher dateMatcher = DATE.matcher(line);
            double price = lastPrice(line);
            int rank = lower.matches(".*\\b(grand total|total bayar|total belanja)\\b.*") ? 2
                    : lower.matches(".*(^|[^a-z])total\\b.*") ? 1 : 0;
            if (rank > 0) {
                if (rank >= totalRank && price > 0) { total = price; totalRank = rank; }
            } else if (dateMatcher.find()) {
                if (date.isEmpty()) date = toDate(dateMatcher).toString();
            } else if (merchant.isEmpty() && price == 0 && line.matches(".*[A-Za-z]{3,}.*")) {
                merchant = line;
            } else if (price > 0 && !lower.matches(".*\\b(subtotal|pajak|ppn|tax|tunai|cash|kembali|diskon)\\b.*")
                    && items.length() < 12) {
                items.put(line);
            }
        }
        List<String> options = new ArrayList<>();
        Matcher optionList = Pattern.compile("\"category\"\\s*:\\s*\"([^\"]*)\"").matcher(prompt);
        if (optionList.find()) for (String option : optionList.group(1).split("\\|")) options.add(option.trim());
        StringBuilder itemText = new StringBuilder(merchant);
        for (int i = 0; i < items.length(); i++) itemText.append(' ').append(items.getString(i));
        String category = pick(options, itemText.toString());
        if (category == null) category = options.isEmpty() ? "Lainnya" : options.get(options.size() - 1);
        return new JSONObject().put("total", (long) total).put("merchant", merchant).put("category", category)
                .put("items", items).put("date", date)
                .put("confidence", words == 0 ? 0 : Math.round(confidenceSum / words) / 100.0).toString();
    }

    /** The last price on a line ("15.000", "30,000", "5000"), or 0. Dates are not prices. */
    private static double lastPrice(String line) {
        Matcher m = Pattern.compile("(?<![\\d.,/-])(\\d{1,3}(?:[.,]\\d{3})+|\\d{3,})(?![\\d/-])").matcher(line);
        double price = 0;
        while (m.find()) price = Double.parseDouble(m.group(1).replaceAll("[.,]", ""));
        return price;
    }
}
