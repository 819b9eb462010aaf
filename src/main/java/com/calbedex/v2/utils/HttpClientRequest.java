/*
 * Posts pipe-joined values to paths under a fixed server base URL on a shared pool of five threads
 * and reports the outcome. requestData submits a task that may first fire the URL-switch listener
 * and then calls _requestData, which builds the body with getRequestData, sends it and maps the
 * result to a ResponseState. failureCount is shared by all tasks: each failed request raises it,
 * only an HTTP 200 resets it to zero, and once it reaches 3 every later task tries to run the
 * switch listener. The optional RequestResultListener is invoked on a pool thread, not on the
 * caller's thread.
 */
package com.calbedex.v2.utils;

import com.calbedex.v2.config.SDKConfig;
import com.dornero.android.report.SkynetReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpClientRequest
{

    public static final String Tag = "HttpClientRequest";

    // 线程池
    private static ExecutorService pool = Executors.newFixedThreadPool(5);

    public interface RequestResultListener
    {
        public void requestResultEvent(String requestUrl, boolean isSuccess,
                ResponseResultObject responseResultObject);
    }

    public static void requestData(final String url, final String method,
            final LinkedHashMap<String, Object> dataMap)
    {
        // Fire-and-forget form: no listener is given, and the returned Future is discarded.
        HttpClientRequest.requestData(url, method, dataMap, null);
    }

    public static Future<?> requestData(final String url,
            final String method, final LinkedHashMap<String, Object> dataMap,
            final RequestResultListener listener)
    {
        return pool.submit(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    // 切换流程
                    if (failureCount.get() >= 3
                            && switchRequestUrlListener != null)
                    {
                        // tryLock lets one thread run the switch while the others skip it without
                        // waiting. The count is not reset here, so later tasks run the switch
                        // again until a request succeeds.
                        if (lock.tryLock())
                        {
                            try
                            {
                                switchRequestUrlListener.switchRequestUrlEvent();
                            }
                            finally
                            {
                                lock.unlock();
                            }
                        }
                    }

                    ResponseResultObject responseResultObject = _requestData(url,
                            method, dataMap);

                    boolean isSuccess;
                    if (responseResultObject.responseState == ResponseState.OK)
                    {
                        // 请求结果成功 回调
                        isSuccess = true;
                    }
                    else
                    {
                        isSuccess = false;
                    }

                    // Exceptions thrown by the listener fall into the catch below and are printed
                    // only in debug builds; the task never rethrows, so the returned Future
                    // completes normally.
                    if (listener != null)
                    {
                        listener.requestResultEvent(url, isSuccess,
                                responseResultObject);
                    }

                }
                catch (Exception e)
                {
                    if (SDKConfig.DEBUG_VERSION)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 失败次数
    private static final AtomicInteger failureCount = new AtomicInteger();

    // 切换流程监听器
    private static SwitchRequestUrlListener switchRequestUrlListener;

    /**
     * Used only with tryLock in requestData, so switch calls run one at a time without blocking
     * any request.
     */
    private static ReentrantLock lock = new ReentrantLock();

    public interface SwitchRequestUrlListener
    {
        public void switchRequestUrlEvent();
    }

    public static void setSwitchRequestUrlListener(SwitchRequestUrlListener listener)
    {
        switchRequestUrlListener = listener;
    }
    
    private static StringBuffer getRequestData(LinkedHashMap<String, Object> params,String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Iterates in the LinkedHashMap's insertion order, so the order in which the caller
            // puts entries fixes the field order in the body.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
            String entryValue;
            if(entry.getValue()==null){
                entryValue="";
            }else{
                entryValue=entry.getValue().toString();
            }
                stringBuffer.append(entryValue).append("|");             
            }
            // Turns the trailing "|" into a newline; for example, the values 1, null and "x" build
            // "1||x|", which becomes "1||x\n". For an empty map the length is 0, so replace gets a
            // start of -1 and throws; the catch prints the exception and the empty buffer is
            // returned.
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(),"\n");
            LogUtil.d("Dsv2Trackstat", "====" + stringBuffer.toString());
            return stringBuffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public static class ResponseResultObject
    {
        /**
         * Starts at -1; _requestData sets only responseState.
         */
        public int error_code = -1;
        public ResponseState responseState;

    }

    public enum ResponseState
    {
        OK, TIMEOUT_ERROR, IO_ERROR, OTHER_ERROR
    }

    private static ResponseResultObject _requestData(final String url,
            final String method, final LinkedHashMap<String, Object> dataMap)
    {

        // The url argument is appended to SDKConfig.DGC_SERVER_URL, so callers pass only the part
        // after that base.
        final String requestURL = SDKConfig.DGC_SERVER_URL + url;
        LogUtil.d("Dsv2Trackstat", " request url " + requestURL);
        String requestString =  getRequestData(dataMap, "UTF-8").toString();
        // getBytes uses the platform default charset, and Content-Length below is set from this
        // byte count, so multibyte characters are counted as bytes.
        byte[] data = requestString.getBytes();
        ResponseResultObject responseResultObject = new ResponseResultObject();
        HttpURLConnection httpURLConnection = null;
        try
		{
			URL urlHttp = new URL(requestURL);
			httpURLConnection = (HttpURLConnection) urlHttp.openConnection();
			httpURLConnection.setConnectTimeout(3000);// 连接超时时间为3秒
			httpURLConnection.setReadTimeout(3000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// Always POST; the method argument never changes the verb and is used only in the
			// failure report.
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length)); 
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			outputStream.close();
			int code = httpURLConnection.getResponseCode();
			LogUtil.d("Dsv2Trackstat", "getResponseCode !!!" + code);		
			if (200 == code)
			{
				// The only place the failure count is reset, which stops the switch attempts in
				// requestData.
				failureCount.set(0);
				responseResultObject.responseState = ResponseState.OK;

				// The response body is read only for the debug log; callers receive just the
				// state.
				String responseBody = dealResponseResult(httpURLConnection.getInputStream());
				LogUtil.d("Dsv2Trackstat", " request success " + responseBody);
			}
			else
			{
				LogUtil.d("Dsv2Trackstat", "request error !!!" + code);
				// Throwing here sends a non-200 code down the same path as network errors: a
				// report, a count increment and IO_ERROR, with the code as the exception message.
				throw new IOException(String.valueOf(code));
			}
		}
        catch (IOException e)
        {
            submitReport(requestURL, method, requestString);
            failureCount.incrementAndGet();
            // Only a ConnectTimeoutException maps to TIMEOUT_ERROR; every other IOException, the
            // non-200 case included, maps to IO_ERROR.
            if (e instanceof ConnectTimeoutException)
            {
                responseResultObject.responseState = ResponseState.TIMEOUT_ERROR;
            }
            else
            {
                responseResultObject.responseState = ResponseState.IO_ERROR;
            }
            if (SDKConfig.DEBUG_VERSION)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            // Runtime exceptions also count as failures and are reported, but they map to
            // OTHER_ERROR.
            failureCount.incrementAndGet();
            submitReport(requestURL, method, requestString);
            responseResultObject.responseState = ResponseState.OTHER_ERROR;
            if (SDKConfig.DEBUG_VERSION)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            if (httpURLConnection != null)
            {
                // Runs on every path, so the connection is released even after an exception.
                httpURLConnection.disconnect();
            }
        }
        return responseResultObject;
    }

    /**
     * Hands the full URL, the caller's method label and the exact body string to SkynetReport,
     * passing null as the first argument.
     */
    private static void submitReport(final String url, final String method,
            final String requestString)
    {
        // 错误上报 处理
        SkynetReport.submitReportTask(null, method, url, requestString);
    }

    /**
     * Reads until end of stream, then closes it. A read error keeps whatever bytes were read so far.
     */
    private static String dealResponseResult(InputStream inputStream)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try
        {
            while ((len = inputStream.read(data)) != -1)
            {
                byteArrayOutputStream.write(data, 0, len);
            }
            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Decoded with the platform default charset.
        return new String(byteArrayOutputStream.toByteArray());
    }
}
