/*
 * Reads the device's own network identity from java.net. getIPAddress walks every interface and
 * returns the first non-loopback address of the requested family. getMACAddress formats the
 * hardware address of one named interface. Both return an empty string when nothing matches or a
 * lookup throws.
 */
package com.calrorex.myhris.service;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class GetIpHost {

    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first match in the order the system lists interfaces and addresses, not
            // a preferred one.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    String sAddr = addr.getHostAddress();
                    // A textual address with no colon is taken as IPv4.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) return sAddr;
                    if (!useIPv4 && !isIPv4) {
                        int delim = sAddr.indexOf('%'); // drop the zone suffix
                        // For IPv6, "fe80::1%wlan0" becomes "FE80::1".
                        return (delim < 0 ? sAddr : sAddr.substring(0, delim)).toUpperCase();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address fits or any lookup threw.
        return "";
    }

    public static String getMACAddress(String interfaceName) {
        try {
            // getByName returns null when no interface has that name, which leads to the empty
            // string.
            NetworkInterface intf = NetworkInterface.getByName(interfaceName);
            byte[] mac = intf == null ? null : intf.getHardwareAddress();
            if (mac == null || mac.length == 0) return "";
            StringBuilder buf = new StringBuilder();
            // %02x renders each byte as two unsigned lowercase hex digits, so the byte 0xAB gives
            // "ab:".
            for (byte b : mac) buf.append(String.format("%02x:", b));
            // Drops the trailing colon, so six bytes give a 17-character address.
            return buf.substring(0, buf.length() - 1);
        } catch (Exception ignored) {
        }
        return "";
    }
}
