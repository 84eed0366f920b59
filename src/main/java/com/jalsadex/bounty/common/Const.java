/*
 * Holds the app's shared constants: numeric codes for messages, permissions, activity requests,
 * screens and garden models; string keys for bundles, preferences and plant fields; the MTA event
 * names; the gateway address and ports used on the device's own network; raw command frames; and
 * server and help addresses. A few fields are plain static rather than final, so their values can
 * change while the app runs. These include Uri.Url.HOST_URL, which CommonUtils.hostUrlTest fills
 * in, and the Wifi address and ports. Several groups reuse the same small numbers, so a code only
 * has meaning together with the group it came from.
 */
package com.jalsadex.bounty.common;

public class Const {

    /**
     * Kept apart from the notification flags below, which start at 1.
     */
    public static final int HTTP_STATUS = 0;
    public static final int NOTIFICATION_FLAG_APP_UPDATE = 1;
    /**
     * Differs from NOTIFICATION_FLAG_APP_UPDATE, so the two flags never compare equal.
     */
    public static final int NOTIFICATION_FLAG_NOTI_MSG = 19920528;
    /**
     * One day in milliseconds is 24 × 3,600,000 = 86,400,000. Being long, a product of this and an
     * int day count is computed in long arithmetic; in int it would pass 2,147,483,647 from 25
     * days on. The field is not final, so any code can reassign it.
     */
    public static long UNIT_DAY = 86400000L;
    /**
     * 60 × 60,000 = 3,600,000. As an int, multiplying by an int hour count overflows from 597
     * hours on (597 × 3,600,000 = 2,149,200,000), so widen to long first when needed.
     */
    public static final int UNIT_HOUR = 3600000;
    public static final int UNIT_MINUTE = 60000;
    public static final int UNIT_SECOND = 1000;

    /**
     * The standard HTTP method names, in upper case as the protocol spells them.
     */
    public static class RequestType {
        public static final String GET_REQUEST = "GET";
        public static final String POST_REQUEST = "POST";
    }

    /**
     * Event name strings, each a plain static field rather than a constant, so any class can
     * reassign one and every later reader sees the new value.
     */
    public static class MTA {
        public static String HelpTipsFAQs = "HelpTipsFAQs";
        public static String WaterSettings = "WaterSettings";
        public static String LightsDown = "LightsDown";
        public static String LightsUp = "LightsUp";
        public static String LightsOnDimOff = "LightsOnDimOff";
        public static String Dimmer = "Dimmer";
        public static String AccountSettings = "AccountSettings";
        public static String VacationMode = "VacationMode";
        public static String Home = "Home";
        public static String GardenLog = "GardenLog";
        public static String SunriseSunset = "SunriseSunset";
        public static String LightSettings = "LightSettings";
        public static String DrainGarden = "DrainGarde";
        public static String PumpSettings = "PumpSettings";
        public static String PlantFoodSettings = "PlantFoodSettings";
        public static String PlantFoodAdded = "PlantFoodAdded";
        public static String AudioAlertsSettings = "AudioAlertsSettings";
        public static String LightON_OF = "LightON_OF";
        public static String HTFPGGardenCoach = "HTFPGGardenCoach";
        public static String HTFPGLights = "HTFPGLights";
        public static String HTFPGOverview = "HTFPGOverview";
        public static String HTFPGHarvesting = "HTFPGHarvesting";
        public static String HTFPGTopTips = "HTFPGTopTips";
        public static String HTFPGPruning = "HTFPGPruning";
        public static String HTFPGTemperature = "HTFPGTemperature";
        public static String HTFPGRinseRefill = "HTFPGRinseRefill";
        public static String HTFPGGermination = "HTFPGGermination";
        public static String HTFTips = "HTFTips";

        public static String HTFCustomSettings = "HTFCustomSettings";
        public static String HTFWater = "HTFWater";
        public static String HTFLights = "HTFLights";
        public static String HTFPlantFood = "HTFPlantFood";
        public static String HTFPump = "HTFPump";
        public static String HTFPlantGrowth = "HTFPlantGrowth";
        public static String HTFAudioAlerts = "HTFAudioAlerts";
        public static String HTFQuickPlant = "HTFQuickPlant";

