/*
 * Turns raw signature bytes into the string that AuthRequest.sign stores.
 */
package com.alnofen.protocol;

public interface AuthEncoder {
    public String encode(byte[] bytes);
}
