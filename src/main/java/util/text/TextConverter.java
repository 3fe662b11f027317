/*
 * Declares a pair of string conversions named encode and decode.
 */
package util.text;

public interface TextConverter {

    String encode(String modelData);

    String decode(String originalString);
}
