package com.drasatia.studio.editors.spi;

import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.studio.binding.AbstractPropertyBinding;
import com.drasatia.studio.editors.PropertyEditorUI;
import com.drasatia.studio.editors.ResourceRecorder;

/**
 * Stand-in for the Studio's property editor SPI, found through ServiceLoader: the first one that
 * supports a property creates its editor.
 */
public abstract class PropertyEditorSpi {

    public abstract boolean supports(PropertyDescriptor pPropertyDescriptor);

    public abstract PropertyEditorUI createPropertyEditor(AbstractPropertyBinding pBinding,
                                                          ResourceRecorder pResourceRecorder);
}
