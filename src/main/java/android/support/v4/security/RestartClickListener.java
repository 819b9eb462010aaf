/*
 * Dialog button handler that force-stops the engine reached through its ErrorDialogTask, then uses
 * reflection on a class named by a decoded string.
 */
package android.support.v4.security;

import android.content.DialogInterface;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.GameGuard.SecureObjectFactory;

public class RestartClickListener implements DialogInterface.OnClickListener {
    public final ErrorDialogTask owner;

    public RestartClickListener(ErrorDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameGuardEngine.forceStop(GameGuardEngine.getSelf(owner.engine));
        // Any reflective failure is swallowed, so a wrong name leaves only the force-stop in
        // effect.
        try {
            // passes the result of one static method of the class to another static method taking an int
            Class<?> runtimeClass = Class.forName(ByteArrayUtil.xorDecode(""));
            runtimeClass.getMethod(SecureObjectFactory.decodeString(""), int.class).invoke(null,
                    runtimeClass.getMethod(ByteArrayUtil.xorDecode(""), (Class[]) null).invoke(null, (Object[]) null));
        } catch (Exception ignored) {
        }
    }
}
