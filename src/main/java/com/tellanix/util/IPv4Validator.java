/*
 * Checks whether a string is a dotted IPv4 address of four decimal parts, each from 0 to 255.
 */
package com.tellanix.util;

public class IPv4Validator {

    public static final String DELIM = "\\.";

    /**
     * IPv4判断
     * @param ip
     * @return (boolean)
     */
    public boolean isValidIP(final String ip) {
        boolean ret = false;

        if (ip != null && !"".equals(ip.trim())) {
            // The limit -1 keeps trailing empty parts, so "1.2.3.4." gives five parts and fails.
            String[] compos = ip.split(DELIM, -1);

            if (compos.length == 4) {
                for (String composition : compos) {
                    try {
                        // parseInt accepts a sign and leading zeros, so "010" reads as 10 and "+1"
                        // as 1; an empty or non-numeric part throws, so "1..2.3" fails.
                        int comp = Integer.parseInt(composition);
                        // 256 fails here, as does any negative value.
                        if (!(comp >= 0 && comp <= 255)) {
                            return ret;
                        }
                    } catch (NumberFormatException e) {
                        return ret;
                    }
                }
                ret = true;
            }
        }

        return ret;
    }
}
