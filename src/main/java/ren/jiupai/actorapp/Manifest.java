/*
 * Holds the app-scoped permission names for C2D messages and MiPush receive as string constants.
 */
package ren.jiupai.actorapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ren.jiupai.actorapp.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "ren.jiupai.actorapp.permission.MIPUSH_RECEIVE";
    }
}
