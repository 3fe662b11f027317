/*
 * Bridges the layout's rotate callback to the controller: on each rotation it posts a TimerResumer
 * to the controller's WebView so the timers resume on that view's thread, and it does nothing
 * while the controller has no WebView.
 */
package app.sso.web;

import jp.co.weltalin.yconnect.sso.LinearLayoutWithListener;

public class ListenerAdapter implements LinearLayoutWithListener.RotateListener {

    public final LoginController controller;


    public ListenerAdapter(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onRotate() {
        if (controller.webView != null) {
            controller.webView.post(new TimerResumer(this));
        }
    }
}
