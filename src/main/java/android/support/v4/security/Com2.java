package android.support.v4.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Receiver of the engine's broadcast: sends the cached engine files off the main thread.
 */
public class Com2 extends BroadcastReceiver {
    private final GameGuardEngine engine;

    public Com2(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast starts another com1 thread; onReceive itself returns at once.
        new com1(engine).start();
    }
}
