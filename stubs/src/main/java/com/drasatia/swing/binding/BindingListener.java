package com.drasatia.swing.binding;

/**
 * Stand-in for the Studio's binding listener.
 */
public interface BindingListener<T> {

    void bindingUpdated(BindingEvent<T> pEvent);
}