        public static String HTFPGGCFlowers = "HTFPGGCFlowers";
        public static String HTFPGGCHerbs = "HTFPGGCHerbs";
        public static String HTFPGGCTomatoes = "HTFPGGCTomatoes";
        public static String HTFPGGCPeppers = "HTFPGGCPeppers";
        public static String HTFPGGCLettuce = "HTFPGGCLettuce";
        public static String HTFPGGCGrowBowl = "HTFPGGCGrowBowl";
        public static String HTFPGGCSeedStartingSystem = "HTFPGGCSeedStartingSystem";

        public static String MenuGardenStatus = "MenuGardenStatus";
        public static String MenuWiFi = "MenuWiFi";
        public static String MenuPictures = "MenuPictures";
        public static String MenuContactUs = "MenuContactUs";
        public static String MenuQuickPlant = "MenuQuickPlant";
        public static String MenuDefaults = "MenuDefaults";
        public static String MenuShop = "MenuShop";
        public static String DaysPlanted = "DaysPlanted";
        public static String MenuRecipes = "MenuRecipes";
    }

    /**
     * Name of the shared preference file, separate from the key names in ShareTAG.
     */
    public static final class ShareTable {
        public final static String SHARE_CONFIG = "SHARE_CONFIG";
    }

    // 设备类型
    public static final class GardenType {
        /**
         * Garden model codes run from 1 to 8 with no 0, so 0 or any other unlisted number matches
         * no model.
         */
        public static final int GARDEN_BOUNTY = 1;
        public static final int GARDEN_HARVEST = 2;
        public static final int GARDEN_FARM = 3;
        public static final int GARDEN_FARM_LIGHT = 4;
        public static final int GARDEN_BOUNTY_B2 = 5;
        /**
         * Declared out of numeric order: GARDEN_NEW_FARM is 7 while the two fields below are 6.
         */
        public static final int GARDEN_NEW_FARM = 7;
        /**
         * GARDEN_BOUNTY_B3 and GARDEN_BOUNTY_B4 hold the same value, so an equality test cannot
         * tell them apart and a switch can carry only one of them as a case label.
         */
        public static final int GARDEN_BOUNTY_B3 = 6;
        public static final int GARDEN_BOUNTY_B4 = 6;
        public static final int GARDEN_HALF_FARM = 8;
    }

    // 设备操作指令
    public static final class DeviceControl {

        // 上升 -59,8,0,61,2,-12,0,1,-1,
        public static final byte[] DEVICE_UP = new byte[]{(byte) 0xC5, 0x08/*
         * LENGTH
         */, 0x00, 0x3D, 0x02, (byte) 0xF4, 0x00, 0x01, (byte) 0xFF};
        // 下降 -59,8,0,61,2,-12,0,2,-2,
        public static final byte[] DEVICE_DOWN = new byte[]{(byte) 0xC5, 0x08,
                0x00, 0x3D, 0x02, (byte) 0xF4, 0x00, 0x02, (byte) 0xFE};
        // 停止 -59,8,0,61,2,-12,0,0,0,
        public static final byte[] DEVICE_STOP = new byte[]{(byte) 0xC5, 0x08,
                0x00, 0x3D, 0x02, (byte) 0xF4, 0x00, 0x00, 0x00};
        // 右边上升 -59,8,0,61,2,-12,1,1,-2,
        public static final byte[] DEVICE_RIGHT_UP = new byte[]{(byte) 0xC5, 0x08,
                0x00, 0x3D, 0x02, (byte) 0xF4, 0x01, 0x01, (byte) 0xFE};
        // 右边下降 -59,8,0,61,2,-12,1,2,-3,
        public static final byte[] DEVICE_RIGHT_DOWN = new byte[]{(byte) 0xC5, 0x08,
                0x00, 0x3D, 0x02, (byte) 0xF4, 0x01, 0x02, (byte) 0xFD};
        // 右边停止 -59,8,0,61,2,-12,1,0,-1,
        public static final byte[] DEVICE_RIGHT_STOP = new byte[]{(byte) 0xC5, 0x08,
                0x00, 0x3D, 0x02, (byte) 0xF4, 0x01, 0x00, (byte) 0xFF};

