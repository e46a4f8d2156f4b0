/*
 * A HandlerThread that asks MdidSdkHelper.InitSdk for the device's OAID, VAID and AAID and hands
 * them to an MDIDCallBack at most once. When the looper starts, a search message calls
 * getDeviceIds and arms a repeating 100 ms tick. The SDK answers through OnSupport; if the counted
 * ticks pass TIME_LIMIT first, OnSupport is called with no supplier and the callback gets empty
 * strings. Callers must start() the thread. The handler exists only from onLooperPrepared until
 * the first OnSupport, which clears pending messages and quits the looper.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.Stack;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MDIDHelper extends HandlerThread implements IIdentifierListener {
    private Context context;
    private MDIDCallBack mdidCallBack;
    private Handler handler;
    /**
     * Both TIME_LIMIT and TIME_COUNT_UNIT are milliseconds: with 100 ms ticks the timeout fires on
     * the 21st tick, when TIME_COUNT reaches 2100 and first exceeds 2000.
     */
    private final long TIME_LIMIT = 2000;
    private long TIME_COUNT = 0;
    private long TIME_COUNT_UNIT = 100;
    /**
     * Set when getDeviceIds starts; used only to log how long init and the whole search took.
     */
    private long startTime = 0;

    public interface MDIDCallBack {
        public void MDIDValid(String oaid, String vaid, String aaid);
    }

    public MDIDHelper(Context context, MDIDCallBack mdidCallBack) {
        super("MDID_THREAD");
        this.context = context;
        this.mdidCallBack = mdidCallBack;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        Log.d("fendatro", "MDIDHelper thread onLooperPrepared");
        int result = 1025;
        Log.d("fendatro", "MDIDHelper "+result);

        // Created once on this thread's looper, so all ticks and the search run on MDID_THREAD.
        if(handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case RenderMDIDMSG.MSG_TIME_COUNT:
                            TIME_COUNT += TIME_COUNT_UNIT;
                            // 超时后按无结果回调
                            if(TIME_COUNT > TIME_LIMIT)
                                OnSupport(true,null);
                            else
                                MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            break;
                        case RenderMDIDMSG.MSG_MDID_SEARCH:
                            // The tick is armed before the SDK call, so the timeout also covers an
                            // init that never calls back.
                            MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            getDeviceIds(context);
                            break;
                    }
                }
            };


            // A zero delay starts the search as soon as the looper runs.
            sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH, 0);
        }
    }

    /**
     * Synchronized with removeMessages and OnSupport; once the handler is null, late posts are
     * dropped instead of reaching a quit looper.
     */
    private synchronized void sendMessage(int what,long delayms){
        if(handler == null)
            return;
        handler.sendEmptyMessageDelayed(what, delayms);
    }

    private synchronized void removeMessages(){
        if(handler == null)
            return;
        handler.removeCallbacksAndMessages(null);
        // Nulling the handler makes this teardown run only once and stops sendMessage from posting
        // further ticks.
        handler = null;
        quit();
        Log.d("fendatro", "MDIDHelper thread quit");
    }

    public void getDeviceIds(Context cxt) {
        Log.d("fendatro", "MDIDHelper getDeviceIds");
        try {
            startTime = System.currentTimeMillis();
            int result = CallFromReflect(cxt);
            long endTime = System.currentTimeMillis();
            long initOffset = endTime - startTime;
            Log.d("fendatro", "MDIDHelper return value: " + result +", init offset :"+initOffset);
            // These return codes are reported as unsupported at once, so the callback gets empty
            // strings; other codes wait for the SDK's OnSupport or the timeout.
            if (result == 1008612) {
                OnSupport(false,null);
            }else if (result == 1008613) {
                OnSupport(false,null);
            }else if (result == 1008611) {
                OnSupport(false,null);
            }else if (result == 1008615) {
                OnSupport(false,null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            OnSupport(false,null);
        }
    }


    @Override
    public synchronized void OnSupport(boolean support, IdSupplier idProvider) {
        // Runs first so that no timeout tick fires after a result has been delivered. The SDK may
        // call from its own thread, so a result and the timeout are delivered one at a time.
        removeMessages();
        // Only a true support flag with a supplier yields IDs; any other call, including the
        // timeout's, delivers three empty strings.
        if (support && idProvider != null) {
            String oaid = Stack.getOAID(idProvider);
            String vaid = Stack.getVAID(idProvider);
            String aaid = Stack.getAAID(idProvider);

            StringBuilder builder = new StringBuilder();
            builder.append("support: ").append(support ? "true" : "false").append("\n");
            builder.append("p1: ").append(oaid).append("\n");
            builder.append("p2: ").append(vaid).append("\n");
            builder.append("p3: ").append(aaid).append("\n");
            String idstext = builder.toString();
            Log.e("fendatro", "MDIDHelper idstext value: "+idstext);
            if (mdidCallBack != null) {
                mdidCallBack.MDIDValid(oaid,vaid,aaid);
                long nowTime = System.currentTimeMillis();
                long OffsetTime = nowTime - startTime;
                Log.d("fendatro", "MDIDHelper search offset: "+OffsetTime);
                // Cleared after use so the timeout or a repeated SDK call cannot deliver a second
                // result.
                mdidCallBack = null;
            }
        } else if(mdidCallBack != null) {
            mdidCallBack.MDIDValid("","","");
            mdidCallBack = null;
        }
    }

    private int CallFromReflect(Context cxt) {
        // Passes this object as the listener, so results arrive through OnSupport.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }
    private int DirectCall(Context cxt) {
        return -1;
    }

    public static class Pre {
        public static void InitEntry(Context cxt) {
        }
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface RenderMDIDMSG {
        /**
         * Message codes for the handler; CLASS retention keeps the annotation out of runtime
         * reflection.
         */
        int MSG_TIME_COUNT = 0x0100;
        int MSG_MDID_SEARCH = 0x0101;
    }
}
