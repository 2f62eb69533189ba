/*
 * Main-info response holding the navigation search and cart URLs, a field-less DrawerInfo that
 * Gson still creates when the key is present, and appendurl.
 */
package com.garmerio.fs60661236.RevPacket;

public class RevMainInfo extends RevBase {
    public Data data;

    public static class Data {
        public Navigation navigation;
        public DrawerInfo drawerInfo;
        public String appendurl;
    }

    public static class Navigation {
        public String searchurl;
        public String carturl;
    }

    public static class DrawerInfo {
    }
}
