/*
 * Response whose data holds returl and android_v, filled by Gson from matching keys.
 */
package com.garmerio.fs60661236.RevPacket;

public class RevCheckService extends RevBase {
    public Data data;

    public static class Data {
        public String returl;
        public String android_v;
    }
}
