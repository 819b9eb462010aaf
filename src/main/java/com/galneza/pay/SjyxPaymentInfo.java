/*
 * Carries one order's values in a mutable bean that the game fills through the setters before
 * handing it on. Nothing is checked or converted here: amount, gameMoney and isTest are stored as
 * the strings they were given.
 */
package com.galneza.pay;

/** One order the game hands the channel's pay page. */
public class SjyxPaymentInfo {
    /**
     * appId and multiple are the only int fields; if never set, they read as 0.
     */
    private int appId;
    /**
     * A string field that was never set reads as null, not as an empty string.
     */
    private String appKey;
    private String agent;
    private String serverId;
    /**
     * Kept as text, so its format is whatever the caller passed in.
     */
    private String amount;
    private String oritation;
    private String subject;
    private String extraInfo;
    /**
     * Set for each order by the caller; nothing in this class ties it to AppConfig.uid.
     */
    private String uid;
    private String isTest;
    private String gameMoney;
    private int multiple;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOritation(String oritation) {
        this.oritation = oritation;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsTest() {
        return isTest;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
