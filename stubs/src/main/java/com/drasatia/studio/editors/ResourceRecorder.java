package com.drasatia.studio.editors;

/**
 * Stand-in for the Studio's recorder of resources an editor uses; the Studio stand-in has none.
 */
public interface ResourceRecorder {
}
