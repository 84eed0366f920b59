/*
 * Sends form-encoded requests to the backend and returns the response body as a string. Each
 * public instance method puts its arguments into paramsMap and calls the static doPost with a
 * group path (/Admin, /Custom or /CustomData), an action path and "POST". doPost joins the map
 * into a body such as "mail=...&userPwd=...", empties the map, posts to CommonUtils.hostUrl() +
 * "/api" + group + action, and reads the body only on HTTP 200. Because the map is shared, one
 * call's puts and its doPost have to finish before the next call on the same instance starts its
 * puts.
 */
package com.jalsadex.bounty.http;

import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.UltraTips;
import com.jalsadex.bounty.entity.UserInfo;
import com.lib_utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpService {
    public static final String TAG = "HttpService";

    private static final String GET_VERIFYCODE_URL = "/GetVerification";
    private static final String REGISTER_URL = "/Register";
    private static final String LOGIN_URL = "/Login";
    private static final String CHANGE_PWD_URL = "/ChangePwd";
    private static final String FORGOT_PWD_URL = "/RetrievePwd";

    /**
     * The query string stays part of the action, so doPost builds a URL ending in
     * "/api/CustomData/BountyWifiVersion?deviceType=phone" and sends any map entries in the body.
     */
    private static final String GET_APP_VERSION_URL = "/BountyWifiVersion?deviceType=phone";
    private static final String QUERY_DEVICE_URL = "/QueryDeviceStatus";
    private static final String QUERY_DEVICE_LOGGER = "/QueryDeviceLogger";
    private static final String ADD_DEVICE_LOGGER = "/AddDeviceLogger";
    private static final String UPDATE_DEVICE_LOGGER = "/UpdateDeviceLogger";
    private static final String SET_PLANT_SETTED = "/SetPlantSetted";
    /**
     * Used with two groups: queryDeviceOnline(String) posts airGuid to
     * /api/CustomData/QueryDeviceOnline, and queryDeviceOnline(int) posts userID to
     * /api/Custom/QueryDeviceOnline.
     */
    private static final String QUERY_DEVICE_ONLINE_URL = "/QueryDeviceOnline";
    private static final String SET_ULTRA_TIPS = "/SetUltratipSetted";
    private static final String GET_ULTRA_TIPS = "/GetUltratipSetted";
    private static final String SET_USER_SETTINGS = "/SetUserSetted";
    private static final String GET_USER_SETTINGS = "/GetUserSetted";
    private static final String GET_DEVICE_CONTROL = "/GetDeviceControl";
    private static final String ADD_USER_DEVICE = "/AddUserDevice";
    private static final String DELETE_DEVICE_URL = "/DeleteUserDevice";
    private static final String UPDATE_DEVICE_URL = "/UpdateDeviceConfig";
    private static final String INIT_DEVICE_URL = "/InitDeviceConfig";
    private static final String QUERY_DEVICE_LIST_URL = "/QueryUserDevice";
    private static final String GET_PLANT_SETTED = "/GetPlantSetted";
    private static final String ADMIN_URL = "/Admin";
    private static final String CUSTOM = "/Custom";
    private static final String CUSTOM_URL = "/CustomData";

    private static final String GET_SERVER_DOMAIN = "/GetServerDomain";

    /**
     * One map per instance, shared by every call below. Each call adds its keys with put(), and
     * doPost empties the map once it has read them, so no key is sent again with a later call.
     */
    private Map<String, Object> paramsMap = new HashMap<>();

    public String getServerDomain() {
        return doPost(ADMIN_URL, GET_SERVER_DOMAIN, paramsMap, "POST");
    }

    public String getAppVersion() {
        return doPost(CUSTOM_URL, GET_APP_VERSION_URL, paramsMap, "POST");
    }

    public String getVerification(String mail) {
        paramsMap.put("mail", mail);
        return doPost(ADMIN_URL, GET_VERIFYCODE_URL, paramsMap, "POST");
    }

    public String register(String mail, String userPwd, String verification) {
        paramsMap.put("mail", mail);
        paramsMap.put("userPwd", userPwd);
        paramsMap.put("verification", verification);
        return doPost(ADMIN_URL, REGISTER_URL, paramsMap, "POST");
    }

    public String login(String mail, String userPwd) {
        paramsMap.put("mail", mail);
        paramsMap.put("userPwd", userPwd);
        return doPost(ADMIN_URL, LOGIN_URL, paramsMap, "POST");
    }

    public String changePwd(String mail, String userPwd, String userPwdNew) {
        paramsMap.put("mail", mail);
        paramsMap.put("userPwd", userPwd);
        paramsMap.put("userPwdNew", userPwdNew);
        return doPost(ADMIN_URL, CHANGE_PWD_URL, paramsMap, "POST");
    }

    public String forgotPwd(String mail, String userPwdNew, String verification) {
        paramsMap.put("mail", mail);
        paramsMap.put("userPwdNew", userPwdNew);
        paramsMap.put("verification", verification);
        return doPost(ADMIN_URL, FORGOT_PWD_URL, paramsMap, "POST");
    }

    /**
     * userID is boxed into an Integer in the map and sent as its decimal text, so 42 becomes
     * "userID=42" in the body.
     */
    public String queryDevice(String airGuid, int userID) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM_URL, QUERY_DEVICE_URL, paramsMap, "POST");
    }

    public String addDeviceLogger(String airGuid, int userID, int chooseGarden) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("chooseGarden", chooseGarden);
        return doPost(CUSTOM, ADD_DEVICE_LOGGER, paramsMap, "POST");
    }

    public String queryDeviceLogger(String airGuid, int userID, int chooseGarden) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("chooseGarden", chooseGarden);
        return doPost(CUSTOM, QUERY_DEVICE_LOGGER, paramsMap, "POST");
    }

    public String updateDeviceLogger(String deviceID, String plantConfig) {
        paramsMap.put("deviceID", deviceID);
        paramsMap.put("plantConfig", plantConfig);
        return doPost(CUSTOM, UPDATE_DEVICE_LOGGER, paramsMap, "POST");
    }

    public String setGardenImage(String plantConfig) {
        paramsMap.put("plantConfig", plantConfig);
        return doPost(CUSTOM_URL, SET_PLANT_SETTED, paramsMap, "POST");
    }

    public String queryDeviceOnline(String airGuid) {
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM_URL, QUERY_DEVICE_ONLINE_URL, paramsMap, "POST");
    }

    /**
     * Sets airGuid on the caller's own UltraTips object before serializing it, so the change stays
     * visible to the caller; the whole object travels as one JSON string under "ultratipsetted",
     * URL-encoded in doPost.
     */
    public String setUltraTips(String airGuid, UltraTips ultratips) {
        ultratips.setAirGuid(airGuid);
        paramsMap.put("ultratipsetted", ultratips.toJsonDisableHtmlEscaping());
        return doPost(CUSTOM_URL, SET_ULTRA_TIPS, paramsMap, "POST");
    }

    public String getUltraTips(String airGuid) {
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM_URL, GET_ULTRA_TIPS, paramsMap, "POST");
    }

    /**
     * Like setUltraTips, it writes userID into the caller's UserInfo before sending it as JSON
     * under "usersetted".
     */
    public String setUserSettings(int userID, UserInfo userInfo) {
        userInfo.setUserID(userID);
        paramsMap.put("usersetted", userInfo.toJsonDisableHtmlEscaping());
        return doPost(CUSTOM_URL, SET_USER_SETTINGS, paramsMap, "POST");
    }

    public String getUserSettings(int userID) {
        paramsMap.put("userID", userID);
        return doPost(CUSTOM_URL, GET_USER_SETTINGS, paramsMap, "POST");
    }

    public String getDeviceControl(String airGuid) {
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM, GET_DEVICE_CONTROL, paramsMap, "POST");
    }

    public String addDevice(int userID, String airGuid) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM, ADD_USER_DEVICE, paramsMap, "POST");
    }

    public String addDevice(int userID, String airGuid, String deviceID) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("deviceID", deviceID);
        return doPost(CUSTOM, ADD_USER_DEVICE, paramsMap, "POST");
    }

    public String queryDeviceList(int userID) {
        paramsMap.put("userID", userID);
        return doPost(CUSTOM, QUERY_DEVICE_LIST_URL, paramsMap, "POST");
    }

    public String deleteDevice(int userID, String airGuid) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        return doPost(CUSTOM, DELETE_DEVICE_URL, paramsMap, "POST");
    }

    public String queryDeviceOnline(int userID) {
        paramsMap.put("userID", userID);
        return doPost(CUSTOM, QUERY_DEVICE_ONLINE_URL, paramsMap, "POST");
    }

    /**
     * Serializes plantConfig to JSON here, while the String overload below takes JSON already
     * built; HashMap order, not put order, decides the order of pairs in the body.
     */
    public String updateDevice(String airGuid, PlantConfig plantConfig, int userID, int chooseGarden) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("chooseGarden", chooseGarden);
        paramsMap.put("plantConfig", plantConfig.toJsonDisableHtmlEscaping());
        return doPost(CUSTOM, UPDATE_DEVICE_URL, paramsMap, "POST");
    }

    public String updateDevice(String airGuid, String plantConfigJson, int userID, int chooseGarden) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("plantConfig", plantConfigJson);
        paramsMap.put("chooseGarden", chooseGarden);
        return doPost(CUSTOM, UPDATE_DEVICE_URL, paramsMap, "POST");
    }

    /**
     * Sends exactly the same keys to the same UpdateDeviceConfig endpoint as updateDevice(String,
     * String, int, int), so what it changes on the server is whatever plantConfigJson holds.
     */
    public String remindMe4Hrs(String airGuid, String plantConfigJson, int userID, int chooseGarden) {
        paramsMap.put("userID", userID);
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("plantConfig", plantConfigJson);
        paramsMap.put("chooseGarden", chooseGarden);
        return doPost(CUSTOM, UPDATE_DEVICE_URL, paramsMap, "POST");
    }

    public String initDevice(String airGuid, String plantConfigJson, int isSync, int chooseGarden) {
        paramsMap.put("airGuid", airGuid);
        paramsMap.put("plantConfig", plantConfigJson);
        paramsMap.put("isSync", isSync);
        paramsMap.put("chooseGarden", chooseGarden);
        return doPost(CUSTOM, INIT_DEVICE_URL, paramsMap, "POST");
    }

    /**
     * Static and usable with any map, but it clears the map it is given once the body is built.
     * Returns the response text on HTTP 200 and an empty string for any other status; an
     * IOException while reading is printed, and the text read so far is returned.
     */
    public static String doPost(String path, String action, Map<String, Object> params, String httpMethod) {
        String urlPath = null;
        String requestPara = null;
        // A null or empty map leaves requestPara null, and the POST then goes out with no body.
        if (params != null && params.size() > 0) {
            StringBuffer sb = new StringBuffer();
            Set<Entry<String, Object>> entrys = params.entrySet();
            for (Entry<String, Object> entry : entrys) {
                sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue())) + "&");
            }
            // Drops the trailing "&" left by the loop, so "a=1&b=2&" becomes "a=1&b=2". Values are
            // joined URL-encoded in their toString() form.
            requestPara = sb.toString().substring(0, sb.length() - 1);
            // The map is cleared before any connection is made, so even if the request fails, a
            // retry has to put its keys again.
            params.clear();
        }

        // For login this gives hostUrl() + "/api/Admin/Login"; any trailing slash in hostUrl()
        // would double the one before "api".
        urlPath = CommonUtils.hostUrl() + "/api" + path + action;

        URL url = null;
        // Every caller shown passes "POST", so parameters go in the body; any other value puts
        // them in the query string after "?" instead.
        if (httpMethod.equals("POST")) {
            try {
                url = new URL(urlPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = new URL(urlPath + "?" + requestPara);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        HttpURLConnection conn = null;
        //写入流
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Waits at most 20,000 ms for data to arrive; no connect timeout is set, so connecting
            // uses the platform default.
            conn.setReadTimeout(1000 * 20);
            conn.setDoInput(true);    //设置是否从httpUrlConnection读入，默认是true
            // Only for POST is the method set and output enabled; for other values the connection
            // keeps HttpURLConnection's default method, GET.
            if (httpMethod.endsWith("POST")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);    //设置是否从httpUrlConnection写入数据。默认是false
                // Obtaining the output stream opens the connection; the body is then written with
                // getBytes() in the platform default charset.
                os = conn.getOutputStream();
                if (requestPara != null && !"".equals(requestPara)) {
                    os.write(requestPara.getBytes());
                }
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream is = null;
        StringBuffer dataBuffer = new StringBuffer();
        try {
            // The first getResponseCode() sends the request and waits for the status; the second
            // call returns the same code without another round trip.
            LogUtils.printLog("http code:" + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                int readCount = 0;
                byte[] buffer = new byte[1024];
                // read() returns -1 at end of stream; each chunk is decoded with the platform
                // default charset and appended in order.
                while ((readCount = is.read(buffer)) != -1) {
                    dataBuffer.append(new String(buffer, 0, readCount));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Streams are closed only if they were opened, after reading, and a failed close is
        // printed and ignored.
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty string means a non-200 status or an empty body; callers get no status code to
        // tell these apart.
        return dataBuffer.toString();
    }

    /**
     * Creates a TLS socket factory from an SSLContext with default trust; any exception is
     * swallowed and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust manager arrays make the context use the installed providers'
            // defaults, so it trusts the platform's CA store and presents no client certificate.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    /**
     * Each check looks up HttpsURLConnection's default verifier at call time, so a default set
     * later with setDefaultHostnameVerifier is the one used.
     */
    private static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
