/*
 * Pairs a text with an int kind; toString wraps the text in angle brackets for kind 1, so "a"
 * becomes "<a>", and otherwise uses Object's default.
 */
package acookie;

public final class TaggedText {
    public final int kind;
    public final String text;

    public TaggedText(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    public final String toString() {
        switch (this.kind) {
            case 1:
                return new StringBuilder().append('<').append(this.text).append('>').toString();
            default:
                return super.toString();
        }
    }
}
