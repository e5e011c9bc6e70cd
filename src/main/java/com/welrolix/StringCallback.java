/*
 * Declares a callback that receives one string result through handle.
 */
package com.welrolix;

public interface StringCallback
{
    public void handle(String result);
}