        // 主动断开socket连接
        public static final byte[] SOCKET_DISCONNECT = new byte[]{(byte) 0xC5, 0x06/*
         * LENGTH
         */, 0x00, (byte) 0xFF, 0x00, 0x36, 0x00};

    }

    /**
     * WIFI 名称前缀判断
     */
    public static final class Wifi {

        /**
         * Fixed strings compared against, or supplied to, the device's own access point; all are
         * final, unlike the address and ports below.
         */
        public static final String DEVICE_WIFI_PASSWORD = "YOUR_DEVICE_WIFI_PASSWORD";
        public static final String CONTAINS_MTK = "MTK";
        public static final String START_WITH = "Harvest";
        public static final String AEROGARDEN_HARVEST = "AeroGarden Harvest:";
        public static final String PWD_NO_EXIST = "pwd no exist";
        /**
         * Gateway address when the phone is joined to the device's own access point, with the
         * device's HTTP port (/sys/network) and socket port; settable so runs can point elsewhere.
         */
        public static String SOCKET_IP = "192.168.10.1";
        public static int HTTP_PORT = 80;
        public static int SOCKET_PORT = 8080;
    }

    /**
     * Message codes, all seven distinct (11, 22, 33, 44, 55, 66, 77), so a single switch can
     * branch on every one of them.
     */
    public static final class Msg {
        public final static int WIFI_DISCONNECT = 33;
        public final static int WIFI_CONNECT = 44;
        public final static int CONNECT_SUCCESS = 11;
        public final static int CONFIG_SUCCESS = 55;
        public final static int CONNECT_FAILED = 22;
        public static final int SHOW_DIALOG = 66;
        public static final int SOCKET_SEND = 77;
    }

    /**
     * Three distinct codes, 1 to 3, for the states of a Wi-Fi scan.
     */
    public static final class WifiScanResult {
        public static final int WIFI_RESULT = 1;
        public static final int WIFI_OPEN = 2;
        public static final int WIFI_WAIT = 3;
    }

    /**
     * Request codes 1 to 5, all distinct within this group. START_GPS in RequestCode also uses 3,
     * the same as WRITE_READ_PERMISSION.
     */
    public static final class PernissionCode {
        public static final int LOCATION_PERMISSIONS = 1;
        public static final int CAMERA_PERMISSION = 2;
        public static final int WRITE_READ_PERMISSION = 3;
        public static final int ALL_PERMISSION_NEED = 4;

        public static final int SEND_SMS = 5;
    }

    /**
     * Two-letter ISO 639 language codes in lower case.
     */
    public static final class Language {
        public static final String ENGLISH = "en";
        public static final String CHINESE = "zh";

    }

    /**
     * Bundle key strings; apart from QUICK_PLANT, each value spells its field name, so reading and
     * writing through the constant keeps both sides matched.
     */
    public static final class BundleTAG {
        public static final String PLANT_TYPE = "PLANT_TYPE";
        public static final String PICTURE_POSITION = "PICTURE_POSITION";

        public static final String WIFI_SSID_LIST = "WIFI_SSID_LIST";// wifi
        public static final String WIFI_SSID = "WIFI_SSID";
        public static final String BIND_DEVICE = "BIND_DEVICE";
        public static final String LOGIN_BACK = "LOGIN_BACK";
        public static final String LIGHT_CHANGE_WAY = "LIGHT_CHANGE_WAY";
        public static final String NUTRI_CHANGE_WAY = "NUTRI_CHANGE_WAY";
        public static final String SETTINGS_CHANGE = "SETTINGS_CHANGE"; // 设置修改判断
        public static final String QR_CODE_CONTENT = "QR_CODE_CONTENT"; // 二维码

        public static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
        public static final String ACTIVITY_TITLE_ICON = "ACTIVITY_TITLE_ICON";

