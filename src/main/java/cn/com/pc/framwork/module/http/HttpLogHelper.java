/*
 * Records how each tagged HTTP call resolved its host, by local DNS or by HTTP DNS, and uploads
 * those records in batches as gzip-compressed JSON. LogEventListener.callFinish builds or
 * completes one record per request in logMaps, and hands finished records to addLog. addLog stores
 * each record in SQLite and in logDatas, with the row id kept in logIds. sendLogs uploads the
 * buffer when it reaches 200 entries or when the app goes to the background. init must run first:
 * it creates the database helper, gathers the header fields shared by every batch, and uploads
 * rows left over from earlier runs.
 */
package cn.com.pc.framwork.module.http;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.ZipUtils;
import cn.com.pc.framwork.utils.app.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.imofan.android.basic.Mofang;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.CallFinishEventListener;
import okhttp3.Handshake;
import okhttp3.PCRequest;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLogHelper {
    /**
     * Passed to getInstants after init; the helper returns its existing instance whatever argument
     * it gets, and init creates that instance with its own parameter first.
     */
    private static Context context;
    /**
     * Records whose request will be retried, keyed by the request's untyped tag followed by its
     * url, so the retry can complete the same record.
     */
    public static HashMap<String,HttpLogData.dataBean> logMaps = new HashMap<>();
    /**
     * Finished records not yet uploaded. This list is also the lock for logIds, and entry i here
     * matches id i there because addLog appends both under that lock.
     */
    public static ArrayList<HttpLogData.dataBean> logDatas = new ArrayList<>();
    // The database ids of the rows that logDatas holds, so a flush deletes only those rows.
    private static ArrayList<Long> logIds = new ArrayList<>();
    /**
     * These four values are filled by init and copied into every batch; each stays "" if its
     * lookup fails.
     */
    private static String appVersion = "";
    private static String appName = "";
    private static String imei = "";
    private static String channel = "";
    /**
     * Used whenever HttpCDNManager_wangsu reports an empty net-info url.
     */
    private static final String DEFAULT_NETINFO_URL = "http://netinfo.example/netinfo.jsp?nohttps=1";

    /**
     * Extra top-level properties added to batches built by sendLogs only.
     */
    private static HashMap<String,String> extraLogMap = new HashMap<>();
    //额外的log提交
    public static  void addExtraLog(String key,String value){
        // A null key is ignored; a null value is stored but skipped when a batch is built, and a
        // repeated key replaces the earlier value.
        if(key==null){
            return;
        }
        extraLogMap.put(key,value);
    }
    /**
     * Must run before any record is added; it ends by uploading whatever the database still holds
     * from earlier runs.
     */
    public static void init(Context context){
        appVersion = AppUtils.getVersionName(context);
        Map<String, String> headers = HttpManager.getPartHeaders();
        // Creating the helper here, with a real context, is what lets later lookups pass the class
        // field.
        HttpLogDBHelper.getInstants(context);
        if(headers!=null){
            // Header names are tried as APP, App, then app; the first non-null value wins, and
            // appName keeps its old value if none is present.
            if(headers.get("APP")!=null){
                appName = headers.get("APP");
            }else if(headers.get("App")!=null){
                appName = headers.get("App");
            }else if(headers.get("app")!=null){
                appName = headers.get("app");
            }
        }
        try {
            // Any exception leaves imei unchanged, so batches can carry an empty appsession.
            imei = Mofang.getDevId(context);
        }catch (Exception e){

        }

        try{
            // Looked up by reflection and invoked with a null receiver, so getChannelId must be
            // static with (Object, String) parameters; any failure leaves channel as it was.
            Class<?> threadClazz = Class.forName("cn.com.pc.framwork.utils.app.MCPTool");
            Method method = threadClazz.getMethod("getChannelId", new Class[]{Object.class,String.class});
            channel =(String)method.invoke(null,new Object[]{ context,"" });

        } catch(Exception e){
        }
        // Falls back to the MOFANG_CHANNEL meta-data entry; a missing metaData bundle throws, and
        // that exception is printed and ignored.
        if(TextUtils.isEmpty(channel)){
            try {
                channel = (String) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("MOFANG_CHANNEL");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        SessionManager.getInstance();
        SessionManager.addOnAppRunInBackgroundListenerList(new SessionManager.OnAppRunInBackgroundListener() {
            @Override
            public void onAppRunInBackground(boolean isAppRunInBackground) {
                // Only the move into the background flushes, and only when records are waiting, so
                // an empty buffer sends no request.
                if(isAppRunInBackground){
                    if(logDatas!=null&&logDatas.size()>0) {
                        sendLogs();
                    }
                }
            }
        });
        //上传本地残留的log
        sendLogsByLocal();
    }
    public static HttpLogData.dataBean getLog(String url){
       // Returns null when no record is pending for the key.
       return logMaps.get(url);
    }
    public static void setLog(String url,HttpLogData.dataBean httpLogData){
        synchronized (logMaps){
            logMaps.put(url,httpLogData);
        }
    }
    public static void removeLog(String url){
        synchronized (logMaps){
            logMaps.remove(url);
        }
    }
    //写入log 确定需要上传
    public static void addLog(HttpLogData.dataBean httpLogData){
        // With the CDN feature off, records are dropped without touching memory or the database.
        if(!HttpCDNManager_wangsu.isHttpCDNEnable()){
            return;
        }
        if(httpLogData==null){
            return;
        }
        if(HttpLogDBHelper.getInstants(context)==null){
            return;
        }
        synchronized (logDatas){
            // Provider and network type are stamped with their values at the moment the record is
            // added, not when the request was made.
            httpLogData.setNetProvider(HttpCDNManager_wangsu.netProvider);
            httpLogData.setNetType(HttpCDNManager_wangsu.netType);
            // The id goes in first, so its position matches the record's; a failed insert yields
            // -1, which later matches no row.
            logIds.add(HttpLogDBHelper.getInstants(context).insertLog(httpLogData));
            logDatas.add(httpLogData);
            // The 200th entry triggers an upload on this thread while it still holds the lock,
            // which Java's reentrant monitors allow; sendLogs empties both lists itself, so the
            // clear after it finds them already empty.
            if(logDatas.size()>=200){
                sendLogs();
                logDatas.clear();
            }
        }
    }
    /**
     * Called from addLog with the logDatas lock held, or from the background listener without it;
     * it takes the lock itself either way.
     */
    private static void sendLogs(){
        String url = "";
        if(TextUtils.isEmpty(HttpCDNManager_wangsu.getNetInfoUrl())){
            url = DEFAULT_NETINFO_URL;
        }else {
            url = HttpCDNManager_wangsu.getNetInfoUrl();
        }
        HttpLogData httpLogData = new HttpLogData();
        final ArrayList<HttpLogData.dataBean> tempList ;
        synchronized (logDatas) {
            // A shallow copy: the batch and the failure callbacks share the same record objects
            // with nothing else, because logDatas is cleared right after.
            tempList  = (ArrayList<HttpLogData.dataBean>) logDatas.clone();
            httpLogData.setData(tempList);
            httpLogData.setApp(appName);
            httpLogData.setVersion(appVersion);
            httpLogData.setPlatform("android");
            httpLogData.setAppsession(imei);
            httpLogData.setOsVersion(Build.VERSION.RELEASE);
            // The HTTP DNS version string is fixed and is not read from configuration.
            httpLogData.setHttpdnsVersion("1.1");
            httpLogData.setConfigVersion(HttpCDNManager_wangsu.getConfigVersion());
            // Empty parts become "", so a blank brand with model X gives " - X".
            httpLogData.setModel((TextUtils.isEmpty(Build.BRAND)?"":Build.BRAND)+" - "+(TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL));
            // When channel is empty, setChannel is never called and the field keeps the bean's
            // default.
            if(!TextUtils.isEmpty(channel)){
                httpLogData.setChannel(channel);
            }
            // Memory and this batch's rows in the database are emptied before the request is sent.
            // From here on the copy held by the callbacks is the only record of these entries
            // until they are written back. Rows written back by an earlier failure stay.
            logDatas.clear();
            // Ids of -1 from failed inserts match no row, so they delete nothing.
            HttpLogDBHelper.getInstants(context).deleteLogs(logIds);
            logIds.clear();
        }
        HashMap<String,String> header = new HashMap<>();
        // Declares the compressed body encoding so the server can read the body built below.
        header.put("Content-Encoding","gzip");
        // Converted to a tree so extra properties can be merged; a key equal to a field name
        // replaces that field, because JsonObject.addProperty overwrites existing members.
        JsonObject jsonObject = new Gson().toJsonTree(httpLogData).getAsJsonObject();
        for(String key:extraLogMap.keySet()){
            String value = extraLogMap.get(key);
            if(value != null){
                jsonObject.addProperty(key,value);
            }
        }
        String value = jsonObject.toString();
        HttpManager.getInstance().asyncRequestWithContent("application/json", ZipUtils.compress(value, "utf-8"), url, null, header, null,new HttpManager.RequestCallBack() {
            @Override
            public void onReceiveFailure(Exception exception) {
                  //失败后存回本地
                 for(HttpLogData.dataBean dataBean:tempList){
                     // Ids from these write-backs are not recorded in logIds, so these rows go out
                     // only through sendLogsByLocal on the next init.
                     HttpLogDBHelper.getInstants(context).insertLog(dataBean);
                 }
            }

            @Override
            public void onReceiveResponse(HttpManager.PCResponse response) {
                // Only a 4xx status writes the batch back. A null response, 2xx, 3xx or 5xx all
                // count as done: a 404 keeps the records, a 503 drops them.
                if (response != null && response.getCode() >= 400 && response.getCode() < 500) {
                    //失败后存回本地
                    for (HttpLogData.dataBean dataBean : tempList) {
                        HttpLogDBHelper.getInstants(context).insertLog(dataBean);
                    }
                }
            }
        });
    }
    /**
     * 从本地数据库中上传log
     */
    private static void sendLogsByLocal(){
        String url = "";
        // Picks the url the same way sendLogs does.
        if(TextUtils.isEmpty(HttpCDNManager_wangsu.getNetInfoUrl())){
            url = DEFAULT_NETINFO_URL;
        }else {
            url = HttpCDNManager_wangsu.getNetInfoUrl();
        }
        // getAllLog returns at most 200 rows.
        final ArrayList<HttpLogData.dataBean> localLogs = HttpLogDBHelper.getInstants(context).getAllLog();
        // The whole table is emptied before the upload, including any rows beyond the 200 just
        // read.
        HttpLogDBHelper.getInstants(context).deleteTable();
        // An empty table sends nothing.
        if(localLogs!=null&&localLogs.size()>0){
            HttpLogData httpLogData = new HttpLogData();
            httpLogData.setData(localLogs);
            httpLogData.setApp(appName);
            httpLogData.setVersion(appVersion);
            httpLogData.setPlatform("android");
            httpLogData.setAppsession(imei);
            httpLogData.setOsVersion(Build.VERSION.RELEASE);
            httpLogData.setHttpdnsVersion("1.1");
            httpLogData.setConfigVersion(HttpCDNManager_wangsu.getConfigVersion());
            httpLogData.setModel((TextUtils.isEmpty(Build.BRAND)?"":Build.BRAND)+" - "+(TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL));
            if(!TextUtils.isEmpty(channel)){
                httpLogData.setChannel(channel);
            }
            HashMap<String,String> header = new HashMap<>();
            header.put("Content-Encoding","gzip");
            // Serialized directly, so extraLogMap entries are not part of this batch.
            String value = new Gson().toJson(httpLogData);
            HttpManager.getInstance().asyncRequestWithContent("application/json", ZipUtils.compress(value, "utf-8"), url, null, header, null, new HttpManager.RequestCallBack() {
                @Override
                public void onReceiveFailure(Exception exception) {
                    // Rows written back here are read again on the next init.
                    for(HttpLogData.dataBean dataBean:localLogs){
                        HttpLogDBHelper.getInstants(context).insertLog(dataBean);
                    }
                }

                @Override
                public void onReceiveResponse(HttpManager.PCResponse response) {
                    // The same rule as sendLogs: only a 4xx status writes the rows back.
                    if (response != null && response.getCode() >= 400 && response.getCode() < 500) {
                        for(HttpLogData.dataBean dataBean:localLogs){
                            HttpLogDBHelper.getInstants(context).insertLog(dataBean);
                        }
                    }
                }
            });
        }

    }
    /**
     * 说明:网络记录存储
     */
    static class HttpLogDBHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "HttpLogDB.db";
        /**
         * Raising this number runs onUpgrade, which drops every stored row.
         */
        public static final int VERSION = 6;
        public static final String TABLE_NAME = "netInfo";
        /**
         * A single shared helper; every lookup returns it once it exists.
         */
        private static HttpLogDBHelper instants;
        /**
         * Synchronized so that two first callers cannot create two helpers; the context of the
         * first caller is the one kept.
         */
        public static synchronized HttpLogDBHelper getInstants(Context context){
            if(instants==null){
                instants = new HttpLogDBHelper(context);
            }
            return instants;
        }

        public HttpLogDBHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // A creation failure is swallowed; later inserts then fail and return -1.
            try {
                createTable(db);
            }catch (Exception e){

            }
        }

        private synchronized void createTable(SQLiteDatabase db) {
            // The autoincrement ID is what insertLog returns and deleteLogs matches. Response
            // codes are stored as integers and timestamps as text.
            String str_sql = "CREATE TABLE "+TABLE_NAME+
                    "(ID integer primary key autoincrement,"+
                    "requestType text," +
                    "localUrl text," +
                    "localDnsSendTime text," +
                    "localDnsResponseTime text," +
                    "localDnsResponseCode integer," +
                    "httpDns text," +
                    "httpDnsSendTime text," +
                    "httpDnsResponseTime text," +
                    "httpDnsResponseCode integer," +
                    "netProvider text," +
                    "localErrMsg text," +
                    "httpErrMsg text," +
                    "netType text);";

            db.execSQL(str_sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // No migration is attempted: the old table and its rows are dropped before it is
                // created again.
                String deleteSql = "drop table if exists "+TABLE_NAME;
                db.execSQL(deleteSql);
                createTable(db);
            }catch (Exception e){

            }
        }

        /**
         * Every database failure is swallowed, so a lost insert gives no error to the caller; its id
         * is -1.
         */
        public synchronized long insertLog(HttpLogData.dataBean dataBean){
            try {
                ContentValues cv = new ContentValues();
                cv.put("requestType", dataBean.getRequestType());
                cv.put("localUrl", dataBean.getLocalUrl());
                cv.put("localDnsSendTime", dataBean.getLocalDnsSendTime());
                cv.put("localDnsResponseTime", dataBean.getLocalDnsResponseTime());
                cv.put("localDnsResponseCode", dataBean.getLocalDnsResponseCode());
                cv.put("httpDns", dataBean.getHttpDns());
                cv.put("httpDnsSendTime", dataBean.getHttpDnsSendTime());
                cv.put("httpDnsResponseTime", dataBean.getHttpDnsResponseTime());
                cv.put("httpDnsResponseCode", dataBean.getHttpDnsResponseCode());
                cv.put("netProvider", dataBean.getNetProvider());
                cv.put("netType", dataBean.getNetType());
                // Null messages are stored as "", so records read back carry "" instead of null.
                cv.put("localErrMsg", dataBean.getLocalErrMsg()==null?"":dataBean.getLocalErrMsg());
                cv.put("httpErrMsg", dataBean.getHttpErrMsg()==null?"":dataBean.getHttpErrMsg());
                // SQLiteDatabase.insert returns the new row id, or -1 on error.
                return getWritableDatabase().insert(TABLE_NAME, null, cv);
            }catch (Exception e){

            }
            return -1;
        }
        /**
         * Reads rows in the order the unsorted query yields them and deletes nothing. It returns
         * an empty list for an empty table and whatever was gathered when an exception occurs.
         */
        public synchronized ArrayList<HttpLogData.dataBean> getAllLog(){
            ArrayList<HttpLogData.dataBean> list = new ArrayList<HttpLogData.dataBean>();
            try {
                Cursor cursor = getWritableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
                if(cursor!=null) {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        // Checked before a row is read, so 250 stored rows produce exactly the
                        // first 200.
                        if(count>=200){
                            break;
                        }
                        count++;
                        HttpLogData.dataBean dataBean = new HttpLogData.dataBean();
                        dataBean.setRequestType(cursor.getString(cursor.getColumnIndex("requestType")));
                        dataBean.setLocalUrl(cursor.getString(cursor.getColumnIndex("localUrl")));
                        dataBean.setLocalDnsSendTime(cursor.getString(cursor.getColumnIndex("localDnsSendTime")));
                        dataBean.setLocalDnsResponseTime(cursor.getString(cursor.getColumnIndex("localDnsResponseTime")));
                        dataBean.setLocalDnsResponseCode(cursor.getInt(cursor.getColumnIndex("localDnsResponseCode")));
                        dataBean.setHttpDns(cursor.getString(cursor.getColumnIndex("httpDns")));
                        dataBean.setHttpDnsSendTime(cursor.getString(cursor.getColumnIndex("httpDnsSendTime")));
                        dataBean.setHttpDnsResponseTime(cursor.getString(cursor.getColumnIndex("httpDnsResponseTime")));
                        dataBean.setHttpDnsResponseCode(cursor.getInt(cursor.getColumnIndex("httpDnsResponseCode")));
                        dataBean.setNetType(cursor.getString(cursor.getColumnIndex("netType")));
                        dataBean.setNetProvider(cursor.getString(cursor.getColumnIndex("netProvider")));
                        dataBean.setLocalErrMsg(cursor.getString(cursor.getColumnIndex("localErrMsg")));
                        dataBean.setHttpErrMsg(cursor.getString(cursor.getColumnIndex("httpErrMsg")));
                        list.add(dataBean);
                    }
                   cursor.close();
                }
                return list;
            }catch (Exception e){

            }
            return list;
        }
        /**
         * Issues one delete per id; the first exception ends the loop, and the remaining ids are
         * skipped without error.
         */
        public synchronized void deleteLogs(List<Long> ids){
            try {
                for (Long id : ids) {
                    getWritableDatabase().delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
                }
            }catch (Exception e){

            }
        }
        /**
         * Removes every row but keeps the table.
         */
        public synchronized  void deleteTable(){
            try {
            getWritableDatabase().delete(TABLE_NAME,null,null);
            }catch (Exception e){

            }
        }
    }
    /**
     * Only callFinish records anything; every other override calls the base listener and prints a
     * trace when printLog is set.
     */
    public static class LogEventListener extends CallFinishEventListener{
        /**
         * Always false here, so the trace lines never print.
         */
        private boolean printLog = false;
        @Override
        public void callFinish(Call call,Response response,Exception e) {
             if(printLog)   System.out.println("LogEventListener call callFinish " + call.request().headers().get("Timestamp")+" ser "+call.request().tag(PCRequest.class).isCallServer+" "+call.request().tag());
             // Calls without an untyped tag are ignored before any PCRequest is read.
             if(call.request().tag()==null){
                 return;
             }
            //只记录isCallServer的请求
             if(call.request().tag(PCRequest.class)==null||!call.request().tag(PCRequest.class).isCallServer){
                 return;
             }
             String url = call.request().url().toString();
             // A non-empty rawUrl replaces the called URL both in the key and in the logged
             // localUrl.
             if(!TextUtils.isEmpty(call.request().tag(PCRequest.class).rawUrl)){
                 url = call.request().tag(PCRequest.class).rawUrl;
             }
            PCRequest pcRequest =   call.request().tag(PCRequest.class);
            // The key joins the tag's string form with the url and must match the key used on the
            // retry, or the two halves end up in separate records.
            String key = call.request().tag()+url;
            // A record saved by an earlier attempt of the same request is reused, so one record
            // can hold both the local DNS half and the HTTP DNS half.
            HttpLogData.dataBean httpLogData =  HttpLogHelper.getLog(key);
            if(httpLogData==null){
                httpLogData = new HttpLogData.dataBean();
            }
            // Overwritten on every attempt; the method of the last attempt is kept.
            httpLogData.setRequestType(call.request().method());
            // The local DNS branch covers the first attempt when httpDnsFirst is false, and the
            // retry when it is true. With httpDnsFirst true, the first attempt (hasExecuted false)
            // fills the HTTP DNS fields and the retry fills the local ones.
            if((!pcRequest.httpDnsFirst&&!pcRequest.hasExecuted)||(pcRequest.httpDnsFirst&&pcRequest.hasExecuted)){
                //本地dns请求
                httpLogData.setLocalDnsResponseTime( String.valueOf(System.currentTimeMillis()));
                // The send time comes from the request's Timestamp header and is null if that
                // header is absent; the response time is the current epoch milliseconds as text.
                httpLogData.setLocalDnsSendTime(call.request().headers().get("Timestamp"));
                httpLogData.setLocalUrl(url);
                // Without a response, HttpManager.getExceptionCode maps the exception to a code.
                httpLogData.setLocalDnsResponseCode(response==null?HttpManager.getExceptionCode(e):response.code());
                // A missing exception or message is stored as "".
                httpLogData.setLocalErrMsg(e==null||e.getMessage()==null?"":e.getMessage());
            }else {
                //http dns请求
                httpLogData.setHttpDnsResponseTime( String.valueOf(System.currentTimeMillis()));
                httpLogData.setHttpDnsSendTime(call.request().headers().get("Timestamp"));
                // Records the IP address the HTTP DNS attempt used.
                httpLogData.setHttpDns(pcRequest.httpdnsIP);
                httpLogData.setHttpDnsResponseCode(response==null? HttpManager.getExceptionCode(e):response.code());
                httpLogData.setHttpErrMsg(e==null||e.getMessage()==null?"":e.getMessage());
            }
            // A failed call (no response or a 4xx status) is kept back only when a retry is still
            // coming, that is, not yet executed and needing a retry. Otherwise the record is
            // final.
            if(response==null||(response.code()>=400&&response.code()<500)){
                //可以重试，保留到下次请求
                if(!pcRequest.hasExecuted&&pcRequest.needRetry){
                    // The record waits in logMaps; the retry's callFinish finds it by the same key
                    // and fills in the other half.
                    HttpLogHelper.setLog(key,httpLogData);
                }else {
                    HttpLogHelper.addLog(httpLogData);
                    removeLog(key);
                }
            }else {
                // A 2xx, 3xx or 5xx response finishes the record at once, even when no retry was
                // made.
                HttpLogHelper.addLog(httpLogData);
                removeLog(key);
            }
        }

        @Override
        public void callStart(Call call) {
            super.callStart(call);
            if(printLog)  System.out.println("LogEventListener call callStart " + call.request().url() );
        }

        @Override
        public void callEnd(Call call) {
            super.callEnd(call);
            if(printLog)   System.out.println("LogEventListener call callEnd " + call.request().url() );
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);
            if(printLog)   System.out.println("LogEventListener call callFailed " + call.request().url());
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);
            if(printLog)   System.out.println("LogEventListener call connectStart "+ call.request().url() );
        }

        @Override
        public void secureConnectStart(Call call) {
            super.secureConnectStart(call);
            if(printLog)   System.out.println("LogEventListener call secureConnectStart " + call.request().url());
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            super.secureConnectEnd(call, handshake);
            if(printLog)   System.out.println("LogEventListener call secureConnectEnd " + call.request().url() );
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol);
            if(printLog)  System.out.println("LogEventListener call connectEnd "+ call.request().url() );
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            super.dnsStart(call, domainName);
            if(printLog)   System.out.println("LogEventListener call dnsStart "+ call.request().url() );
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            super.dnsEnd(call, domainName, inetAddressList);
            if(printLog)  System.out.println("LogEventListener call dnsEnd " + call.request().url() );
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            if(printLog)  System.out.println("LogEventListener call connectFailed " + call.request().url() );
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            super.connectionAcquired(call, connection);
            if(printLog)  System.out.println("LogEventListener call connectionAcquired " + call.request().url() );
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            super.connectionReleased(call, connection);
            if(printLog)  System.out.println("LogEventListener call connectionReleased " + call.request().url() );
        }

        @Override
        public void requestHeadersStart(Call call) {
            super.requestHeadersStart(call);
            if(printLog)  System.out.println("LogEventListener call requestHeadersStart " + call.request().url() );
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            super.requestHeadersEnd(call, request);
            if(printLog)  System.out.println("LogEventListener call requestHeadersEnd " + call.request().url() );
        }

        @Override
        public void requestBodyStart(Call call) {
            super.requestBodyStart(call);
            if(printLog)  System.out.println("LogEventListener call requestBodyStart " + call.request().url() );
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            super.requestBodyEnd(call, byteCount);
            if(printLog)  System.out.println("LogEventListener call requestBodyEnd " + call.request().url() );
        }

        @Override
        public void responseHeadersStart(Call call) {
            super.responseHeadersStart(call);
            if(printLog)  System.out.println("LogEventListener call responseHeadersStart " + call.request().url() );
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            super.responseHeadersEnd(call, response);
            if(printLog)  System.out.println("LogEventListener call responseHeadersEnd " + call.request().url() );
        }

        @Override
        public void responseBodyStart(Call call) {
            super.responseBodyStart(call);
            if(printLog)  System.out.println("LogEventListener call responseBodyStart " + call.request().url() );
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);
            if(printLog)  System.out.println("LogEventListener call responseBodyEnd " + call.request().url());
        }
    }
}
