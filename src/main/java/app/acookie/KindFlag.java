/*
 * Holds a fixed kind and one mutable boolean. Every kind reads and writes the same field.
 */
package app.acookie;

public final class KindFlag {
    public final int kind;
    public boolean flag;

    public KindFlag(int n) {
        this.kind = n;
    }

    public final boolean getFlag() {
        // All three branches return the same field, so kind never changes the result.
        switch (this.kind) {
            case 0:
                return this.flag;
            case 1:
                return this.flag;
            default:
                return this.flag;
        }
    }

    public final void setFlag(boolean bl) {
        switch (this.kind) {
            case 0:
                this.flag = bl;
                break;
            case 1:
                this.flag = bl;
                break;
            default:
                this.flag = bl;
                break;
        }
    }
}
