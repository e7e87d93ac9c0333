package com.imofan.android.basic.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Stand-in for the Mofang SDK's remote config service (com.imofan.android.basic.config.MFConfigService):
 * not the vendor's code; written from the app's calls. It answers getConfig from the data file
 * mofang_config.json shipped on the class path (stubs/resources), which holds the keys the app reads
 * (mallSearch, yhdSwitch). A key the file lacks gives "".
 */
public class MFConfigService {

    private static MFConfigService instance;

    private JSONObject config;

    public static synchronized MFConfigService getInstance() {
        if (instance == null) {
            instance = new MFConfigService();
        }
        return instance;
    }

    private MFConfigService() {
        try {
            InputStream in = MFConfigService.class.getClassLoader().getResourceAsStream("mofang_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("mofang_config.json is missing or not JSON", e);
        }
    }

    public String getConfig(String key) {
        return config.optString(key);
    }
}
