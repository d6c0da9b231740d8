/*
 * Holds the bridge's privilege checker: a fixed default and a replaceable current one that starts
 * out as that default.
 */
package app.main;

public final class BridgeDefaults {
    /** The checker used when a bridge is built without one: the calling page must be on the domain whitelist. */
    public static final BridgePrivilegeChecker DEFAULT_CHECKER = new DefaultPrivilegeChecker();

    public static BridgePrivilegeChecker privilegeChecker = DEFAULT_CHECKER;

    private BridgeDefaults() {
    }
}
