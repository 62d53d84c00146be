/*
 * Maps three levels onto java.util.logging. info goes out as INFO, and debug as FINE, which shows
 * only when the logger's level allows it. error goes out as SEVERE with the throwable attached.
 */
package g.base

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Writes a module's lines to the java.util.logging logger named by its tag, each message led by
 * its event name.
 */
class ModuleLogger(tag: String) {
    private val logger = Logger.getLogger(tag)

    fun info(event: String, msg: String) {
        logger.log(Level.INFO, "[$event] $msg")
    }

    fun debug(event: String, msg: String) {
        logger.log(Level.FINE, "[$event] $msg")
    }

    fun error(event: String, msg: String?, throwable: Throwable?) {
        logger.log(Level.SEVERE, "[$event] $msg", throwable)
    }
}
