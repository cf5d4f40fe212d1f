/*
 * Turns a finished client task into a CallRecord and hands it, with rate settings, to the client's
 * handler as message 18. onComplete records nothing unless the client is enabled, remote settings
 * are missing or enabled, and a wrapper exists for the key. The outcome becomes a result code and
 * an error code, and timing is kept only when it is allowed. For throttled, non-exempt clients,
 * findRetryPolicy decides whether the call is recorded at all.
 */
package app.network;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

import app.api.StatusException;
import app.client.CallRecord;
import app.client.RemoteSettings;
import app.client.RemoteSettingsProvider;
import app.client.RetryPolicy;
import app.client.ServiceClient;
import app.client.ThrottleConfig;
import app.common.ConnectionOutcome;
import app.tasks.CompletionListener;
import app.tasks.PendingTask;
import app.tasks.TaskResult;

public final class ConnectionTaskListener implements CompletionListener {

    public final ApiClient client;

    /**
     * Passed to findRetryPolicy as the code to check, and used as the first field of the
     * CallRecord.
     */
    public final int sessionId;
    public final RequestCacheKey key;
    /**
     * Wall-clock start time. A value of 0 or less turns timing off for this call.
     */
    public final long requestTimeMillis;

    /**
     * elapsedRealtime taken at the start, so the measured duration ignores changes to the wall
     * clock.
     */
    public final long elapsedStartTime;

    public ConnectionTaskListener(ApiClient listener, int sessionId, RequestCacheKey key, long requestTimeMillis, long elapsedStartTime) {
        this.client = listener;
        this.sessionId = sessionId;
        this.key = key;
        this.requestTimeMillis = requestTimeMillis;
        this.elapsedStartTime = elapsedStartTime;
    }

    /**
     * Returns the throttle config's retry policy only when it is enabled, the code passes its code
     * lists, and attemptCount is below maxAttempts. Otherwise it returns null.
     */
    public static RetryPolicy findRetryPolicy(ClientWrapper wrapper, ServiceClient settings, final int code) {
        ThrottleConfig throttleConfig = settings.throttleConfig;
        RetryPolicy retryPolicy = null;
        if (throttleConfig != null) {
            RetryPolicy result = throttleConfig.retryPolicy;
            if (result != null && result.enabled) {
                retryPolicy = result;
            }

        }

        if (retryPolicy != null) {

            // If there is an allowed list, the code must be in it. With allowedCodes {7, 8}, code
            // 8 passes and code 9 returns null. The excluded list is then never checked.
            int[] retryCode = retryPolicy.allowedCodes;
            if (retryCode != null) {
                int length = retryCode.length;
                int i = 0;

                boolean allowed;

                while (true) {
                    boolean result = false;
                    if (i >= length) {
                        allowed = false;
                        break;
                    } else {
                        int it = retryCode[i];
                        if (it == code) {
                            result = true;
                        }
                        if (result) {
                            allowed = true;
                            break;
                        }
                        ++i;
                    }
                }

                if (!allowed) {
                    return null;
                }
            } else {
                // Checked only when there is no allowed list, and a match returns null. With
                // neither list, every code passes.
                retryCode = retryPolicy.excludedCodes;
                if (retryCode != null) {
                    int codeCount = retryCode.length;
                    int index = 0;
                    boolean filtered = false;

                    while (true) {
                        if (index >= codeCount) {
                            break;
                        }
                        int excludedCode = retryCode[index];

                        boolean matches;
                        if (excludedCode == code) {
                            matches = true;
                        } else {
                            matches = false;
                        }

                        if (matches) {
                            filtered = true;
                            break;
                        }

                        ++index;
                    }

                    if (filtered) {
                        return null;
                    }
                }
            }

            // With maxAttempts 3, an attemptCount of 2 returns the policy and an attemptCount of 3
            // returns null.
            if (wrapper.attemptCount < retryPolicy.maxAttempts) {
                return retryPolicy;
            }
        }

        return null;
    }

