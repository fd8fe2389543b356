package com.drasatia.swing.binding;

import java.util.EventObject;

/**
 * Stand-in for the Studio's binding event: the binding that was updated.
 */
public class BindingEvent<T> extends EventObject {

    public BindingEvent(Object pSource) {
        super(pSource);
    }
}
