// Stand-in for the Getui push SDK's PushManager: records the services and hands the intent service a client id made up once per process; there is no push server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    /** Extra of the intent that starts the intent service: the client id. */
    public static final String EXTRA_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private final String mClientId = UUID.randomUUID().toString().replace("-", "");
    private Class<?> mPushServiceClass;
    private Class<?> mIntentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        mPushServiceClass = pushServiceClass;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(EXTRA_CLIENT_ID, mClientId);
        context.startService(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
