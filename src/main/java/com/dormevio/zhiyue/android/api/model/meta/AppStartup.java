package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;

import java.util.List;
import java.util.Map;

/**
 * 启动数据：结果，当前用户和令牌，首页资源、栏目、固定导航栏目、第三方登录和计数
 */
public class AppStartup {
	/**
	 * These fields have no initial value, so each stays null or zero unless the reply sets it.
	 */
	private int result;
	private String message;
	private User user;
	private String token;
	private AppResource resource;
	private List<ClipMeta> clips;
	private List<ClipMeta> fixClips;
	private List<Vender> vendors;
	/**
	 * Counts are keyed by name. The map is null when the reply does not set it.
	 */
	private Map<String, Integer> counts;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public User getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}

	public AppResource getResource() {
		return resource;
	}

	public List<ClipMeta> getClips() {
		return clips;
	}

	/**
	 * @return 固定导航的栏目，第一个为主导航
	 */
	public List<ClipMeta> getFixClips() {
		return fixClips;
	}

	public List<Vender> getVendors() {
		return vendors;
	}

	public Map<String, Integer> getCounts() {
		return counts;
	}
}
