// Stand-in for the maker's security SDK (not taken from any registry): components done with standard crypto, with no
// secret of the product. Signing = hex HMAC-SHA256 keyed by appKey+authCode over the sorted request parameters (or
// the INPUT parameter); static encryption = AES-128-CBC with a key from SHA-256 of the key name and a random IV put in
// front (decrypt reverses it); the data store and device token live in SharedPreferences; the security body is empty;
// the AVMP virtual machine is not available (SecException 1999).
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    public static final int ERROR_NOT_AVAILABLE = 1999;
    /** A static field callers touch to check that the SDK class is present. */
    public static int i;
    private static SecurityGuardManager instance;
    private final SharedPreferences prefs;

    private SecurityGuardManager(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("security_guard_store", Context.MODE_PRIVATE);
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            if (context == null) {
                throw new SecException("context is null", 101);
            }
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    static String hmacHex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = (key == null || key.isEmpty() ? "sg" : key).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new SecException(e.getMessage(), ERROR_NOT_AVAILABLE);
        }
    }

    private static byte[] aesKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(hash, 16);
    }

    private final ISecureSignatureComponent signature = new ISecureSignatureComponent() {
        @Override
        public String signRequest(SecurityGuardParamContext context, String authCode) {
            if (context == null) {
                throw new SecException("param context is null", 601);
            }
            String data;
            Map<String, String> params = context.paramMap != null ? context.paramMap : new HashMap<String, String>();
            if (params.containsKey("INPUT")) {
                data = params.get("INPUT");
            } else {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                data = sb.toString();
            }
            return hmacHex((context.appKey == null ? "" : context.appKey) + (authCode == null ? "" : authCode),
                    data == null ? "" : data);
        }
    };

    private final IStaticDataEncryptComponent staticEncrypt = new IStaticDataEncryptComponent() {
        @Override
        public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data, String authCode) {
            try {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return out;
            } catch (Exception e) {
                throw new SecException(String.valueOf(e.getMessage()), 301);
            }
        }

        @Override
        public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) {
            try {
                if (data == null || data.length < 17) {
                    throw new SecException("bad data", 302);
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"),
                        new IvParameterSpec(Arrays.copyOf(data, 16)));
                return cipher.doFinal(data, 16, data.length - 16);
            } catch (SecException e) {
                throw e;
            } catch (Exception e) {
                throw new SecException(String.valueOf(e.getMessage()), 302);
            }
        }

        @Override
        public String staticSafeDecrypt(int mode, String key, String data, String authCode) {
            byte[] raw;
            try {
                raw = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                throw new SecException(String.valueOf(e.getMessage()), 302);
            }
            return new String(staticBinarySafeDecryptNoB64(mode, key, raw, authCode), StandardCharsets.UTF_8);
        }
    };

    private final IDynamicDataStoreComponent dataStore = new IDynamicDataStoreComponent() {
        @Override
        public boolean getBoolean(String key) {
            return prefs.getBoolean("b_" + key, false);
        }

        @Override
        public boolean putBoolean(String key, boolean value) {
            return prefs.edit().putBoolean("b_" + key, value).commit();
        }

        @Override
        public int getInt(String key) {
            return prefs.getInt("i_" + key, 0);
        }

        @Override
        public boolean putInt(String key, int value) {
            return prefs.edit().putInt("i_" + key, value).commit();
        }

        @Override
        public String getStringDDpEx(String key, int flag) {
            return prefs.getString("s_" + key, null);
        }

        @Override
        public boolean putStringDDpEx(String key, String value, int flag) {
            return prefs.edit().putString("s_" + key, value).commit();
        }

        @Override
        public void removeStringDDpEx(String key, int flag) {
            prefs.edit().remove("s_" + key).apply();
        }
    };

    private final IUMIDComponent umid = new IUMIDComponent() {
        @Override
        public void initUMID(int env, IUMIDInitListenerEx listener) {
            String token = getSecurityToken();
            if (listener != null) {
                listener.onUMIDInitFinishedEx(token, 200);
            }
        }

        @Override
        public synchronized String getSecurityToken() {
            String token = prefs.getString("umid_token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("umid_token", token).apply();
            }
            return token;
        }
    };

    private final ISecurityBodyComponent securityBody = new ISecurityBodyComponent() {
        @Override
        public String getSecurityBodyDataEx(String time, String appKey, String flag, HashMap<String, String> extra,
                                            int env, int type) {
            return "";
        }
    };

    private final IAVMPGenericComponent avmp = new IAVMPGenericComponent() {
        @Override
        public IAVMPGenericInstance createAVMPInstance(String name, String cipher) {
            throw new SecException("AVMP not available", ERROR_NOT_AVAILABLE);
        }
    };

    private final IUnifiedSecurityComponent unified = new IUnifiedSecurityComponent() {
        @Override
        public void init(Map<String, Object> params) {
        }

        @Override
        public HashMap<String, String> getSecurityFactors(HashMap<String, Object> request) {
            HashMap<String, String> result = new HashMap<>();
            Object data = request != null ? request.get("data") : null;
            Object appKey = request != null ? request.get("appkey") : null;
            result.put("x-sign", hmacHex(String.valueOf(appKey), String.valueOf(data)));
            result.put("x-umt", umid.getSecurityToken());
            return result;
        }
    };

    private final IFCComponent fc = new IFCComponent() {
        @Override
        public void setUp(Context context, HashMap<String, Object> params) {
        }

        @Override
        public String getFCPluginVersion() {
            return "";
        }
    };

    private final IMiddleTierGenericComponent middleTier = new IMiddleTierGenericComponent() {
    };

    public ISecureSignatureComponent getSecureSignatureComp() {
        return signature;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticEncrypt;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dataStore;
    }

    public IUMIDComponent getUMIDComp() {
        return umid;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return securityBody;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) throws SecException {
        Object[] components = {signature, staticEncrypt, dataStore, umid, securityBody, avmp, unified, fc, middleTier};
        for (Object component : components) {
            if (type.isInstance(component)) {
                return (T) component;
            }
        }
        throw new SecException("no component " + type.getName(), ERROR_NOT_AVAILABLE);
    }
}
