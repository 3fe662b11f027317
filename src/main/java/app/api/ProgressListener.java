/*
 * Receives a request's base URL when work on it starts and finishes.
 */
package app.api;

/**
 * 非同期要求実行時の通知用リスナの定義
 */
public interface ProgressListener {

    void onStart(String url);
    void onFinish(String url);
}
