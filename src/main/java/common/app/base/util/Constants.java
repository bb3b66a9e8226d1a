package common.app.base.util;

public final class Constants {
    /**
     * Plan size units; the plan screen stores index 0 as size * 1024 * 1024 KB, the others as
     * size * 1024 KB.
     */
    public static final String[] PLAN_FORMATS = {"GB", "MB"};
}
