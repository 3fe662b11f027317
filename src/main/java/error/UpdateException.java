package error;

import area.AreaType;

/** Failure of the force-update check: a code, a message and the area the server reported. */
public class UpdateException extends Exception {
    public final int code;
    public final String message;
    public final AreaType areaType;

    public UpdateException(int code, String message, Throwable cause) {
        this(code, message, null, cause);
    }

    public UpdateException(int code, String message, AreaType areaType, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
        this.areaType = areaType;
    }

    /** code 0 for a failed request, else the HTTP status of the response. */
    public static UpdateException create(int code, Throwable cause) {
        return new UpdateException(code, code == 0 ? "通信に失敗しました" : "HTTPステータス " + code, cause);
    }

    /** A JSON value that could not be read as {@code what}; the text is kept in the message. */
    public static UpdateException fromParseError(String what, String text, Throwable cause) {
        return new UpdateException(3, what + "を解析できません: " + text, cause);
    }
}
