package com.telink.util;

/**
 * Stand-in for the Telink mesh SDK's event: a sender and a type, read back with c().
 */
public class Event<T> {

    protected final Object sender;
    protected final T type;

    public Event(Object sender, T type) {
        this.sender = sender;
        this.type = type;
    }

    public T c() {
        return type;
    }
}
