/*
 * Holds the app's server endpoints and a few shared constants as static fields. Each endpoint URL
 * is built by appending a path to BASE_URL once, when the class is first loaded; BASE_URL comes
 * from the elive.base_url system property if it is set, otherwise from a built-in default. Because
 * the derived URLs are fixed at load time, the property must be set before any field of this class
 * is first read, and assigning BASE_URL later leaves every derived URL unchanged.
 */
package cn.nortevex;

/**
 * @title: 应用静态配置类
 * @package: cn.nortevex
 */
public class Config {

    //服务器地址: 系统属性 elive.base_url 可指向别的服务器 (如本机的替身服务器)
    public static String BASE_URL = System.getProperty("elive.base_url", "https://api.example");

    //用户登录
    public static String LOGIN = BASE_URL + "/restapi/login";

    //公告列表
    public static String NOTE_LIST = BASE_URL + "/restapi/announcement/getAnno";

    //升级信息
    public static String UPGRADE_INFO = BASE_URL + "/restapi/version/info";

    //直播列表
    public static String LIVE_LIST = BASE_URL + "/restapi/course/getZbList";

    //资源回看列表
    public static String RESOURCE_LIST = BASE_URL + "/restapi/resource/list";

    //年级列表
    public static String GRADE_LIST = BASE_URL + "/restapi/resource/getGrade";

    //学科列表
    public static String SUBJECT_LIST = BASE_URL + "/restapi/resource/getSubject";

    //学段列表
    public static String PHASE_LIST = BASE_URL + "/restapi/resource/getPhase";

    //公告详情
    public static String NOTE_DETAIL = BASE_URL + "/restapi/announcement/annInfo";

    //课程列表
    public static String COURSE_LIST = BASE_URL + "/restapi/course/getCourse";

    //课程信息
    public static String COURSE_INFO = BASE_URL + "/restapi/course/info";

    public static int RESULT_OK = 0;

    public static final String g_Type_String_Public = "public";

    public static final String g_Type_String_Validation = "validation";

    public static final String g_Type_String_Charge = "charge";


}
