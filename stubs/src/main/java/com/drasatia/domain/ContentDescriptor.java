package com.drasatia.domain;

/**
 * Stand-in for the Studio's description of the content being edited.
 */
public class ContentDescriptor {

    private final String mContentType;

    public ContentDescriptor(String pContentType) {
        mContentType = pContentType;
    }

    public String getContentType() {
        return mContentType;
    }
}
