/*
 * Stand-in for the view that the host hands in: there is no client here, so each control call it
 * is asked to send is recorded in order as {controlKey, methodName, args}.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

public class StandInFormView implements IFormView, IClientViewProxy {

    public final List<Object[]> invokedMethods = new ArrayList<>();

    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(this);
    }

    @Override
    public void invokeControlMethod(String controlKey, String methodName, Object... args) {
        invokedMethods.add(new Object[]{controlKey, methodName, args});
    }
}
