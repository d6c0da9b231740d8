/*
 * Adds bridge instances through com.bytedance.sdk.bridge.e.a.a: the clipboard and gallery bridges
 * every time, and the share, speech-recognition and net-diagnose modules only when Class.forName
 * finds their service interface on the classpath. A missing interface is logged under the
 * gsdk_bridge tag and skipped, so optional modules can be absent from the build. The single
 * instance comes from a nested holder class.
 */
package app.main;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import timber.log.Timber;

public class BridgeModuleRegistry implements ModuleRegistrar{

    private BridgeModuleRegistry() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the instance exactly once even across threads.
     */
    static class InstanceHolder {
        private InstanceHolder() {
        }

        public static BridgeModuleRegistry INSTANCE = new BridgeModuleRegistry();
    }

    public static final BridgeModuleRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void registerModules() {
        // Each call builds new bridge objects, so calling registerModules twice passes duplicates.
        com.bytedance.sdk.bridge.e.a.a(new ClipboardBridge());
        com.bytedance.sdk.bridge.e.a.a(new DefaultGalleryBridge());

        Class shareServiceClass=null;
        // ClassNotFoundException is an Exception, so a missing share module is caught here and
        // leaves shareServiceClass null.
        try {
            shareServiceClass = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("share module not exist");
            e.printStackTrace();
        }
        if(null!=shareServiceClass){

            Timber.tag("gsdk_bridge").d("share module exist");
            com.bytedance.sdk.bridge.e.a.a(new ShareBridgeModule());
        }


        // Probe and registration share one try, so an exception while constructing or adding the
        // module is also logged as "not exist".
        try {
            Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
            com.bytedance.sdk.bridge.e.a.a(new SpeechRecognitionBridgeModule());
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage());
        }

        try {
            Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
            com.bytedance.sdk.bridge.e.a.a(new NetDiagnoseBridgeModule());
            Timber.tag("gsdk_bridge").d("netdiagnose module exist");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage());
        }
    }

}
