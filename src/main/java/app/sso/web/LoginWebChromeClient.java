/*
 * Relays page-load progress to the controller's ProgressHandler: a progress of 100 sends message 2
 * and any other value sends message 1, so every progress update sends exactly one message.
 */
package app.sso.web;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LoginWebChromeClient extends WebChromeClient {

    public final LoginController controller;


    public LoginWebChromeClient(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            Handler handler = this.controller.state;
            handler.sendMessage(handler.obtainMessage(2));
        } else {
            Handler handler = this.controller.state;
            handler.sendMessage(handler.obtainMessage(1));
        }
    }
}
