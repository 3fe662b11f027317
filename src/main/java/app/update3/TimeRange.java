package app.update3;

import java.io.Serializable;
import java.util.Objects;

/** Time window (epoch ms, both ends inclusive) in which a notice is shown. */
public class TimeRange implements Serializable {
    public final Long start;
    public final Long end;

    public TimeRange(Long start, Long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeRange)) return false;
        TimeRange that = (TimeRange) o;
        return Objects.equals(start, that.start) && Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }
}
