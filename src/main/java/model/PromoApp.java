/*
 * Filled by Gson from the config JSON through reflection, so each snake_case field name has to
 * match its JSON key, as no annotation renames it. Only getters exist, and a key missing from the
 * JSON leaves its field null.
 */
package model;

/**
 * One promoted app of the config's data list.
 */
public class PromoApp {

    private String application_name;
    private String application_link;
    private String icon_link;
    private String banner_link;
    private String shortdescription;
    private String actiontext;

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_link() {
        return application_link;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public String getActiontext() {
        return actiontext;
    }
}
