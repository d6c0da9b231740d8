/*
 * Process-wide registrar that, when asked to register modules, hands a newly created AppInfoBridge
 * to c.b.a; the lazy holder class builds the single instance on the first getInstance call.
 */
package app.main;

public final class BridgeRegistry implements ModuleRegistrar {

    static class SingletonHolder {
        private SingletonHolder() {
        }

        static BridgeRegistry INSTANCE = new BridgeRegistry();
    }

    private BridgeRegistry() {
    }

    public static BridgeRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }


    @Override
    public void registerModules() {
        com.bytedance.sdk.bridge.js.c.b.a(new AppInfoBridge());
    }
}
