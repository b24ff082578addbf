// Stands in for the funbox address registry (com.funbox.lang.net.Address): one provider per kind of
// server address; callers ask it for the address and report the ones that failed.
package com.funbox.lang.net;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Address {

    public enum AddressType {
        WUP
    }

    public interface AddressProvider {
        String getAddress();
    }

    public static class AddressManager {

        private static final Map<AddressType, AddressProvider> providers = new HashMap<AddressType, AddressProvider>();

        public static synchronized void register(AddressProvider provider, AddressType type) {
            providers.put(type, provider);
        }

        public static synchronized String getAddress(AddressType type) {
            return providers.get(type).getAddress();
        }

        /** The provider's one address stays in use; the failure is logged. */
        public static void markFailed(AddressType type, String address) {
            Log.w("AddressManager", type + " address failed: " + address);
        }
    }
}