        public static final String USER_EMAIL = "USER_EMAIL";
        public static final String USER_PWD = "USER_PWD";
        public static final String USER_MOBILE = "USER_MOBILE";


        /**
         * The stored key spells "QUICK_PALNT", so anything that writes this key as a literal must
         * use that exact spelling, not the field name.
         */
        public static final String QUICK_PLANT = "QUICK_PALNT"; // 快速种植
        public static final String DEV_PLANTED_NAME = "DEV_PLANTED_NAME";
        public static final String DEV_PLANTED_TYPE = "DEV_PLANTED_TYPE";

        public static final String FROM_ACTION = "FROM_ACTION";

        public static final String MORE_GRID_TYPE = "MORE_GRID_TYPE";

        public static final String WEBVIEW_URL_TYPE = "WEBVIEW_URL_TYPE";

    }

    /**
     * 判断动作
     */
    public static final class BundleParams {
        /**
         * Action codes 1 to 7, distinct within the group; ACTION_UNBOUND, DEVICE_UNBOUND and
         * DEVICE_BOUND are separate values even though they overlap in meaning.
         */
        public static final int ADJUST_LIGHT_TIME = 1;
        public static final int CUSTOMIZE_LIGHT_SETTINGS = 2;
        public static final int RESET_NUTRI_CYCLE = 3;
        public static final int CUSTOMIZE_NUTRI_CYCLE = 4;
        public static final int ACTION_UNBOUND = 5; //解绑
        public static final int DEVICE_UNBOUND = 6; //设备解绑
        public static final int DEVICE_BOUND = 7;  //绑定或者重新绑定
    }

    /**
     * Request codes with gaps (3, 40, 41, 48, 49); any new code should avoid these values so
     * result handlers can still tell requests apart.
     */
    public static final class RequestCode {
        //权限
        public final static int START_GPS = 3;

        //图片选择 相册与相机
        public static final int GOTO_CAPTURE = 40;
        public static final int GOTO_CAMERA = 41;
        public static final int GOTO_IMAGE = 48;
        public static final int GOTO_CROP = 49;

    }

    /**
     * Tags 0 to 3 follow the order on-hour, on-minute, off-hour, off-minute, so each one can also
     * index a four-slot array in that order.
     */
    public static final class ComponentTag {
        public static final int LIGHT_ON_HOUR = 0;
        public static final int LIGHT_ON_MIN = 1;
        public static final int LIGHT_OFF_HOUR = 2;
        public static final int LIGHT_OFF_MIN = 3;
    }

    // 点击界面跳转的类型
    public static final class InterfaceType {
        /**
         * Screen codes run from 0 to 15 with no gaps and no repeats, so they can also serve as
         * positions in a list of 16 entries.
         */
        public static final int HELP_TIPS_FAQS = 0;
        public static final int WIFI = 1;
        public static final int LIGHTS = 2;
        public static final int WATER = 3;

        public static final int NUTRIENTS = 4;
        public static final int PUMP = 5;
        public static final int CUSTOM_SETTINGS = 6;
        public static final int AUDIO_ALERTS = 7;
        public static final int PLANT_GROWTH = 8;
        public static final int TIPS = 9;
        public static final int QUICK_PLANT = 10;
        public static final int GARDEN_COACH = 11;
        public static final int VACATION_MODE = 12;
        public static final int DAY_PLANT = 13;
        public static final int GARDEN_STATUS = 14;
        public static final int RESTORE_DEFAULTS = 15;

    }

    /**
     * Two distinct status codes; 0 is not one of them, so it never matches either.
     */
    public static final class NutriStatus {
        public final static int REMIND_ME = 1;
        public final static int NUTRI_ADDED = 2;
    }

    /**
     * 广播 用于界面之间刷新
     */
    public final static String BROADCAST_UPDATE = "com.bounty.action.broadcast.update";
    /**
     * Every broadcast action shares the prefix "com.bounty.action.broadcast." and differs only in
     * the last word; a receiver gets only the actions its filter lists.
     */
    public final static String BROADCAST_BOUND = "com.bounty.action.broadcast.bound";
    public final static String BROADCAST_UNBOUND = "com.bounty.action.broadcast.unbound";
    public final static String BROADCAST_ONLINE = "com.bounty.action.broadcast.online";
    public final static String BROADCAST_OFFLINE = "com.bounty.action.broadcast.offline";


