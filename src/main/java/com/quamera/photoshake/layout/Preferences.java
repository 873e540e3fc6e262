package com.quamera.photoshake.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 사용자 설정 클래스
 */
public final class Preferences {
	public static final Store STORE = Store.ANDROID_MARKET;
	public static final Edition EDITION = Edition.FREE;
	
	private SharedPreferences prefs;
	private Context context;
	
	private long maxMemory;
	private int maxImageWidth;
	private File baseDir;
	
	private File libraryDir;
	private File lastCameraFile;
	
	/**
	 * Cached on first read; null means not read yet. Their setters update the cache along with the
	 * stored value.
	 */
	private Boolean guideMessage = null;
	private Boolean soundEffect = null;
	
	/**
	 * 설정 클래스의 인스턴스를 생성한다.
	 *
	 * @param c		컨텍스트
	 */
	public Preferences(Context c) {
		context = c;
		ensureBaseDir();
		
		prefs = context.getSharedPreferences("PhotoShakePref", Context.MODE_PRIVATE);
		
		// 최대 가능 메모리를 얻어옴
		maxMemory = Runtime.getRuntime().maxMemory();
		// 23 MiB is 24,117,248 bytes; heaps at or below it get an 800-pixel cap and have HQ export
		// switched off on every construction.
		if (maxMemory > 23 * 1024 * 1024) {
			maxImageWidth = 1024;
		} else {
			maxImageWidth = 800;
			setHqExport(false);
		}
	}
	
