/*
 * Base for bridges holding a privilege checker supplied at construction for subclasses to consult.
 */
package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBridge {
    protected BridgePrivilegeChecker checker;
    protected BaseBridge(@NotNull BridgePrivilegeChecker checker) {
        this.checker = checker;
    }
}
