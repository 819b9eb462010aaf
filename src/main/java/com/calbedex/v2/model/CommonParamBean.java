/*
 * Mutable holder for the fields attached to each event: an event time and a sequence as strings, a
 * method name, a request IP, an extra string, an SDK version string and a session start time.
 * Callers fill it through setters and take independent copies with clone.
 */
package com.calbedex.v2.model;

public class CommonParamBean implements Cloneable
{
    private String dtEventTime;
    private String method;
    private String extStr1;
    private String requestIP;
    private String DlogSdkVersion;
    private String Sequence;
    /**
     * Boxed Long, so it stays null until set; unboxing an unset value in a caller throws
     * NullPointerException.
     */
    private Long mSessionStartTime;

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public String getDtEventTime()
    {
        return dtEventTime;
    }

    public void setDtEventTime(String dtEventTime)
    {
        this.dtEventTime = dtEventTime;
    }

    public Long getmSessionStartTime()
    {
        return mSessionStartTime;
    }

    public void setmSessionStartTime(Long mSessionStartTime)
    {
        this.mSessionStartTime = mSessionStartTime;
    }

    public String getRequestIP()
    {
        return requestIP;
    }

    public void setRequestIP(String requestIP)
    {
        this.requestIP = requestIP;
    }

    public String getExtStr1()
    {
        return extStr1;
    }

    public void setExtStr1(String extStr1)
    {
        this.extStr1 = extStr1;
    }

    public String getDlogSdkVersion()
    {
        return DlogSdkVersion;
    }

    public void setDlogSdkVersion(String dlogSdkVersion)
    {
        DlogSdkVersion = dlogSdkVersion;
    }

    public String getSequence()
    {
        return Sequence;
    }

    public void setSequence(String sequence)
    {
        Sequence = sequence;
    }

    /**
     * Shallow copy via Object.clone. Every field is a String or a Long, both immutable, so setters
     * on the copy leave the original unchanged. Because the class implements Cloneable, the catch
     * branch cannot run and the result is never null.
     */
    public CommonParamBean clone()
    {
        CommonParamBean o = null;
        try
        {
            o = (CommonParamBean) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }

}
