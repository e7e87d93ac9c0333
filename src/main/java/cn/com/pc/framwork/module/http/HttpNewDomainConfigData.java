package cn.com.pc.framwork.module.http;

import java.util.List;

/**
 * The https configuration (Gson bean of configs/http_domain_list): patterns of urls to move to
 * https, and rewrite rules for image urls.
 */
public class HttpNewDomainConfigData {

    private List<String> httpsDomain;
    private List<HttpsImgDomainBean> httpsImgDomain;

    public List<String> getHttpsDomain() {
        return httpsDomain;
    }

    public List<HttpsImgDomainBean> getHttpsImgDomain() {
        return httpsImgDomain;
    }

    /**
     * An image url rewrite: the first match of regex is replaced by replace.
     */
    public static class HttpsImgDomainBean {
        private String regex;
        private String replace;

        public String getRegex() {
            return regex;
        }

        public String getReplace() {
            return replace;
        }
    }
}
