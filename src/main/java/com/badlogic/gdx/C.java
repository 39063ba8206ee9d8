/*
 * Holds the channel settings as public static fields, so any code reads them directly and
 * reflection can set or list them by field name. String fields start empty, the booleans start
 * false, and print walks the public fields and writes each static one to standard output as
 * name=value.
 */
package com.badlogic.gdx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The channel config: ChannelPrefs fills these from res/txt/ch_*.txt, then from the remote
 * config, by field name.
 */
public class C {
    /**
     * The empty default lets callers concatenate or compare these strings without a null check;
     * sign0 below has no initializer and so starts null.
     */
    public static String game_channel_version = "";
    public static String ua_url = "";
    public static String pp_url = "";
    public static String fd_url = "";
    public static String more_url = "";
    public static String store_url = "";
    public static String share_url = "";
    public static String cfg_url = "";
    /**
     * Unset booleans start false, so a flag is on only once something assigns it.
     */
    public static boolean review;
    public static boolean screenshot;
    public static boolean release;
    public static boolean ad_close;
    public static boolean test_ad;
    public static String gdt_appid = "";
    public static String gdt_splash = "";
    public static String gdt_banner = "";
    public static String gdt_inter = "";
    public static String gdt_reward = "";
    public static String sign0;

    public static void print() {
        // getFields returns public fields only, so a field made non-public would drop out of the
        // listing.
        for (Field field : C.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    // get(null) works because the field is static; an access failure is skipped,
                    // so one bad field does not stop the rest from printing.
                    System.out.println(field.getName() + "=" + field.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}