    /**
     * ShareTAG path
     */

    public static final class ShareTAG {
        /**
         * Preference key names; each value spells its field name.
         */
        public static final String USER_JSON = "USER_JSON";
        public static final String USER_ID = "USER_ID";

        public static final String CURRENT_AIR_GUID = "CURRENT_AIR_GUID";
        public static final String CURRENT_NOTIFYNUM = "CURRENT_NOTIFYNUM";
        public static final String HOST_URL = "HOST_URL";
        public static final String AVATER_URL = "AVATER_URL";

        public static final String DATA_LIST_JSON = "DATA_LIST_JSON";

        public static final String SCORE_COUNT = "SCORE_COUNT";
        public static final String SCORE_STATE = "SCORE_STATE";
        public static final String SCORE_TIME = "SCORE_TIME";
        public static final String SCORE_TWO_WEEK_STATE = "SCORE_TWO_WEEK_STATE";

    }

    public static final class Uri {
        /**
         * Prepended to file names such as Path.IMAGE_AVATER_NAME.
         */
        public final static String PREFIX_AERO = "aero_";

        public final static class Url {
            /**
             * Null until CommonUtils.hostUrlTest first runs. That call sets it to HOST_HTTPS, and
             * its background thread then replaces it with the looked-up domain or with
             * INTRE_HOST_URL.
             */
            public static String HOST_URL;
            /**
             * Used by CommonUtils.hostUrlTest when the server-domain lookup returns null.
             */
            public static final String INTRE_HOST_URL = "http://m.backup-host.example:8080";
            public static final String AMAZON_HOST_MAIN = "http://203.0.113.20:8080";
            public static final String AMAZON_HOST_FARM = "http://203.0.113.10";//bounty farm
            public static final String AMAZON_HOST_URL = "http://ec2-203-0-113-20.compute.example:8080";
            public static final String AMAZON_TEST_HOST_URL = "http://ec2-203-0-113-20.compute.example:8000";
            /**
             * The first value CommonUtils.hostUrlTest puts into HOST_URL, which holds until its
             * background lookup finishes.
             */
            public final static String HOST_HTTPS = "https://app3.service-host.example:8443";

            /**
             * Relative paths that begin with a slash, unlike the full addresses below, which carry
             * their own scheme and host.
             */
            public final static String API_URL = "/api";
            public final static String LIVE_CHAT = "/home/livechat";//LiveChat地址
            public final static String TEXT_US = "/home/text";
            public final static String SHOP_URL = "http://www.shop-site.example";//商店
            public final static String RECIPES_URL = "https://www.vendor-site.example/blog/category/recipes/";//食谱

            public final static String CHECK_VIDEO = "https://www.vendor-site.example/customer-service-support/Videos/Pruning_and_Harvesting_Videos.html";
            public final static String PRUNE_VIDEO = "https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo";
            public final static String HARVEST_VIDEO = "https://www.vendor-site.example/customer-service-support/Videos/Pruning_and_Harvesting_Videos.html";
            public final static String TIPS_VIDEO = "http://www.vendor-site.example/customer-service-support/Videos/Pruning_and_Harvesting_Videos.html";
            public final static String HERBS_VIDEO = "https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo";


        }

        public final static class Path {
            /**
             * Directory and file names, each path segment with a leading slash, so joining them
             * needs no extra separator.
             */
            public final static String APP_PATH = "/AeroGarden";//app根目录
            public final static String PIC_PATH = "/picture";
            public final static String APK_PATH = "/apkfile";
            public final static String SYSTEM_PICTURE = "/DCIM";//系统相机图库路径
            /**
             * Folded at compile time from PREFIX_AERO into "aero_avater.jpg".
             */
            public final static String IMAGE_AVATER_NAME = Const.Uri.PREFIX_AERO + "avater.jpg";//头像

        }
    }

