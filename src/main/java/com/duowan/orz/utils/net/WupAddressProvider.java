package com.duowan.orz.utils.net;

import com.duowan.orz.utils.ServerConfig;
import com.funbox.lang.net.Address;

/**
 * Registered by OrzApplication for AddressType.WUP: the WUP endpoint under the one server setting.
 */
public class WupAddressProvider implements Address.AddressProvider {

    @Override
    public String getAddress() {
        return ServerConfig.getServerBase() + "/wup";
    }
}
