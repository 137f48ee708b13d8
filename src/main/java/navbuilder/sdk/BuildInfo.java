/*
 * Immutable holder of five identifying strings for a client build, with getters and a
 * package-level writer that serializes them onto a data stream.
 */
package navbuilder.sdk;

import java.io.DataOutputStream;
import java.io.IOException;

public final class BuildInfo {

	private final String appName;

	private final String appVersion;

	private final String platform;

	private final String locale;

	private final String buildId;

	public BuildInfo(String appName, String appVersion, String platform,
			String locale, String buildId) {
		super();
		this.appName = appName;
		this.appVersion = appVersion;
		this.platform = platform;
		this.locale = locale;
		this.buildId = buildId;
	}

	/**
	 * Writes the five fields with writeUTF in a fixed order: app name, app version, platform,
	 * locale, build ID. A reader must use the same order. A null field makes writeUTF throw
	 * NullPointerException.
	 */
	static void writeTo(DataOutputStream out, BuildInfo info)
			throws IOException {
		out.writeUTF(info.appName);
		out.writeUTF(info.appVersion);
		out.writeUTF(info.platform);
		out.writeUTF(info.locale);
		out.writeUTF(info.buildId);
	}

	public final String getAppName() {
		return this.appName;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final String getPlatform() {
		return this.platform;
	}

	public final String getLocale() {
		return this.locale;
	}

	public final String getBuildId() {
		return this.buildId;
	}

}
