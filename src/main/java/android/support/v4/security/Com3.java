package android.support.v4.security;

import android.content.Context;
import android.content.Intent;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.GameGuard.WarningActivity;

/**
 * Reaction to an invalid licence use: shows the warning screen and stops the engine.
 */
public class Com3 extends Thread {
    private final GameGuardEngine engine;

    public Com3(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Context context = GameGuardEngine.getContext(engine);
        // NEW_TASK lets the start work from a context that is not an Activity.
        context.startActivity(new Intent(context, WarningActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The engine stops right after the start request, not after the warning appears.
        GameGuardEngine.forceStop(engine);
    }
}
