package com.bellatia.dashboard;

import com.bellatia.util.MyLog;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Singleton class to create instance of Otto's event system which is responsible for pub-sub architecture
 */
public final class BusProvider {
    /**
     * Created once in the static initializer and used for every post and register; Otto's MAIN
     * enforcer rejects calls made off the main thread.
     */
    private static Bus BUS;
    static {
        MyLog.d("BUSBUS","BUS init");
        if (BUS == null)
            BUS = new Bus(ThreadEnforcer.MAIN);
    }
    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