    @Override
    public final void onComplete(PendingTask task) {
        ApiClient client = this.client;
        if (client.isEnabled()) {
            RemoteSettings remoteSettings = RemoteSettingsProvider.getInstance().settings;

            // Null remote settings count as enabled, so the record is still sent, using the
            // defaults below.
            if (remoteSettings == null || remoteSettings.enabled) {
                ClientWrapper wrapper = (ClientWrapper) client.clientWrappers.get(this.key);

                if (wrapper != null) {
                    ServiceClient settings = wrapper.settings;
                    // Also skips a wrapper whose settings are null, since instanceof is false for
                    // null.
                    if (settings instanceof ServiceClient) {
                        long requestTimeMillis = this.requestTimeMillis;

                        // Timing starts out allowed only if a positive start time was captured.
                        boolean canBeEnabled = requestTimeMillis > 0;

                        int serviceId = settings.serviceId;
                        int settingsVersion = 0;
                        // Defaults used when there are no remote settings: version 0, rate 5000,
                        // daily limit 100.
                        int overallRatePerSecond = 5000;
                        int dailyLimit = 100;

                        if (remoteSettings != null) {
                            settingsVersion = remoteSettings.version;
                            overallRatePerSecond = remoteSettings.overallRatePerSecond;
                            dailyLimit = remoteSettings.dailyLimit;

                            canBeEnabled = canBeEnabled && remoteSettings.timingEnabled;

                            // For a throttled client that is not exempt, a null policy returns
                            // without recording anything. Otherwise the policy's timing flag and
                            // maxAttempts replace the remote values.
                            if (settings.throttleConfig != null && !settings.isExempt()) {
                                RetryPolicy throttleRequestEvent = findRetryPolicy(wrapper, settings, this.sessionId);

                                if (throttleRequestEvent == null) {
                                    return;
                                }

                                canBeEnabled = throttleRequestEvent.timingEnabled && this.requestTimeMillis > 0;
                                dailyLimit = throttleRequestEvent.maxAttempts;
                            }
                        }

                        int resultCode = 0;
                        int errorCode = 0;

                        // Codes: success gives 0/0, canceled gives 100/-1, a StatusException gives
                        // the status's p and its outcome's errorCode (or -1 when there is no
                        // outcome), and any other failure gives 101/-1.
                        if (task.isSuccessful()) {
                            resultCode = 0;
                            errorCode = 0;
                        } else {

                            // Assumes every unsuccessful task is a TaskResult. Any other
                            // PendingTask type throws ClassCastException here.
                            TaskResult completedTask = (TaskResult) task;
                            if (completedTask.canceled) {
                                resultCode = 100;
                                errorCode = completedTask.canceled ? -1 : 0;
                            } else {

                                Exception e = task.getError();
                                if (e instanceof StatusException) {
                                    Status status = ((StatusException) e).status;
                                    int i = status.p;
                                    ConnectionOutcome statusCode = status.s;
                                    int outcomeCode;
                                    if (statusCode != null) {
                                        outcomeCode = statusCode.errorCode;
                                    } else {
                                        outcomeCode = -1;
                                    }
                                    resultCode = i;
                                    errorCode = outcomeCode;
                                } else {
                                    resultCode = 101;
                                    errorCode = -1;
                                }
                            }
                        }

                        long startTimeMillis;
                        long endTimeMillis = 0L;
                        int durationMillis;
                        // With timing on, the record gets wall-clock start and end times. Without
                        // timing, start and end are 0 and the duration is -1.
                        if (canBeEnabled) {
                            startTimeMillis = this.requestTimeMillis;
                            long elapsedTime = this.elapsedStartTime;
                            endTimeMillis = System.currentTimeMillis();

                            long currentTime = SystemClock.elapsedRealtime();
                            // Duration comes from the monotonic clock: a start of 10000 and a
                            // current value of 10250 give 250 ms. The int cast limits the span to
                            // Integer.MAX_VALUE ms.
                            durationMillis = (int) (currentTime - elapsedTime);
                        } else {
                            startTimeMillis = 0L;
                            durationMillis = -1;
                        }

                        int sessionId = this.sessionId;
                        CallRecord record = new CallRecord(sessionId, resultCode, errorCode, startTimeMillis, endTimeMillis, null, null, serviceId, durationMillis);
                        CallRecordMessage message = new CallRecordMessage(record, settingsVersion, overallRatePerSecond, dailyLimit);
                        Handler handler = client.handler;
                        // The record goes through the handler, so it is processed on the handler's
                        // looper thread and not inside this callback.
                        handler.sendMessage(handler.obtainMessage(18, message));

                    }
                }
            }
        }
    }
}
