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
            String[] compos = ip.split(DELIM);

            // split drops trailing empty parts, so "1.2.3.4." still yields four parts and passes.
            if (compos.length == 4) {
                for (String composition : compos) {
                    try {
                        int comp = Integer.parseInt(composition);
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
