/*
 * Holds one int state, set to 2 when built with 1 and -1 otherwise.
 */
package app.acookie;

public final class InitialState {
    public int state;

    public InitialState(int n) {
        int n2 = n;
        if (n2 != 1) {
            this.state = -1;
        } else {
            this.state = 2;
        }
    }
}
