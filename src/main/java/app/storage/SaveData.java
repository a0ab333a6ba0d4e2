/*
 * A plain holder of eleven settings values, each with a getter and a setter that store the value
 * with no checks. A new instance starts with every string empty rather than null, every number at
 * zero and the flag off, so a caller that finds nothing saved can use a fresh one as its defaults.
 */
package app.storage;

/**
 * The values that SettingsStore writes to and reads from record 1.
 */
public final class SaveData {
	/**
	 * As SettingsStoreTest shows, the other fields come back from a save and load only while this
	 * stays below the version given to SettingsStore; at an equal version, only this field comes
	 * back.
	 */
	private int version;
	private int state;
	private String code = "";
	private String key = "";
	private String label = "";
	private int type;
	private String text = "";
	private String extra = "";
	private boolean enabled;
	private int count;
	private long time;

	public SaveData() {
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
