/*
 * Persists app settings and the signed-in user's data in two private SharedPreferences files:
 * app_data holds the device id, guide flag, location, division and refresh frequency, while
 * app_user holds the token and profile. A single lazily created instance holds both files and is
 * built from StageAppMain.mContext, which must be set before the first getInstance call. Every
 * write uses commit, so the data is written synchronously before the method returns. logOut wipes
 * only app_user and drops the instance, so the next getInstance call builds a fresh one.
 */
package cn.nortevex.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.nortevex.elive.StageAppMain;
import cn.nortevex.entity.Address;
import cn.nortevex.entity.AuthInfo;
import cn.nortevex.entity.ClassInfo;
import cn.nortevex.entity.TeachInfo;
import cn.nortevex.entity.UserInfo;
import cn.nortevex.entity.UserInfoEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 文件存储控制 (SharedPreferences)
 *
 */
public class FileController {

	/**
	 * logOut resets this to null, so getInstance recreates it.
	 */
	private static FileController mInstance;
	/**
	 * Backs app_data; logOut sets it to null on the instance that performed the logout.
	 */
	private SharedPreferences mPreferences;
	/**
	 * Backs app_user, which logOut clears entirely.
	 */
	private SharedPreferences mUserSP;

	private static final String PREFS_APP = "app_data";
	private static final String PREFS_USER = "app_user";
	private static final String DEVICE_ID = "device_id";
	private static final String GUIDE_SHOW = "guide_need_shown";

	private static final String USER_TOKEN = "user_token";
	private static final String USER_LOGIN = "user_login";

	private static final String USER_ID = "userId";
	private static final String NICKNAME = "nickname";
	private static final String GENDER = "gender";
	private static final String BIRTHDAY = "birthday";
	private static final String IDENTITY = "identity";
	private static final String EXPLV = "expLV";
	private static final String WEALTHLV = "wealthLV";
	private static final String CONSTELLATION = "constellation";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String COVERIMGURL = "coverImgUrl";

	private static final String SENDCREDITS = "sendCredits";
	private static final String VOTES = "votes";
	private static final String RECECREDITS = "receCredits";
	private static final String FANS = "fans";
	private static final String FOLS = "fols";

	private static final String ADDRPROV = "addrProv";
	private static final String ADDRCITY = "addrCity";
	private static final String ADDRCOUNTY = "addrCounty";
	private static final String ADDRSTREET = "addrStreet";
	private static final String AUTHNAME = "authName";
	private static final String LIVESIGN = "liveSign";
	private static final String ISPUNCH = "isPunch";
	private static final String ISFOLLOW = "isFollow";
	private static final String ISARTIST = "isArtist";

	private static final String CLASSES_INFO = "classes_info";

	private static final String TEACH_INFO = "teach_infos";
	/**
	 * Key under which teach years are stored and read back.
	 */
	private static final String TEACH_YEARS = "credits";

	private static final String SCHOOL = "school";
	private static final String ROOM_ID = "room_id";

	private static final String ISVERT = "isvert";

	private FileController() {
		// Both files use MODE_PRIVATE, so they are private to the app.
		mPreferences = StageAppMain.mContext.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
		mUserSP = StageAppMain.mContext.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
	}

