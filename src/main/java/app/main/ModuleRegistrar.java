/*
 * Single-method contract that BridgeModuleRegistry implements to add bridge modules.
 */
package app.main;

public interface ModuleRegistrar {

    void registerModules();
}
