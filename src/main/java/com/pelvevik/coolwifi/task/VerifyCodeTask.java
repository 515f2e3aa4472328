/*
 * Asks the "getverifycode" endpoint to send a verification code to a phone by SMS or voice and
 * posts a VerifyCodeResult on EventBus. The phone number is encrypted with KeyboardUtils before
 * sending, and on status 0 the returned code is decrypted and kept with its session id for a later
 * PasswordResetTask. onRun and onCancel always post a result carrying the chosen channel, with
 * code -1 when nothing usable came back.
 */
package com.pelvevik.coolwifi.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码网络请求
 * <p>输入手机号
 */
public class VerifyCodeTask extends BaseTask {

    /** 请求类型：更换 */
    public static final String TYPE_CHANGE = "change";

    /** 请求类型：忘记 */
    public static final String TYPE_FORGET = "forget";

    private static final long serialVersionUID = -2336234242539780731L;

    private final String phone;

    /** 验证码发送方式。true:语音，false:短信 */
    private final boolean voice;

    /** 验证码请求类型 */
    private final String operation;

    /**
     * With no operation the request carries no "operation" field; callers pass TYPE_CHANGE or
     * TYPE_FORGET to add one.
     */
    public VerifyCodeTask(String phone, boolean voice) {
        this(phone, voice, null);
    }

    public VerifyCodeTask(@NonNull String phone,
                          @NonNull boolean voice,
                          @Nullable String operation) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.phone = phone;
        this.voice = voice;
        this.operation = operation;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new VerifyCodeResult(voice));
    }

    @Override
    public void onRun() throws Throwable {
        VerifyCodeResult result = null;
        // An empty or null phone skips the network call and posts a default result with code -1.
        if (!TextUtils.isEmpty(phone)) {
            result = (VerifyCodeResult) new VerifyCodeRequest(phone,
                    voice, operation).executePost();
        }
        if (result == null) {
            result = new VerifyCodeResult(voice);
        }
        EventBus.getDefault().post(result);
    }

    private static class VerifyCodeRequest extends BaseHttpsTask {

        private static final String ACTION = "getverifycode";

        private final String phone;
        /** 验证码发送方式。true:语音，false:短信 */
        private final boolean voice;
        private final String operation;

        VerifyCodeRequest(String phone, boolean voice, String operation) {
            super(ACTION);
            this.phone = phone;
            this.voice = voice;
            this.operation = operation;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            // Mirrors the check in onRun; an empty phone yields an empty request body.
            if (!TextUtils.isEmpty(phone)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("phone", KeyboardUtils.encrypt(phone));
                    obj.put("type", voice ? "voice" : "sms");
                    if (!TextUtils.isEmpty(operation)) {
                        obj.put("operation", operation);
                    }
                } catch (Exception e) {
                }
                jsonString = obj.toString();
            }
            return jsonString;
        }

        @Override
        protected VerifyCodeResult parseResult(ApiResult result, ApiResponse response) {
            VerifyCodeResult taskResult = null;
            if (response != null) {
                // A result exists whenever the server answered, so code and message reflect errors
                // too; only status 0 goes on to read the code.
                taskResult = new VerifyCodeResult(voice);
                taskResult.code = response.getStatus();
                taskResult.message = response.getMsg();
                if (taskResult.code == 0) {
                    List<JSONObject> dataList = response.getDataList();
                    if (dataList != null && !dataList.isEmpty()) {
                        JSONObject obj = dataList.get(0);
                        if (obj != null) {
                            try {
                                //服务器传来的验证码是加密的，在这里解密
                                String verificationCode = obj.getString("verifycode");
                                verificationCode = KeyboardUtils.decrypt(verificationCode);
                                taskResult.verifyCode = verificationCode;
                                // If session_id is missing this throws after verifyCode was set,
                                // leaving a code with a null session id.
                                taskResult.sessionId = obj.getString("session_id");
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
            return taskResult;
        }
    }

    /** 验证码查询结果 */
    public static class VerifyCodeResult implements Serializable {

        private static final long serialVersionUID = 5782932984828759270L;

        /** 状态码 */
        public int code = -1;

        /** 状态信息 */
        public String message;

        /** 验证码内容 */
        public String verifyCode;

        /** 本次验证码对应的SessionId */
        public String sessionId;

        /** 验证码发送方式。true:语音，false:短信 */
        public final boolean voice;

        /**
         * The channel is fixed at construction, so every posted result, default or parsed, says
         * whether voice or SMS was asked for.
         */
        public VerifyCodeResult(boolean voice) {
            this.voice = voice;
        }
    }
}
