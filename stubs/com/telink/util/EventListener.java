package com.telink.util;

/**
 * Stand-in for the Telink mesh SDK's event listener.
 */
public interface EventListener<T> {

    void performed(Event<T> event);
}
