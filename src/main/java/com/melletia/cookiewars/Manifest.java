package com.melletia.cookiewars;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name for cloud-to-device messages, kept in this app's package namespace.
         */
        public static final String C2D_MESSAGE="com.melletia.cookiewars.permission.C2D_MESSAGE";
    }
}
