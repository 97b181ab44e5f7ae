/*
 * Holds one constant naming a custom permission.
 */
package com.jx.jxwwcm;

public final class Manifest {
    public static final class permission {
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    }
}
