/*
 * Looks up IP addresses for a set of host names through an HTTP lookup service and hands them to
 * callers, behind a remote on/off switch. setContext must run before getInstants, because the
 * constructor registers a connectivity receiver with that context. setHttpCDNEnable(true) then
 * builds the host map and calls updateDomain. updateDomain first fetches a JSON config (switch,
 * minimum version, service URL). Once it has that config, it requests addresses for every host in
 * the map and caches the raw reply in a local store keyed by network. Connectivity changes and
 * returns to the foreground rebuild or refresh the map, and getCNDIP reads from it.
 */
package cn.com.pc.framwork.module.http;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.com.pc.framwork.dao.CDNDataHelper;
import cn.com.pc.framwork.model.CDNDBModel;
import cn.com.pc.framwork.model.ConnectionChangeReceiver;
import cn.com.pc.framwork.utils.app.AppUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCDNManager_wangsu {


    /**
     * Lifetime in seconds given to every parsed IP; initCDNDomainList multiplies stored TTLs by
     * 1000, so they are seconds.
     */
    private static int TTL = 300;
    private static CDNDataHelper cdnDataHelper;
    private static boolean httpCDNEnable = false;

    private static boolean httpCDNEnableInSession = false;
    private final String CDNURL = "http://118.184.176.205/?ws_domain=#domains#&ws_ret_type=json";
    /**
     * Starts true, so onConnectionStateChange refreshes nothing until the background listener
     * first reports the app in the foreground.
     */
    private static boolean isInBackground = true;
    private static boolean isHttpdnsFirst = false;
    /**
     * Set after the first lookup reply or failure; while false, a successful reply triggers one
     * more lookup, which may then go through the resolved address of the lookup host itself.
     */
    private static boolean hasCheckServerIp = false;
    private static String configName;
    private static Context context;
    /**
     * Maps each host name to its parsed addresses, or to null when no usable answer exists; the
     * key set comes from defaultCDNDomainList.
     */
    private static HashMap<String, DomainModel> cdnDomainList;
    private static ArrayList<String> defaultCDNDomainList;
    /**
     * Holds the String or URL objects passed to setHttpCDNEnableInSession; lookups use equals, so
     * a String and a URL for the same address are different entries.
     */
    private static ArrayList<Object> retryList;
    private static String configVersion;
    private static HttpCDNManager_wangsu httpCDNManager;
    public static String netType = "UNKNOWN";
    public static String netProvider = "UNKNOWN";
    /**
     * Selects the branch of updateDomain: false fetches the config, true requests addresses; it
     * stays false after a failed config request, so the next call retries the config.
     */
    private boolean hasGetConfig = false;
    private boolean hasCheckCDNRate = false;
    /**
     * Construction time in milliseconds, used to ignore foreground and connectivity events in the
     * first 5000 ms.
     */
    private long receiverInitTime;
    private String localIpAddress;
    private String networkType;

    /**
     * Key for the cached lookup reply, built per network in initCDNDomainList so each network
     * keeps its own cached answer.
     */
    private String storeKey;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private SessionManager.OnAppRunInBackgroundListener onAppRunInBackgroundListener;
    private String collectip_channel;

    /**
     * Reads the static context, so setContext must have been called, or registerReceiver fails
     * with a NullPointerException.
     */
    HttpCDNManager_wangsu() {
        retryList = new ArrayList<>();
        receiverInitTime = System.currentTimeMillis();
        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter connectionIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionChangeReceiver,
                connectionIntentFilter);

        // Returning to the foreground more than 5 seconds after construction, with the feature
        // enabled, re-adds this listener and requests fresh addresses without rebuilding the host
        // map.
        onAppRunInBackgroundListener = new SessionManager.OnAppRunInBackgroundListener() {
            @Override
            public void onAppRunInBackground(boolean background) {
                if (!background) {
                    isInBackground = false;
                    if (httpCDNEnable && receiverInitTime > 0
                            && (System.currentTimeMillis() -receiverInitTime)> 5000) {
                        addListener();
                        updateDomain();
                    }
                } else {
                    isInBackground = true;
                }
            }
        };
    }

    public static boolean isHttpdnsFirst() {
        return isHttpdnsFirst;
    }


    public static void setConfigName(String name) {
        configName = name;
    }

    /**
     * Keeps the caller's list itself and appends two fixed hosts to it; calling this twice appends
     * them again, though the map built from the list holds each host once.
     */
    public static void setDefaultCDNDomainList(ArrayList<String> defaultCDNList) {
        defaultCDNDomainList = defaultCDNList;
        defaultCDNDomainList.add("stats.portal.example");
        defaultCDNDomainList.add("edge.httpdns.com");
    }
    public static ArrayList<String> getDefaultCDNDomainList() {
        return defaultCDNDomainList;
    }
    private void addListener() {
        SessionManager
                .addOnAppRunInBackgroundListenerList(onAppRunInBackgroundListener);
    }

    private void removeListener() {
        SessionManager
                .removeOnAppRunInBackgroundListenerList(onAppRunInBackgroundListener);
    }

    /**
     * Creates the single instance on first call; later calls return it without checking the
     * context.
     */
    public static HttpCDNManager_wangsu getInstants() {
        if (httpCDNManager == null) {
            httpCDNManager = new HttpCDNManager_wangsu();
        }
        return httpCDNManager;
    }

    public static void setContext(Context appContext) {
        context = appContext;
        cdnDataHelper = new CDNDataHelper(context);
    }

    /**
     * Rebuilds the map only when in the foreground, enabled and past the 5-second start window;
     * the network type and provider are refreshed on every call.
     */
    public void onConnectionStateChange() {
        if (!isInBackground &&
                httpCDNEnable && receiverInitTime > 0 && (System.currentTimeMillis() -receiverInitTime)> 5000) {
            addListener();
            initCDNDomainList();
        }
        netType = NetworkUtils.getCurrentNetworkType(context);
        netProvider = NetworkUtils.getProvider(context);
    }

    public static boolean isHttpCDNEnable() {
        return httpCDNEnable;
    }

    public static boolean isHttpCDNEnableInList(Object url) {
        if (retryList != null)
            synchronized (retryList) {
                return retryList.contains(url);
            }
        else
            return false;
    }

    public static boolean isHttpCDNEnableInSession(Object url) {
        boolean result = true;
        if (!httpCDNEnable) {
            result = !httpCDNEnable;
        } else {
            try {
                URL sUrl;
                if (url instanceof String) {
                    sUrl = new URL((String) url);
                } else if (url instanceof URL) {
                    sUrl = (URL) url;
                } else {
                    return result;
                }
                String domain = sUrl.getHost();
                if (cdnDomainList.containsKey(domain)) {
                    if (retryList != null)
                        synchronized (retryList) {
                            result = retryList.contains(url);
                        }
                    else
                        result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public void setHttpCDNEnableInSession(Object url, boolean enable) {
        synchronized (retryList) {
            if (retryList != null)
                if (enable) {
                    retryList.add(url);
                } else {
                    retryList.remove(url);
                }
        }

    }

    /**
     * Both flags follow the argument; enabling registers the foreground listener and starts a map
     * rebuild, disabling only removes the listener and keeps the current map.
     */
    public void setHttpCDNEnable(boolean enable) {
        httpCDNEnable = enable;
        httpCDNEnableInSession = enable;
        if (enable) {
            addListener();
            initCDNDomainList();
        } else {
            removeListener();

        }
    }

    /**
     * Resets every host to null, derives storeKey, then reads the cached reply for this network;
     * every path ends in updateDomain.
     */
    private synchronized void initCDNDomainList() {
        if (cdnDomainList == null) {
            cdnDomainList = new HashMap<>();
        } else
            cdnDomainList.clear();
        if (defaultCDNDomainList == null) {
            cdnDomainList.clear();
        } else {
            for (String domain : defaultCDNDomainList)
                cdnDomainList.put(domain, null);
        }

        // Preset values that remain in place when NetworkUtils returns null for the address or
        // type.
        localIpAddress = "192.168.1.1";
        networkType = "2";
        storeKey = "3";
        localIpAddress = NetworkUtils.getIpAddress();
        networkType = NetworkUtils.getCurrentNetworkType(context);
        if (networkType != null && localIpAddress != null) {
            // On Wi-Fi the key is BSSID plus address, so different access points sharing an
            // address range keep separate caches; if the BSSID is null the preset key stays.
            if (networkType.equals("Wi-Fi")) {
                String bssid = NetworkUtils.getWifiBssid(context);
                if (bssid != null)
                    storeKey = bssid + "_" + localIpAddress;
            } else {
                storeKey = networkType + "_" + localIpAddress;
            }

        }
        CDNDBModel cdndbModel = cdnDataHelper.getCDNByKey(storeKey);
        if (cdndbModel != null && cdndbModel.data != null) {


            // A cached reply is reused until 75% of its TTL has passed; with ttl 300 that is
            // 225,000 ms after its stored time. A ttl of 0, stored when no host resolved, skips
            // the cache entirely.
            if (cdndbModel.ttl > 0) {
                if (System.currentTimeMillis() > Long.valueOf(cdndbModel.time)
                        + cdndbModel.ttl * 1000 * 0.75) {

                    updateDomain();
                } else {

                    // Cached data is loaded only before the config has arrived, giving callers
                    // addresses while the first network request is pending.
                    if (!hasGetConfig)
                        resetCDNDomainList(cdndbModel.data);
                    updateDomain();
                }
            } else
                updateDomain();
        } else {
            updateDomain();
        }
    }

    /**
     * Keeps the host keys but drops every parsed answer, so a failed or partial reply leaves null
     * for hosts it does not cover.
     */
    private synchronized void clearCDNDomainList() {
        HashMap<String, DomainModel> temp = new HashMap<>();
        for (String domain : cdnDomainList.keySet()) {
            temp.put(domain, null);
        }
        cdnDomainList.clear();
        cdnDomainList.putAll(temp);
    }

    public static HashMap<String, DomainModel> getCdnDomainList() {
        return cdnDomainList;
    }

    /**
     * Expects {"retCode":0,"msg":...,"data":{host:{"ips":[...]}}}; only hosts already in the map
     * are read, and each gets its IPs with the fixed TTL. Any other retCode, or a missing "data"
     * (getJSONObject throws), leaves every host null. Returns retCode and msg.
     */
    private synchronized HashMap<String, String> resetCDNDomainList(String data) {
        HashMap<String, String> info = new HashMap<>();
        HashMap<String, DomainModel> list = new HashMap<>();
        try {
            JSONObject rootObject = new JSONObject(data);
            int retCode = rootObject.optInt("retCode", -1);
            String msg =  rootObject.optString("msg", "");
            info.put("retCode", retCode + "");
            info.put("msg", msg);
            if (retCode == 0) {
                JSONObject dataObject = rootObject.getJSONObject("data");
                if (dataObject != null) {
                    for (String domain : cdnDomainList.keySet()) {
                        JSONObject domainObject = dataObject
                                .optJSONObject(domain);
                        if (domainObject != null) {
                            JSONArray ips = domainObject.getJSONArray("ips");
                            if (ips != null && ips.length() > 0) {
                                ArrayList<String> mIPList = new ArrayList<>();
                                ArrayList<Integer> mTTLList = new ArrayList<>();
                                String ip = null;
                                for (int i = 0; i < ips.length(); i++) {
                                    ip = ips.getString(i);
                                    mIPList.add(ip);
                                    mTTLList.add(TTL);
                                }
                                if (mIPList.size() > 0) {
                                    DomainModel domainModel = new DomainModel();
                                    domainModel.startTime = System.currentTimeMillis();
                                    domainModel.ttls = mTTLList;
                                    domainModel.ips = mIPList;
                                    list.put(domain, domainModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Applied after the try, so answers parsed before a JSONException are still kept and the
        // hosts after it become null.
        for (String key : cdnDomainList.keySet()) {
            cdnDomainList.put(key, list.get(key));
        }
        httpCDNEnableInSession = true;
        return info;
    }

    /**
     * ips and ttls are parallel lists, one TTL per address; startTime is the parse time in
     * milliseconds.
     */
    public class DomainModel {
        public ArrayList<String> ips = new ArrayList<>();
        public long startTime;
        public ArrayList<Integer> ttls = new ArrayList<>();
        public String msg;
        public String retCode;
        @Override
        public String toString() {
            return "DomainModel{" +
                    "ips=" + ips + ips.size() +
                    ", startTime=" + startTime +
                    ", ttls=" + ttls+ttls.size() +
                    '}';
        }
    }

    /**
     * Runs in two phases selected by hasGetConfig: without config it requests the config, whose
     * reply calls back here; with config it requests addresses for every mapped host.
     */
    private synchronized void updateDomain() {
        if (hasGetConfig) {
            String domains = "";
            if (cdnDomainList.size() > 0) {
                for (String domain : cdnDomainList.keySet()) {
                    // Joins hosts with ";" and trims the last one, e.g. a.com and b.com give
                    // "a.com;b.com" for the #domains# placeholder.
                    domains += (domain + ";");
                }
                if (domains != null && domains.length() > 0) {
                    domains = domains.substring(0, domains.length() - 1);
                    if (localIpAddress == null)
                        localIpAddress = "";
                    // Uses an already resolved address of the lookup host itself, if the map has
                    // one.
                    String serverIP = getCNDIP("edge.httpdns.com");
                    // A cdnUrl from the stored config wins; the constant is used only when none
                    // was stored.
                    String cdnURL = getCDNUrl();
                    if(TextUtils.isEmpty(cdnURL)){
                        cdnURL = CDNURL;
                    }
                    // Use the resolved httpdns server address in place of the fixed one
                    if(!TextUtils.isEmpty(serverIP)) {
                        // Has an effect only when the chosen URL contains this exact address text.
                        cdnURL = cdnURL.replace("203.130.43.40",serverIP);
                        hasCheckServerIp = true;

                    }
                    String url = cdnURL.replace("#domains#", domains);
                    // Cancels any pending request with the same tag, so only the newest lookup's
                    // reply updates the map.
                    HttpManager.cancelRequest("updateDomain");

                    HttpManager.getInstance().asyncRequest(url,
                            new HttpManager.RequestCallBack() {
                                @Override
                                public void onReceiveFailure(Exception e) {
                                    hasCheckServerIp = true;
                                }

                                @Override
                                public void onReceiveResponse(HttpManager.PCResponse pcResponse) {
                                    synchronized (cdnDomainList) {
                                        clearCDNDomainList();
                                        String response = pcResponse.getResponse();
                                        if (pcResponse.getCode() == 200) {
                                            if (response != null
                                                    && response.length() > 0) {
                                                resetCDNDomainList(response);
                                            }
                                        }
                                        // Counts hosts with no TTL, and keeps in ttl the first TTL
                                        // of the last host seen that has one.
                                        int count = 0;
                                        int ttl = 0;
                                        for (String domain : cdnDomainList.keySet()) {
                                            DomainModel domainModel = cdnDomainList.get(domain);
                                            if (domainModel != null) {
                                                if (domainModel.ttls != null && domainModel.ttls.size() > 0) {
                                                    ttl = domainModel.ttls.get(0);
                                                } else
                                                    count++;
                                            } else
                                                count++;
                                        }
                                        // When no host resolved, TTL 0 is stored, so
                                        // initCDNDomainList will not reuse this reply.
                                        if (count == cdnDomainList.size())
                                            cdnDataHelper.updateCDNInfo(storeKey, response, 0, System.currentTimeMillis() + "");
                                        else
                                            cdnDataHelper.updateCDNInfo(storeKey, response, ttl, System.currentTimeMillis() + "");
                                        if (!hasCheckServerIp) {
                                            hasCheckServerIp = true;
                                            updateDomain();
                                        }
                                    }
                                }
                            }, HttpManager.RequestType.CACHE_FIRST, "updateDomain");

                }
            }
        } else {
            // The config name picks which remote config is fetched, with a fixed default name.
            String url = "https://api.portal.example/configs/";
            if (configName != null) {
                url += configName;
            } else {
                url += "httpdns_config_switch_all";
            }
            HttpManager.getInstance().asyncRequest(url,
                    new HttpManager.RequestCallBack() {
                        @Override
                        public void onReceiveFailure(Exception e) {

                        }

                        @Override
                        public void onReceiveResponse(HttpManager.PCResponse pcResponse) {
                            // Set on any reply, even a failed status, so later calls move on to
                            // the address phase.
                            hasGetConfig = true;
                            if (pcResponse.getCode() == 200
                                    && pcResponse.getResponse() != null
                                    && pcResponse.getResponse().length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            pcResponse.getResponse());
                                    String isCDNEnable = jsonObject
                                            .optString("switch");
                                    String cdnVersion = jsonObject.optString("version");
                                    String httpDnsFirst = jsonObject.optString("httpDnsFirst");
                                    String configVersion =  jsonObject.optString("configVersion");
                                    String netInfoUrl =  jsonObject.optString("netInfoUrl");
                                    String cdnUrl =  jsonObject.optString("cdnUrl");
                                    setNetInfoUrl(netInfoUrl);
                                    setCDNUrl(cdnUrl);
                                    setConfigVersion(configVersion);
                                    try {
                                        JSONArray httpsDomainJson=jsonObject.optJSONArray("https_reverse_domains");
                                        if(httpsDomainJson!=null){
                                            ArrayList<String> httpsReverseDomainList=new ArrayList<>();
                                            for(int i=0;i<httpsDomainJson.length();i++){
                                                httpsReverseDomainList.add((String) httpsDomainJson.get(i));
                                            }
                                            HttpManager.setHttpsReverseDomainList(httpsReverseDomainList);
                                        }

                                    }catch (Exception e){}
                                    // Stored on the instance but not used by any shown code path.
                                    collectip_channel=jsonObject.optString("collectip_channel");
                                    if (isCDNEnable != null
                                            && isCDNEnable.equals("1")) {
                                        if (cdnVersion != null
                                                && !cdnVersion.equals("")) {
                                            int appCode = AppUtils.getVersionCode(context);
                                            // The version string loses its dots before comparison,
                                            // e.g. "5.2.1" becomes 521, compared with the app's
                                            // integer version code. A non-numeric value throws
                                            // into the outer catch, which still calls updateDomain
                                            // when enabled.
                                            int dnsCode = Integer.valueOf(cdnVersion
                                                    .replace(".", ""));
                                            if (appCode >= dnsCode) {
                                                if (httpCDNEnable) {
                                                    if (httpDnsFirst != null && httpDnsFirst.equals("1"))
                                                        isHttpdnsFirst = true;
                                                    else
                                                        isHttpdnsFirst = false;
                                                    // Now that hasGetConfig is true, this call takes the
                                                    // address-request branch.
                                                    updateDomain();
                                                }

                                            } else {
                                                // The app is older than the config's minimum, so the
                                                // feature is switched off and the listener removed.
                                                setHttpCDNEnable(false);
                                            }
                                        } else {
                                            if (httpCDNEnable) {
                                                if (httpDnsFirst != null && httpDnsFirst.equals("1"))
                                                    isHttpdnsFirst = true;
                                                else
                                                    isHttpdnsFirst = false;

                                                updateDomain();
                                            }
                                        }
                                    } else {
                                        // Any switch value other than "1", including an absent
                                        // one, disables the feature.
                                        setHttpCDNEnable(false);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (httpCDNEnable) {
                                        updateDomain();
                                    }

                                }
                            } else {
                                if (httpCDNEnable) {
                                    updateDomain();
                                }
                            }
                        }
                    }, HttpManager.RequestType.CACHE_FIRST, "getDNSConfig");

        }

    }

    /**
     * Picks one of the host's addresses at random, spreading callers across them; returns null
     * when disabled, unmapped, empty, or when the picked address fails NetworkUtils.ipCheck.
     */
    public synchronized String getCNDIP(String host) {
        String result = null;
        if (httpCDNEnable && cdnDomainList != null && host != null
                && host.length() > 0 && cdnDomainList.get(host) != null
                && cdnDomainList.get(host).ips != null
                && cdnDomainList.get(host).ips.size() > 0) {
            Random ra = new Random();
            String ip = cdnDomainList.get(host).ips.get(ra.nextInt(cdnDomainList.get(host).ips.size()));
            if (NetworkUtils.ipCheck(ip))
                result = ip;
        }
        return result;
    }
    /**
     * Same checks as getCNDIP but always takes the first address, so the result is stable between
     * calls.
     */
    public synchronized String getCNDIPFirstIP(String host) {
        String result = null;
        if (httpCDNEnable && cdnDomainList != null && host != null
                && host.length() > 0 && cdnDomainList.get(host) != null
                && cdnDomainList.get(host).ips != null
                && cdnDomainList.get(host).ips.size() > 0) {
            String ip = cdnDomainList.get(host).ips.get(0);
            if (NetworkUtils.ipCheck(ip))
                result = ip;
        }
        return result;
    }

    /**
     * Falls back to the "httpdns" preferences, so a version saved in an earlier run is returned
     * before the config arrives.
     */
    public static String getConfigVersion() {
        if(TextUtils.isEmpty(configVersion)){
            configVersion=PreferencesUtils.getPreference(context, "httpdns", "configVersion", "");
        }
        return configVersion;
    }

    public static void setConfigVersion(String configVersion) {
        HttpCDNManager_wangsu.configVersion = configVersion;
        PreferencesUtils.setPreferences(context, "httpdns", "configVersion", configVersion);
    }
    /**
     * Read from preferences on every call; returns "" when the config never supplied one.
     */
    public static String getNetInfoUrl() {

        return  PreferencesUtils.getPreference(context, "httpdns", "netInfoUrl", "");
    }

    public static void setNetInfoUrl(String netInfoUrl) {
        PreferencesUtils.setPreferences(context, "httpdns", "netInfoUrl", netInfoUrl);
    }
    public static String getCDNUrl() {

        return  PreferencesUtils.getPreference(context, "httpdns", "cdnUrl", "");
    }

    /**
     * Stores the value under the "cdnUrl" key that getCDNUrl and updateDomain read.
     */
    public static void setCDNUrl(String netInfoUrl) {
        PreferencesUtils.setPreferences(context, "httpdns", "cdnUrl", netInfoUrl);
    }
}