	public static FileController getInstance() {
		if (mInstance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (FileController.class) {
				if (mInstance == null) {
					mInstance = new FileController();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 保存 device_id
	 * 
	 * @param deviceId
	 */
	public void putDeviceId(String deviceId) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(DEVICE_ID, deviceId);
		editor.commit();
	}

	public String getDeviceId() {
		// Returns an empty string when no device id has been saved.
		return mPreferences.getString(DEVICE_ID, "");
	}

	public void setGuideShown(boolean needShown) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(GUIDE_SHOW, needShown);
		editor.commit();
	}

	public boolean guideNeedShow() {
		// Defaults to true, so the guide is reported as needed until setGuideShown(false) is
		// stored.
		return mPreferences.getBoolean(GUIDE_SHOW, true);
	}

	public void putLocationCity(String city) {
		// Skips the write when mPreferences is null, as happens on an instance kept after logOut.
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("location_city", city);
			editor.commit();
		}
	}

	public void putLocationProvince(String province) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("location_province", province);
			editor.commit();
		}
	}

	public String getLocationCity() {
		return mPreferences.getString("location_city", "");
	}

	public String getLocationProvince() {
		return mPreferences.getString("location_province", "");
	}

	/**
	 * The name and the code go in one commit, so they are stored together.
	 */
	public void putDivision(String districtName, String districtId) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("division_name", districtName);
		editor.putString("division_code", districtId);
		editor.commit();
	}

	public String getDivisionName() {
		return mPreferences.getString("division_name", "");
	}

	public String getDivisionCode() {
		return mPreferences.getString("division_code", "");
	}
	

	public void saveCommonResource(int freshFreq) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("msd_refresh_freq", freshFreq);
		editor.commit();

	}

	public int getRefreshFreq() {
		// Defaults to 60 when saveCommonResource has never been called.
		return mPreferences.getInt("msd_refresh_freq", 60);
	}

	

	/**
	 * 保存用户Token
	 * 
	 * @param authInfo
	 */
	public void saveToken(AuthInfo authInfo) {
		SharedPreferences.Editor editor = mUserSP.edit();
		// authInfo must be non-null; the login flag is stored beside the token.
		editor.putString(USER_TOKEN, authInfo.token);
		editor.putBoolean(USER_LOGIN, authInfo.isLogin);
		editor.commit();
	}

	/**
	 * 读取用户Token
	 * 
	 */
	public AuthInfo readYytToken() {
		AuthInfo authInfo = null;
		String token = mUserSP.getString(USER_TOKEN, null);
		// Returns null when no token or an empty token is stored; otherwise returns a new AuthInfo
		// with the stored login flag, which is false if missing.
		if (!TextUtils.isEmpty(token)) {
			authInfo = new AuthInfo();
			authInfo.token = token;
			authInfo.isLogin = mUserSP.getBoolean(USER_LOGIN, false);
		}
		return authInfo;
	}

	public void saveUserInfo(UserInfoEntity infoEntity) {
		SharedPreferences.Editor editor = mUserSP.edit();
		// A null entity still commits, changing nothing; a null user or address leaves that
		// group's earlier values in place.
		if (null != infoEntity) {
			// 用户基础数据
			UserInfo user = infoEntity.getUser();
			if (null != user) {
				editor.putLong(USER_ID, user.getUserId());
				editor.putString(NICKNAME, user.getRealname());
				editor.putString(GENDER, user.getIsFemaleMsg());

				Gson gson = new Gson();
				// The classes list is kept as a JSON string and parsed back in getUserInfo with a
				// typed ArrayList token.
				editor.putString(CLASSES_INFO, gson.toJson(user.getClasses()));

				editor.putString(TEACH_INFO, gson.toJson(user.getTeachInfo()));

				editor.putString(SCHOOL, user.getSchool());
				editor.putInt(TEACH_YEARS, user.getTeachYears());

				editor.putString(IDENTITY, user.getIdentity());
			}
			// address 信息
			Address mAddress = infoEntity.getAddress();
			if (null != mAddress) {
				editor.putString(ADDRPROV, mAddress.getAddrProv());
				editor.putString(ADDRCITY, mAddress.getAddrCity());
				editor.putString(ADDRCOUNTY, mAddress.getAddrCounty());
				editor.putString(ADDRSTREET, mAddress.getAddrStreet());
			}
		}
		editor.commit();
	}

	public UserInfoEntity getUserInfo() {
		// Always returns a new entity with a user and an address, even when nothing was saved;
		// missing strings come back empty.
		UserInfoEntity infoEntity = new UserInfoEntity();
		UserInfo userInfo = new UserInfo();
		// A value of -1 marks that no user id was stored.
		userInfo.setUserId(mUserSP.getLong(USER_ID, -1));
		userInfo.setIsFemaleMsg(mUserSP.getString(GENDER, ""));

		userInfo.setTeachYears(mUserSP.getInt(TEACH_YEARS, 0));

		userInfo.setSchool(mUserSP.getString(SCHOOL, ""));

		Gson gson = new Gson();
		// When nothing was saved, the empty default makes Gson return null, so the classes list
		// can be null.
		userInfo.setClasses(gson.fromJson(mUserSP.getString(CLASSES_INFO, ""), new TypeToken<ArrayList<ClassInfo>>() {
		}.getType()));

		userInfo.setTeachInfo(gson.fromJson(mUserSP.getString(TEACH_INFO, ""), new TypeToken<ArrayList<TeachInfo>>() {
		}.getType()));

		userInfo.setIdentity(mUserSP.getString(IDENTITY, ""));

		userInfo.setRealname(mUserSP.getString(NICKNAME, ""));
		infoEntity.setUser(userInfo);

		Address addr = new Address();
		addr.setAddrProv(mUserSP.getString(ADDRPROV, ""));
		addr.setAddrCity(mUserSP.getString(ADDRCITY, ""));
		addr.setAddrCounty(mUserSP.getString(ADDRCOUNTY, ""));
		addr.setAddrStreet(mUserSP.getString(ADDRSTREET, ""));
		infoEntity.setAddress(addr);
		return infoEntity;
	}

	public void logOut() {
		SharedPreferences.Editor editor = mUserSP.edit();
		// Only app_user is cleared; app_data settings such as the device id and location survive
		// logout.
		editor.clear();
		editor.commit();
		mPreferences = null;
		mUserSP = null;
		// Dropping the instance makes the next getInstance call reopen both files.
		mInstance = null;
	}

}
