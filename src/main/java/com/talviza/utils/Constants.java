/*
 * Holds only string constants: the server's base address, the endpoint paths that callers pass to
 * Utils.ResponsePostMethod, and the JSON key names that are read from replies and sent as request
 * parameters. Changing a value here changes the wire format for every screen that uses it.
 */
package com.talviza.utils;

/**
 * The API server's address, its endpoints ("Controller/Action") and the JSON keys of its
 * requests and replies.
 */
public class Constants {

    // The API server. It points at this machine, where stubs/server stands in for it.
    public static final String BASE_URL = "http://127.0.0.1:8089/";

    // Endpoints
    public static final String app_setting = "Application/Setting";
    /**
     * Endpoint paths are relative and have no leading slash, which matches the trailing slash of
     * BASE_URL.
     */
    public static final String login = "User/Login";
    public static final String get_main_balance = "User/MainBalance";
    /**
     * NetworkListAdapter posts a member's unique_id here to fetch that member's own network.
     */
    public static final String check_network = "User/Network";
    public static final String Images_List = "Images/List";
    public static final String recharge = "Recharge/Mobile";
    public static final String withdraw_history = "Withdraw/History";

    // Keys
    public static final String flag = "flag";
    /**
     * flag, message and data are the envelope of each reply read in these files. Callers compare
     * flag to the text "true", show message on failure and read data on success, either as an
     * object or as an array depending on the endpoint.
     */
    public static final String message = "message";
    public static final String data = "data";
    /**
     * user_unique_id names the signed-in user in requests such as recharge and withdraw history.
     * unique_id carries a member's id in the login reply and in the network request.
     */
    public static final String user_unique_id = "user_unique_id";
    public static final String unique_id = "unique_id";
    public static final String user_name = "user_name";
    public static final String mobile_no = "mobile_no";
    public static final String password = "password";
    public static final String mob_imei = "mob_imei";
    public static final String main_balance = "main_balance";
    public static final String min_ad_second = "min_ad_second";
    public static final String max_ad_second = "max_ad_second";
    public static final String key1 = "Key1";
    public static final String key2 = "Key2";
    public static final String key3 = "Key3";
    public static final String key4 = "Key4";
    public static final String key5 = "Key5";
    public static final String key6 = "Key6";
    /**
     * The launcher reads these four settings keys from the settings reply into static Utils
     * fields.
     */
    public static final String remove_packageName = "remove_packageName";
    public static final String active_version_code = "active_version_code";
    public static final String is_hard_update = "is_hard_update";
    public static final String genderAppInstall = "genderAppInstall";
    public static final String type = "type";
    public static final String page = "page";
    public static final String limit = "limit";
    public static final String app_name = "app_name";
    /**
     * Holds a photo's image address, which both the grid adapter and the full-screen view read.
     */
    public static final String image = "image";
    public static final String NApp = "NApp";
    public static final String bank = "bank";
    public static final String account = "account";
    public static final String ifsc_code = "ifsc_code";
    public static final String date = "date";
    /**
     * Used both as a parameter of the recharge request and as a field of each ads report row.
     */
    public static final String amount = "amount";
    public static final String operator_name = "operator_name";
    public static final String status = "status";
    public static final String transaction_amount = "transaction_amount";
}
