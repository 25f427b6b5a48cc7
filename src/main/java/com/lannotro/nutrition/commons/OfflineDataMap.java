/*
 * Pairs module archive URLs with relative paths. module_zips[i] is the "module/…" tail of
 * module_urls[i], so the two arrays share indexes and must keep the same length and order.
 * forceOffline is a constant true.
 */
package com.lannotro.nutrition.commons;

public class OfflineDataMap {
    public static final boolean forceOffline=true;

    public static String[] module_urls = {
            "https://content.example/admin-panel/public/storage/module/1604385030C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601990706C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601903730C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601467869C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1602080367C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1604384185C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1602054859C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601986868C_7.zip"
    };
    /**
     * Entry 0 here and entry 0 of module_urls name the same archive file, and the same holds for
     * each index.
     */
    public static String[] module_zips = {
            "module/1604385030C_7.zip",
            "module/1601990706C_7.zip",
            "module/1601903730C_7.zip",
            "module/1601467869C_7.zip",
            "module/1602080367C_7.zip",
            "module/1604384185C_7.zip",
            "module/1602054859C_7.zip",
            "module/1601986868C_7.zip"
    };





};
