/*
 * Stand-in for the host platform's request context, which the scheduler hands to a task; nothing
 * here reads it.
 */
package kd.bos.context;

public class RequestContext {
}
