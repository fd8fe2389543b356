package com.drasatia.swing.binding;

import java.util.EventObject;

/**
 * Stand-in for the Studio's binding event: the binding and its new value.
 */
public class BindingEvent<T> extends EventObject {

    private final T mValue;

    public BindingEvent(Object pSource, T pValue) {
        super(pSource);
        mValue = pValue;
    }
}
