/*
 * Process-wide singleton that reads text files from the app's assets and parses JSON config out of
 * them. The constructor reads RSA_config.txt once into mRSAConfigs; loadPluginConfig parses plugin
 * files on demand and keeps them by file name; getISMta re-reads dlog/dlogconfig.txt on every
 * call. Lookups return an empty string instead of null, and readFile returns an empty string on
 * any failure, which the loaders check to skip parsing. getDefault must be called with a non-null
 * Context first, because readFile opens assets through the stored context.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DlogSdkResourceLoader
{
    /**
     * Static and shared by all instances; getDefault sets it, the constructor then replaces it
     * with the application context, and readFile uses it to open assets.
     */
    private static Context mAppContext;
    // 加载好的字符串的缓存
    private ConcurrentHashMap<String, String> mFileStrings;

    private HashMap<String, String> mConfigs;
    private HashMap<String, String> mRSAConfigs;
    /**
     * The outer key is the asset file name given to loadPluginConfig; the inner map holds that
     * file's top-level JSON keys with their values as strings.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> mPluginsConfigs;
    // Lazily created singleton, guarded by SYN
    private static volatile DlogSdkResourceLoader sLoader;
    private static final byte[] SYN = new byte[0];

    /**
     * Double-checked lazy init. Only the first caller's context is used; later contexts are
     * ignored. sLoader is volatile, so the unlocked first check sees only a fully built instance.
     */
    public static DlogSdkResourceLoader getDefault(Context cxt)
    {
        if (sLoader == null)
        {
            synchronized (SYN)
            {
                if (sLoader == null)
                {
                    mAppContext = cxt;
                    sLoader = new DlogSdkResourceLoader(cxt.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    private DlogSdkResourceLoader(Context appContext)
    {
        // Replaces the context that getDefault stored with its application context, so the raw
        // context passed by the caller is not the one kept.
        mAppContext = appContext;
        mConfigs = new HashMap<String, String>();
        mFileStrings = new ConcurrentHashMap<String, String>();
        mPluginsConfigs = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
        
                mRSAConfigs = new HashMap<String,String>();
        initRSAConfig();
    }
    
    public boolean getISMta(){
        boolean isMta = false;
        // Re-reads and re-parses the asset on each call, with no caching. A missing file yields an
        // empty string, which JSONObject rejects, so the result is false.
        String configs=readFile("dlog/dlogconfig.txt");
        try
        {
            JSONObject jo = new JSONObject(configs);
            String inputStr = jo.getString("isMTA");
            // Only the exact string "true" counts. A JSON boolean true also passes because
            // getString turns it into "true", while "TRUE" gives false, and a missing key throws
            // and gives false.
            if("true".equals(inputStr)){
                isMta = true;
            }else{
                isMta = false;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return isMta;
    }

    public String getConfig(String key)
    {
        String config = mConfigs.get(key);

        if (config == null)
        {
            config = "";
        }
        return config;
    }

    /**
     * Load the specified plugin configuration file
     * 
     * @param fileName
     *            plugin file name
     */
    public void loadPluginConfig(String fileName)
    {
        String configs = readFile(fileName);
        // An unreadable or empty file stops here and leaves any map stored earlier for this file
        // name in place.
        if (configs.equals(""))
            return;
        try
        {
            JSONObject jo = new JSONObject(configs);
            Iterator<?> keys = jo.keys();
            ConcurrentHashMap<String, String> pluginEntry = null;
            while (keys.hasNext())
            {
                // The map is created lazily, so a file holding {} stores nothing and
                // getPluginConfig keeps returning an empty string for it.
                if (pluginEntry == null)
                    pluginEntry = new ConcurrentHashMap<String, String>();
                String key = keys.next().toString();
                // getString coerces numbers and booleans to strings. A malformed file aborts
                // with its stack trace printed, so no partial map is stored.
                String value = jo.getString(key);
                pluginEntry.put(key, value);
            }
            // A successful reload replaces the whole earlier map for this file name rather than
            // merging into it.
            if (pluginEntry != null)
                mPluginsConfigs.put(fileName, pluginEntry);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Used to get the completion of the plug-in configuration information
     * 
     * @param fileName
     *            plugin configuration file name
     * @param key
     *            plugin configuration key information
     * @return return a key corresponding to the configuration information
     */
    public String getPluginConfig(String fileName, String key)
    {
        ConcurrentHashMap<String, String> pluginMap = mPluginsConfigs
                .get(fileName);
        String config = "";
        // An unloaded file and an absent key both yield an empty string, so callers cannot tell
        // them apart.
        if (pluginMap == null)
        {
            config = "";
        }
        else
        {
            config = pluginMap.get(key);
            if (config == null)
                config = "";
        }
        return config;
    }

    /**
     * Read the specified file from assets
     * 
     * @param fileName
     * @return file content, or "" if it cannot be read
     */

    public synchronized String readFile(String fileName)
    {

        // The method is synchronized on the loader, so concurrent reads run one at a time. A null
        // or empty name returns an empty string at once, without touching assets.
        if (TextUtils.isEmpty(fileName))
        {
            return "";
        }
        
        InputStream ins = null;
        ByteArrayOutputStream baos = null;
        try
        {
            ins = mAppContext.getAssets().open(fileName);
            byte[] data = new byte[1024];
            // Reads 1 KB chunks until read returns -1. An empty asset returns -1 on the first
            // read, so the loop body never runs and an empty string is returned.
            int len = ins.read(data);
            baos = new ByteArrayOutputStream(1024);
            while (len > 0)
            {
                baos.write(data, 0, len);
                len = ins.read(data);
            }
            // Decodes with the platform default charset; a successful read is returned directly
            // and is not put into mFileStrings.
            return baos.toString();
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (IOException e)
                {

                }
            }
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {

                }
            }
        }
        // Reached only after an IOException, such as a missing asset: the name is recorded in
        // mFileStrings with an empty string, and an empty string is returned.
        mFileStrings.put(fileName, "");
        return "";
    }

    
    private void initRSAConfig() {
        // Called only from the constructor, so it runs once per process, and the HashMap is filled
        // before sLoader is assigned.
        String configs = readFile("RSA_config.txt");
        if(configs.equals(""))
            return;
        try {
            JSONObject jo = new JSONObject(configs);
            Iterator<?> keys = jo.keys();
            while(keys.hasNext())
            {
                String key = keys.next().toString();
                String value = jo.getString(key);
                mRSAConfigs.put(key, value);
            }
        } catch (JSONException e) {
            // A malformed file fails in the JSONObject constructor before any put, so mRSAConfigs
            // stays empty.
            e.printStackTrace();
        }
    }
    
    /**
     * Returns an empty string for unknown keys, including when RSA_config.txt was missing or
     * empty.
     */
    public String getRSAConfig(String key){
        String config = mRSAConfigs.get(key);
        if (config == null) {
            config = "";
        }
        return config;
    }
}
