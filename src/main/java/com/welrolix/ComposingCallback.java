/*
 * Declares no members, so implementing it adds no methods.
 */
package com.welrolix;

public interface ComposingCallback {
}
