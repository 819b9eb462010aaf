/*
 * Handles a dialog button by force-stopping the engine reached through the owning ExitHandler,
 * then calling two static methods found by reflection on a class whose name is decoded at run
 * time.
 */
package android.support.v4.security;

import android.content.DialogInterface;

import com.callebex.security.Core.GameGuardEngine;

import java.lang.reflect.Method;

/**
 * 다이얼로그 클릭 리스너 클래스
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 종료 처리 핸들러 인스턴스
     */
    public final ExitHandler owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameGuardEngine.forceStop(GameGuardController.getEngine(this.owner.controller.controller));
        try {
            Class<?> _class = Class.forName(PatchSession.decode(""));
            Method method = _class.getMethod(PatchSession.decode(""), int.class);
            Method method2 = _class.getMethod(PatchSession.decode(""));
            // Both calls pass a null receiver, so both methods are static; the first call's result
            // is unboxed as the int argument of the second.
            method.invoke(null, method2.invoke(null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogClickListener(ExitHandler owner) {
        this.owner = owner;
    }
}
