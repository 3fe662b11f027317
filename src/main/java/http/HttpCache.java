package http;

import java.util.ArrayList;
import java.util.List;

import app.analytics.StringPair;

/**
 * The links of one section of a screen for the ULT log: the section name and its (link, position)
 * pairs.
 */
public class HttpCache {
    public final String sec;
    public final List<StringPair> slkPosList = new ArrayList<>();

    public HttpCache(String sec) {
        this.sec = sec;
    }
}
