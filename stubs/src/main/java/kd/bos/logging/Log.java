/*
 * Stand-in for the host platform's log: writes through java.util.logging, putting the arguments in
 * place of the "{}" marks; a trailing Throwable is logged with its stack trace.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        log(Level.INFO, message, args);
    }

    public void warn(String message, Object... args) {
        log(Level.WARNING, message, args);
    }

    public void error(String message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    private void log(Level level, String message, Object... args) {
        Object last = args.length == 0 ? null : args[args.length - 1];
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        logger.log(level, message, last instanceof Throwable ? (Throwable) last : null);
    }
}
