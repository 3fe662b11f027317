package acookie;

import app.acookie.SqlBuilder;

public final class GetValueOutput {
    public final String value;

    public GetValueOutput(String str) {
        this.value = str;
    }

    /**
     * Two outputs are equal when their values match, including both null. hashCode returns 0 for
     * null to stay consistent with this.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof GetValueOutput) && a.j_2.d(this.value, ((GetValueOutput) obj).value);
    }

    public final int hashCode() {
        String str = this.value;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    public final String toString() {
        return StringUtils.appendPair(SqlBuilder.start("GetValueOutput(value="), this.value, ")");
    }
}
