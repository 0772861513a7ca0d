package api;

import java.util.List;

import model.PromoApp;

/**
 * The fetched ad and promo config. Field names are the JSON keys.
 */
public class AppConfig {

    private boolean adsstatus;
    private boolean status;
    private List<PromoApp> data;
    private String ads_priority;
    private String ads_priority_text;
    private String adsrates;
    private List<AdsDetail> adsdetails;
    private String ac_link;
    private String privacy_link;
    private String showdialog;
    private String is_applink;
    private String redirect_app_link;
    private String app_version;

    public boolean getAdsstatus() {
        return adsstatus;
    }

    public boolean getStatus() {
        return status;
    }

    public List<PromoApp> getData() {
        return data;
    }

    public String getAds_priority() {
        return ads_priority;
    }

    public String getAds_priority_text() {
        return ads_priority_text;
    }

    public String getAdsrates() {
        return adsrates;
    }

    public List<AdsDetail> getAdsdetails() {
        return adsdetails;
    }

    public String getAc_link() {
        return ac_link;
    }

    public String getPrivacy_link() {
        return privacy_link;
    }

    public String getShowdialog() {
        return showdialog;
    }

    public String getIs_applink() {
        return is_applink;
    }

    public String getRedirect_app_link() {
        return redirect_app_link;
    }

    public String getApp_version() {
        return app_version;
    }

    /**
     * One ad network's block: whether it is approved ("1") and its ad unit ids by format.
     */
    public static class AdsDetail {
        private String is_approve;
        private List<AdsData> adsdata;

        public String getIs_approve() {
            return is_approve;
        }

        public List<AdsData> getAdsdata() {
            return adsdata;
        }
    }

    /**
     * key is the ad format (Interstitial, Native, Rewarded, Open, Banner), value the ad unit id.
     */
    public static class AdsData {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
