/*
 * Gson response base; isNetSuccess treats only result "ok" as success.
 */
package com.garmerio.fs60661236.RevPacket;

public class RevBase {
    public String result;
}
