/*
 * Resumes the timers of the controller's WebView when run; ListenerAdapter posts it to that view
 * on each rotation.
 */
package app.sso.web;

public class TimerResumer implements Runnable {

    public final ListenerAdapter owner;

    public TimerResumer(ListenerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.controller.webView.resumeTimers();
    }

}
