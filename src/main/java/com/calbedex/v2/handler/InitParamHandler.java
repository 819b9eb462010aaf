package com.calbedex.v2.handler;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.model.CommonParamBean;
import com.calbedex.v2.model.GameInfoBean;
import com.calbedex.v2.model.UserParamBean;
import com.calbedex.v2.vo.RequestVo;

/**
 * Holds the values every record carries: set at init, then by the player and role flows.
 */
public final class InitParamHandler {

    static final CommonParamBean commonParam = new CommonParamBean();
    static final GameInfoBean gameInfo = new GameInfoBean();
    static final UserParamBean userParam = new UserParamBean();
    /**
     * Set only by init, and null in every record until then.
     */
    static String deviceId;

    private InitParamHandler() {
    }

    public static void init(Context context, String appId, String appKey, String channelID, String deviceId,
            String sdkVersion) {
        gameInfo.setvGameId(appId);
        gameInfo.setvGameAppkey(appKey);
        gameInfo.setChannelID(channelID);
        gameInfo.setGpkg(context.getPackageName());
        try {
            // versionName of this package; null when the lookup fails.
            gameInfo.setClientVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            gameInfo.setClientVersion(null);
        }
        InitParamHandler.deviceId = deviceId;
        commonParam.setDlogSdkVersion(sdkVersion);
    }

    /** The player ids of a login, logout, register or enter record; the open id is the game's user id. */
    static void setPlayer(RequestVo requestVo) {
        String before = userParam.getvUsersid();
        // The first player (before is null) clears nothing, and the same id again keeps the role
        // values. A null id after a known one clears them.
        if (before != null && !before.equals(requestVo.getvUsersid())) {
            // another player: what the role flows set for the previous one goes
            userParam.setRoleId(null);
            userParam.setPlayerFriendsNum(0);
            gameInfo.setLevel(0);
            gameInfo.setGameSvrId(null);
            gameInfo.setZoneId(null);
        }
        userParam.setvUsersid(requestVo.getvUsersid());
        // The open id is stored as the game's user id.
        userParam.setvGameUsersid(requestVo.getvOpenId());
        // A null or empty game id keeps the one set at init.
        if (!TextUtils.isEmpty(requestVo.getvGameId())) {
            gameInfo.setvGameId(requestVo.getvGameId());
        }
    }
}
