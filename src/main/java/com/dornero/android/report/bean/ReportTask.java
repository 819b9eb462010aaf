/*
 * Carries one HTTP request report: a record id, a report count, and the method, url, header and
 * parameter strings, with plain getters and setters for each.
 */
package com.dornero.android.report.bean;

public class ReportTask {

    public int recordId;
    public int reportCount;
    public String method; // GET/POST
    public String url;
    public String requestHead;
    public String requestParams;

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(String requestHead) {
        this.requestHead = requestHead;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Equality is decided by hashCode alone and no field is compared directly; hashCode comes from
     * Object because this class does not override it.
     */
    @Override
    public boolean equals(Object reportTask) {
        boolean isEqual = false;
        if (reportTask instanceof ReportTask) {
            ReportTask tmpReportTask = (ReportTask) reportTask;
            if (this.hashCode() == tmpReportTask.hashCode()) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    /**
     * reportCount is left out of the text; the other five fields appear in declaration order
     * inside braces.
     */
    @Override
    public String toString() {
        StringBuffer infos = new StringBuffer();
        infos.append("{");
        infos.append("recordId:" +  recordId);
        infos.append(" method:" + method);
        infos.append(" url:" + url);
        infos.append(" requestHead:" + requestHead);
        infos.append(" requestParams:" + requestParams);
        infos.append("}");
        return infos.toString();
    }
}
