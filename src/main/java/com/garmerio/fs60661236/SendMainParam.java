/*
 * Request body for settoken and maininfo, carrying a single token string.
 */
package com.garmerio.fs60661236;

public class SendMainParam {
    public String token;
}
