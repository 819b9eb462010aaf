/*
 * Drives a native protection engine from Java. The constructor copies asset files into app
 * storage, loads native libraries and builds the shared SecureLibrary and ObjectFactory.
 * startSession hashes random bytes into a hex session token, passes a path built from it and the
 * caller's config to native startEngine, then registers a receiver and starts the worker and
 * helper threads. Callbacks arrive through conditionCallback, which routes EVENT, ERROR and DETECT
 * codes to the listener, queues detections until ENGINE_INITIALIZED arrives, and keeps
 * per-category flags so a category is reported and delivered once until its content changes.
 * startThreads and stopThreads bracket the worker threads and the native resume and pause calls.
 */
package com.callebex.security.Core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.security.ErrorDialogTask;
import android.support.v4.security.HttpPoster;
import android.support.v4.security.IntegrityChecker;
import android.support.v4.security.CoM2;
import android.support.v4.security.Com1;
import android.support.v4.security.Com2;
import android.support.v4.security.Com3;
import android.support.v4.security.PRn;
import android.support.v4.security.cOM1;
import android.support.v4.security.cOm2;
import android.support.v4.security.cOm3;
import android.support.v4.security.coM2;
import android.support.v4.security.com1;
import android.support.v4.security.nUL;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.GameGuard.GameGuardEventListener;
import com.callebex.security.GameGuard.GameGuardEventParser;
import com.callebex.security.GameGuard.GameGuardEventType;
import com.callebex.security.GameGuard.SecureLibrary;
import com.callebex.security.GameGuard.SecureObjectFactory;
import com.callebex.security.Interface.BaseEventInvoker;
import com.callebex.security.Interface.ObjectFactory;
import com.callebex.security.Interface.ObjectIntegrityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameGuardEngine implements BaseEventInvoker {

    /**
     * Static, so every engine instance shares it; each constructor call overwrites it, and
     * getSecureLibrary returns the latest one.
     */
    private static SecureLibrary secureLibrary = null;
    /**
     * Stays null when the constructor's GameGuardException is caught, because that catch block is
     * empty.
     */
    private static ObjectFactory objectFactory = null;
    private BroadcastReceiver eventReceiver;
    /**
     * Has 64 entries indexed by the raw detection code; conditionCallback passes the entry for a
     * code to the coM2 report.
     */
    private String[] requestNames;
    /**
     * Indexed by category. Set once a coM2 report has been started for that category, and cleared
     * again when the process or string list CRC changes.
     */
    private boolean[] reportedFlags;
    /**
     * Indexed by category. Set just before onDetected fires, so the listener sees each category
     * once until a list change clears it.
     */
    private boolean[] sentFlags;
    /**
     * Holds cOM1 records for DETECT callbacks that arrive before eventsReady is true. Filled in
     * conditionCallback and exposed through getPendingEvents.
     */
    private Queue pendingEvents;
    /**
     * Created at most once, on the first detection whose bit is clear in eventMask. The null check
     * blocks a second thread.
     */
    private Thread heartbeatThread = null;
    private GameGuardEventListener eventListener = null;
    /**
     * Set to this in the constructor and never changed.
     */
    private GameGuardEngine self = null;
    private Context context = null;
    /**
     * Flips to true when an ENGINE_INITIALIZED event arrives. Until then, detections are queued
     * rather than handled.
     */
    private boolean eventsReady;
    private String sessionToken = null;
    private PRn watchdogThread = null;
    private IntegrityChecker integrityChecker = null;
    /**
     * Written under lock. stopThreads polls it to wait until startThreads has finished.
     */
    private boolean threadsStarted;
    /**
     * Bit code-1 set means a detection with that code does not start the cOm2 thread. Bits are
     * OR-ed in by startSession and never cleared.
     */
    private long eventMask;
    /**
     * CRC32 of the last process cmdline list. A different value means the list changed, and both
     * flags for its category are reset.
     */
    private long processListCrc;
    /**
     * CRC32 of the last string list from code 33, used the same way as processListCrc.
     */
    private long stringListCrc;
    /**
     * Set only when ERROR_NETWORK_ACTIVATION arrives while no listener is attached.
     */
    private boolean criticalError;
    private boolean shutdownRequested;
    /**
     * Fixed in the constructor by comparing the package name. When true, raw detection codes are
     * used as categories without mapping.
     */
    private boolean packageMatches;
    private ObjectIntegrityManager integrityManager;
    private boolean enabled;
    /**
     * Incremented before it is read by nextEventCount, so the first call returns 1.
     */
    private int eventCount;
    /**
     * Monitor for changes to threadsStarted; startThreads calls notifyAll on it.
     */
    private Object lock;
    private final String defaultTag;
    private final String emptyName;
	private static final String emptyValue = "";
    /**
     * Port of the upload URL built in uploadCacheDirectory.
     */
    private final int port;
    private final String host;

    /**
     * The context is dereferenced at once for its package name, so it must be non-null. When no
     * listener is set, the error path casts it to Activity.
     */
    public GameGuardEngine(Context context, GameGuardEventListener eventListener, boolean enabled) {
        defaultTag = emptyValue;
        emptyName = emptyValue;
        port = 80;
        host = emptyValue;
        this.self = this;
        // Both flag arrays are indexed by category. That index is at most 34 after mapping, or the
        // raw code when packageMatches holds.
        this.reportedFlags = new boolean[64];
        this.sentFlags = new boolean[64];
        this.requestNames = new String[]{
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""),
                nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8(""), nUL.try__8("")};
        this.pendingEvents = new LinkedList();
        this.eventsReady = false;
        this.threadsStarted = false;
        this.criticalError = false;
        this.shutdownRequested = false;
        this.packageMatches = false;
        this.context = context;
        this.eventListener = eventListener;
        this.eventCount = 0;
        this.enabled = enabled;
        this.packageMatches = this.context.getPackageName().compareTo(nUL.try__8("")) == 0;
        this.lock = new Object();
        byte[] keyBytes = new byte[] {};
        // Loads a native library before any native method below can be called; calling one earlier
        // throws UnsatisfiedLinkError.
        System.loadLibrary(nUL.try__8(""));
        // Runs first so that any missing files are placed in the files directory before the block
        // below builds paths into it.
        this.copyAssets();

        try {
            Com1 decryptor = new Com1(this.context);
            decryptor.class_(keyBytes);

            decryptor.try_(nUL.try__8(""), nUL.try__8(""));
            File libraryFile = new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8(""));
            // Once loaded, the library stays mapped in the process, so deleting its file on the
            // next line does not unload it.
            System.load(libraryFile.getAbsolutePath());
            libraryFile.delete();
            (new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8(""))).delete();
        } catch (Exception e) {
            // Reported through conditionCallback. When no listener is set, this ends in an
            // ErrorDialogTask on the UI thread, so the context must then be an Activity.
            // Throwables that are not Exceptions, such as UnsatisfiedLinkError, are not caught
            // here.
            this.self.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_MANDATORY_FILE_DOES_NOT_EXIST, null);
        }

        // count bounds the loop at 64 while index walks in step, so every slot of both arrays is
        // cleared.
        int count = 0;

        for (int index = 0; count < 64; ++count) {
            this.reportedFlags[index] = false;
            this.sentFlags[index++] = false;
        }

        try {
            // The engine is passed to the library as its event invoker. The factory and integrity
            // manager depend on it, so a failure leaves all three unset.
            secureLibrary = new SecureLibrary(this.context, this);
            objectFactory = (ObjectFactory) secureLibrary.newInstance(nUL.try__8(""));
            this.integrityManager = SecureObjectFactory.newInstanceOfObjectIntegrityManager();
        } catch (GameGuardException e) {

        }

    }

    /**
     * This group of static accessors gives code outside the class read access to private state, or
     * a way to call private methods, taking the engine as an argument.
     */
    public static boolean isCriticalError(GameGuardEngine engine) {
        return engine.criticalError;
    }

    public static GameGuardEngine getSelf(GameGuardEngine engine) {
        return engine.self;
    }

    public static boolean isEnabled(GameGuardEngine engine) {
        return engine.enabled;
    }

    public static void triggerCacheUpload(GameGuardEngine engine) {
        engine.uploadCacheDirectory();
    }

    public static boolean isShutdownRequested(GameGuardEngine engine) {
        return engine.shutdownRequested;
    }

    /**
     * Pre-increment: the stored count and the returned value are the same new number.
     */
    public static int nextEventCount(GameGuardEngine engine) {
        return ++engine.eventCount;
    }

    public static ObjectIntegrityManager getIntegrityManager(GameGuardEngine engine) {
        return engine.integrityManager;
    }

    public static boolean isEventsReady(GameGuardEngine engine) {
        return engine.eventsReady;
    }

    /**
     * Calls native stopEngine without setting shutdownRequested, unlike shutdown.
     */
    public static void forceStop(GameGuardEngine engine) {
        engine.stopEngine();
    }

    public static Context getContext(GameGuardEngine engine) {
        return engine.context;
    }

    public static Queue getPendingEvents(GameGuardEngine engine) {
        return engine.pendingEvents;
    }

    @SuppressLint({"TrulyRandom"})
    public  boolean startSession(byte[] config, byte[] options) throws GameGuardException {
        boolean started = false;
        (new com1(this)).start();
        if(options != null) {
            // the first eight option bytes form the event mask, lowest byte first
            for(int i = 0; i < 8; ++i) {
                // The & 255L stops sign extension. With options {0x01, 0x80, 0, ...}, byte 0 gives
                // 0x01 and byte 1 gives 0x8000, so the mask is 0x8001. Without the mask, the
                // negative byte would set every higher bit.
                this.eventMask |= ((long)options[i] & 255L) << i * 8;
            }
        }


        MessageDigest digest;
        try {
            // The algorithm name comes from nUL. If the lookup fails, GameGuardException carries
            // the failure's cause, which can be null.
            digest = MessageDigest.getInstance(nUL.try__8(""));
        } catch (Exception e) {
            throw new GameGuardException(nUL.try__8(""), e.getCause());
        }

        // Two independent 256-byte random blocks feed the digest, and the digest becomes the
        // session token.
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[256];
        random.nextBytes(randomBytes);
        digest.update(randomBytes);
        random.nextBytes(randomBytes);
        digest.update(randomBytes);
        // BigInteger(1, ...) keeps the value positive. toString(16) drops leading zeros, so a
        // digest starting with 0x0f gives a token starting with "f", and the token length varies.
        this.sessionToken = (new BigInteger(1, digest.digest())).toString(16);
        byte[] keyBytes = new byte[] {};

        try {
            Com1 decryptor = new Com1(this.context);
            decryptor.class_(keyBytes);
            // The token goes to Com1 here and is also appended to the path given to startEngine,
            // so both steps use the same value.
            decryptor.try_(nUL.try__8(""), this.sessionToken);
        } catch (Exception e) {
            this.self.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_MANDATORY_FILE_DOES_NOT_EXIST, null);
            // Still false here, so a failure at this step starts no threads.
            return started;
        }

        // A negative result from native startEngine is treated as failure. It reports
        // ERROR_ENGINE_INIT and leaves receiver and threads unstarted.
        if(this.startEngine(this.context, this.context.getFilesDir().getAbsolutePath() + nUL.try__8("") + this.sessionToken, config) < 0) {
            this.self.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_ENGINE_INIT, null);
        } else {
            // Must be created before startThreads, which registers this receiver.
            this.eventReceiver = new Com2(this);
            this.startThreads();
            (new CoM2(this)).start();
            started = true;
        }
        return started;
    }

    @Override
    public void conditionCallback(int type, int code, byte[] data) {
        if(type == GameGuardEventType.EVENT) {
            if(this.eventListener != null) {
                this.eventListener.onEvent(code, data);
            }

            // The listener sees ENGINE_INITIALIZED before eventsReady flips, so it cannot rely on
            // the flag inside onEvent.
            if(code == GameGuardEventType.Event.ENGINE_INITIALIZED) {
                this.eventsReady = true;
            }
        } else if(type == GameGuardEventType.ERROR) {
            // The cOm3 thread starts whether or not a listener is attached.
            if(code == GameGuardEventType.Error.ERROR_LIBENGINE_FATAL) {
                (new cOm3(this)).start();
            }

            if(this.eventListener != null) {
                this.eventListener.onError(code, data);
            } else {
                // With a listener attached, neither the flag nor the dialog below happens; the
                // listener alone handles errors.
                if(code == GameGuardEventType.Error.ERROR_NETWORK_ACTIVATION) {
                    this.criticalError = true;
                }

                if(code == GameGuardEventType.Error.ERROR_MANDATORY_FILE_DOES_NOT_EXIST) {
                    ((Activity)this.context).runOnUiThread(new ErrorDialogTask(this.self));
                }
            }
        } else if(type == GameGuardEventType.DETECT) {
            String detail = "";
            // Example: with packageMatches false, code 9 becomes category 3, while code 20 becomes
            // 0, which it shares with every unmapped code.
            int category = this.packageMatches?code:GameGuardEngine.mapEventCategory(code);
            // Queued records keep only code, type and data. Detail text, CRCs and category are not
            // computed for them here.
            if(!this.eventsReady) {
                // events arriving before the engine is ready are kept for later delivery
                cOM1 pendingEvent = new cOM1(this.self);
                pendingEvent.super_ = code;
                pendingEvent.const_ = type;
                pendingEvent.catch_ = data;
                this.pendingEvents.add(pendingEvent);
                return;
            } else {
                // Switches on the raw code, not the category. Codes without a case leave detail
                // empty.
                switch (code) {
                    case 1:
                        Object[] processes = GameGuardEventParser.getInstance().parse(type, code, data);
                        CRC32 processCrc = new CRC32();
                        int processIndex = 0;

                        // Command lines are joined with a separator after every entry but the
                        // last. The CRC covers only the cmdline bytes in the platform default
                        // charset.
                        for (; processIndex < processes.length; ++processIndex) {
                            GameGuardEventParser.Process process = (GameGuardEventParser.Process) processes[processIndex];
                            detail += process.cmdline;
                            if(processIndex < processes.length - 1) {
                                detail += nUL.try__8("");
                            }

                            processCrc.update(process.cmdline.getBytes());
                        }

                        // Any change in the list clears both flags, so the new list is reported
                        // and delivered again. The stored CRC starts at 0, so the first list
                        // counts as a change unless its CRC is 0.
                        if(processCrc.getValue() != this.processListCrc) {
                            this.reportedFlags[category] = false;
                            this.sentFlags[category] = false;
                            this.processListCrc = processCrc.getValue();
                        }
                        break;
                    case 5:
                        detail = detail + System.getProperty(nUL.try__8(""));
                        break;
                    case 14:
                        Date now = new Date();
                        // The date is formatted with Locale.KOREA, whatever the device locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(nUL.try__8(""), Locale.KOREA);
                        detail = detail + this.context.getPackageName() + nUL.try__8("") + dateFormat.format(now);
                        // When the first data byte is 2, a Com3 thread starts and the method
                        // returns. That skips the report, the listener call and the heartbeat
                        // check for this callback.
                        if(data != null && data[0] == 2) {
                            (new Com3(this.self)).start();
                            return;
                        }
                        break;
                    case 33:
                        Object[] entries = GameGuardEventParser.getInstance().parse(type, code, data);
                        CRC32 entryCrc = new CRC32();
                        int entryIndex = 0;

                        for (; entryIndex < entries.length; ++entryIndex) {
                            // Unlike case 1, a separator follows every entry, including the last.
                            detail += (String) entries[entryIndex] + nUL.try__8("");
                            entryCrc.update(((String) entries[entryIndex]).getBytes());
                        }

                        if(entryCrc.getValue() != this.stringListCrc) {
                            this.reportedFlags[category] = false;
                            this.sentFlags[category] = false;
                            this.stringListCrc = entryCrc.getValue();
                        }
                        break;
                    case 34:
                        // Decodes all of data with the platform default charset.
                        detail = detail + new String(data, 0, data.length);
                        break;
                    case 35:
                        detail = detail + new String(data, 0, data.length);
                }

                // Code 0 is never reported, and a category is reported once until its flag is
                // cleared.
                if(code != 0 && !this.reportedFlags[category]) {
                    try {
                        // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled
                        // in.
                        String metaValue = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString(nUL.try__8(""));
                        (new coM2(this.context, metaValue, this.requestNames[code], detail.equals(emptyName)?nUL.try__8(""):detail, this.getVersionString())).start();
                        // Set only after the report thread starts. When NameNotFoundException
                        // skips this, the next detection in the category tries again.
                        this.reportedFlags[category] = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        ;
                    }
                }

                // Code 14 never reaches onDetected. The flag is set before the call, so a
                // re-entrant callback cannot deliver the category twice.
                if(this.eventListener != null && code != 14 && !this.sentFlags[category]) {
                    this.sentFlags[category] = true;
                    this.eventListener.onDetected(category, data);
                }

                // Code c tests bit c-1. With eventMask 0x1, code 1 finds bit 0 set and starts
                // nothing, while code 2 finds bit 1 clear and starts the cOm2 thread.
                if((this.eventMask & 1L << code - 1) == 0L && code != 0 && this.heartbeatThread == null) {
                    this.heartbeatThread = new cOm2(this.self);
                    this.heartbeatThread.start();
                }
            }
        }
    }

    public String getVersionString() {
        // Formats five values: the fixed numbers 4 and 18, and the native version values of kinds
        // 1, 6 and 7.
        return String.format(nUL.try__8(""), Integer.valueOf(4), Integer.valueOf(this.getVersion(1)), Integer.valueOf(18), Integer.valueOf(this.getVersion(6)), Integer.valueOf(this.getVersion(7)));
    }

    public void startThreads() {
        // Guards against a second start. The receiver registered below is the one startSession
        // created, so startSession must run first.
        if(!this.threadsStarted) {
            if(this.context != null) {
                this.context.registerReceiver(this.eventReceiver, new IntentFilter(nUL.try__8("")));
            }

            this.watchdogThread = new PRn(this, null);
            this.watchdogThread.start();
            this.integrityChecker = new IntegrityChecker(this, null);
            this.integrityChecker.start();
            // The native resume call comes after both worker threads are running.
            this.resume();
            // The flag is set under lock, and notifyAll wakes any thread waiting on lock for the
            // start to finish.
            synchronized(this.lock) {
                this.threadsStarted = true;
                this.lock.notifyAll();
            }
        }

    }

    // Packs the given files into a zip archive at the target path.
    private void zipFiles(File[] files, String targetPath) {
        // Copies each file through a 1 KB buffer.
        byte[] buffer = new byte[1024];
        ZipOutputStream zipStream = null;
        try {
            FileOutputStream fileStream = new FileOutputStream(targetPath);
            zipStream = new ZipOutputStream(fileStream);
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                // The entry name is the file's full path as returned by getPath.
                zipStream.putNextEntry(new ZipEntry(file.getPath()));
                FileInputStream inputStream = new FileInputStream(file);
                int read;
                while ((read = inputStream.read(buffer)) > 0) {
                    zipStream.write(buffer, 0, read);
                }
                inputStream.close();
            }
        } catch (IOException e) {
            // An IOException stops the loop at the current file. The finally block still closes
            // the stream, so the archive holds the entries written so far.
            ;
        } finally {
            try {
                if(zipStream != null) {
                    zipStream.closeEntry();
                    zipStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Zips the cached files, sends the archive and removes the sent files.
    private void uploadCacheDirectory() {
        // Looks in a subdirectory of the cache directory.
        String cachePath = this.context.getCacheDir().toString() + nUL.try__8("");
        // The current time in milliseconds goes into the archive name, so each call writes a new
        // archive.
        String archivePath = String.format(nUL.try__8(""), this.context.getCacheDir().toString(), Long.toString(System.currentTimeMillis()));
        File cacheDir = new File(cachePath);
        // Nothing is zipped or sent when the directory is missing or holds no files.
        if(cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if(files.length != 0) {
                HttpPoster request = null;
                this.zipFiles(files, archivePath);
                try {
                    // The URL uses the port field, which the constructor sets to 80.
                    request = new HttpPoster(new URL("", "", this.port, ""), 3);
                    request.try__3(3000);
                    request.try__4(nUL.try__8(""), this.context.getPackageName());
                    request.try__4(nUL.try__8(""), nUL.try__8(""));
                    request.try__5(nUL.try__8(""), new File(archivePath));
                    // Sends the request built from the package name, a second field and the
                    // archive file.
                    request.class_();
                } catch (MalformedURLException e) {
                    // Returning early skips the deletion below, so on failure the cached files and
                    // the archive stay for a later call. The finally block still runs try__2.
                    return;
                } catch (IOException e) {
                    return;
                } finally {
                    if(request != null) {
                        request.try__2();
                    }
                }

                // Source files are deleted only after the send succeeds, followed by the archive
                // itself.
                for (int i = 0; i < files.length; ++i) {
                    files[i].delete();
                }
                new File(archivePath).delete();
            }
        }
    }

    // Copies the engine files from the assets into the files directory when they are missing.
    private void copyAssets() {
        // The default folder is replaced when Build.CPU_ABI matches the compared value.
        String abiFolder = nUL.try__8("");
        if(Build.CPU_ABI.compareTo(nUL.try__8("")) == 0) {
            abiFolder = nUL.try__8("");
        }

        // Each of the four blocks copies one asset only when its target file is missing, so later
        // calls copy nothing already present.
        if(!new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8("")).exists()) {
            try {
                // The first two assets are read from the ABI folder; the last two are read without
                // it.
                InputStream inputStream = this.context.getAssets().open(nUL.try__8("") + abiFolder + nUL.try__8(""));
                if(inputStream != null) {
                    // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
                    FileOutputStream outputStream = this.context.openFileOutput(nUL.try__8(""), 0);
                    byte[] buffer = new byte[4096];
                    while(true) {
                        int read = inputStream.read(buffer);
                        if(read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                // An IOException here skips only this file; the next block still runs.
                ;
            }
        }

        if(!new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8("")).exists()) {
            try {
                InputStream inputStream = this.context.getAssets().open(nUL.try__8("") + abiFolder + nUL.try__8(""));
                if(inputStream != null) {
                    FileOutputStream outputStream = this.context.openFileOutput(nUL.try__8(""), 0);
                    byte[] buffer = new byte[4096];
                    while(true) {
                        int read = inputStream.read(buffer);
                        if(read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                ;
            }
        }

        if(!new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8("")).exists()) {
            try {
                InputStream inputStream = this.context.getAssets().open(nUL.try__8(""));
                if(inputStream != null) {
                    FileOutputStream outputStream = this.context.openFileOutput(nUL.try__8(""), 0);
                    byte[] buffer = new byte[4096];
                    while(true) {
                        int read = inputStream.read(buffer);
                        if(read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                ;
            }
        }

        if(!new File(this.context.getFilesDir().getAbsolutePath() + nUL.try__8("")).exists()) {
            try {
                InputStream inputStream = this.context.getAssets().open(nUL.try__8(""));
                if(inputStream != null) {
                    FileOutputStream outputStream = this.context.openFileOutput("", 0);
                    byte[] buffer = new byte[4096];
                    while(true) {
                        int read = inputStream.read(buffer);
                        if(read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                    // Last block, so this return only ends the method early.
                    return;
                }
            } catch (IOException e) {
                ;
            }
        }
    }

    public void stopThreads() {
        // Blocks in 1 ms steps until startThreads has set threadsStarted. If startThreads has not
        // run, this loop does not end.
        while(!this.threadsStarted) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(this.context != null) {
            try {
                // Exceptions are dropped, for example when the receiver is not registered.
                this.context.unregisterReceiver(this.eventReceiver);
            } catch (Exception e) {
                ;
            }
        }

        try {
            if(this.watchdogThread != null) {
                // this_ can throw InterruptedException. The field is cleared only if it returns
                // normally.
                this.watchdogThread.this_();
                this.watchdogThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if(this.integrityChecker != null) {
                // Same pattern: the reference is kept if requestStop is interrupted.
                this.integrityChecker.requestStop();
                this.integrityChecker = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The native pause call runs after the worker threads have been stopped.
        this.pause();
        synchronized(this.lock) {
            this.threadsStarted = false;
        }
    }

    public static ObjectFactory getObjectFactory() {
        return GameGuardEngine.objectFactory;
    }

    /**
     * Public wrapper over native command; the meaning of the result is defined by the native side.
     */
    public int runCommand(int code, byte[] input, byte[] output) {
        return this.command(code, input, output);
    }

    public void shutdown() {
        // The flag is set before stopEngine, so isShutdownRequested already reads true while the
        // engine is stopping.
        this.shutdownRequested = true;
        this.stopEngine();
    }

    public static SecureLibrary getSecureLibrary() {
        return GameGuardEngine.secureLibrary;
    }

    // Maps a raw detection code to the category reported to the listener.
    public static int mapEventCategory(int code) {
        // Groups raw codes into categories. For example, codes 6, 7, 8, 13, 15, 16 and 17 all
        // become 4, and any unlisted code becomes 0.
        int result;
        switch (code) {
            case 1:
                result = 1;
                break;
            case 2:
            case 3:
                result = 2;
                break;
            case 4:
            case 5:
            case 9:
            case 10:
            case 19:
                result = 3;
                break;
            case 6:
            case 7:
            case 8:
            case 13:
            case 15:
            case 16:
            case 17:
                result = 4;
                break;
            case 11:
                result = 5;
                break;
            case 12:
            case 18:
                result = 6;
                break;
            case 14:
                result = 7;
                break;
            case 32:
            case 34:
            case 37:
                // Codes 32, 34 and 37 map to 33, while 33 maps to 32, so the raw numbers and the
                // categories in this range do not match.
                result = 33;
                break;
            case 33:
                result = 32;
                break;
            case 35:
            case 36:
            case 38:
            case 39:
            case 40:
                result = 34;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    public int getEngineVersion() {
        // Uses version kind 1, the same native value that getVersionString places second.
        return this.getVersion(1);
    }

    /**
     * The native methods below are bound to the libraries loaded in the constructor, so they can
     * only be called after it has run.
     */
    private native int command(int code, byte[] input, byte[] output);

    private native int getVersion(int kind);

    public native void pause();

    public native void resume();

    /**
     * startSession treats a negative return as a failed start.
     */
    private native int startEngine(Context context, String libraryPath, byte[] config);

    private native void stopEngine();
}
