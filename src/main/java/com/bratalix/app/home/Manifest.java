/*
 * Builds the home app's custom permission names by appending a permission suffix to the package
 * name held in Constants.
 */
package com.bratalix.app.home;

/**
 * 所有home项目中的权限 在这里声明
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = Constants.PACKAGENAME
                + ".permission.C2D_MESSAGE";

        public static final java.lang.String MIPUSH_RECEIVE = Constants.PACKAGENAME
                + ".permission.MIPUSH_RECEIVE";
    }
}
