package app.update3;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** SDK levels a notice is shown on: inclusive bounds and, when set, a list that must contain the level. */
public class SdkRange implements Serializable {
    public final Integer minSdk;
    public final Integer maxSdk;
    public final List<Integer> sdkList;

    public SdkRange(Integer minSdk, Integer maxSdk, List<Integer> sdkList) {
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.sdkList = sdkList;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SdkRange)) return false;
        SdkRange that = (SdkRange) o;
        return Objects.equals(minSdk, that.minSdk) && Objects.equals(maxSdk, that.maxSdk) && Objects.equals(sdkList, that.sdkList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minSdk, maxSdk, sdkList);
    }
}
