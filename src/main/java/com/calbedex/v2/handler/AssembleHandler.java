/*
 * Builds the ordered field map for each v2 event. common fills the shared fields from clones of
 * InitParamHandler's beans and adds the time and a sequence number. Each getter then appends its
 * flow's fields, read from the static value its handler last stored. Because the handlers keep
 * only the latest value, a getter must run after the matching setValue and before another call
 * overwrites it.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.model.CommonParamBean;
import com.calbedex.v2.model.GameInfoBean;
import com.calbedex.v2.model.ItemFlowBean;
import com.calbedex.v2.model.ItemMoneyFlowBean;
import com.calbedex.v2.model.MoneyFlowBean;
import com.calbedex.v2.model.UserParamBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the record of each flow. Only the values are sent, in this order: the common part
 * (event, time, sequence, sdk version, game id, app key, channel, client version, package, device
 * id, server, zone, user id, game user id, role, level), then the flow's own fields.
 */
public final class AssembleHandler {

    /**
     * One counter for the whole process, shared by every event type, so sequence numbers rise
     * across all flows and start at 1 after each process start.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private AssembleHandler() {
    }

    private static LinkedHashMap<String, Object> common(String method) {
        // The clones take the method, time and sequence set below, so those values are not written
        // into the shared beans.
        CommonParamBean c = InitParamHandler.commonParam.clone();
        GameInfoBean g = InitParamHandler.gameInfo.clone();
        UserParamBean u = InitParamHandler.userParam.clone();
        c.setMethod(method);
        // A formatter is made on each call because SimpleDateFormat is not thread-safe; the time
        // uses the device's default zone, and Locale.US keeps the digits ASCII.
        c.setDtEventTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        c.setSequence(String.valueOf(SEQUENCE.incrementAndGet()));
        // Insertion order is the order in which values are sent, so adding, removing or moving a
        // put shifts the position of every later field.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("method", c.getMethod());
        map.put("dtEventTime", c.getDtEventTime());
        map.put("Sequence", c.getSequence());
        map.put("DlogSdkVersion", c.getDlogSdkVersion());
        map.put("vGameId", g.getvGameId());
        map.put("vGameAppkey", g.getvGameAppkey());
        map.put("channelID", g.getChannelID());
        map.put("clientVersion", g.getClientVersion());
        map.put("gpkg", g.getGpkg());
        // The device id is read directly from InitParamHandler, not from a clone.
        map.put("deviceId", InitParamHandler.deviceId);
        map.put("gameSvrId", g.getGameSvrId());
        map.put("zoneId", g.getZoneId());
        map.put("vUsersid", u.getvUsersid());
        map.put("vGameUsersid", u.getvGameUsersid());
        map.put("roleId", u.getRoleId());
        // Level comes from the game-info bean, which setPlayer resets to 0 when a different player
        // arrives.
        map.put("level", g.getLevel());
        return map;
    }

    public static LinkedHashMap<String, Object> getDeviceStartMap() {
        return common("DeviceStart");
    }

    public static LinkedHashMap<String, Object> getPlayerRegisterMap() {
        return common("PlayerRegister");
    }

    public static LinkedHashMap<String, Object> getPlayerLoginMap() {
        return common("PlayerLogin");
    }

    public static LinkedHashMap<String, Object> getPlayerLogoutMap() {
        LinkedHashMap<String, Object> map = common("PlayerLogout");
        // Online time is read from the live user bean, not from the clone taken in common.
        map.put("onlineTime", InitParamHandler.userParam.getOnlineTime());
        return map;
    }

    public static LinkedHashMap<String, Object> getEnterCompletedFlowMap() {
        return common("EnterCompletedFlow");
    }

    public static LinkedHashMap<String, Object> getMoneyFlowMap() {
        // Reads whatever MoneyFlowHandler last stored; if setValue has never been called, the
        // bean's defaults are sent.
        MoneyFlowBean b = MoneyFlowHandler.bean;
        LinkedHashMap<String, Object> map = common("MoneyFlow");
        map.put("addOrReduce", b.getAddOrReduce());
        map.put("iMoneyType", b.getiMoneyType());
        map.put("iMoney", b.getiMoney());
        map.put("afterMoney", b.getAfterMoney());
        map.put("reason", b.getReason());
        map.put("subReason", b.getSubReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemFlowMap() {
        ItemFlowBean b = ItemFlowHandler.bean;
        LinkedHashMap<String, Object> map = common("ItemFlow");
        // ItemFlow sends goods type before goods id, the reverse of ItemMoneyFlow below, so the
        // two orders cannot be swapped.
        map.put("iGoodsType", b.getiGoodsType());
        map.put("iGoodsId", b.getiGoodsId());
        map.put("addOrReduce", b.getAddOrReduce());
        map.put("count", b.getCount());
        map.put("afterCount", b.getAfterCount());
        map.put("reason", b.getReason());
        map.put("subReason", b.getSubReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemMoneyFlowMap() {
        ItemMoneyFlowBean b = ItemMoneyFlowHandler.bean;
        LinkedHashMap<String, Object> map = common("ItemMoneyFlow");
        map.put("iGoodsId", b.getiGoodsId());
        map.put("iGoodsType", b.getiGoodsType());
        map.put("iMoney", b.getiMoney());
        map.put("iMoneyType", b.getiMoneyType());
        map.put("count", b.getCount());
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerExpFlowMap() {
        LinkedHashMap<String, Object> map = common("PlayerExpFlow");
        map.put("exp", PlayerExpFlowHandler.value.getExp());
        map.put("reason", PlayerExpFlowHandler.value.getReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getSnsFlowMap() {
        LinkedHashMap<String, Object> map = common("SnsFlow");
        map.put("snsType", SnsFlowHandler.value.getSnsType());
        // The friend count comes from the user bean, not from the SNS value, and is reset to 0
        // when the player changes.
        map.put("playerFriendsNum", InitParamHandler.userParam.getPlayerFriendsNum());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoundFlowMap() {
        LinkedHashMap<String, Object> map = common("RoundFlow");
        map.put("roundType", RoundFlowHandler.value.getRoundType());
        map.put("result", RoundFlowHandler.value.getResult());
        map.put("duration", RoundFlowHandler.value.getDuration());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoleFlowMap() {
        // RoleFlow adds no fields of its own, only the common part.
        return common("RoleFlow");
    }

    public static LinkedHashMap<String, Object> getCustomEventFlowMap() {
        LinkedHashMap<String, Object> map = common("CustomEventFlow");
        map.put("eventId", CustomEventFlowHandler.value.getEventId());
        map.put("eventParam", CustomEventFlowHandler.value.getEventParam());
        map.put("eventParamValue", CustomEventFlowHandler.value.getEventParamValue());
        return map;
    }

    public static LinkedHashMap<String, Object> getLoadingCompletedMap() {
        LinkedHashMap<String, Object> map = common("LoadingCompleted");
        // Sends the loading time that LoadingCompletedHandler last stored.
        map.put("loadingTime", LoadingCompletedHandler.loadingTime);
        return map;
    }
}