    /**
     * 植物信息
     */
    public static final class PlantParams {
        /**
         * Plant field key strings in lower camelCase. Fields with lower-case names, such as
         * sunStatus, hold exactly their own name as the value.
         */
        public static final String TYPE = "type";
        public static final String PLANTED_TYPE = "plantedType";
        public static final String PLANTED_NAME = "plantedName";

        public static final String PLANTED_DAY = "plantedDay";
        public static final String DAY = "day";
        public static final String AIRGUID = "airGuid";
        public static final String NUTRI_CYCLE = "nutriCycle";
        public static final String NUTRI_REMIND_DAY = "nutriRemindDay";//营养液更换提醒天数
        public static final String NUTRI_STATUS = "nutriStatus";//营养液状态
        public static final String PUMP_CYCLE = "pumpCycle";
        /**
         * Its values match NotifyType: NOTIFICATION (1) for a push reminder and TRANSPARENT (0)
         * for a silent one.
         */
        public static final String NOTIFY = "notify";//1:推送提醒;0:静默提醒
        public static final String IMGURL = "imgUrl";
        public static final String CLOCK = "clock";

        public static final String MSG_TYPE = "msgType";
        public static final String PLANT_STATUS = "plantStatus";
        public static final String sunStatus = "sunStatus";
        public static final String sunRise = "sunRise";
        public static final String sunSet = "sunSet";
        public static final String CHOOSEGARDEN = "chooseGarden";
        public static final String PUMP_DRAIN = "pumpDrain";
        public static final String PUMP_TEST = "pumpTest";
        public static final String PUMP_DRAIN_STATE = "pumpDrainState";
        public static final String LIGHT_CYCLE = "lightCycle";
        public static final String oldlightCycle = "oldlightCycle";
        public static final String LIGHT_TEMP = "lightTemp";
        public static final String TIPS = "tips";
        public static final String TIP_CONTENT = "tip_content";// 推送提醒内容
        /**
         * The key differs from the field name; it is "pumpRemind4Hour".
         */
        public static final String REMIND_4HRS = "pumpRemind4Hour";
        public static final String TIP_PUMP_CONTENT = "TIP_PUMP_CONTENT";

        public static final String ALERT = "alert";
        /**
         * The key is all lower case, "timezone", even though the field is named timeZone.
         */
        public static final String timeZone = "timezone";

        public static final String upCtl = "upCtl";
        public static final String downCtl = "downCtl";

        public static final String sunFunSwitch = "sunFunSwitch";
        public static final String audioAlarmCycle = "audioAlarmCycle";
        public static final String audioAlarmCycleSet = "audioAlarmCycleSet";
        public static final String audioAlarmStat = "audioAlarmStat";
        public static final String lightDimming = "lightDimming";
        public static final String VACATIONMODE = "vacationMode";


        /**
         * 0 and 1 are the two values that the NOTIFY field above uses.
         */
        public static final class NotifyType {
            public final static int TRANSPARENT = 0;// 不提醒
            public final static int NOTIFICATION = 1;// 提醒
        }

        /**
         * The first three codes and the last six reuse 0, 1 and 2: UPDATE_STATUS equals
         * DAILY_REMINDER, LACK_OF_WATER equals DEVICE_BOUND, and LACK_OF_NUTRIENT equals
         * DEVICE_UNBOUND. A code must therefore be read together with the kind of message it came
         * in, and a switch can carry only one name from each equal pair.
         */
        public static final class MsgType {
            public final static int UPDATE_STATUS = 0;// 更新信息
            public final static int LACK_OF_WATER = 1;// 缺水警告
            public final static int LACK_OF_NUTRIENT = 2;// 营养液不够
            public final static int DAILY_REMINDER = 0;// 日常提醒推送，包括水泵和灯光
            public final static int DEVICE_BOUND = 1;// 设备绑定
            public final static int DEVICE_UNBOUND = 2;// 设备解绑
            public final static int DEVICE_ONLINE = 3;// 设备上线
            public final static int DEVICE_OFFLINE = 4;// 设备下线
            public final static int DEVICE_TIPS = 5;// device tip
        }
    }
}
