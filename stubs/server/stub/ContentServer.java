/*
 * Replacement for the content API server that ApiHttpClient asks (AppConfig.API_URL). It answers
 * from stubs/data/stub/content.json (authors and their articles) and serves the cover images and
 * video files in stubs/data/stub/files.
 *   GET /article/list?aid=A&page=P  one page of author A's articles: {"data":[{id,title,cover}]}
 *   GET /article/url?id=I           article I's video: {"url","size","sec"}
 *   GET /files/NAME                 a file
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ContentServer {
    static final int PAGE_SIZE = 20;
    private final JSONArray authors;

    ContentServer() throws IOException {
        try {
            authors = new JSONObject(new String(StubServers.resource("content.json"), StandardCharsets.UTF_8))
                    .getJSONArray("authors");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    void register(HttpServer server) {
        server.createContext("/article/list", exchange -> answer(exchange, this::articleList));
        server.createContext("/article/url", exchange -> answer(exchange, this::videoUrl));
        server.createContext("/files/", exchange -> {
            byte[] file = StubServers.resource("files/" + exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file == null) {
                StubServers.sendJson(exchange, 404, "{}");
            } else {
                StubServers.send(exchange, 200, "application/octet-stream", file);
            }
        });
    }

    interface Answer {
        String of(HttpExchange exchange, Map<String, String> query) throws Exception;
    }

    /**
     * A missing or non-numeric aid, id or page makes parseInt throw, which is answered 400 with
     * "{}"; an article id that no author has gives null and so 404.
     */
    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        try {
            String json = answer.of(exchange, StubServers.query(exchange));
            StubServers.sendJson(exchange, json == null ? 404 : 200, json == null ? "{}" : json);
        } catch (Exception e) {
            StubServers.sendJson(exchange, 400, "{}");
        }
    }

    private String articleList(HttpExchange exchange, Map<String, String> query) throws JSONException {
        int aid = Integer.parseInt(query.get("aid"));
        int page = Integer.parseInt(query.get("page"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < authors.length(); i++) {
            JSONObject author = authors.getJSONObject(i);
            if (author.getInt("id") != aid) {
                continue;
            }
            JSONArray articles = author.getJSONArray("articles");
            // Page P covers articles P*20 up to (P+1)*20, cut at the list's end: with 25 articles
            // page 1 gives indices 20 to 24, and a page past the end gives an empty data array.
            for (int j = page * PAGE_SIZE; j < Math.min(articles.length(), (page + 1) * PAGE_SIZE); j++) {
                JSONObject article = articles.getJSONObject(j);
                data.put(new JSONObject()
                        .put("id", article.getInt("id"))
                        .put("title", article.getString("title"))
                        .put("cover", fileUrl(exchange, article.getString("cover"))));
            }
        }
        return new JSONObject().put("data", data).toString();
    }

    private String videoUrl(HttpExchange exchange, Map<String, String> query) throws Exception {
        int id = Integer.parseInt(query.get("id"));
        for (int i = 0; i < authors.length(); i++) {
            JSONArray articles = authors.getJSONObject(i).getJSONArray("articles");
            for (int j = 0; j < articles.length(); j++) {
                JSONObject article = articles.getJSONObject(j);
                if (article.getInt("id") == id) {
                    byte[] video = StubServers.resource("files/" + article.getString("video"));
                    return new JSONObject()
                            .put("url", fileUrl(exchange, article.getString("video")))
                            .put("size", video == null ? 0 : video.length)
                            .put("sec", article.getInt("sec"))
                            .toString();
                }
            }
        }
        return null;
    }

    /** The file's address on the host the request was sent to. */
    private static String fileUrl(HttpExchange exchange, String name) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
    }
}
