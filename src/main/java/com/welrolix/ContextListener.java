package com.welrolix;

/**
 * Marker for objects kept in AppRegistry; declares no methods.
 */
public interface ContextListener {
}
