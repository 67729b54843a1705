/*
 * STAND-IN for the Daum dictionary the app reads over https (the search page and the word JSON),
 * which cannot be had here. A small working replacement: it answers from words.tsv beside this
 * file. The search page of a listed word carries its word id (ekw + digits); a word the list lacks
 * gets a page with no word id.
 *
 * It serves TLS on 127.0.0.1:443 (or -Dstub.https.port=N) with the key the build makes in
 * target/stub-tls.jks (android-prep.sh); the JVM trusts it through -Djavax.net.ssl.trustStore.
 * Run alone: java -cp <class path> stubserver.DictionaryServer
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DictionaryServer {

    private static HttpsServer server;

    /** word, pronunciation, meaning; the word id is ekw plus the line's number. */
    final List<String[]> words = new ArrayList<String[]>();

    DictionaryServer() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                DictionaryServer.class.getResourceAsStream("words.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) words.add(line.split("\t"));
        }
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        String keystore = System.getProperty("stub.tls.keystore", "target/stub-tls.jks");
        char[] password = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        DictionaryServer dictionary = new DictionaryServer();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", dictionary::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(2));
        server.start();
    }

    /** Stops serving, as when the dictionary cannot be reached; start() serves again. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("dictionary stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = AppServer.parseQuery(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String body;
        String type;
        int status = 200;
        if (path.equals("/search.do")) {
            body = searchPage(q.getOrDefault("q", ""));
            type = "text/html; charset=utf-8";
        } else if (path.equals("/word/view.json")) {
            body = wordJson(q.getOrDefault("wordid", ""));
            type = "application/json; charset=utf-8";
            if (body == null) {
                status = 404;
                body = "{}";
            }
        } else {
            status = 404;
            body = "";
            type = "text/plain";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    String searchPage(String query) {
        StringBuilder html = new StringBuilder("<html><head><title>" + escape(query) + "</title></head><body>");
        int i = indexOf(query);
        if (i < 0) {
            html.append("<div class=\"search_empty\">검색 결과가 없습니다.</div>");
        } else {
            String[] w = words.get(i);
            html.append("<div class=\"clean_word\"><a href=\"/word/view.do?wordid=").append(wordId(i)).append("\">")
                    .append(w[0]).append("</a><ul class=\"list_mean\"><li><span class=\"txt_mean\">")
                    .append(escape(w[2])).append("</span></li></ul></div>");
        }
        return html.append("</body></html>").toString();
    }

    String wordJson(String wordId) {
        for (int i = 0; i < words.size(); i++) {
            if (wordId(i).equals(wordId)) {
                String[] w = words.get(i);
                JsonObject word = new JsonObject();
                word.addProperty("cleanword", w[0]);
                word.addProperty("summary", w[2]);
                word.addProperty("pron", w[1]);
                word.addProperty("pronFile", "https://dic.daum.net/pron/" + w[0] + ".mp3");
                JsonObject res = new JsonObject();
                res.add("word", word);
                return res.toString();
            }
        }
        return null;
    }

    int indexOf(String query) {
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i)[0].equalsIgnoreCase(query.trim())) return i;
        }
        return -1;
    }

    static String wordId(int index) {
        return String.format("ekw%09d", 1000 + index);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
