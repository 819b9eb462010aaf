/*
 * Wraps native methods that open a dex image from a byte array or a file path, list its class
 * names and define classes from it into the context's class loader. Each open stores the returned
 * cookie in one field. closeDex, loadClass and getClassNames pass that cookie back, so a load must
 * come first, and a second load replaces the earlier cookie.
 */
package com.callebex.security.Core;

import android.content.Context;
import android.support.v4.security.COm6;

public class UnsafeDexLoader {
    static
	{
		try{
			// A missing native library is ignored here; the native methods would then throw
			// UnsatisfiedLinkError when first called.
			System.loadLibrary(COm6.try__5(""));
		}catch(UnsatisfiedLinkError e){
		}
	}
    
    @SuppressWarnings("unused")
    private static final String TAG = "UnsafeDexLoader";
    private Context context;
    /**
     * Zero means nothing is open; both load methods report a zero cookie as failure.
     */
    private int dexCookie = 0;
    
    public UnsafeDexLoader(Context context)
    {
    	this.context = context;
    }
    
    private native int openDex(byte[] contents);
    
    private native int openDexFile(String fileName, String odexFileName, int flags);
    
    private native void closeDexFile(int cookie);
    
    private native Class<?> defineClass(String classDescriptor, ClassLoader classloader, int cookie);
    
    private native String[] getClassNameList(int cookie);
    
    public boolean loadDex(byte[] contents)
    {
    	dexCookie = openDex(contents);
    	return dexCookie != 0;
    }
    
    public boolean loadDexFile(String filename, String odexFileName)
    {
    	dexCookie = openDexFile(filename, odexFileName, 0);
    	return dexCookie != 0;
    }
    
    public void closeDex()
    {
    	closeDexFile(dexCookie);
    }
    
    public Class<?> loadClass(String classDescriptor)
    {
    	return defineClass(classDescriptor, context.getClassLoader(), dexCookie);
    }
    
    public String[] getClassNames()
    {
    	return getClassNameList(dexCookie);
    }
}
