package app.update3;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** App versionCodes a notice is shown for: inclusive bounds and, when set, a list that must contain the code. */
public class VersionCodeRange implements Serializable {
    public final Integer minCode;
    public final Integer maxCode;
    public final List<Integer> codes;

    public VersionCodeRange(Integer minCode, Integer maxCode, List<Integer> codes) {
        this.minCode = minCode;
        this.maxCode = maxCode;
        this.codes = codes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VersionCodeRange)) return false;
        VersionCodeRange that = (VersionCodeRange) o;
        return Objects.equals(minCode, that.minCode) && Objects.equals(maxCode, that.maxCode) && Objects.equals(codes, that.codes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minCode, maxCode, codes);
    }
}
