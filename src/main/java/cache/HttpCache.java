package cache;

import app.logging.Logger;
import area.AreaType;
import okhttp3.Response;

/** Reads the area type that the force-update server reports in its X-Area-Type header. */
public class HttpCache {
    public final Object parser;
    public final Logger logger;

    public HttpCache(Object parser, Logger logger) {
        this.parser = parser;
        this.logger = logger;
    }

    public AreaType parseAreaType(Response response) {
        String area = response.header("X-Area-Type");
        for (AreaType type : AreaType.values()) {
            if (type.name().equalsIgnoreCase(area)) {
                return type;
            }
        }
        return AreaType.UNKNOWN;
    }
}
