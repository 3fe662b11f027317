/*
 * Holds two strings, set by the constructor and reassignable through public fields.
 */
package app.analytics;

public class StringPair
{
    public String first;
    public String second;
    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }
}
