package com.drasatia.search.index;

/**
 * Stand-in for the host indexer's value: a string indexed as text (BASIC) or as a number.
 */
public class Value {

    public enum Type {
        BASIC, NUMBER
    }

    private final Type mType;

    private final String mValue;

    public Value(Type pType, String pValue) {
        mType = pType;
        mValue = pValue;
    }

    public Type getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
}
