// Stand-in for the book servers (n-host :8090 "/v3/...", qingoo :9090 "/v1/..."), run inside the JVM
// that runs the app. Every answer is computed from the request and the data in stubs/data.
package com.ixnetra.xiakeereader.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BookServer {

    public static final int N_PORT = 8090;
    public static final int QINGOO_PORT = 9090;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String STARTED = "stubs.bookserver.started";
    private static final String DOWN = "stubs.bookserver.down";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One book of the data file; chapter n (1-based) has id "<id>-<n>". */
    static final class Book {
        String id, source, host, name, author, desc, labels, status;
        int dex, readers;
        double score;
        long updateTime;
        final List<String> titles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        boolean qingoo() { return host.contains("qingoo"); }
        int count() { return titles.size(); }
        String chapterId(int n) { return id + "-" + n; }
        long chapterTime(int n) { return updateTime - (count() - n) * DAY; }
        int words(int n) { return texts.get(n - 1).replaceAll("\\s", "").length(); }
        int totalWords() { int t = 0; for (int n = 1; n <= count(); n++) t += words(n); return t; }
    }

    private static final Map<String, Book> books = new LinkedHashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    private BookServer() {}

    /**
     * Loads stubs/data (or -Dstubs.data) and listens on 127.0.0.1:8090 and :9090; later calls do nothing.
     * Robolectric may load this class once per sandbox, so "started" is kept JVM-wide in a system property.
     */
    public static synchronized void start() {
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) return;
            startServers();
            System.setProperty(STARTED, "127.0.0.1:" + N_PORT + "," + QINGOO_PORT);
        }
    }

    /** While down, every connection is closed unanswered, as by a server that cannot be reached. */
    public static void setDown(boolean down) {
        if (down) System.setProperty(DOWN, "true"); else System.clearProperty(DOWN);
    }

    private static void startServers() {
        try {
            load(Paths.get(System.getProperty("stubs.data", "stubs/data")));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read data", e);
        }
        // The HTTP dispatcher thread inherits daemon-ness from the thread that starts it.
        final IOException[] failure = new IOException[1];
        Thread t = new Thread(() -> {
            for (int port : new int[]{N_PORT, QINGOO_PORT}) {
                try {
                    HttpServer s = bind(port);
                    s.createContext("/", BookServer::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "book-server-" + port);
                        w.setDaemon(true);
                        return w;
                    }));
                    s.start();
                    servers.add(s);
                } catch (IOException e) {
                    failure[0] = new IOException("port " + port + ": " + e.getMessage(), e);
                    return;
                }
            }
        }, "book-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (servers.size() != 2) {
            for (HttpServer s : servers) s.stop(0);
            servers.clear();
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
    }

    /** Binds the port, waiting up to ~10 s while another JVM (an earlier test run) still holds it. */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 1; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException busy) {
                if (attempt == 20) throw busy;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }

    private static void load(Path dir) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(dir.resolve("books.json"), StandardCharsets.UTF_8)) {
            root = GSON.fromJson(r, JsonObject.class);
        }
        for (JsonElement e : root.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.id = o.get("book_id").getAsString();
            b.source = o.get("book_source_id").getAsString();
            b.host = o.get("host").getAsString();
            b.name = o.get("name").getAsString();
            b.author = o.get("author").getAsString();
            b.desc = o.get("desc").getAsString();
            b.labels = o.get("labels").getAsString();
            b.status = o.get("status").getAsString();
            b.dex = o.get("dex").getAsInt();
            b.score = o.get("score").getAsDouble();
            b.readers = o.get("reader_count").getAsInt();
            b.updateTime = o.get("update_time").getAsLong();
            int n = 0;
            for (JsonElement title : o.getAsJsonArray("chapters")) {
                n++;
                b.titles.add(title.getAsString());
                StringBuilder text = new StringBuilder();
                for (String line : Files.readAllLines(dir.resolve(b.id).resolve(n + ".txt"), StandardCharsets.UTF_8)) {
                    if (line.startsWith("#")) continue;   // the file's own comment
                    if (text.length() > 0) text.append('\n');
                    text.append(line);
                }
                b.texts.add(text.toString().trim());
            }
            books.put(b.id, b);
        }
    }

    // ---- routing -------------------------------------------------------------------------------

    private static final Pattern V3_BOOK = Pattern.compile("/v3/book/([^/]+)/([^/]+)/(cover|chapter)");
    private static final Pattern V1_BOOK = Pattern.compile("/v1/book/([^/]+)");
    private static final Pattern V1_CHAPTERS = Pattern.compile("/v1/book/([^/]+)/chapters/offset/(\\d+)/limit/(\\d+)");
    private static final Pattern V1_CHAPTER = Pattern.compile("/v1/chapter/([^/]+)");

    private static void handle(HttpExchange ex) throws IOException {
        if (System.getProperty(DOWN) != null) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        int code = 200;
        JsonObject answer;
        Matcher m;
        if (!"GET".equals(ex.getRequestMethod())) {
            code = 405;
            answer = fail();
        } else if (path.startsWith("/cover/")) {
            code = 404;                                   // no cover images: the app shows its placeholder
            answer = fail();
        } else if (path.equals("/v3/dynamic/dynamicParameter")) {
            answer = ok();
            answer.addProperty("server_time", System.currentTimeMillis());
            answer.addProperty("book_count", books.size());
        } else if (path.equals("/v3/book/default")) {
            answer = ok();
            JsonArray vos = new JsonArray();
            for (Book b : books.values()) vos.add(bookVo(b));
            answer.add("book_vos", vos);
        } else if ((m = V3_BOOK.matcher(path)).matches()) {
            Book b = books.get(m.group(1));
            answer = b == null ? fail() : m.group(3).equals("cover") ? cover(b) : chapterItems(b);
        } else if (path.equals("/v3/book/chaptersContents")) {
            answer = content(firstParam(ex.getRequestURI().getRawQuery(), "chapterId"));
        } else if ((m = V1_CHAPTERS.matcher(path)).matches()) {
            Book b = books.get(m.group(1));
            answer = b == null ? fail() : qingooChapters(b, Long.parseLong(m.group(2)), Long.parseLong(m.group(3)));
        } else if ((m = V1_BOOK.matcher(path)).matches()) {
            Book b = books.get(m.group(1));
            answer = b == null ? fail() : qingooBook(b);
        } else if ((m = V1_CHAPTER.matcher(path)).matches()) {
            answer = content(m.group(1));
        } else {
            code = 404;
            answer = fail();
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (!Boolean.getBoolean("stubs.quiet")) {
            System.out.println("[book server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                    + " -> " + code + (answer.get("success").getAsBoolean() ? "" : " success:false"));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The first value of a query parameter (the app repeats some parameters), or null. */
    private static String firstParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (decode(key).equals(name)) return eq < 0 ? "" : decode(pair.substring(eq + 1));
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- answers -------------------------------------------------------------------------------

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject fail() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        return o;
    }

    private static String coverUrl(Book b) {
        return "http://" + b.host + ":" + (b.qingoo() ? QINGOO_PORT : N_PORT) + "/cover/" + b.id + ".jpg";
    }

    private static JsonObject bookVo(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", b.id);
        o.addProperty("book_source_id", b.source);
        o.addProperty("host", b.host);
        o.addProperty("name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("desc", b.desc);
        o.addProperty("labels", b.labels);
        o.addProperty("img_url", coverUrl(b));
        o.addProperty("status", b.status);
        o.addProperty("dex", b.dex);
        JsonObject last = new JsonObject();
        last.addProperty("id", b.chapterId(b.count()));
        last.addProperty("name", b.titles.get(b.count() - 1));
        last.addProperty("update_time", b.chapterTime(b.count()));
        last.addProperty("serial_number", b.count());
        o.add("last_chapter", last);
        return o;
    }

    private static String wordCountText(int words) {
        return words < 1000 ? words + "字" : String.format("%.1f千字", words / 1000.0).replace(".0千", "千");
    }

    private static JsonObject cover(Book b) {
        JsonObject o = ok();
        o.add("book_vo", bookVo(b));
        JsonObject vo = new JsonObject();
        vo.addProperty("book_source_id", b.source);
        vo.addProperty("host", b.host);
        vo.addProperty("wordCountDescp", wordCountText(b.totalWords()));
        vo.addProperty("score", b.score);
        vo.addProperty("readerCount", b.readers);
        JsonObject source = new JsonObject();
        source.add("bookSourceVO", vo);
        JsonArray sources = new JsonArray();
        sources.add(source);
        o.add("sources", sources);
        return o;
    }

    private static JsonObject chapterItems(Book b) {
        JsonArray items = new JsonArray();
        for (int n = 1; n <= b.count(); n++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", b.chapterId(n));
            c.addProperty("name", b.titles.get(n - 1));
            c.addProperty("serial_number", n);
            c.addProperty("book_souce_id", b.id);
            c.addProperty("word_count", b.words(n));
            c.addProperty("status", 1);
            c.addProperty("update_time", b.chapterTime(n));
            c.addProperty("host", b.host);
            items.add(c);
        }
        JsonObject o = ok();
        o.add("items", items);
        return o;
    }

    /** Chapter text by chapter id "<bookId>-<n>". */
    private static JsonObject content(String chapterId) {
        if (chapterId == null) return fail();
        int dash = chapterId.lastIndexOf('-');
        Book b = dash < 0 ? null : books.get(chapterId.substring(0, dash));
        int n;
        try {
            n = Integer.parseInt(chapterId.substring(dash + 1));
        } catch (NumberFormatException e) {
            return fail();
        }
        if (b == null || n < 1 || n > b.count()) return fail();
        JsonObject o = ok();
        o.addProperty("content", b.texts.get(n - 1));
        return o;
    }

    private static JsonObject qingooBook(Book b) {
        JsonObject m = new JsonObject();
        m.addProperty("name", b.name);
        m.addProperty("penname", b.author);
        m.addProperty("description", b.desc);
        m.addProperty("label", b.labels);
        m.addProperty("image_book", coverUrl(b));
        m.addProperty("attribute_book", "FINISH".equals(b.status) ? "finish" : "serialize");
        m.addProperty("id_book", b.id);
        m.addProperty("id_last_chapter", b.chapterId(b.count()));
        m.addProperty("id_last_chapter_name", b.titles.get(b.count() - 1));
        m.addProperty("id_last_chapter_create_time", b.chapterTime(b.count()));
        m.addProperty("id_last_chapter_serial_number", b.count());
        m.addProperty("word_count", b.totalWords());
        m.addProperty("score", Math.round(b.score));
        m.addProperty("read_count", b.readers);
        JsonObject o = ok();
        o.add("model", m);
        return o;
    }

    /** offset is 1-based (offset 1 = the first chapter). */
    private static JsonObject qingooChapters(Book b, long offset, long limit) {
        JsonArray list = new JsonArray();
        for (long n = Math.max(1, offset); n <= b.count() && n < offset + limit; n++) {
            int i = (int) n;
            JsonObject c = new JsonObject();
            c.addProperty("id_chapter", b.chapterId(i));
            c.addProperty("name", b.titles.get(i - 1));
            c.addProperty("serial_number", i);
            c.addProperty("id_book", b.id);
            c.addProperty("word_count", b.words(i));
            c.addProperty("status_chapter", 1);
            c.addProperty("create_time", b.chapterTime(i));
            list.add(c);
        }
        JsonObject o = ok();
        o.add("model", list);
        return o;
    }
}
