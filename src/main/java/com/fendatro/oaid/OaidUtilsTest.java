/*
 * Supplies an OAID string through the single shared instance returned by getInstance. initOaid
 * passes the Application to DeviceIdentifier.register, whose callback only logs the value and any
 * error. getOaid first asks DeviceIdentifier for a value it can return at once. Only when that is
 * empty does it fall back to the asynchronous Stack.getOAID lookup, and an empty string stands for
 * failure.
 */
package com.fendatro.oaid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.Stack;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.IRegisterCallback;

public class OaidUtilsTest {
    /**
     * Receives the final OAID, where an empty string means the lookup failed.
     */
    public interface OaidCallback {
        void onGetOaid(String oaid);
    }

    private static final OaidUtilsTest instance = new OaidUtilsTest();

    public void initOaid(Application application) {
        DeviceIdentifier.register(application, new IRegisterCallback() {
            @Override
            public void onComplete(String s, Exception e) {
                Log.i("fendatro", "init oaid: " + s);
                if (e != null) {
                    Log.e("fendatro", "init oaid error: " + e.toString());
                }
            }
        });
    }

    public void getOaid(Context context, OaidCallback callback) {
        String oaid = DeviceIdentifier.getOAID(context);
        // A non-empty immediate value is delivered on the caller's thread, and the asynchronous
        // path is skipped.
        if (!TextUtils.isEmpty(oaid)) {
            Log.i("fendatro", "get oaid by synchronized: " + oaid);
            callback.onGetOaid(oaid);
            return;
        }

        Stack.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Log.i("fendatro", "get oaid by async: " + result);
                callback.onGetOaid(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.i("fendatro", "get oaid error: " + error.toString());
                // Errors arrive as an empty string rather than an exception, so callers must check
                // for empty.
                callback.onGetOaid("");
            }
        });
    }

    public static OaidUtilsTest getInstance() {
        return instance;
    }
}
