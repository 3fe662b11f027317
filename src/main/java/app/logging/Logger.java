package app.logging;

/** Log sink of the force-update check; callers only require it to be present. */
public class Logger {
}
