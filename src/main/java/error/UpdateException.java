package error;

/**
 * An update notice that could not be read.
 */
public class UpdateException extends Exception {
    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    /** what could not be parsed, with the text it came from */
    public static UpdateException create(String what, String data, Throwable cause) {
        return new UpdateException(what + " could not be parsed: " + data, cause);
    }
}
