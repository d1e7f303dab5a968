/*
 * Stand-in for the maker's helper library (not served): the registration the device SDKs share.
 * The SDK makes a fresh challenge, the app has it signed (its SignAction asks the server), and the
 * SDK checks the signature against the sign key it was given: the HMAC-SHA256 of the challenge in
 * hex. A registration stays in force until the answer to the next one comes.
 */
package com.alvalin.common.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignRegister {

    public static final int REGISTERED = 1;
    public static final int SIGN_REJECTED = 3003;

    private volatile boolean registered;

    public boolean isRegistered() {
        return registered;
    }

    /** Asks for a signature of a new challenge; the notifier, if any, hears the outcome on the main thread. */
    public void register(Context context, String signKey, String appId, SignAction action, OnRegisterNotifier notifier) {
        String challenge = appId + ":" + System.currentTimeMillis() + ":" + UUID.randomUUID();
        action.sign(context, challenge, (signResult, signerAppId) -> {
            registered = hmacSha256Hex(signKey, challenge).equalsIgnoreCase(signResult);
            if (notifier != null) {
                int result = registered ? REGISTERED : SIGN_REJECTED;
                String msg = registered ? "registered" : "the signature does not match the challenge";
                new Handler(Looper.getMainLooper()).post(() -> notifier.onRegisterResult(result, msg));
            }
        });
    }

    private static String hmacSha256Hex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
