package jp.co.weltalin.yconnect.sso.api.remoteconfiguration;

/**
 * リモートコンフィグに例外が発生した場合にスローされる例外クラスです。
 */
public class RemoteConfigurationException extends Exception {

    /**
     * 詳細メッセージを含むRemoteConfigurationExceptionオブジェクトを構築します。
     *
     * @param code    エラーコード
     * @param message 例外の詳細メッセージ 例外の原因を特定出来る文字列
     */
    public RemoteConfigurationException(String code, String message) {
        // The code argument is not kept; only the message reaches the exception.
        super(message);
    }
}
