/*
 * Wraps one nullable string with value-based equality: two instances are equal when their values
 * are equal or both null, and a null value hashes to 0.
 */
package acookie;


public final class GetValueOutput {
    public final String value;

    public GetValueOutput(String str) {
        this.value = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof GetValueOutput) && kotlin.jvm.internal.Intrinsics.areEqual(this.value, ((GetValueOutput) obj).value);
    }

    public final int hashCode() {
        String str = this.value;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    public final String toString() {
        return StringUtils.appendPair(new StringBuilder("GetValueOutput(value="), this.value, ")");
    }
}
