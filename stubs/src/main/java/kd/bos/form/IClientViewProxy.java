/*
 * Stand-in for the host platform's channel that sends control calls to the client.
 */
package kd.bos.form;

public interface IClientViewProxy {

    void invokeControlMethod(String controlKey, String methodName, Object... args);
}