	/**
	 * 릴리즈 언어가 한글인지 여부를 테스트한다.
	 * @return 한글 릴리즈 여부
	 */
	public static boolean isKorean() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage().equals(Locale.KOREAN.getLanguage());
	}
	
	/**
	 * 기본 경로를 생성한다.
	 */
	private void ensureBaseDir() {
		// Checked on every call, so a directory deleted since the last call is created again.
		if (baseDir == null || !baseDir.exists()) {
			File sdCard = Environment.getExternalStorageDirectory();
			baseDir = new File(sdCard, "Photoshake");
			baseDir.mkdir();
		}
	}
	
	/**
	 * 라이브러리 경로를 생성한다.
	 */
	private void ensureLibraryDir() {
		if (libraryDir == null || !libraryDir.exists()) {
			libraryDir = new File(baseDir, "library");
			// The base folder may have been removed as well, so it is made again with it.
			libraryDir.mkdirs();
		}
	}
	
	/**
	 * 저장된 이미지의 폭을 설정한다.
	 *
	 * @param width				이미지 폭
	 */
	public void setSaveImageWidth(int width) {
		Editor e = prefs.edit();
		e.putInt("save_image_width", width);
		e.commit();
	}
	
	/**
	 * 트위터 서비스 저장 키를 설정한다.
	 *
	 * @param key				서비스 키
	 */
	public void setTwitterKey(String key) {
		Editor e = prefs.edit();
		e.putString("twitter_key",  key);
		e.commit();
	}
	
	/**
	 * 환경 설정 정보를 지정한다.
	 *
	 * @param key				설정 키
	 * @param value				설정 값
	 */
	public void setPreference(String key, String value) {
		Editor e = prefs.edit();
		e.putString(key, value);
		e.commit();
	}
	
	/**
	 * HQ 출력 옵션을 설정한다.
	 *
	 * @param hq				HQ 출력 여부
	 */
	public void setHqExport(boolean hq) {
		Editor e = prefs.edit();
		e.putBoolean("hq_export",  hq);
		e.commit();
	}
	
	/**
	 * 최대 가능 힙 메모리 크기를 반환한다.
	 * @return	힙 메모리 크기
	 */
	public long getMaxMemory() {
		return maxMemory;
	}
	
	/**
	 * 공유되는 이미지의 폭을 설정한다.
	 *
	 * @param width				이미지 폭
	 */
	public void setShareImageWidth(int width) {
		Editor e = prefs.edit();
		e.putInt("share_image_width", width);
		e.commit();
	}
	
	/**
	 * Flickr 서비스 저장 키를 설정한다.
	 *
	 * @param key				서비스 키
	 */
	public void setFlickrKey(String key) {
		Editor e = prefs.edit();
		e.putString("flickr_key",  key);
		e.commit();
	}
	
	/**
	 * 가이드 메시지 사용을 설정한다.
	 *
	 * @param guide				사용 여부
	 */
	public void setGuideMessage(boolean guide) {
		Editor e = prefs.edit();
		e.putBoolean("guide_message", guide);
		e.commit();
		guideMessage = guide;
	}
	
	/**
	 * 작업 중인 라이브러리 파일 경로를 생성하여 반환한다.
	 * @return	생성된 임시 파일 경로
	 */
	public String newLibraryFile() {
		ensureLibraryDir();
        
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // return the same path.
        Long current = new Long(System.currentTimeMillis());
        String filename = current.toString();
        File picture = new File(libraryDir, filename);
        
        return picture.toString();
	}
	
	/**
	 * 작업 공간 색상 설정을 설정한다.
	 *
	 * @param color				작업 공간 색상
	 */
	public void setWorkspaceColor(int color) {
		Editor e = prefs.edit();
		e.putInt("workspace_color", color);
		e.commit();
	}
	
	/**
	 * Picasa 서비스 저장 키를 설정한다.
	 *
	 * @param key				서비스 키
	 */
	public void setPicasaKey(String key) {
		Editor e = prefs.edit();
		e.putString("picasa_key",  key);
		e.commit();
	}
	
	/**
	 * 사운드 이펙트 사용을 설정한다.
	 *
	 * @param effect			사용 여부
	 */
	public void setSoundEffect(boolean effect) {
		Editor e = prefs.edit();
		e.putBoolean("sound_effect", effect);
		e.commit();
		soundEffect = effect;
	}
	
	/**
	 * 임시 작업용 파일 경로를 생성하여 반환한다.
	 * @return	생성된 임시 파일 경로
	 */
	public File newPhotoFile() {
		ensureBaseDir();
        
        Long current = new Long(System.currentTimeMillis());
        String filename = "photoshake_" + current.toString() + ".jpg";
        return new File(baseDir, filename);
	}
	
	/**
	 * 기본 배경 색상 설정을 설정한다.
	 *
	 * @param color				배경 색상값
	 */
	public void setDefaultBgColor(int color) {
		Editor e = prefs.edit();
		e.putInt("default_bg_color", color);
		e.commit();
	}
	
	/**
	 * 텀블러 서비스 저장 키를 설정한다.
	 *
	 * @param key				서비스 키
	 */
	public void setTumblrKey(String key) {
		Editor e = prefs.edit();
		e.putString("tumblr_key",  key);
		e.commit();
	}
	
	/**
	 * 웹 공유를 위한 파일 경로를 생성하여 반환한다.
	 * @return	생성된 공유 파일 경로
	 */
	public File newWebShareFile() {
		ensureBaseDir();
        
        Long current = new Long(System.currentTimeMillis());
        String filename = "webshare_" + current.toString() + ".jpg";
        return new File(baseDir, filename);
	}
	
	/**
	 * 환경 설정 정보를 반환한다.
	 * 
	 * @param key				설정 키
	 */
	public String getPreference(String key) {
		return prefs.getString(key, null);
	}
	
	/**
	 * 카운트를 저장한다.
	 */
	public void setRateCount(int count) {
		Editor e = prefs.edit();
		// The count is stored with an offset of 75111 and getRateCount removes it; for example,
		// count 3 is stored as 75114.
		e.putInt("rc", 75111 + count);
		e.commit();
	}
	
	/**
	 * 외부로부터 삽입한 이미지 파일 경로를 생성하여 반환한다.
	 * @return	생성된 삽입 파일 경로
	 */
	public File newImportFile() {
		ensureBaseDir();
		
		Long current = new Long(System.currentTimeMillis());
		String filename = "import_" + current.toString() + ".jpg";
		return new File(baseDir, filename);
	}
	
	/**
	 * 카메라 촬영 파일 경로를 생성하고, 저장한 뒤 반환한다.
	 *
	 * @return	생성된 카메라 촬영 파일 경로
	 */
	public File newCameraFile() {
		ensureBaseDir();
        
        Long current = new Long(System.currentTimeMillis());
        String filename = "camera_" + current.toString() + ".jpg";
        // Kept so getCameraFile can return it later; it is not persisted, so a new instance
        // returns null until this is called.
        lastCameraFile = new File(baseDir, filename);
        return lastCameraFile;
	}
	
	/**
	 * 이전에 생성된 카메라 촬영 파일 경로를 반환한다.
	 * @return	이전에 생성된 카메라 촬영 파일 경로
	 */
	public File getCameraFile() {
		return lastCameraFile;
	}
	
	/**
	 * 라이브러리 경로를 반환한다.
	 * @return	라이브러리 경로
	 */
	public File getLibraryDir() {
		ensureLibraryDir();
		return libraryDir;
	}
	
	/**
	 * 저장된 이미지의 폭을 반환한다.
	 * @return	이미지 폭
	 */
	public int getSaveImageWidth() {
		int width = prefs.getInt("save_image_width", maxImageWidth);
		// Clamped to the device limit; a stored 1024 reads as 800 on a low-memory heap. Unset
		// values default to the limit.
		return width > maxImageWidth ? maxImageWidth : width;
	}
	
	/**
	 * 공유된 이미지의 폭을 반환한다.
	 * @return	이미지 폭
	 */
	public int getShareImageWidth() {
		return prefs.getInt("share_image_width", 500);
	}
	
	/**
	 * HQ 출력 여부 옵션을 반환한다.
	 * @return	HQ 출력 옵션
	 */
	public boolean isHqExport() {
		return prefs.getBoolean("hq_export", false);
	}
	
	/**
	 * 작업 공간 색상 설정을 반환한다.
	 * @return	작업 공간 색상
	 */
	public int getWorkspaceColor() {
		// The default 0xFFFFFFFF is opaque white.
		return prefs.getInt("workspace_color", 0xFFFFFFFF);
	}
	
	/**
	 * 기본 배경 색상 설정을 반환한다.
	 * @return	배경 색상값
	 */
	public int getDefaultBgColor() {
		return prefs.getInt("default_bg_color", 0xFFFFFFFF);
	}
	
	/**
	 * 트위터 서비스 저장 키를 반환한다.
	 * @return	서비스 키
	 */
	public String getTwitterKey() {
		return prefs.getString("twitter_key", null);
	}
	
	/**
	 * Flickr 서비스 저장 키를 반환한다.
	 * @return	서비스 키
	 */
	public String getFlickrKey() {
		return prefs.getString("flickr_key",  null);
	}
	
	/**
	 * Picasa 서비스 저장 키를 반환한다.
	 * @return	서비스 키
	 */
	public String getPicasaKey() {
		return prefs.getString("picasa_key",  null);
	}
	
	/**
	 * 텀블러 서비스 저장 키를 반환한다.
	 * @return	서비스 키
	 */
	public String getTumblrKey() {
		return prefs.getString("tumblr_key",  null);
	}
	
	/**
	 * 서비스 저장 키를 초기화한다.
	 */
	public void clearServiceKeys() {
		Editor e = prefs.edit();
		e.remove("twitter_key");
		e.remove("flickr_key");
		e.remove("picasa_key");
		e.remove("tumblr_key");
		e.remove("cyworld_key");
		
		// Facebook session data lives in a separate preferences file and is wiped entirely.
		SharedPreferences facebook = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		Editor fb = facebook.edit();
		fb.clear();
		fb.commit();
		
		e.commit();
	}
	
	/**
	 * 최대 처리 가능 이미지 폭을 반환한다.
	 * @return	이미지 폭
	 */
	public int getMaxImageWidth() {
		return maxImageWidth;
	}
	
	/**
	 * 가이드 메시지 사용 여부를 반환한다.
	 * @return	사용 여부
	 */
	public boolean isGuideMessage() {
		if (guideMessage == null)
			guideMessage = prefs.getBoolean("guide_message", true);
		return guideMessage.booleanValue();
	}
	
	/**
	 * 사운드 이펙트 사용 여부를 반환한다.
	 *
	 * @return			사용 여부
	 */
	public boolean isSoundEffect() {
		if (soundEffect == null)
			soundEffect = prefs.getBoolean("sound_effect", true);
		return soundEffect.booleanValue();
	}
	
	/**
	 * 사운드를 재생할 수 있는 상태인지 여부를 반환한다.
	 *
	 * @return		재생 가능 여부
	 */
	public boolean shouldPlaySound() {
		if (isSoundEffect()) {
			AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Silent and vibrate modes suppress sound even with the effect enabled.
			return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		}
		return false;
	}
	
	/**
	 * 저장된 카운트를 반환한다.
	 * @return	카운트
	 */
	public int getRateCount() {
		// Without a stored value this returns 0.
		return prefs.getInt("rc", 75111) - 75111;
	}
}
